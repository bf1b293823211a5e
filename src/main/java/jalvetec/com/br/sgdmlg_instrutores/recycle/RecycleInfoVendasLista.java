/*
 * Feeds a RecyclerView with invoice records of the sales-info collection, one card per
 * ColetaInfoVendas in the list that ActivityListaInfoVendas passes in. Binding writes the invoice
 * date, number and value into one bold-labelled HTML text and colours a status strip from the
 * record's status flag. Tapping a card makes it unclickable and opens a non-cancelable
 * FragmentoDialogInfoVendasListaSku with the record, through the activity's support fragment
 * manager. The list is kept by reference, so the row count follows whatever the activity puts in
 * that same list.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.ActivityListaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.fragmento.FragmentoDialogInfoVendasListaSku;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleInfoVendasLista extends RecyclerView.Adapter<RecycleInfoVendasLista.ViewHolder>{

    private SQLiteDatabase db = null;
    private Context mContext;
    private ArrayList<ColetaInfoVendas> mLista;
    private ActivityListaInfoVendas mActivity;

    /**
     * The activity is used in two roles: as the Context for colours and error logging, and as the
     * owner of the fragment manager that shows the dialog.
     */
    public RecycleInfoVendasLista(ActivityListaInfoVendas activity, ArrayList<ColetaInfoVendas> lista){
        mContext = activity;
        mLista   = lista;
        mActivity = activity;
    }

    @Override
    public RecycleInfoVendasLista.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the card its layout params, and attachToRoot false leaves
        // attaching the card to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_card_view_detalhe_nf, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            // A position outside the list throws here; the outer catch logs it, so one bad row
            // does not end the whole layout pass.
            final ColetaInfoVendas coletaInfoVendas = mLista.get(position);

            // Despite the variable names, the three parts hold the invoice date, number and value;
            // the br tags put each part on its own line and the b tags bold only the labels.
            String nomeLoja     = "<b>Data NF: </b>" + coletaInfoVendas.getDataNF();
            String numCnpj      = "<br><b>Num NF: </b>" + coletaInfoVendas.getNumNF();
            String statusSupers = "<br><b>Valor NF: </b>" + coletaInfoVendas.getVlrNF();
            holder.nomeLoja.setText(Html.fromHtml(nomeLoja + numCnpj + statusSupers));

            // Status 0, 1 and 2 pick the not-started, started and done colours; any other value
            // sets no colour in this bind.
            switch (coletaInfoVendas.getFlStatus()){
                case 0 :
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1 :
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2 :
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            // A new listener is set on every bind and replaces the one left by the record this
            // recycled card showed before.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The card stops taking clicks before the dialog is built, so a second
                        // quick tap cannot stack another dialog; the row view is also handed to
                        // the dialog's show call.
                        holder.mRow.setClickable(false);

                        Bundle bundle = new Bundle();
                        // The record travels as a Serializable argument under the key
                        // coletaInfoVendas.
                        bundle.putSerializable("coletaInfoVendas", coletaInfoVendas);

                        FragmentoDialogInfoVendasListaSku dialog = new FragmentoDialogInfoVendasListaSku();
                        // With cancelable off, the back key and taps outside the dialog do not
                        // dismiss it.
                        dialog.setCancelable(false);
                        dialog.setArguments(bundle);
                        dialog.show(mActivity.getSupportFragmentManager(), holder.mRow);
                    } catch (Exception e) {
                        // If logging against the activity itself throws, that second failure is
                        // logged through mContext, so no exception leaves the click handler.
                        try {
                            LogTrace.logCatch(mActivity, this.getClass(), e, true);
                        } catch (Exception e1) {
                            LogTrace.logCatch(mContext, this.getClass(), e1, true);
                        }
                    }
                }
            });
        } catch (Exception e){
            LogTrace.logCatch(mContext, this.getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call.
        return mLista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);
            nomeLoja       = (TextView)v.findViewById(R.id.nome);
            imgStatus      = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow           = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }
}
