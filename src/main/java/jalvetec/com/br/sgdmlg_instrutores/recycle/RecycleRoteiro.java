/*
 * Shows the day's route entries (Roteiro) as HTML cards and starts the right flow for each one
 * when tapped. Binding builds a card from the store name, the address and city, and whichever
 * optional agenda, demand, training, audience, schedule, note and status fields are present. It
 * colors a strip from flColeta. A tap opens the SQLite database into the public db field and
 * branches on flColeta. At 0 a confirmation leads to the map screen, at 1 the route is restored
 * and its survey is reopened in the collection screen, and at 2 a green snackbar reports the
 * survey as done. Each step runs in a try block that logs failures through LogTrace.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * The list, the activity and the FragmentManager are supplied by the constructor and stored as
 * given.
 */
public class RecycleRoteiro extends RecyclerView.Adapter<RecycleRoteiro.ViewHolder> {
    private Context mContext;
    private ActivityListaRoteiro mActivity;
    private ArrayList<Roteiro> mLista;
    private FragmentManager fm;
    /**
     * Public and reassigned on every row tap; it is the connection passed to PesquisaDAOHelper in
     * the started-collection branch.
     */
    public SQLiteDatabase db = null;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            // This layout uses the nomeloja id for its text, unlike the generic layout's nome.
            nomeLoja =   (TextView) itemView.findViewById(R.id.nomeloja);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }

    // Constructor
    public RecycleRoteiro(ActivityListaRoteiro activity, ArrayList<Roteiro> lista,final FragmentManager fm) {
        this.mContext = activity;
        this.mLista = lista;
        this.mActivity = activity;
        this.fm = fm;
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecycleRoteiro.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.recycle_roteiro, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final RecycleRoteiro.ViewHolder holder, int position) {
        try{
            // Get the data model based on position
            final Roteiro roteiro = mLista.get(position);
            // Required fields (name, address, city) are dereferenced directly, so a null among
            // them throws and the outer catch leaves the row unbound. Each optional field adds a
            // br and a labelled line only when it is non-null, and the note also needs a length
            // above zero. For example, with only codAgenda set the card has the name, the address
            // and city line, and a single Código Agenda line.
            StringBuilder text = new StringBuilder()
                    .append("<b><font color='#820638'>"+roteiro.getNomFantasia().toUpperCase()+"</font></b>")
                    .append("<br>")
                    .append(String.format("%1$s, %2$s",roteiro.getEndereco().toString(),roteiro.getDesCidade().toString()))
                    .append((roteiro.getCodAgenda() != null ? "<br><b>Código Agenda:</b> <small>"+roteiro.getCodAgenda() +"</small>" : ""))
                    .append((roteiro.getAgendaDemanda() != null ? "<br><b>Código da Demanda:</b> <small>"+roteiro.getAgendaDemanda()+"</small>" : ""))
                    .append((roteiro.getDesTipoTreinamento() != null ? "<br><b>Tipo:</b> <small>"+roteiro.getDesTipoTreinamento()+"</small>": ""))
                    .append((roteiro.getDesPublico() != null ? "<br><b>Publico:</b><small>"+roteiro.getDesPublico()+"</small>" : ""))
                    .append((roteiro.getQtdPrevistos() != null ? "<br><b>Previsão de  <span style='color:red'>"+roteiro.getQtdPrevistos()+"</span> pessoas</b>." :""))
                    .append((roteiro.getHoraInicio() != null ? "<br><b>Hora Inicio:</b> <small>"+roteiro.getHoraInicio().toString()+"</small>" : ""))
                    .append((roteiro.getHoraFim() != null ? "<br><b>Hora Fim: </b><small>"+roteiro.getHoraFim().toString()+"</small>": ""))
                    .append((roteiro.getObservacao() != null && roteiro.getObservacao().toString().length() > 0 ? "<br><b>Obs:</b> <small>"+roteiro.getObservacao().toString()+"</small>": ""))
                    .append((roteiro.getDesStatusTreinamento() != null ? "<br><b>Status: "+(roteiro.getCodStatusTreinamento() == 3 ? "<span style='color:#009900'>" :"<span style='color:#ff8e3d'>")+roteiro.getDesStatusTreinamento()+"</span></b>": ""));

            // fromHtml turns the built markup into styled text. The status span is green when
            // codStatusTreinamento is 3 and orange for any other code.
            holder.nomeLoja.setText(Html.fromHtml(text.toString()));

            // Same mapping as the click handler's branches: 0 not started, 1 started, 2 finished.
            // Other values set no color.
            switch (roteiro.getFlColeta()) {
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
                        // The database is opened on every tap, before the status is checked, even
                        // for the branches that do not query it.
                        db = SqliteDataBaseHelper.openDB(mContext);
                        if(roteiro.getFlColeta() == 0) {
                            // Not-started entry: a dialog that cannot be cancelled asks for
                            // confirmation. Sim starts the route, and Não only dismisses.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(R.string.dialog_message2)
                                    .setTitle(R.string.dialog_title)
                                    .setCancelable(false)
                                    .setPositiveButton("Sim",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        // tipo 1 and the LIMITE TEMPO CHECKIN label go in
                                                        // the extras passed to initRoteiro together with
                                                        // ActivityMapa as the target.
                                                        Bundle b = new Bundle();
                                                        b.putInt("tipo", 1);
                                                        b.putString("codedata", "LIMITE TEMPO CHECKIN");
                                                        new Roteiro().initRoteiro(mContext, roteiro, true,b,ActivityMapa.class );
                                                    } catch (Exception e) {
                                                        LogTrace.logCatch(mContext, getClass(), e, true);
                                                    }
                                                }
                                            })
                                    .setNegativeButton("Não",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        else  if(roteiro.getFlColeta()  == 1){
                            try {


                                // Started entry: the route is reinitialised with no extras or
                                // target, then the survey selected by agenda code and person code
                                // is opened in ActivityColeta. The order matters, because the
                                // route is set up before the survey screen starts.
                                PesquisaDAOHelper daoHelper = new PesquisaDAOHelper(db);
                                new Roteiro().initRoteiro(mContext, roteiro, false,null,null);
                                new Pesquisa().initPesquisa(mContext,daoHelper.select(roteiro.getCodAgenda(),roteiro.getCodPessoa()),true, ActivityColeta.class );

                            }catch (Exception e){
                                LogTrace.logCatch(mContext, getClass(), e, true);
                            }


                        }else if(roteiro.getFlColeta()  == 2){
                            // Finished entry: nothing is opened. A long snackbar anchored to the
                            // tapped row gets the concluido background, a white check icon on the
                            // right and centered text.
                            Snackbar snackbar = Snackbar.make(v, mContext.getResources().getString(R.string.pesquisa_ja_realizada), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundResource(R.color.concluido);
                            // The text view is found by the design library's internal
                            // snackbar_text id so its icon and gravity can be changed.
                            TextView textView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                            textView.setGravity(Gravity.CENTER);
                            snackbar.show();
                        }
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
        // The row count is the size of the list the activity passed in.
        return mLista.size();
    }
} // end Class
