/*
 * Lists the materials of an Infomerchan collection, each row with the material description in
 * upper case and a status strip in the done colour. Tapping a row opens an Alerta confirmation. On
 * yes, the material is deleted through ColetaInfomerchanMaterialDAOHelper, removed from the list
 * the activity shares, and the adapter is told to redraw. On no, the dialog is only dismissed. The
 * list object belongs to ActivityIncluirMateriais, so removals here change that activity's data
 * too.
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
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.ActivityIncluirMateriais;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanMaterialDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleInfomerchanIncluirMaterial extends RecyclerView.Adapter<RecycleInfomerchanIncluirMaterial.ViewHolder>{

    /**
     * A fresh connection is opened when a delete is confirmed and closed after the confirm handler runs.
     */
    public SQLiteDatabase db = null;
    private Context mContext;
    private ArrayList<ColetaInfomerchanMaterial> mLista;
    private ActivityIncluirMateriais mActivity;

    /**
     * The activity is the Context for resources, the alert dialog, database access and logging.
     */
    public RecycleInfomerchanIncluirMaterial(ActivityIncluirMateriais activity, ArrayList<ColetaInfomerchanMaterial> lista){
        mContext = activity;
        mLista   = lista;
        mActivity = activity;
    }

    @Override
    public RecycleInfomerchanIncluirMaterial.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The shared generic row layout is inflated with the parent's layout params and left
        // unattached for the RecyclerView to attach.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_generic, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            final ColetaInfomerchanMaterial infomerchanMaterial = mLista.get(position);
            // Inside the dialog listener this means the listener itself, so the adapter is
            // captured here for the notify call after a delete.
            final RecycleInfomerchanIncluirMaterial adapter = this;
            // The delete handler later removes the entry at this bind-time position from the list.
            final int pos = position;

            // A null material or description throws here; the catch below logs it, and the row
            // then gets no colour or listener from this bind.
            holder.nomeLoja.setText(infomerchanMaterial.getInfomerchan().getDesMaterial().toString().toUpperCase());
            // No status is read: every row gets the done colour.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
            holder.imgStatus.invalidate();


            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Arguments run title, message, positive label and listener, then negative
                        // label and listener; only the positive listener deletes.
                        Alerta.show(mContext,
                                mContext.getResources().getString(R.string.imExcluirProduto),
                                mContext.getResources().getString(R.string.imDesejaExcluirMaterial),
                                mContext.getResources().getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The connection goes into the field rather than a
                                            // local so the finally block below can close it.
                                            db = SqliteDataBaseHelper.openDB(mContext);
                                            ColetaInfomerchanMaterialDAOHelper infomerchanMaterialDAOHelper = new ColetaInfomerchanMaterialDAOHelper(db);
                                            // The database delete comes first; the list removal
                                            // and redraw run only if it does not throw, so a
                                            // failed delete leaves the row on screen.
                                            infomerchanMaterialDAOHelper.delete(infomerchanMaterial);

                                            mLista.remove(pos);
                                            // notifyDataSetChanged rebinds every visible row, so
                                            // each listener then captures its row's position after
                                            // the removal.
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mContext, this.getClass(), e, true);
                                        } finally {
                                            // closeDB runs whether the delete succeeded or threw.
                                            SqliteDataBaseHelper.closeDB(db);
                                        }
                                    }
                                },
                                mContext.getResources().getString(R.string.nao),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            // Choosing no only closes the dialog; the list and
                                            // database are left as they are.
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
        // The count is read from the shared list, so it drops by one after each successful delete.
        return mLista.size();
    }

    /**
     * The holder finds the text, status strip and row container once per inflated view for reuse
     * on each rebind.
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
