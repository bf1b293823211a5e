/*
 * Drives a four-level drill-down over one Produto list, with the current level held in the
 * activity's nivel field. Binding shows the description field for that level. Tapping a row at
 * levels 0 to 2 stores the chosen code on the activity and calls carregaTask with the next level.
 * At the last level, a tap opens the collection dialog for that Produto. nivel is read both when a
 * row is bound and when it is clicked, so it has to match the contents of the list being shown.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.produto.ActivityListaColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.coleta.produto.fragmento.FragmentoDialogColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleColetaProduto extends RecyclerView.Adapter<RecycleColetaProduto.ViewHolder> {

    private ArrayList<Produto> mLista;
    private ActivityListaColetaProduto mActivity;

    /**
     * Only the activity and the list are kept. The activity also holds the shared level and the
     * chosen codes.
     */
    public RecycleColetaProduto(ActivityListaColetaProduto context,
                          ArrayList<Produto> lista) {
        this.mActivity = context;
        this.mLista = lista;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nome = (TextView) itemView
                    .findViewById(R.id.nome);
            this.imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            this.mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }

    @Override
    public RecycleColetaProduto.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.recycle_generic, parent, false);

        RecycleColetaProduto.ViewHolder viewHolder = new RecycleColetaProduto.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecycleColetaProduto.ViewHolder holder, int position) {
        try {
            // Any nivel above 2, not only 3, shows the SKU description. This matches the click
            // handler, whose final else also treats those levels as SKU.
            final Produto produto = mLista.get(position);
            // 0 = categoria, 1 = subcategoria, 2 = marca, 3 = sku
            holder.nome.setText(mActivity.nivel == 0 ? produto.getDesCategoria() : mActivity.nivel == 1 ? produto.getDesSubCategoria()
                    : mActivity.nivel == 2 ? produto.getDesMarca() : produto.getDesSku());

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The chosen code is kept in the activity for the next level's query; a SKU
                        // opens its collection dialog instead.
                        if (mActivity.nivel == 0) {
                            mActivity.codCategoria = produto.getCodCategoria();
                        } else if (mActivity.nivel == 1) {
                            mActivity.codSubCategoria = produto.getCodSubCategoria();
                        } else if (mActivity.nivel == 2) {
                            mActivity.codMarca = produto.getCodMarca();
                        } else {
                            // Clicks are turned off before the dialog opens so a double tap cannot
                            // open it twice. The row is also passed to show().
                            holder.mRow.setClickable(false);
                            Bundle args = new Bundle();
                            args.putSerializable("produto", produto);
                            FragmentoDialogColetaProduto dialog = new FragmentoDialogColetaProduto();
                            dialog.setCancelable(false);
                            dialog.setArguments(args);
                            dialog.show(mActivity.getSupportFragmentManager(), holder.mRow);
                            // Returning here skips the level advance, so nivel stays at the SKU
                            // level while the dialog is open.
                            return;
                        }
                        // The pre-increment updates the activity's nivel before the call. For
                        // example, tapping a category at level 0 stores codCategoria, sets nivel
                        // to 1 and loads level 1, and the rebound rows then read level 1.
                        mActivity.carregaTask(++mActivity.nivel);
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is only logged. The row keeps any listener from a previous
            // bind.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

       @Override
    public int getItemCount() {
        return mLista.size();
    }

}
