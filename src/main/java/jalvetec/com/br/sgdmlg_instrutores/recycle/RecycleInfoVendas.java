/*
 * Supplies rows for a list of Produto held by reference, inflating one recycle_info_vendas row per
 * entry. The row count is read live from mLista, so changes the activity makes to that list appear
 * after a notify call. Each ViewHolder looks up its nome, imgstatus and mrow views once, when the
 * row is inflated.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.produto.ActivityListaColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;

public class RecycleInfoVendas extends RecyclerView.Adapter<RecycleInfoVendas.ViewHolder> {
    private ArrayList<Produto> mLista;
    private ActivityListaColetaProduto mActivity;

    /**
     * The list is stored as given, so the adapter and the ActivityListaColetaProduto share the
     * same list.
     */
    public RecycleInfoVendas(ActivityListaColetaProduto activity, ArrayList<Produto> lista) {
        mActivity = activity;
        mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_info_vendas, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list, in which case RecyclerView creates no rows.
        return this.mLista.size();
    }

    /**
     * Caches the three views of recycle_info_vendas, so binding does not repeat the findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }

    }
}
