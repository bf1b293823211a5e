/*
 * Shows a list of Brindes, each row with its upper-cased description and status, the available
 * quantity, an optional product photo and a colored status strip. onCreateViewHolder inflates
 * recycle_brindes_status, and the ViewHolder caches that row's child views. onBindViewHolder fills
 * those views from the list entry at the given position and attaches a click listener. Only rows
 * with status code 1 react to a tap: they open the withdrawal dialog with the Brindes as a
 * serializable argument. The list passed to the constructor is held by reference, so later changes
 * to it show up once the adapter is notified.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.brindes.ActivityListaBrindesStatus;
import jalvetec.com.br.sgdmlg_instrutores.principal.brindes.fragmento.FragmentoDialogBrindesRetirada;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.util.CarregarImagenFromUrl;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleBrindesStatus extends RecyclerView.Adapter<RecycleBrindesStatus.ViewHolder> {

    private Context mContext;
    private ArrayList<Brindes> mLista;
    private ActivityListaBrindesStatus mActivity;

    /**
     * The activity is kept twice: as a Context for resources and logging, and as the activity for
     * its fragment manager and for image loading.
     */
    public RecycleBrindesStatus(ActivityListaBrindesStatus context,
                                ArrayList<Brindes> lista) {
        this.mContext = context;
        this.mLista = lista;
        this.mActivity = context;
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row does not repeat
     * the findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView qtdBrindes;
        TextView status;
        LinearLayout imgStatus;
        LinearLayout mRow;
        ImageView imgProduto;
        ProgressWheel mProgress;
        CoordinatorLayout mRowProduto;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nome = (TextView) itemView
                    .findViewById(R.id.txt_dados);
            this.qtdBrindes = (TextView) itemView.findViewById(R.id.txtQtdBrindes);
            this.status = (TextView) itemView.findViewById(R.id.txtStatus);
            this.imgStatus = (LinearLayout) itemView.findViewById(R.id.ln_status);
            this.mRow = (LinearLayout) itemView.findViewById(R.id.mrow);

            this.imgProduto = (ImageView) itemView.findViewById(R.id.imgproduto);
            this.mProgress = (ProgressWheel) itemView.findViewById(R.id.loading);
            this.mRowProduto = (CoordinatorLayout) itemView.findViewById(R.id.mrowproduto);
        }
    }

    @Override
    public RecycleBrindesStatus.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.recycle_brindes_status, parent, false);

        RecycleBrindesStatus.ViewHolder viewHolder = new RecycleBrindesStatus.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleBrindesStatus.ViewHolder holder, int position) {

        // A failure anywhere in binding, such as a null description, status or photo, is caught
        // and logged. The catch also clears the row's listener, so a recycled holder does not keep
        // a listener for the previous item.
        try {

            final Brindes brindes = mLista.get(position);

            holder.nome.setText(brindes.getDesBrindes().toString().toUpperCase());
            holder.status.setText(brindes.getDesStatusBrindes().toString().toUpperCase());
            holder.qtdBrindes.setText("Total Disponível: "+brindes.getQtdBrindesAtualizado().toString());

            // The photo string is treated as something to load only when it is longer than 5
            // characters. For example, an empty or 3-character value hides the image area
            // entirely.
            if (brindes.getFoto().length() > 5) {
                holder.mRowProduto.setVisibility(View.VISIBLE);
                // Clearing the bitmap first keeps a recycled row from showing the previous item's
                // photo while the new one loads.
                holder.imgProduto.setImageBitmap(null);
                new CarregarImagenFromUrl().buscar(mActivity,
                        brindes.getFoto(), holder.imgProduto,
                        holder.mProgress);
            }else{
                holder.mRowProduto.setVisibility(View.GONE);
            }

            // Only codes 1 and 2 set a color. Any other code leaves whatever background the
            // recycled row had before.
            switch (brindes.getCodStatusBrindes()) {
                case 1:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            // The listener captures this position's Brindes as a final local, so a tap always
            // refers to the item bound here. Taps on rows with a status other than 1 do nothing.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(brindes.getCodStatusBrindes() == 1) {
                            Log.i("brindes", brindes.getDesBrindes() + " " + brindes.getQtdBrindes());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("brinde", brindes);
                            FragmentoDialogBrindesRetirada dialog = new FragmentoDialogBrindesRetirada();
                            // The dialog is shown as non-cancelable, so it cannot be dismissed
                            // with back or an outside tap.
                            dialog.setCancelable(false);
                            dialog.setArguments(bundle);
                            dialog.show(mActivity.getSupportFragmentManager());
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            holder.mRow.setOnClickListener(null);
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the size is written to the log on every layout pass.
        Log.i("Lista", mLista.size() + " ");

        return mLista.size();
    }
}
