/*
 * A multi-select list of Produto rows, each showing the upper-cased mobile SKU description with a
 * red strip when unselected (0) and green when selected (1). The selection flag lives on the
 * Produto objects in the shared list, not in the views. A tap flips that flag and asks the
 * activity's mRecycle adapter to rebind every row. The screen reading the list afterwards
 * therefore sees the choices directly on the objects.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados.ActivityListaBuscarProdutos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleBuscarProdutos extends RecyclerView.Adapter<RecycleBuscarProdutos.ViewHolder> {

    private Context mContext;
    private ArrayList<Produto> mLista;
    public SQLiteDatabase db = null;
    private ActivityListaBuscarProdutos mActivity;

    /**
     * The activity is stored both as Context, for logging, and as its concrete type, so the click
     * handler can reach its mRecycle field.
     */
    public RecycleBuscarProdutos(ActivityListaBuscarProdutos context,
                                 ArrayList<Produto> lista) {
        this.mContext = context;
        this.mLista = lista;
        this.mActivity = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nomeLoja = (TextView) itemView
                    .findViewById(R.id.nome);
            this.imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            this.mRow = (LinearLayout) itemView.findViewById(R.id.mrow);

        }
    }

    @Override
    public RecycleBuscarProdutos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.recycle_generic, parent, false);

        RecycleBuscarProdutos.ViewHolder viewHolder = new RecycleBuscarProdutos.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleBuscarProdutos.ViewHolder holder, int position) {

        try {
            final Produto produto = mLista.get(position);

            holder.nomeLoja.setText(produto.getDesSkuMobile().toString().toUpperCase());

            // Each check stands alone, so a value other than 0 or 1 keeps the recycled row's
            // earlier color.
            if (produto.getIsSelected() == 0) {
                holder.imgStatus.setBackgroundColor(Color.RED);
            }
            if (produto.getIsSelected() == 1){
                holder.imgStatus.setBackgroundColor(Color.GREEN);
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 0 becomes 1, and any other value, including 1, becomes 0.
                        if(produto.getIsSelected() == 0){
                            produto.setIsSelected(1);
                        }else{
                            produto.setIsSelected(0);
                        }
                        // notifyDataSetChanged rebinds every visible row, which repaints the
                        // colors. That repaint happens only if the activity's mRecycle is this
                        // adapter.
                        mActivity.mRecycle.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            // A null description makes toString throw. The failure is logged, and the row stays
            // bound to whatever it showed before.
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }
}
