/*
 * Shows Brindes items in recycle_brindes rows, each with its description in upper case, the
 * available quantity, an optional product photo and a status strip. The photo block is shown and
 * filled by CarregarImagenFromUrl only when the item's photo string is longer than five
 * characters, and is hidden otherwise. Tapping a row passes the item, serialized in a Bundle, to a
 * FragmentoDialogBrindes marked non-cancelable. Binding and click errors are logged through
 * LogTrace.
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
import jalvetec.com.br.sgdmlg_instrutores.coleta.brindes.ActivityListaBrindes;
import jalvetec.com.br.sgdmlg_instrutores.coleta.brindes.fragmento.FragmentoDialogBrindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.util.CarregarImagenFromUrl;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

/**
 * Classe responsavel por mostrar os brindes em RecycleView
 */
public class RecycleBrindes extends  RecyclerView.Adapter<RecycleBrindes.ViewHolder> {
    /*GLOBAL_CAMPOS*/
    private Context mContext;
    private ArrayList<Brindes> mLista;
    private ActivityListaBrindes mActivity;

    /**
     * Besides the text and status views, caches the photo block: the image, its loading wheel and
     * the container that is shown or hidden as a whole.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView qtdBrindes;
        LinearLayout imgStatus;
        LinearLayout mRow;
        /*PRODUTOS*/
        ImageView imgProduto;
        ProgressWheel mProgress;
        CoordinatorLayout mRowProduto;


        public ViewHolder(View view) {
            super(view);
            nome=(TextView) view.findViewById(R.id.txt_dados);
            qtdBrindes=(TextView) view.findViewById(R.id.txtQtdBrindes);
            imgStatus=(LinearLayout) view.findViewById(R.id.ln_status);
            mRow=(LinearLayout)view.findViewById(R.id.mrow);

           /*PRODUTOS*/
            imgProduto=(ImageView)view.findViewById(R.id.imgproduto);
            mProgress= (ProgressWheel)view.findViewById(R.id.loading);
            mRowProduto=(CoordinatorLayout)view.findViewById(R.id.mrowproduto);
        }
    }

    /**
     * The list is kept by reference, and the same activity serves as Context for resources and as
     * the source of the fragment manager.
     */
    public RecycleBrindes(ActivityListaBrindes context, ArrayList<Brindes> lista){
        mContext = context;
        mLista=lista;
        mActivity=context;
    }

    @Override
    public RecycleBrindes.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_brindes, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecycleBrindes.ViewHolder holder, final int position) {
        try {
            final  Brindes brindes = mLista.get(position);
            holder.nome.setText(brindes.getDesBrindes().toString().toUpperCase());
            // A null quantity is shown as empty.
            holder.qtdBrindes.setText("Total Disponível: "+(brindes.getQtdBrindesAtualizado() != null ? brindes.getQtdBrindesAtualizado().toString() : ""));

            /*PRODUTOS*/
            if (brindes.getFoto() != null && brindes.getFoto().length() > 5) {
                holder.mRowProduto.setVisibility(View.VISIBLE);
                // Clearing the bitmap first stops a recycled row from showing the previous item's
                // image while the new one loads.
                holder.imgProduto.setImageBitmap(null);
                CarregarImagenFromUrl carregarImagenFromUrl = new CarregarImagenFromUrl();
                carregarImagenFromUrl.buscar(mActivity, brindes.getFoto(), holder.imgProduto, holder.mProgress);
            } else {
                holder.mRowProduto.setVisibility(View.GONE);
            }
            /*FIM - PRODUTOS*/

            switch (brindes.getStatusColeta()){
                // Statuses other than 0, 1 and 2 set no colour, so the strip keeps the previous
                // background of a recycled row.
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

            // The listener captures this bind's item and replaces any earlier listener on the row.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle params = new Bundle();
                        // The item goes into the arguments under the key "brinde". putSerializable
                        // requires Brindes to implement Serializable.
                        params.putSerializable("brinde", brindes);
                        FragmentoDialogBrindes dialog = new FragmentoDialogBrindes();
                        dialog.setCancelable(false);
                        dialog.setArguments(params);
                        dialog.show(mActivity.getSupportFragmentManager());
                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
        }


    @Override
    public int getItemCount() {
        // Logs the list size each time the RecyclerView asks for the count, which happens
        // repeatedly during layout and scrolling.
        Log.i("Lista", mLista.size()+" ");
        return mLista.size();
    }
}
