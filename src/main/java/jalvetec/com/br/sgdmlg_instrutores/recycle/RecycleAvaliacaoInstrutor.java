/*
 * Lists AvaliacaoInstrutorNivel entries in recycle_generic rows, showing each person's name,
 * non-zero sent and pending counts, and a coloured status strip. A tap branches on getNivel. Level
 * 0 passes the entry to saveAvaliacaoNivel, then looks up a stored Pesquisa for that person in
 * SQLite, inserting a new one when none exists. It then starts that Pesquisa through initPesquisa
 * with ActivityMenuAvaliacaoInstrutor. Any other level calls the activity's onRetorno with the
 * level minus one. Exceptions in binding and in clicks are logged through LogTrace.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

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
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.ActivityListaAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.ActivityMenuAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutorNivel;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleAvaliacaoInstrutor extends  RecyclerView.Adapter<RecycleAvaliacaoInstrutor.ViewHolder> {
    /*GLOBAL_CAMPOS*/
    private ArrayList<AvaliacaoInstrutorNivel> mLista;
    private ActivityListaAvaliacaoInstrutor mActivity;
    public SQLiteDatabase db = null;
    /**
     * Holds the name text, status strip and clickable row container, looked up once per inflated
     * row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View view) {
            super(view);
            nome=(TextView)view.findViewById(R.id.nome);
            imgStatus=(LinearLayout)view.findViewById(R.id.imgstatus);
            mRow=(LinearLayout)view.findViewById(R.id.mrow);
        }
    }

    /**
     * The list is kept by reference, so the adapter sees any later change the activity makes to
     * it.
     */
    public RecycleAvaliacaoInstrutor(ActivityListaAvaliacaoInstrutor activity, ArrayList<AvaliacaoInstrutorNivel> lista){
        mLista=lista;
        mActivity=activity;
    }

    @Override
    public RecycleAvaliacaoInstrutor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecycleAvaliacaoInstrutor.ViewHolder holder, final int position) {
        try {
            final AvaliacaoInstrutorNivel avaliacaoInstrutorNivel = mLista.get(position);
            StringBuilder bData = new StringBuilder();
            bData.append(avaliacaoInstrutorNivel.getNomePessoa());

            // Only status 0, 1 and 2 have a colour. Any other value leaves the strip with the
            // background the recycled row already had.
            switch (avaliacaoInstrutorNivel.getStatus()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }
            // Both totals must be non-null before either line is shown, and each line is skipped
            // when its total is zero. For example, 3 sent and 0 pending adds only the Enviados
            // line.
            if(avaliacaoInstrutorNivel.getTotalEnviados()!=null && avaliacaoInstrutorNivel.getTotalPendentes()!=null){
                if(avaliacaoInstrutorNivel.getTotalEnviados()!=0){
                    bData.append("<br/><strong>Enviados: </strong><font color='#FF0000'>" + avaliacaoInstrutorNivel.getTotalEnviados().toString()+ "</font>");
                }
                if(avaliacaoInstrutorNivel.getTotalPendentes()!=0){
                    bData.append("<br/><strong>Pendente de Envio: </strong><font color='#FF0000'>" + avaliacaoInstrutorNivel.getTotalPendentes().toString()+ "</font>");
                }
            }
            holder.nome.setText(Html.fromHtml(bData.toString()));

            // A new listener is set on every bind and replaces the one from the row's previous
            // item, so a tap always acts on the entry captured for this position.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (avaliacaoInstrutorNivel.getNivel() == 0) {
                            AvaliacaoInstrutorNivel avaliacaoInstrutor = new AvaliacaoInstrutorNivel();
                            avaliacaoInstrutor.saveAvaliacaoNivel(mActivity, avaliacaoInstrutorNivel);
                            // The database handle is opened on each tap and kept in the public db
                            // field. The DAO uses it to look for an evaluation already saved for
                            // this person.
                            db = SqliteDataBaseHelper.openDB(mActivity);
                            PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
                            Pesquisa pesquisaSalva = pesquisaDAOHelper.selectAvaliacao(avaliacaoInstrutorNivel.getCodPessoa());

                            // With no saved evaluation, a new one is built with zero codes, empty
                            // justification and photo, and unsent flags. The value returned by
                            // insert is what initPesquisa receives.
                            if (pesquisaSalva == null) {
                                Pesquisa pesquisa = new Pesquisa();
                                pesquisa.setCodLoja(0);
                                pesquisa.setCodPessoa(avaliacaoInstrutorNivel.getCodPessoa());
                                pesquisa.setCodAgenda(0);
                                pesquisa.setCodBU(0);
                                // "HH" gives hours 00–23, so midnight is written as 00.
                                pesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                                pesquisa.setCodJustificativa(0);
                                pesquisa.setDesJustificativa("");
                                pesquisa.setFoto("");
                                pesquisa.setFlFotoEnviada(0);
                                pesquisa.setFlEnviado(0);

                                Pesquisa p = new Pesquisa();
                                p.initPesquisa(mActivity, pesquisaDAOHelper.insert(pesquisa), true, ActivityMenuAvaliacaoInstrutor.class);
                            } else {
                                Pesquisa p = new Pesquisa();
                                p.initPesquisa(mActivity, pesquisaSalva, true, ActivityMenuAvaliacaoInstrutor.class);
                            }
                        } else {
                            // Any non-zero level goes back one step, so an entry at level 2 calls
                            // onRetorno(1, codPessoa).
                            mActivity.onRetorno(avaliacaoInstrutorNivel.getNivel() - 1, avaliacaoInstrutorNivel.getCodPessoa());
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
        }
        }


    @Override
    public int getItemCount() {
        return mLista.size();
    }
}
