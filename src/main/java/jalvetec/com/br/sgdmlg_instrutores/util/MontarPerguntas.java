/*
 * Builds a question view from a Formulario through a fluent builder: get() creates a Montar,
 * contexto, enumTipo and formulario set its fields, and Montar.build() copies them into a new
 * MontarPerguntas and runs its build(). That build() makes a vertical root and asks setLinear for
 * a container that already holds the question row (label plus an optional picture icon). It then
 * adds one answer view to that container: an EditText for TEXT, a photo ImageView for PHOTO, or a
 * RecyclerView for SELECT. Views are created fresh on each build, and the last Montar and the last
 * EditText are kept in static fields.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFormularioSelecaoNovo;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;

public class MontarPerguntas implements View.OnClickListener {

    /**
     * Holds the Montar most recently returned by get(); each get() call replaces it.
     */
    public static Montar mMontar;
    /**
     * Set on every TEXT build, so the static getEditText() returns the field of the most recent
     * TEXT question. It keeps pointing at that view after later PHOTO or SELECT builds.
     */
    public static EditText edtResposta;
    private EnumTipo mEnum;
    private Context mContext;
    private View pView = null;
    private Formulario mForm;
    private LinearLayout mLinearPrincipal;
    /**
     * Private, so instances come only from Montar.build(). A null context or form passed to the
     * builder only fails later, when build() uses it.
     */
    private MontarPerguntas(Montar build) {
        mContext = build.mContext;
        mEnum = build.mEnum;
        mForm = build.mForm;
    }

    public static Montar get() {
        return mMontar = new Montar();
    }

    public View build() throws Exception {
        mLinearPrincipal = new LinearLayout(mContext);
        mLinearPrincipal.setOrientation(LinearLayout.VERTICAL);
        mLinearPrincipal.setLayoutParams(getParans(true, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A null mEnum throws NullPointerException at this switch. Any constant other than the
        // three handled here leaves the root with no children.
        switch (mEnum) {
            case TEXT:
                // setLinear has already attached the container to the root, so the answer view
                // added to its return value lands under the question label.
                setLinear(true, mForm).addView(getEditText(
                        EnumTipo.EnumTipoText.valueOf(mForm.getmLFormularioPerguntas()
                                .get(0).getTipoSubPergunta().toString().toUpperCase())));
                break;
            case PHOTO:
                setLinear(false, mForm).addView(getPhoto());
                break;
            case SELECT:
                setLinear(true, mForm).addView(getRecycle(mForm));
                break;
        }

        return pView = getmLinearPrincipal();
    }

    /**
     * Width fills the parent, and weight 1 lets the view share leftover space in a LinearLayout.
     * When margens is true, pixel margins of 10 on three sides and 120 below are added.
     */
    private LinearLayout.LayoutParams getParans(boolean margens, int altura) throws Exception {
        LinearLayout.LayoutParams parans = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, altura, 1);
        if (margens == true)
            parans.setMargins(10, 10, 10, 120);
        return parans;
    }

    private RecyclerView getRecycle(Formulario form) throws Exception {
        RecyclerView rv = new RecyclerView(mContext);
        rv.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        rv.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        rv.setScrollbarFadingEnabled(true);
        rv.setScrollBarFadeDuration(0);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(getLayoutManager());
        rv.setAdapter(setAdapter(form));
        return rv;
    }

    private RecycleFormularioSelecaoNovo setAdapter(Formulario f) throws Exception {
        // The adapter receives the whole question list, not only element 0.
        return new RecycleFormularioSelecaoNovo(mContext, f.getmLFormularioPerguntas());
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * The order matters: the question row is added first, then the container is appended to the
     * root before it is returned, so whatever the caller adds afterwards appears below the
     * question.
     */
    private LinearLayout setLinear(boolean margens, Formulario form) throws Exception {
        LinearLayout linear = new LinearLayout(mContext);
        linear.setLayoutParams(getParans(margens, LinearLayout.LayoutParams.WRAP_CONTENT));
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.addView(setLinearPergunta(form));

        mLinearPrincipal.addView(linear);

        return linear;
    }

    private LinearLayout setLinearPergunta(Formulario form) throws Exception {
        LinearLayout linear = new LinearLayout(mContext);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.addView(setPergunta());
        // The icon is added only when the first question's picture URL is longer than 10
        // characters: an empty or 10-character string adds none, 11 characters adds it. The null
        // check covers only the list.
        if (form.getmLFormularioPerguntas() != null)
            if (form.getmLFormularioPerguntas().get(0).getUrlFotoQuestionario().length() > 10) {
                linear.addView(setImageView(form));
            }
        return linear;
    }

    private LinearLayout getmLinearPrincipal() throws Exception {
        return this.mLinearPrincipal;
    }

    private EditText getEditText(EnumTipo.EnumTipoText tipo) throws Exception {
        EditText edt = new EditText(mContext);
        // Size 20 is set before the switch, so it applies to every sub-type, including NORMAL and
        // NUMERIC.
        edt.setTextSize(20);
        switch (tipo) {
            case NORMAL:
                edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                edt.setHeight(300);
                break;
            case NUMERIC:
                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case CPF:
                edt.setHint(mContext.getResources().getString(R.string.insira_cpf));
                // The formatting watcher gets the upper-cased sub-type name but, unlike
                // DataDialogFormulario, not the form.
                edt.addTextChangedListener(new TextWatcherFormaterFormulario_Novo(mContext,edt,mForm.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase()));
                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case CNPJ:
                edt.setHint(mContext.getResources().getString(R.string.insira_cnpj));
                edt.addTextChangedListener(new TextWatcherFormaterFormulario_Novo(mContext,edt,mForm.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase()));
                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case DATA:
                // The field takes no touch focus, so no keyboard opens, and the date is set
                // through the DataDialogFormulario click listener.
                edt.setClickable(false);
                edt.setFocusableInTouchMode(false);
                edt.setHint(mContext.getResources().getString(R.string.insira_data));
                edt.setOnClickListener(new DataDialogFormulario(edt,mContext,mForm));
                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case PHONE:
                edt.setHint(mContext.getResources().getString(R.string.insira_telefone));
                edt.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // Watchers run in the order they were added, so the platform phone formatter
                // handles each edit before the form watcher does.
                edt.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                edt.addTextChangedListener(new TextWatcherFormaterFormulario_Novo(mContext,edt,mForm.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase()));
                break;
            case PRECO:
                edt.setHint(mContext.getResources().getString(R.string.insira_preco));
                edt.addTextChangedListener(new TextWatcherFormaterFormulario_Novo(mContext,edt,mForm.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase()));
                edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Limits the price field to 10 characters and replaces any earlier filters.
                edt.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(10)
                });
                break;
        }
        // Unlike MontaPerguntasFormulario, an empty but non-null answer is also applied, so the
        // last non-null answer wins: "12" followed by "" leaves the field empty. The watchers
        // attached above also fire for this text.
        for (FormularioPerguntas fp : mForm.getmLFormularioPerguntas()) {

            if (fp.getFormularioColetaResposta().getDesResposta() != null)
                edt.setText(fp.getFormularioColetaResposta().getDesResposta().toString());
        }
        // The field is published to the static edtResposta only after it has been prefilled.
        setEditText(edt);
        return edt;
    }

    private TextView setPergunta() throws Exception {
        TextView txtPerguntas = new TextView(mContext);
        LinearLayout.LayoutParams parans = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Weight 1 in the horizontal row lets the label take the width left beside the icon. The
        // 80 px bottom margin adds space between the row and the answer view.
        parans.setMargins(10, 0, 0, 80);
        txtPerguntas.setLayoutParams(parans);
        txtPerguntas.setText(mForm.getmLFormularioPerguntas().get(0).getDesPergunta().toString().toUpperCase());
        txtPerguntas.setTextSize(20);
        return txtPerguntas;
    }

    private ImageView setImageView(Formulario form) throws Exception {
        ImageView imv = new ImageView(mContext);
        imv.setImageResource(R.drawable.ic_imagem_preto);
        // The icon has a fixed height of 70 px and a wrapped width. Clicks on it go to this
        // object's onClick.
        imv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 70));
        imv.setOnClickListener(this);
        imv.setTag(form);
        return imv;
    }

    private ImageView getPhoto() throws Exception {
        ImageView imv = new ImageView(mContext);
        imv.setMinimumWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        imv.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The photo is 250 px tall, with no margins and weight 1 from getParans.
        imv.setLayoutParams(getParans(false, 250));


        // flFoto 1 means the answer holds a file path. A missing file leaves the image blank, and
        // any other flag value shows the camera icon.
        if (mForm.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getFlFoto() == 1) {
            File f2 = new File(mForm.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta());
            if (f2.isFile()) {
                Bitmap bitmap = SupportImagem.ajustOrientation(f2, 256, 144);
                imv.setImageBitmap(bitmap);
            }
        } else {
            imv.setImageResource(R.drawable.ic_camera_preto);
        }
        return imv;
    }

    private void setEditText(EditText edt) throws Exception {
        edtResposta = edt;
    }

    /**
     * Static accessor for the last EditText built by any instance; it is null until a TEXT
     * question has been built.
     */
    public static EditText getEditText() throws Exception {
        return edtResposta;
    }

    @Override
    public void onClick(View v) {
        try {
            Util.showImageFromUrl(mContext,
                    (mForm != null && mForm.getmLFormularioPerguntas() != null?
                            mForm.getmLFormularioPerguntas().get(0).getUrlFotoQuestionario() :""));
        } catch (Exception e) {
            LogTrace.logCatch(mContext,mContext.getClass(),e,true);
        }
    }

    /**
     * Fluent builder in which each setter returns this so calls chain, as in
     * MontarPerguntas.get().contexto(ctx).enumTipo(tipo).formulario(form).build().
     */
    public static final class Montar {
        private Context mContext;
        private EnumTipo mEnum;
        private Formulario mForm;

        public Montar() {
        }

        public Montar contexto(Context val) {
            mContext = val;
            return this;
        }

        public Montar enumTipo(EnumTipo e) {
            mEnum = e;
            return this;
        }

        public Montar formulario(Formulario form) {
            mForm = form;
            return this;
        }

        /**
         * Each call creates a new MontarPerguntas and new views, so building twice from the same
         * Montar yields two independent view trees.
         */
        public View build() throws Exception {
            return new MontarPerguntas(this).build();
        }
    }
}
