package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;

/**
 * The mask of TextWatcherFormaterFormulario_Novo, plus the answer: every change stores the
 * field's (masked) text as desResposta of the form's first question, which
 * ActivityColetaFormulario.valida reads.
 */
public class TextWatcherFormaterFormulario extends TextWatcherFormaterFormulario_Novo {

    private Formulario mFormulario;

    public TextWatcherFormaterFormulario(Context context, EditText editText, String tipoSub, Formulario formulario) {
        super(context, editText, tipoSub);
        this.mFormulario = formulario;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (mFormulario != null && mFormulario.getmLFormularioPerguntas() != null && mFormulario.getmLFormularioPerguntas().size() > 0) {
            mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta()
                    .setDesResposta(mEditText.getText().toString());
        }
    }
}
