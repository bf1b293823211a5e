/*
 * Builds, in code, the attendance-form view: one block per FormularioListaPresenca item. Each
 * block holds a header row (description text plus an info icon) above a 5-column RecyclerView grid
 * whose adapter receives the numbers 1..getQtdAvaliacao(). Callers go through montar() →
 * contexto() → lista() → build(); build constructs the instance and calls monstarView. Tapping an
 * info icon shows an alert listing that item's ';'-separated descriptions, one per line.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFormularioListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioListaPresenca;

public class MontaFormularioPresenca implements View.OnClickListener {

    /**
     * Holds the builder from the most recent montar() call until build() runs on it. It is static, so every caller shares
     * and overwrites it.
     */
    public static Presenca montar;
    private Context mContext;
    private LinearLayout mLinearPrincipal;
    private ArrayList<FormularioListaPresenca> mLista;
    private View mView;

    /**
     * Copies only the context and list; both must have been set on the builder, or monstarView
     * fails on the loop or on view creation.
     */
    private MontaFormularioPresenca(Presenca builder) {
        this.mContext = builder.mContext;
        this.mLista = builder.mLista;
    }

    public static Presenca montar() {
       return montar = new MontaFormularioPresenca.Presenca();
    }

    /**
     * mLinearPrincipal must exist before the loop, because setLinear attaches each block to it.
     */
    public View monstarView() throws Exception {

        mLinearPrincipal = new LinearLayout(mContext);
        mLinearPrincipal.setOrientation(LinearLayout.VERTICAL);
        mLinearPrincipal.setLayoutParams(getParans(true, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (FormularioListaPresenca formularioListaPresenca : mLista){
            // setLinear has already added the header row and attached the block, so the grid lands
            // below the header.
            setLinear(true, formularioListaPresenca).addView(getRecycle(formularioListaPresenca));
        }
        mView = getmLinearPrincipal();
        return mView;
    }



    /**
     * Width fills the parent with weight 1. With margins, the bottom margin of 80 (pixels, as
     * setMargins takes) separates consecutive items.
     */
    private LinearLayout.LayoutParams getParans(boolean isMargin, int altura) throws Exception {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                altura,
                1);

        if(isMargin) params.setMargins(10,10,10,80);

        return params;
    }

    private RecyclerView getRecycle(FormularioListaPresenca formularioListaPresenca) throws Exception {

        RecyclerView recycle = new RecyclerView(mContext);
        recycle.setLayoutManager(getLayoutManager());
        recycle.setAdapter(setAdapter(formularioListaPresenca));

        return recycle;
    }

    private RecycleFormularioListaPresenca setAdapter(FormularioListaPresenca formularioListaPresenca) throws Exception {

        RecycleFormularioListaPresenca r = new RecycleFormularioListaPresenca(
                mContext,
                getListaFormulario(formularioListaPresenca),
                formularioListaPresenca);

        return r;
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        int spanCount = 5;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, spanCount);
        return mLayoutManager;
    }

    /**
     * Returns the block it just attached to mLinearPrincipal so the caller can append the grid to
     * it.
     */
    private LinearLayout setLinear(boolean isMargin,FormularioListaPresenca formularioListaPresenca) throws Exception {

        LinearLayout linearRecycle = new LinearLayout(mContext);
        linearRecycle.setLayoutParams(getParans(isMargin, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearRecycle.setOrientation(LinearLayout.VERTICAL);
        linearRecycle.addView(setLinearPergunta(formularioListaPresenca));
        mLinearPrincipal.addView(linearRecycle);

        return linearRecycle;
    }

    private LinearLayout getmLinearPrincipal() throws Exception {
        return mLinearPrincipal;
    }

    private LinearLayout setLinearPergunta(FormularioListaPresenca formularioListaPresenca) throws Exception {

        LinearLayout linearAux = new LinearLayout(mContext);
        linearAux.setOrientation(LinearLayout.HORIZONTAL);
        linearAux.addView(setPergunta(formularioListaPresenca));
        linearAux.addView(setImageView(formularioListaPresenca));

        return linearAux;
    }

    private TextView setPergunta(FormularioListaPresenca formularioListaPresenca) throws Exception {

        TextView pergunta = new TextView(mContext);
        pergunta.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1));
        pergunta.setText(formularioListaPresenca.getDesFormularioListaPresenca().toString());
        pergunta.setTextSize(18);

        return pergunta;
    }

    private ImageView setImageView(FormularioListaPresenca formularioListaPresenca) throws Exception {

        ImageView imageView = new ImageView(mContext);
        // The tag is how onClick finds out which item this icon belongs to.
        imageView.setImageResource(R.mipmap.ic_informacao);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 70));
        imageView.setOnClickListener(this);
        imageView.setTag(formularioListaPresenca);

        return imageView;
    }

    /**
     * A quantity of 4 gives [1, 2, 3, 4] and 0 gives an empty list. A null quantity throws when
     * intValue is called.
     */
    private ArrayList<Integer> getListaFormulario(FormularioListaPresenca formularioListaPresenca) throws Exception {

        ArrayList<Integer> lista = new ArrayList<Integer>();

        for (int i = 1; i <= formularioListaPresenca.getQtdAvaliacao().intValue(); i++){
            lista.add(i);
        }
        return lista;
    }

    @Override
    public void onClick(View view) {

        try {
                FormularioListaPresenca formularioListaPresenca = (FormularioListaPresenca) view.getTag();
                StringBuilder str = new StringBuilder();

                // "Ruim;Bom" becomes "Ruim\nBom\n" in the alert; a value without ';' is shown as a
                // single line.
                String[] lineDesc = formularioListaPresenca.getDescricaoQtdAvaliacao().toString().split(";");

                if(lineDesc.length >0){
                    for (int i = 0; i < lineDesc.length; i++){
                        str.append(lineDesc[i].toString() + "\n");
                    }
                }

            Alerta.show(mContext,mContext.getResources().getString(R.string.informacao),str.toString());

        } catch (Exception e) {
            // Any failure, such as a missing tag or a null description, is passed to LogTrace
            // instead of propagating out of the click.
            LogTrace.logCatch(mContext, mContext.getClass(), e, true);
        }
    }

    /**
     * Collects the context and list for build(); each setter returns the builder for chaining.
     */
    public static final class Presenca {
        private Context mContext;
        private ArrayList<FormularioListaPresenca> mLista;

        public Presenca() {
        }

        public Presenca contexto(Context contexto) {
            this.mContext = contexto;
            return this;
        }

        public Presenca lista(ArrayList<FormularioListaPresenca> lista) {
            this.mLista = lista;
            return this;
        }

        public View build() throws Exception {
            // Clears the shared static field only if it still refers to this builder, leaving a
            // newer montar() result untouched.
            if (montar == this) montar = null;
            return new MontaFormularioPresenca(this).monstarView();
        }
    }


}
