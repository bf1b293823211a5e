/*
 * Lists the recorded training times of a session, each as HTML text with a concluido-colored strip
 * in the small-font generic layout. Tapping a row asks once for confirmation through Alerta. Sim
 * deletes that Timer through TempoTreinamentoDAOHelper on a freshly opened database, removes it
 * from the shared list, refreshes the adapter and calls the activity's onRetorno through the
 * OnCallback interface. The activity must implement OnCallback; otherwise the cast throws after
 * the delete and the error is logged.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.tempoTreinamento.ActivityTempoTreinamento;
import jalvetec.com.br.sgdmlg_instrutores.dao.TempoTreinamentoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Timer;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

public class RecycleTimer extends RecyclerView.Adapter<RecycleTimer.ViewHolder> {
    private Context mContext;
    private ActivityTempoTreinamento mActivity;
    private ArrayList<Timer> mLista;
    private SQLiteDatabase db = null;
    /**
     * Caches the row views; the small-font layout must also define the nome, imgstatus and mrow
     * ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nome =   (TextView) itemView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }

    // Constructor
    public RecycleTimer(ActivityTempoTreinamento activity, ArrayList<Timer> lista) {
        this.mContext = activity;
        this.mLista = lista;
        this.mActivity = activity;
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecycleTimer.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the small-font variant of the generic row, not attached to the parent so
        // RecyclerView can add it itself.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.recycle_generic_font_smal, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final RecycleTimer.ViewHolder holder, final int position) {
        try{
            // Get the data model based on position
            final  Timer timer = mLista.get(position);


            // Every timer row shows the same finished color; the strip carries no per-item state.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
            holder.imgStatus.invalidate();
            String text = timer.getTempoTreinamento();
            // Concatenating with an empty string turns a null tempo into the literal text null
            // instead of throwing; the value is parsed as HTML.
            holder.nome.setText(Html.fromHtml(""+text));
            // Kept so the dialog listener can notify this adapter, because inside the listener
            // this is the listener.
            final RecycleTimer mRecycle = this;
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {

                        // Single confirmation: sim deletes and cancelar only dismisses the dialog.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), "Deseja realmente excluir ?", mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {

                                    db = SqliteDataBaseHelper.openDB(mActivity);
                                    TempoTreinamentoDAOHelper coleta = new TempoTreinamentoDAOHelper(db);
                                    // The whole Timer object goes to the DAO's delete. If that
                                    // fails, the catch logs it before the list is touched, so the
                                    // row stays.
                                    coleta.delete(timer);
                                    // Removes by the index captured at bind time.
                                    // notifyDataSetChanged then rebinds all rows so their captured
                                    // indices match the shortened list.
                                    mLista.remove(position);
                                    // After the refresh the activity is notified through onRetorno
                                    // so it can react to the removed time.
                                    mRecycle.notifyDataSetChanged();
                                    ((OnCallback) mActivity).onRetorno();


                                } catch (Exception e) {
                                    LogTrace.logCatch(mContext, getClass(), e, true);
                                }
                            }
                        },mActivity.getResources().getString(R.string.cancelar),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
                }
            });


        }catch (Exception e){
            LogTrace.logCatch(mContext, getClass(), e, true);
        }


    } // end BindViewHolder

    @Override
    public int getItemCount() {
        // Live size of the shared list, so a removed timer drops out of the count.
        return mLista.size();
    }
}
