/*
 * Builds the rows of a list or spinner from a list of Justificativa. Each row is an
 * adapter_generic layout with one nome TextView, and recycled rows are reused through a ViewHolder
 * kept in the view's tag. The row's text comes from the descricao hook rather than from a fixed
 * getter, so a subclass can show another field of the same items while keeping the inflation,
 * recycling and error handling here.
 */
package jalvetec.com.br.sgdmlg_instrutores.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

/**
 * Spinner adapter that lists Justificativa items by their description. getItem returns the
 * Justificativa, so callers cast getSelectedItem(). The list is held by reference.
 */
public class AdapterJustificativa extends BaseAdapter {
    private Context context;
    //Objetos
    private ArrayList<Justificativa> mLista;

    public AdapterJustificativa(Context context, ArrayList<Justificativa> mLista) {
        this.mLista = mLista;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mLista.size();
    }

    @Override
    public Object getItem(int position) {
        return mLista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so selection must be read by position or through getItem.
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            ViewHolder vh;
            // A recycled row already holds its ViewHolder in its tag, so the TextView is looked up
            // once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_generic, viewGroup, false);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Going through descricao instead of calling the getter directly is what lets an
            // override change the shown text.
            vh.nome.setText(descricao(mLista.get(position)));

        } catch (Exception e) {
            // Any exception in binding is logged, and the row is returned unchanged, or null when
            // inflation failed.
            LogTrace.logCatch(context, getClass(), e, true);
        }
        return view;
    }

    /** The text a row shows for the item. */
    protected String descricao(Justificativa justificativa) {
        return justificativa.getDesJustificativa();
    }

    class ViewHolder {
        TextView nome;

        ViewHolder(View itemView) {
            nome = (TextView) itemView.findViewById(R.id.nome);

        }
    }
}
