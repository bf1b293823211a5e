/*
 * Builds the on-screen view for one form question from a Formulario. The constructor creates and
 * styles one layout, one question label, one text field, one list and one image. Each criar method
 * then sets the label to the first question's text in upper case and adds the label plus one
 * answer view to that shared vertical layout. Text questions take their input type, hint and
 * watchers from the first question's sub-type, photo questions show the saved picture or a camera
 * icon, and selection questions pass the whole question list to an adapter published on
 * ActivityColetaFormulario. An instance serves one criar call, because a second call would add
 * txtPerguntas to the layout again, and Android rejects a view that already has a parent.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFormularioSelecao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;

public class MontaPerguntasFormulario {

    private Context context;
    private TextView txtPerguntas;
    private EditText editText;
    private RecyclerView rvView;
    private LinearLayout linearLayout;
    private LinearLayout.LayoutParams parans;
    private ImageView imageView;
    private RecyclerView.LayoutManager mLayoutManager;

    @SuppressWarnings("ResourceType")
    public MontaPerguntasFormulario(Context context) {
        // All views are created once here and reused by whichever criar method is called, so they
        // all share this Context.
        linearLayout = new LinearLayout(context);
        txtPerguntas = new TextView(context);
        editText = new EditText(context);
        rvView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        imageView = new ImageView(context);
        this.context = context;
        // Margins are in pixels: 10 on the left, right and bottom, and 40 on top.
        parans = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parans.setMargins(10, 40, 10, 10);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(parans);
        txtPerguntas.setTextSize(18);
        txtPerguntas.setPadding(0, 0, 0, 10);
        rvView.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        rvView.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        rvView.setScrollbarFadingEnabled(true);
        rvView.setScrollBarFadeDuration(0);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size, so it
        // can skip a relayout on each change.
        rvView.setHasFixedSize(true);
        rvView.setLayoutManager(mLayoutManager);
        imageView.setMinimumWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LinearLayout criarPerguntaTexto(Formulario f) throws Exception {
        // Only element 0 of the question list supplies the label and the sub-type, so an empty
        // list throws IndexOutOfBoundsException here.
        txtPerguntas.setText(f.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());

        // valueOf needs the upper-cased sub-type to match an EnumTipoText constant exactly. Any
        // other text throws IllegalArgumentException, which leaves through the throws clause
        // before any view is added.
        switch (EnumTipo.EnumTipoText.valueOf(f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase())) {
            case NORMAL:
                // Free text is multi-line and 300 px tall, with keyboard suggestions turned off.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setHeight(300);
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), f));
                editText.setTextSize(20);
                break;

            case NUMERIC:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), f));
                break;

            case CPF:
                editText.setHint("Insira o CPF");
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), f));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
                break;

            case CNPJ:
                editText.setHint("Insira o CNPJ");
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), f));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
                break;

            case DATA:
                // The field takes no touch focus, so no keyboard opens, and the value is set
                // through the DataDialogFormulario click listener instead.
                editText.setClickable(false);
                editText.setFocusableInTouchMode(false);
                editText.setHint("Selecione a data");
                editText.setOnClickListener(new DataDialogFormulario(editText, context, f));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
                break;

            case PRECO:
                editText.setHint("Insira o preço");
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), f));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setTextSize(20);
                // Limits the field to 10 characters in total; setFilters replaces any filters set
                // earlier.
                editText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(10)
                });
                break;

            case PHONE:
                editText.setHint("Insira o telefone");
                editText.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // Text watchers run in the order they were added, so the platform phone formatter
                // handles each edit before the form's own watcher does.
                editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                editText.addTextChangedListener(new TextWatcherFormaterFormulario(context, editText, f.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase(), f));
                editText.setTextSize(20);
                break;
        }

        // Every question's saved answer is checked, so when several are non-empty the last one
        // wins: answers "", "12", "34" leave "34". setText runs after the watchers are attached,
        // so they also fire for this prefilled value.
        for (FormularioPerguntas fp : f.getmLFormularioPerguntas()) {
            if (fp.getFormularioColetaResposta().getDesResposta() != null && fp.getFormularioColetaResposta().getDesResposta().toString().equals("") == false)
                editText.setText(fp.getFormularioColetaResposta().getDesResposta().toString());
        }

        // The layout is vertical, so adding the label first puts it above the answer field.
        linearLayout.addView(txtPerguntas);
        linearLayout.addView(editText);

        return linearLayout;
    }

    public LinearLayout criarPerguntaPhoto(Formulario f) throws Exception {

        txtPerguntas.setText(f.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());

        // flFoto 1 means the answer holds a file path. If that file is missing, the image stays
        // blank rather than showing the camera icon.
        if (f.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getFlFoto() == 1) {
            File f2 = new File(f.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString());

            if (f2.isFile()) {
                // SupportImagem builds the bitmap from the file, with 256 and 144 as its size
                // arguments.
                Bitmap bitmap = SupportImagem.ajustOrientation(f2, 256, 144);
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_camera_preto);
        }

        // AppBarLayout.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout accepts
        // it. This local variable hides the parans field.
        AppBarLayout.LayoutParams parans = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(parans);

        linearLayout.addView(txtPerguntas);
        linearLayout.addView(imageView);

        return linearLayout;
    }

    public LinearLayout criarPerguntaSelecaoSimples(Formulario f) throws Exception {
        txtPerguntas.setText(f.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());


        // The adapter is stored in a static field of ActivityColetaFormulario so code there can
        // use it after this method returns. Each call replaces the adapter stored there before.
        ActivityColetaFormulario.adapterFormularioSelecao = new RecycleFormularioSelecao(context, f.getmLFormularioPerguntas());
        rvView.setAdapter(ActivityColetaFormulario.adapterFormularioSelecao);

        linearLayout.addView(txtPerguntas);
        linearLayout.addView(rvView);

        return linearLayout;
    }

}
