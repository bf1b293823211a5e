/*
 * Lists Formulario entries as numbered answers of a form, each row showing the form description, a
 * 1-based "º Resposta" ordinal and a strip colored by collection status. A tap opens the SQLite
 * database, builds the current Pesquisa, and queries ColetaFormularioDAOHelper.selectMultiplos for
 * this row's entry. The result is handed to Formulario.initRedirect together with
 * ActivityColetaFormulario and ActivityListaFormulario. The db field carries the handle only
 * between the open at the start of a tap and the close in its finally block.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleDialogoListaFormulario extends RecyclerView.Adapter<RecycleDialogoListaFormulario.ViewHolder> {

    /**
     * The handle is opened at the start of each tap and closed in that tap's finally block. It is
     * not held open while the list is simply displayed.
     */
    private SQLiteDatabase db = null;
    private FragmentActivity mActivity;
    private ArrayList<Formulario> mLista;

    public RecycleDialogoListaFormulario(FragmentActivity context,
                                         ArrayList<Formulario> lista) {
        this.mActivity = context;
        this.mLista = lista;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView nome2;

        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nome = (TextView) itemView
                    .findViewById(R.id.nome);
            this.nome2 = (TextView) itemView.findViewById(R.id.nome_2);
            this.imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            this.mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }

    @Override
    public RecycleDialogoListaFormulario.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.recycle_dialogo_lista_formulario, parent, false);
        RecycleDialogoListaFormulario.ViewHolder viewHolder = new RecycleDialogoListaFormulario.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecycleDialogoListaFormulario.ViewHolder holder, int position) {
        try {

            final Formulario formulario = mLista.get(position);
            // The "%1$s" format leaves the description unchanged. A null description throws on
            // toString and is logged by the outer catch.
            holder.nome.setText(String.format("%1$s", formulario.getDesFormulario().toString()));
            // The ordinal comes from the list position, not from stored data. Position 0 shows "1º
            // Resposta", position 2 shows "3º Resposta", so the numbers follow the current list
            // order.
            holder.nome2.setText((position + 1) + "º Resposta");
            int status = formulario.getStatusColeta();

            // Status 0 uses the app color lg and 1 uses yellow. Every other value, such as 2 or a
            // negative number, falls to default and shows green.
            switch (status) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(Color.YELLOW);
                    holder.imgStatus.invalidate();
                    break;
                default:
                    holder.imgStatus.setBackgroundColor(Color.GREEN);
                    holder.imgStatus.invalidate();
                    break;

            }
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The database is opened on every tap. The finally below runs whether the
                        // query succeeds or throws.
                        db = SqliteDataBaseHelper.openDB(mActivity);
                        Pesquisa pesquisa = new Pesquisa().init(mActivity);
                        ColetaFormularioDAOHelper coletaDAO = new ColetaFormularioDAOHelper(db);
                        // The query takes the id from the current Pesquisa, plus this row's store
                        // code (0 for visit forms), form code and header id.
                        Formulario lista = coletaDAO.selectMultiplos(formulario.getCodLoja(), pesquisa.getId(), formulario.getCodFormulario(), formulario.getIdCabecalhoMultiplos(), 1);
                        // The record that was found is passed along with both activity classes.
                        // The choice of which screen opens is made inside initRedirect.
                        new Formulario().initRedirect(mActivity, lista, true, ActivityColetaFormulario.class, ActivityListaFormulario.class);
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    } finally {
                        // Closing in finally keeps a failed query or redirect from leaving the
                        // database open.
                        SqliteDataBaseHelper.closeDB(db);
                    }
                }
            });
        } catch (Exception e) {
            // A bind failure is only logged. The row keeps any click listener from an earlier
            // bind.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    /**
     * The size is read from the held list on each call.
     */
    @Override
    public int getItemCount() {
        return mLista.size();
    }

}
