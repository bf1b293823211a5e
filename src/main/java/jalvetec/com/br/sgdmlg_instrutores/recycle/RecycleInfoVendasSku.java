/*
 * Supplies ColetaInfoVendasSKU entries to a RecyclerView, with one row per entry built from the
 * recycle_foto_execucao layout. The row count and each bound entry come from the list that
 * ActivityColetaInfoVendasSKUs passes in, kept by reference. Errors raised while binding are
 * logged through that activity.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.ActivityColetaInfoVendasSKUs;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleInfoVendasSku extends RecyclerView.Adapter<RecycleInfoVendasSku.ViewHolder> {

    private ArrayList<ColetaInfoVendasSKU> mLista;
    private ActivityColetaInfoVendasSKUs mActivity;

    /**
     * The list is kept by reference, and the activity is the Context that binding errors are
     * logged against.
     */
    public RecycleInfoVendasSku(ActivityColetaInfoVendasSKUs activity, ArrayList<ColetaInfoVendasSKU> lista) {
        mLista    = lista;
        mActivity = activity;
    }

    @Override
    public RecycleInfoVendasSku.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot false leaves it to the
        // RecyclerView to attach the row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_foto_execucao, parent, false);

        return new RecycleInfoVendasSku.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecycleInfoVendasSku.ViewHolder holder, int position) {
        try{
            // A position outside the list throws here, and the catch below logs it through the
            // activity, so the layout pass goes on.
            final ColetaInfoVendasSKU coletaInfoVendasSKU = mLista.get(position);

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } catch (Exception e){
            LogTrace.logCatch(mActivity, this.getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        // The count is taken from the shared list on every call.
        return mLista.size();
    }

    /**
     * The holder finds the photo view and row container once per inflated row and reuses them on
     * each rebind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgFoto;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);
            imgFoto   = (ImageView)v.findViewById(R.id.img_foto);
            mRow      = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }
}
