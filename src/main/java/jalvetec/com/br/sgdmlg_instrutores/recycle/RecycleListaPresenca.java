/*
 * Shows attendance records in a RecyclerView and filters them by first or last name. Two list
 * fields share the data: mListaFiltrada keeps the full list and mLista holds what is displayed;
 * both start as the same object, and the filter swaps mLista for a new matching list or back to
 * the full one. Each row shows the name, birth day and month, an optional red notice and a status
 * color. A tap offers edit, cancel or delete; edit reopens ActivityColetaPresenca with the record
 * and closes this screen, while delete removes it from the database and both lists, then refreshes
 * the count label and empty-state view.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.listaPresenca.ActivityColetaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.coleta.listaPresenca.ActivityListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaPresenca extends RecyclerView.Adapter<RecycleListaPresenca.ViewHolder> implements Filterable {

    /**
     * Rows currently displayed; replaced by publishResults and shortened by a delete.
     */
    private ArrayList<ColetaListaPresenca> mLista;
    /**
     * Holds the full list despite its name: filtering always searches it, and an empty query
     * restores it.
     */
    private ArrayList<ColetaListaPresenca> mListaFiltrada;
    private ActivityListaPresenca mActivity;
    /**
     * Same object as mActivity, used where only a Context is needed.
     */
    private Context mContext;
    /**
     * Host label showing the attendance count, rewritten after each delete.
     */
    private TextView txtQtdPresenca = null;

    /**
     * Assigned the handle from SqliteDataBaseHelper.openDB on each confirmed delete.
     */
    private SQLiteDatabase db = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);
            nome = (TextView) v.findViewById(R.id.nome);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }

    public RecycleListaPresenca(ActivityListaPresenca activity, ArrayList<ColetaListaPresenca> lista, TextView txt) {
        super();

        mContext = activity;
        mLista = lista;
        mListaFiltrada = lista;
        mActivity = activity;
        txtQtdPresenca = txt;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            // Runs on the Filter's worker thread; it only reads mListaFiltrada and builds a new
            // list, leaving mLista for publishResults on the main thread.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();

                try{
                    // A null or empty query returns the full list itself, not a copy, so mLista
                    // and mListaFiltrada become the same object again.
                    if(charSequence != null && charSequence.length() > 0){

                        // Lowercasing both query and names with the default locale makes the match
                        // case-insensitive.
                        String texto = charSequence.toString().toLowerCase();

                        ArrayList<ColetaListaPresenca> listaFilter = new ArrayList<>();

                        ColetaListaPresenca coletaListaPresenca = null;
                        for(int x = 0;x < mListaFiltrada.size();x++){

                            coletaListaPresenca = mListaFiltrada.get(x);

                            // A substring of either name matches: query "ana" keeps a record whose
                            // first name is "Mariana" or whose last name is "Santana".
                            if(coletaListaPresenca.getNomePrimeiro().toLowerCase().contains(texto) || coletaListaPresenca.getNomeUltimo().toLowerCase().contains(texto)){
                                listaFilter.add(coletaListaPresenca);
                            }
                        }

                        filterResults.count = listaFilter.size();
                        filterResults.values = listaFilter;

                    }else{
                        filterResults.count = mListaFiltrada.size();
                        filterResults.values = mListaFiltrada;
                    }
                }catch (Exception er){
                    LogTrace.logCatch(mContext, getClass(), er, false);
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // Runs on the main thread; the unchecked cast points mLista at the filtered
                    // list or, for an empty query, at mListaFiltrada.
                    mLista = (ArrayList<ColetaListaPresenca>) filterResults.values;
                    // A full refresh is used because the new row set can differ entirely from the
                    // old one.
                    notifyDataSetChanged();
                } catch (Exception er) {
                    LogTrace.logCatch(mContext, getClass(), er, true);
                }
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {

            // position is also captured for the delete handler below, which removes by this index.
            final ColetaListaPresenca coletaListaPresenca = mLista.get(position);

            StringBuilder nome = new StringBuilder();
            // Built as HTML so Html.fromHtml can break lines and color the notice; day 5 and month
            // 3 give "Data Nascimento: 5 / 3" on the second line.
            nome.append(coletaListaPresenca.getNomePrimeiro())
            .append(" ")
            .append(coletaListaPresenca.getNomeUltimo().toString())
            .append("<br>Data Nascimento: "+coletaListaPresenca.getDia()+" / "+coletaListaPresenca.getMes() );

            // The red notice is added only when the attendance count is positive and the status is
            // 0 or 1; status 2 never shows it.
            if(coletaListaPresenca.getQtdPresente() > 0 && (coletaListaPresenca.getStatus() == 0 || coletaListaPresenca.getStatus() == 1)){
                nome.append("<br/><font color='red' size='1'>Vendedor não participou desse treinamento</font>");

            }

            holder.nome.setText(Html.fromHtml(nome.toString()));

            // 0: NÃO INICIADO, 1: INICIADO, 2: CONCLUIDO;
            switch (coletaListaPresenca.getStatus()) {
                // Status values other than 0, 1 or 2 leave the strip's background unchanged.
                case 0: // Não iniciada
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1: // Em andamento
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2: // Concluída
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The first button opens the record for editing, the second dismisses, and
                        // the third asks a second confirmation before deleting.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.lista_presenca), "O que deseja fazer ?", mActivity.getResources().getString(R.string.alterar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(mActivity, ActivityColetaPresenca.class);
                                // The record travels as an extra under "coletaListaPresenca", so
                                // its model class must stay Serializable or Parcelable for
                                // putExtra to accept it.
                                intent.putExtra("coletaListaPresenca", coletaListaPresenca);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(intent);
                                // finish closes this list so it is not left under the edit screen.
                                mActivity.finish();
                            }
                        }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }, mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), "Deseja realmente excluir ?", mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {

                                            db = SqliteDataBaseHelper.openDB(mActivity);

                                            ColetaListaPresencaDAOHelper coletaListaPresencaDAOHelper = new ColetaListaPresencaDAOHelper(db);
                                            // The database row goes first; if the delete throws,
                                            // the lists and label stay as they were.
                                            coletaListaPresencaDAOHelper.delete(coletaListaPresenca);

                                            mLista.remove(position);
                                            // With no filter active both fields are the same list
                                            // and one removal is enough; when filtered, the record
                                            // is also removed from the full list by equals so it
                                            // does not return once the filter clears.
                                            if (mLista != mListaFiltrada) {
                                                mListaFiltrada.remove(coletaListaPresenca);
                                            }
                                            // The count follows the displayed list: with 4 rows
                                            // left, __QUANTIDADE in the presenca string becomes
                                            // "4".
                                            txtQtdPresenca.setText(mActivity.getResources().getString(R.string.presenca).replace("__QUANTIDADE", String.valueOf(mLista.size())));

                                            // txtNotFound belongs to the host activity and is
                                            // shown once the displayed list is empty; nothing in
                                            // this adapter hides it again.
                                            if(mLista.size() <=0){
                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                            }
                                            // A full refresh rebinds the remaining rows, so each
                                            // click handler captures its new position.
                                            notifyDataSetChanged();
                                        } catch (Exception er) {
                                            LogTrace.logCatch(mContext, getClass(), er, true);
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

                    } catch (Exception er) {
                        LogTrace.logCatch(mContext, getClass(), er, true);
                    }
                }
            });

        } catch (Exception er) {
            LogTrace.logCatch(mContext, getClass(), er, true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts displayed rows, so it follows the current filter.
        return mLista.size();
    }
}
