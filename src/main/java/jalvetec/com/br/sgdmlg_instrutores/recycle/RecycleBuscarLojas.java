/*
 * Lists Roteiro stores with the upper-cased trade name and "address, city", and colors the status
 * strip red when isSelected is 0 and green when it is 1. Tapping a row makes it unclickable and
 * opens FragmentoDialogAdicionarLojas with that Roteiro as a serializable argument. The row view
 * itself is also handed to the dialog's show call. The list given to the constructor is held by
 * reference, and each bind reads the current entry at its position.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas.ActivityListaBuscarLojas;
import jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas.fragmento.FragmentoDialogAdicionarLojas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleBuscarLojas extends RecyclerView.Adapter<RecycleBuscarLojas.ViewHolder> {

    private ArrayList<Roteiro> mLista;
    private ActivityListaBuscarLojas mActivity;
    public SQLiteDatabase db = null;

    /**
     * Only the activity and the list are stored. The activity supplies the fragment manager and
     * the context used for logging.
     */
    public RecycleBuscarLojas(ActivityListaBuscarLojas context,
                              ArrayList<Roteiro> lista) {
        this.mLista = lista;
        this.mActivity = context;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        TextView endereco;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nomeLoja = (TextView) itemView
                    .findViewById(R.id.nomeloja);
            this.endereco = (TextView) itemView.findViewById(R.id.endereco);
            this.imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            this.mRow = (LinearLayout) itemView.findViewById(R.id.mrow);

        }
    }

    @Override
    public RecycleBuscarLojas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.recycle_buscar_lojas, parent, false);

        RecycleBuscarLojas.ViewHolder viewHolder = new RecycleBuscarLojas.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleBuscarLojas.ViewHolder holder, int position) {
        try {

            final Roteiro roteiro = mLista.get(position);

            holder.nomeLoja.setText(roteiro.getNomFantasia().toString().toUpperCase());
            // Joins address and city with a comma: "Rua A 10" and "Centro" become "Rua A 10,
            // Centro". A null address or city throws here and is logged by the outer catch.
            holder.endereco.setText(String.format("%1$s, %2$s", roteiro.getEndereco().toString(), roteiro.getDesCidade().toString()));

            // The two checks are independent, so any isSelected value other than 0 or 1 leaves the
            // recycled row's previous color.
            if (roteiro.getIsSelected() == 0) {
                holder.imgStatus.setBackgroundColor(Color.RED);
            }
            if (roteiro.getIsSelected() == 1){
                holder.imgStatus.setBackgroundColor(Color.GREEN);
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Turning off clicks before the dialog opens stops a quick second tap from
                        // stacking a second dialog. The same row is passed to show().
                        holder.mRow.setClickable(false);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("roteiro", roteiro);

                        FragmentoDialogAdicionarLojas dialog = new FragmentoDialogAdicionarLojas();
                        // The dialog is non-cancelable, so it must be closed from its own
                        // controls.
                        dialog.setCancelable(false);
                        dialog.setArguments(bundle);
                        dialog.show(mActivity.getSupportFragmentManager(), holder.mRow);
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            // If binding fails, the row keeps any listener set by an earlier bind, because this
            // catch does not clear it.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

}
