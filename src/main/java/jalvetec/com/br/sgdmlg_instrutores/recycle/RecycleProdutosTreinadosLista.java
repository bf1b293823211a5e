/*
 * Lists trained products. Each row renders category, subcategory and SKU description as HTML
 * beside a status strip that is always the concluido color. A tap starts a two-step confirmation
 * through Alerta: the first prompt offers cancel or delete, and delete opens a second prompt.
 * Accepting the second prompt deletes the product's ColetaProdutoTreinados record through its DAO,
 * removes the item from the shared list and refreshes the adapter. When the list becomes empty,
 * the activity's not-found text is made visible. The db field is opened on each confirmed delete
 * and handed to the DAO.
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
import jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados.ActivityListaProdutosTreinados;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaProdutoTreinadosDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleProdutosTreinadosLista extends RecyclerView.Adapter<RecycleProdutosTreinadosLista.ViewHolder> {
    private Context mContext;
    private ActivityListaProdutosTreinados mActivity;
    private ArrayList<Produto> mLista;
    private SQLiteDatabase db = null;
    /**
     * Caches the row's text, status strip and clickable container; the text view is looked up by
     * the nome id of the generic layout.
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

    // Constructor
    public RecycleProdutosTreinadosLista(ActivityListaProdutosTreinados activity, ArrayList<Produto> lista) {
        this.mContext = activity;
        this.mLista = lista;
        this.mActivity = activity;
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecycleProdutosTreinadosLista.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.recycle_generic, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final RecycleProdutosTreinadosLista.ViewHolder holder, final int position) {
        try{
            // Get the data model based on position
            final Produto notaFiscal = mLista.get(position);
            String cat = notaFiscal.getDesCategoria();
            String segmento = notaFiscal.getDesSubCategoria();
            // The SKU is wrapped in b tags so fromHtml renders it bold. br tags stack the three
            // parts, for example category on the first line, subcategory on the second and SKU on
            // the third.
            String skudesc = "<b>"+notaFiscal.getDesSkuMobile()+"<b>";

            holder.nomeLoja.setText(Html.fromHtml(cat+"<br>"+segmento+"<br>"+skudesc));
            // All rows get the same concluido color; no per-product status is read.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
            // Kept in a local so the nested dialog listener can notify this adapter, because
            // inside the listener this refers to the listener.
            final RecycleProdutosTreinadosLista mRecycle = this;
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {

                        // First prompt: cancel only dismisses it, and excluir opens the second
                        // prompt, so nothing is deleted until both are accepted.
                        Alerta.show(mActivity,mActivity.getResources().getString(R.string.produto),"Deseja exluir o Produto ?", mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Alerta.show(mActivity,mActivity.getResources().getString(R.string.atencao),"Deseja realmente excluir ?", mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The record is deleted by the id of the product's
                                            // linked ColetaProdutoTreinados. If that getter or the
                                            // DAO throws, the catch logs it, and the list and
                                            // screen stay unchanged because removal comes after
                                            // the delete.
                                            db = SqliteDataBaseHelper.openDB(mActivity);
                                            ColetaProdutoTreinadosDAOHelper coleta  = new ColetaProdutoTreinadosDAOHelper(db);
                                            coleta.delete(notaFiscal.getColetaProdutoTreinados().getId());
                                            // position is the index captured when this row was
                                            // bound. notifyDataSetChanged below rebinds every
                                            // visible row, so later taps capture the shifted
                                            // indices.
                                            mLista.remove(position);
                                            // Shows the activity's empty-state text when the last
                                            // item is removed; this adapter never hides it again.
                                            if(mLista.size() <= 0)  mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                            mRecycle.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mContext, getClass(), e, true);
                                        }
                                    }
                                }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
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
        // Counts the shared list directly, so removals made in the delete handler are reflected
        // after the notify call.
        return mLista.size();
    }
}
