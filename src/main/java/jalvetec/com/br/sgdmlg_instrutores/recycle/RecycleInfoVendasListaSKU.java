/*
 * Lists the products that belong to one sales-info record, as rows built from the products and the
 * parent ColetaInfoVendas given by ActivityColetaInfoVendasSKUs. Each row shows the product's
 * mobile SKU description. A tap opens a non-cancelable FragmentoDialogInfoVendasSKU with the
 * tapped product and the parent record as serialized arguments. Failures while binding or handling
 * a tap are logged, not thrown.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.ActivityColetaInfoVendasSKUs;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.fragmento.FragmentoDialogInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleInfoVendasListaSKU extends RecyclerView.Adapter<RecycleInfoVendasListaSKU.ViewHolder>{

    private Context mContext;
    private ArrayList<Produto> mLista;
    private ActivityColetaInfoVendasSKUs mActivity;
    /**
     * This is the parent record shared by every row; each tap sends it to the dialog together with
     * the tapped product.
     */
    private ColetaInfoVendas coletaInfoVendas;

    /**
     * The activity serves as the Context for error logging and as the owner of the fragment
     * manager that shows the dialog.
     */
    public RecycleInfoVendasListaSKU(ActivityColetaInfoVendasSKUs context, ArrayList<Produto> lista, ColetaInfoVendas coletaInfoVendas){
        mContext = context;
        mLista   = lista;
        mActivity = context;
        this.coletaInfoVendas = coletaInfoVendas;
    }

    @Override
    public RecycleInfoVendasListaSKU.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout gets the parent's layout params but is not attached here; the
        // RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_coleta_infovendas_sku, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            // The row shows the SKU's mobile name; its status view keeps what the layout holds.
            final Produto produto = mLista.get(position);
            holder.nomeLoja.setText(produto.getDesSkuMobile());

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Both objects go into the arguments as Serializable values under the keys
                        // produto and coletaInfoVendas.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("produto", produto);
                        bundle.putSerializable("coletaInfoVendas", coletaInfoVendas);

                        FragmentoDialogInfoVendasSKU dialog = new FragmentoDialogInfoVendasSKU();
                        // Cancelable is off, so only the dialog's own controls close it.
                        dialog.setCancelable(false);
                        dialog.setArguments(bundle);
                        // Only the fragment manager is passed here, and the row is not made
                        // unclickable before the dialog opens.
                        dialog.show(mActivity.getSupportFragmentManager());
                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, this.getClass(), e, true);
                    }
                }
            });
        } catch (Exception e){
            LogTrace.logCatch(mContext, this.getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared product list each time.
        return mLista.size();
    }

    /**
     * The holder finds the name text, status strip and row container once per inflated view, so a
     * rebind does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;
        private EditText edtQtd;
        private EditText edtVlr;

        public ViewHolder(View v) {
            super(v);
            nomeLoja       = (TextView)v.findViewById(R.id.nome);
            imgStatus      = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow           = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }
}
