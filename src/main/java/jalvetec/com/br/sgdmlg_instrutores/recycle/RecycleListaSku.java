/*
 * Lists route stops (Roteiro) in a RecyclerView with the store name, its address and a status
 * color taken from the collection flag. A tap opens the database and branches on the same flag.
 * The not-started branch offers check-in, which calls Roteiro.initRoteiro with a Bundle and
 * ActivityMapa, or justification, which calls initRoteiro and then opens
 * FragmentoDialogJustificativa through the host's fragment manager. The started branch loads the
 * stop's Pesquisa and hands it to Pesquisa.initPesquisa with ActivityColeta, and the finished
 * branch only shows a snackbar.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos.FragmentoDialogJustificativa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaSku extends RecyclerView.Adapter<RecycleListaSku.ViewHolder> {

    /**
     * Caller's list kept by reference; the adapter never changes it.
     */
    private ArrayList<Roteiro> mLista;
    private ActivityListaRoteiro mActivity;
    /**
     * Same object as mActivity, used where only a Context is needed; mActivity supplies the
     * fragment manager for the justification dialog.
     */
    private Context mContext;
    /**
     * Public and replaced on every tap with the handle from SqliteDataBaseHelper.openDB; the
     * PesquisaDAOHelper of the started branch reads it.
     */
    public SQLiteDatabase db = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        TextView endereco;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);
            nomeLoja = (TextView) v.findViewById(R.id.nomeloja);
            endereco = (TextView) v.findViewById(R.id.endereco);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }

    public RecycleListaSku(ActivityListaRoteiro activity, ArrayList<Roteiro> lista) {
        super();

        mContext = activity;
        mLista = lista;
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_roteiro, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {

            final Roteiro roteiro = mLista.get(position);

            // The name is upper-cased with the default locale; a null name throws, is logged by
            // the outer catch and leaves the row partly bound.
            holder.nomeLoja.setText(roteiro.getNomFantasia().toString().toUpperCase());
            // Example: address "Rua A, 10" and city "Cidade B" give "Rua A, 10, Cidade B".
            holder.endereco.setText(String.format("%1$s, %2$s", roteiro.getEndereco().toString(), roteiro.getDesCidade().toString()));


            // Only 0, 1 and 2 set a color; any other value leaves the strip's background as it
            // was.
            switch (roteiro.getFlColeta()) {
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

                        // The handle kept in db here feeds the PesquisaDAOHelper of the started
                        // branch.
                        db = SqliteDataBaseHelper.openDB(mContext);

                        // Not started (0) asks for check-in or justification, started (1) resumes
                        // the collection, and done (2) says so in a snackbar.
                        if(roteiro.getFlColeta() == 0){

                            // This prompt gets two buttons, check-in first and justification
                            // second.
                            Alerta.show(mContext, mContext.getResources().getString(R.string.title_justificativa), mContext.getResources().getString(R.string.oq_deseja), mContext.getResources().getString(R.string.checkin), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try{


                                        Bundle params = new Bundle();
                                        // The Bundle carries tipo 1 and a codedata label, handed
                                        // with true and ActivityMapa.class to initRoteiro.
                                        params.putInt("tipo", 1);
                                        params.putString("codedata", "LIMITE TEMPO CHECKIN");
                                        new Roteiro().initRoteiro(mContext, roteiro, true, params, ActivityMapa.class);


                                    } catch (Exception er) {
                                        LogTrace.logCatch(mContext, getClass(), er, true);
                                    }
                                }
                            }, mContext.getResources().getString(R.string.justificar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Called with false and no Bundle or target before the
                                        // dialog opens, the same call the started branch makes.
                                        new Roteiro().initRoteiro(mContext, roteiro, false, null, null);
                                        Bundle params = new Bundle();
                                        params.putString("codedata","JUSTIFICATIVA");
                                        // The dialog gets the stop under "roteiro" and the
                                        // "JUSTIFICATIVA" label under "codedata" in its arguments.
                                        params.putSerializable("roteiro", roteiro);
                                        FragmentoDialogJustificativa dialogMotivoVisita = new FragmentoDialogJustificativa();
                                        dialogMotivoVisita.setCancelable(false);
                                        dialogMotivoVisita.setArguments(params);
                                        dialogMotivoVisita.show(mActivity.getSupportFragmentManager());


                                    } catch (Exception er) {
                                        LogTrace.logCatch(mContext, getClass(), er, true);
                                    }
                                }
                            });
                        }else if(roteiro.getFlColeta() == 1){

                            // The Pesquisa is selected by the stop's agenda and person codes
                            // through the db handle opened above, then passed with true and
                            // ActivityColeta.class to initPesquisa.
                            PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);

                            new Roteiro().initRoteiro(mContext, roteiro, false, null, null);
                            new Pesquisa().initPesquisa(mContext
                                    , pesquisaDAOHelper.select(roteiro.getCodAgenda(), roteiro.getCodPessoa())
                                    , true
                                    , ActivityColeta.class);
                        }else if(roteiro.getFlColeta() == 2){
                            // The snackbar is anchored on the tapped row view and stays for
                            // LENGTH_LONG.
                            Snackbar snackbar = Snackbar.make(view, mContext.getResources().getString(R.string.pesquisa_ja_realizada), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            // Uses the concluido color, the same one the status strip uses for
                            // finished stops.
                            snackBarView.setBackgroundResource(R.color.concluido);
                            // The message TextView is found through the design library's
                            // snackbar_text id so a right-side icon can be added and the text
                            // centered.
                            TextView textView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                            textView.setGravity(Gravity.CENTER);
                            snackbar.show();
                        }


                    } catch (Exception er) {
                        LogTrace.logCatch(mContext, getClass(), er, true);
                    }
                }
            });

        } catch (Exception er) {
            // Any exception while binding is logged and the rest of this row's binding is skipped.
            LogTrace.logCatch(mContext, getClass(), er, true);
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the size of the caller's list.
        return mLista.size();
    }

}
