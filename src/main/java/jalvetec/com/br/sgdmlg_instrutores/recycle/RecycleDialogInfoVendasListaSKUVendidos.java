/*
 * Lists Produto entries by their mobile SKU description in recycle_coleta_infovendas_sku rows. No
 * click listener is attached. The constructor stores a context, the activity and a
 * ColetaInfoVendas along with the list, but onBindViewHolder reads only the list. The list is held
 * by reference, so it reflects later changes once the adapter is notified.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;

public class RecycleDialogInfoVendasListaSKUVendidos extends RecyclerView.Adapter<RecycleDialogInfoVendasListaSKUVendidos.ViewHolder> {

    private Context mContext;
    private ArrayList<Produto> mLista;
    private FragmentActivity mActivity;
    private ColetaInfoVendas coletaInfoVendas;

    /**
     * The same FragmentActivity is stored both as Context and as activity.
     */
    public RecycleDialogInfoVendasListaSKUVendidos(FragmentActivity context,
                                                   ArrayList<Produto> lista, ColetaInfoVendas coletaInfoVendas) {
        this.mContext = context;
        this.mLista = lista;
        this.mActivity = context;
        this.coletaInfoVendas = coletaInfoVendas;
    }

    /**
     * Looks up the row's views once per inflated layout. Binding writes only to the text view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nomeLoja = (TextView) itemView
                    .findViewById(R.id.nome);
            this.imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            this.mRow = (LinearLayout) itemView.findViewById(R.id.mrow);

        }
    }

    @Override
    public RecycleDialogInfoVendasListaSKUVendidos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.recycle_coleta_infovendas_sku, parent, false);

        RecycleDialogInfoVendasListaSKUVendidos.ViewHolder viewHolder = new RecycleDialogInfoVendasListaSKUVendidos.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleDialogInfoVendasListaSKUVendidos.ViewHolder holder, int position) {
        // Unlike the other adapters in this package, there is no try/catch here, so an exception
        // from the list or the getter reaches RecyclerView.
        holder.nomeLoja.setText(mLista.get(position).getDesSkuMobile());

    }

    @Override
    public int getItemCount() {
        // The count is read from the held list on every call, so removals from it are reflected
        // after notification.
        return mLista.size();
    }

}
