/*
 * Lists the merchandising items of ActivityListaInfomerchan as generic rows, each with the item's
 * description in upper case and a status strip coloured from its collection status. Tapping a row
 * makes it unclickable, starts ActivityMenuInfomerchan with the tapped item as the extra
 * infomerchan, then finishes the list activity so the menu takes its place. The row count follows
 * the list reference handed in by the activity.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.ActivityListaInfomerchan;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.ActivityMenuInfomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleInfomerchan extends RecyclerView.Adapter<RecycleInfomerchan.ViewHolder> {

    private Context mContext;
    private ArrayList<Infomerchan> mLista;
    private ActivityListaInfomerchan mActivity;

    /**
     * The activity is the Context for colours, logging and the intent, and the caller of
     * startActivity and finish.
     */
    public RecycleInfomerchan(ActivityListaInfomerchan activity, ArrayList<Infomerchan> lista){
        mContext = activity;
        mLista   = lista;
        mActivity = activity;
    }

    @Override
    public RecycleInfomerchan.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent gives the row its layout params, and attachToRoot false leaves attaching it
        // to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_generic, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try{
            final Infomerchan infomerchan = mLista.get(position);

            // A null description throws here; the catch below logs it, and the status colour and
            // click listener are then not set for this row.
            holder.nome.setText(infomerchan.getDesinfoMerchan().toString().toUpperCase());

            // Status 0, 1 and 2 pick the not-started, started and done colours; any other value
            // sets no colour in this bind.
            switch (infomerchan.getStatusColeta()){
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

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The row stops taking clicks before navigation, so a double tap cannot
                        // start the menu twice.
                        holder.mRow.setClickable(false);
                        Intent intent = new Intent(mContext, ActivityMenuInfomerchan.class);
                        // CLEAR_TOP closes activities above an existing ActivityMenuInfomerchan in
                        // the task rather than stacking a new one, and NEW_TASK is added as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The item goes into the intent as the extra infomerchan, which the Intent
                        // API accepts only for serializable or parcelable objects.
                        intent.putExtra("infomerchan", infomerchan);
                        mActivity.startActivity(intent);
                        // The list finishes right after the menu starts, so back from the menu
                        // does not lead to this list.
                        mActivity.finish();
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
        // The count is read from the shared list each time.
        return mLista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);
            nome         = (TextView)v.findViewById(R.id.nome);
            imgStatus      = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow           = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }
}
