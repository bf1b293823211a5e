/*
 * Lists the products added to an Infomerchan collection, each row with the product's SKU
 * description in upper case and a status strip in the done colour. Tapping a row opens an Alerta
 * confirmation. On yes, the entry is deleted through ColetaInfomerchanSkuDAOHelper, removed from
 * the list shared with ActivityIncluirSku, and every row is redrawn. On no, the dialog is only
 * dismissed. Because the list belongs to the activity, a removal here also changes the activity's
 * data.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.ActivityIncluirSku;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanSkuDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleInfomerchanIncluirSku extends RecyclerView.Adapter<RecycleInfomerchanIncluirSku.ViewHolder>{

    /**
     * A new connection is opened on each confirmed delete, and the confirm handler closes it.
     */
    public SQLiteDatabase db = null;
    private Context mContext;
    private ArrayList<ColetaInfomerchanSku> mLista;
    private ActivityIncluirSku mActivity;

    /**
     * The activity is the Context for resources, the confirmation dialog, opening the database and
     * logging.
     */
    public RecycleInfomerchanIncluirSku(ActivityIncluirSku activity, ArrayList<ColetaInfomerchanSku> lista){
        mContext = activity;
        mLista   = lista;
        mActivity = activity;
    }

    @Override
    public RecycleInfomerchanIncluirSku.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The generic row layout takes the parent's layout params and is left for the RecyclerView
        // to attach.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_generic, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            final ColetaInfomerchanSku infomerchanSku = mLista.get(position);
            // Inside the dialog listener this means the listener, so the adapter is captured here
            // to call notifyDataSetChanged after a delete.
            final RecycleInfomerchanIncluirSku adapter = this;
            // The delete later removes the entry at this bind-time position.
            final int pos = position;

            // A null product or SKU description throws here; the catch below logs it, and the row
            // then gets no colour or listener.
            holder.nomeLoja.setText(infomerchanSku.getProduto().getDesSku().toString().toUpperCase());
            // No status is checked; every row gets the done colour.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
            holder.imgStatus.invalidate();


            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Arguments are title, message, positive label and listener, then negative
                        // label and listener; only the positive listener deletes.
                        Alerta.show(mContext,
                                mContext.getResources().getString(R.string.imExcluirProduto),
                                mContext.getResources().getString(R.string.imDesejaExcluirProduto),
                                mContext.getResources().getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The connection is stored in the field so the finally
                                            // block can reach it and close it.
                                            db = SqliteDataBaseHelper.openDB(mContext);
                                            ColetaInfomerchanSkuDAOHelper icmDaoHelper = new ColetaInfomerchanSkuDAOHelper(db);
                                            // The database delete runs first; if it throws, the
                                            // list is not changed and the row stays visible.
                                            icmDaoHelper.delete(infomerchanSku);

                                            mLista.remove(pos);
                                            // notifyDataSetChanged rebinds all visible rows, so
                                            // each listener then captures its row's position after
                                            // the removal.
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mContext, this.getClass(), e, true);
                                        } finally {
                                            // The connection is closed whether the delete
                                            // succeeded or failed.
                                            SqliteDataBaseHelper.closeDB(db);
                                        }
                                    }
                                },
                                mContext.getResources().getString(R.string.nao),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            // Choosing no closes the dialog and touches neither
                                            // the list nor the database.
                                            dialog.dismiss();
                                        }catch (Exception e){
                                            LogTrace.logCatch(mContext, this.getClass(), e, true);
                                        }
                                    }
                                });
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
        // The count comes from the shared list and drops by one after each successful delete.
        return mLista.size();
    }

    /**
     * The holder finds the text, status strip and row container once per inflated view, and every
     * rebind reuses them.
     */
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
