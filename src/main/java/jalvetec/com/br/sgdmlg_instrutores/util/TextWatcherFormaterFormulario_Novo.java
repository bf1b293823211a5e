package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Mask of a text answer by its sub type (EnumTipo.EnumTipoText name): CPF ###.###.###-##,
 * CNPJ ##.###.###/####-## and PRECO as currency ("R$1.234,56", no space, to fit the field's 10
 * characters). Other sub types are left as typed. It only formats the field; the answer is read
 * from the EditText when the question is saved.
 */
public class TextWatcherFormaterFormulario_Novo implements TextWatcher {

    protected Context mContext;
    protected EditText mEditText;
    protected String mTipoSub;
    private String mMascara;
    private boolean isUpdating;

    public TextWatcherFormaterFormulario_Novo(Context context, EditText editText, String tipoSub) {
        this.mContext = context;
        this.mEditText = editText;
        this.mTipoSub = tipoSub == null ? "" : tipoSub.toUpperCase();

        if (EnumTipo.EnumTipoText.CPF.name().equals(mTipoSub)) {
            mMascara = "###.###.###-##";
        } else if (EnumTipo.EnumTipoText.CNPJ.name().equals(mTipoSub)) {
            mMascara = "##.###.###/####-##";
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isUpdating) {
            return;
        }
        String texto = s.toString();
        String formatado = texto;
        if (mMascara != null) {
            formatado = formataMascara(texto, mMascara);
        } else if (EnumTipo.EnumTipoText.PRECO.name().equals(mTipoSub)) {
            formatado = TextWatcherFormater.formataMoeda(texto).replace("R$ ", "R$");
        }
        if (!formatado.equals(texto)) {
            isUpdating = true;
            mEditText.setText(formatado);
            mEditText.setSelection(formatado.length());
            isUpdating = false;
        }
    }

    /**
     * Puts the digits into the mask ('#' = digit). A separator is written only when a digit
     * follows it, so erasing from the end removes one digit at a time; digits beyond the mask are
     * dropped.
     */
    static String formataMascara(String texto, String mascara) {
        String digitos = texto.replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char m : mascara.toCharArray()) {
            if (i >= digitos.length()) {
                break;
            }
            if (m == '#') {
                sb.append(digitos.charAt(i++));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }
}
