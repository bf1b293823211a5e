/*
 * Lists saved ColetaFotoExecucao records as rows labelled with the record id and its upper-cased
 * type, each with a strip coloured R.color.concluido. Tapping a row opens a dialog with three
 * choices. Alterar starts ActivityColetaFotoExecucao with the record as an extra and finishes the
 * list screen, and cancelar closes the dialog. Excluir asks again, and on yes deletes the record
 * through ColetaFotoExecucaoDAOHelper, then removes it from mLista. It shows the activity's
 * txtNotFound once the list is empty, then redraws. mContext and mActivity hold the same activity
 * object.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao.ActivityColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao.ActivityListaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleFotoExecucaoLista extends RecyclerView.Adapter<RecycleFotoExecucaoLista.ViewHolder> {

    /**
     * The caller's list of records, shrunk in place by the delete path.
     */
    private ArrayList<ColetaFotoExecucao> mLista;
    private Context mContext;
    /**
     * Set only when a delete is confirmed, using SqliteDataBaseHelper.openDB, and then handed to
     * the DAO helper.
     */
    private SQLiteDatabase db = null;
    private ActivityListaFotoExecucao mActivity;

    /**
     * The one activity argument fills both mContext and mActivity. mContext is used for resources
     * and logging, and mActivity for dialogs, navigation and txtNotFound.
     */
    public RecycleFotoExecucaoLista(ActivityListaFotoExecucao context, ArrayList<ColetaFotoExecucao> lista) {
        mContext = context;
        mLista = lista;
        mActivity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int posicao) {

        try {

            // For example, id 7 with type "interna" is labelled "7 - INTERNA".
            final ColetaFotoExecucao coletaFotoExecucao = mLista.get(posicao);

            // Label is "id - TYPE", with the type upper-cased. A null type leaves the type part
            // empty, and the row still gets its own click listener from this bind.
            holder.nomeLoja.setText(coletaFotoExecucao.getId() + " - " + (coletaFotoExecucao.getDesTipoExecucao() == null ? "" : coletaFotoExecucao.getDesTipoExecucao().toString().toUpperCase()));

            // Every row gets the same colour here, whatever the record holds.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));

            final RecycleFotoExecucaoLista mRecycle = this;
            // The nested delete listener needs a final copy of the bound index, and it removes the
            // entry from mLista at that index.
            final int posicao2 = posicao;

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        // This Alerta.show overload takes three label and listener pairs, for
                        // alterar, cancelar and excluir.
                        Alerta.show(mActivity,
                                mActivity.getResources().getString(R.string.foto_execucao),
                                "O que deseja fazer com a Foto Execução ?",
                                mActivity.getResources().getString(R.string.alterar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(mActivity, ActivityColetaFotoExecucao.class);
                                        // The whole record travels as an extra, so its type must
                                        // fit a putExtra overload such as Serializable or
                                        // Parcelable.
                                        intent.putExtra("coletaFotoExecucao", coletaFotoExecucao);
                                        // CLEAR_TOP closes any activities above an existing
                                        // ActivityColetaFotoExecucao. finish() then removes this
                                        // list screen, so back does not return to it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mActivity.startActivity(intent);
                                        mActivity.finish();
                                    }
                                },
                                mActivity.getResources().getString(R.string.cancelar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                mActivity.getResources().getString(R.string.excluir),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A second confirmation is needed before anything is
                                        // deleted. Cancelling either dialog leaves both the
                                        // database and the list untouched.
                                        Alerta.show(mActivity,
                                                mActivity.getResources().getString(R.string.atencao),
                                                "Deseja realmente excluir ?",
                                                mActivity.getResources().getString(R.string.sim),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {

                                                            db = SqliteDataBaseHelper.openDB(mActivity);
                                                            ColetaFotoExecucaoDAOHelper coletaFotoExecucaoDAOHelper = new ColetaFotoExecucaoDAOHelper(db);
                                                            // The database delete comes first. If it throws, the
                                                            // entry stays in mLista and the failure is only
                                                            // logged.
                                                            coletaFotoExecucaoDAOHelper.delete(coletaFotoExecucao);
                                                            mLista.remove(posicao2);

                                                            // The size is never negative, so this is true only
                                                            // when the last record has just been removed.
                                                            if (mLista.size() <= 0) {
                                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                            }

                                                            // Rebinds every row, so later rows capture their
                                                            // shifted positions for future deletes.
                                                            mRecycle.notifyDataSetChanged();
                                                        } catch (Exception ex) {
                                                            LogTrace.logCatch(mContext, getClass(), ex, true);
                                                        }
                                                    }
                                                }, mActivity.getResources().getString(R.string.cancelar),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                        );
                                    }
                                });

                    } catch (Exception ex) {
                        LogTrace.logCatch(mContext, getClass(), ex, true);
                    }
                }
            });
        } catch (Exception ex) {
            LogTrace.logCatch(mContext, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }


    /**
     * Holds the views of recycle_generic. The imgstatus container is a LinearLayout whose
     * background colour marks the row's status.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nomeLoja = (TextView) itemView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }

    }
}
