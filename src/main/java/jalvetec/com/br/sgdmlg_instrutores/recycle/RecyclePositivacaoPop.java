/*
 * Adapter that shows each PositivacaoPop as one row of the generic layout, with its description in
 * upper case and a colored status strip taken from its collection status. Tapping a row disables
 * it and opens a FragmentoDialogColetaPositivacao that the user cannot cancel. The item goes to
 * that dialog as a serializable argument, and the dialog is shown through the activity's support
 * fragment manager. The activity serves as the Context for resources and as the source of that
 * fragment manager. The list is stored as passed and not copied, so the caller's later changes
 * show after a notify call.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao.ActivityListaMateriais;
import jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao.fragmento.FragmentoDialogColetaPositivacao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecyclePositivacaoPop extends RecyclerView.Adapter<RecyclePositivacaoPop.ViewHolder> {
    private Context mContext;
    private ActivityListaMateriais mActivity;
    private ArrayList<PositivacaoPop> mLista;

    /**
     * Holds the three views of one row so binding does not repeat findViewById; the nome,
     * imgstatus and mrow ids must exist in the inflated layout, or these fields stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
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
    public RecyclePositivacaoPop(ActivityListaMateriais activity, ArrayList<PositivacaoPop> lista) {
        this.mContext = activity;
        this.mLista = lista;
        this.mActivity = activity;
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecyclePositivacaoPop.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.recycle_generic, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final RecyclePositivacaoPop.ViewHolder holder, int position) {
        try{
            // Get the data model based on position
            final PositivacaoPop positivacaoPop = mLista.get(position);

            // toString and toUpperCase run on the description directly, so a null description
            // throws here; the outer catch logs it, and this bind sets no status color and no
            // click handler.
            holder.nome.setText(positivacaoPop.getDesPositivacaoPop().toString().toUpperCase());

            // Status 0, 1 and 2 map to the nao_iniciado, iniciado and concluido colors. Any other
            // value sets no color, so a reused view keeps its previous background.
            switch (positivacaoPop.getStatusColeta()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }
            holder.mRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The row is disabled before the dialog is built, so a second tap cannot
                        // open another dialog; the same row view is then handed to the dialog's
                        // show call.
                        holder.mRow.setClickable(false);

                        Bundle args = new Bundle();
                        args.putSerializable("positivacaoPop",positivacaoPop);
                        FragmentoDialogColetaPositivacao fragmentoDialogPositivacao = new FragmentoDialogColetaPositivacao();
                        // With cancelable set to false, the back key and taps outside the dialog
                        // do not dismiss it.
                        fragmentoDialogPositivacao.setCancelable(false);
                        fragmentoDialogPositivacao.setArguments(args);
                        fragmentoDialogPositivacao.show(mActivity.getSupportFragmentManager(), holder.mRow);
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
        // Reads the live size of the shared list, so the count follows any removal made through
        // it.
        return mLista.size();
    }
} // end Class
