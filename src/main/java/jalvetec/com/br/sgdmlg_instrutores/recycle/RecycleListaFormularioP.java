/*
 * Binds a list of Formulario records to RecyclerView rows, one recycle_lista_formulario layout per
 * record. Each row gets the form description, an optional SKU line, a collected-count badge and
 * row for multiple-response forms, and a status color for single-response forms. Tapping the main
 * row opens the database, rebuilds the current Pesquisa and hands the matching collection record
 * to Formulario.initRedirect. Tapping the multiple-response row opens
 * FragmentoDialogListaFormularioP with the form. The adapter keeps the caller's list by reference
 * and has no method that changes it.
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
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityColetaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.fragmento.FragmentoDialogListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaFormularioP extends RecyclerView.Adapter<RecycleListaFormularioP.ViewHolder> {

    /**
     * Backing list held by reference from the constructor; its size is the row count and its index
     * is the bind position.
     */
    private ArrayList<Formulario> mLista;
    private ActivityListaFormularioP mActivity;
    /**
     * Replaced on every main-row tap by the handle from SqliteDataBaseHelper.openDB and used by
     * the DAO built in that same tap.
     */
    private SQLiteDatabase db = null;

    /**
     * Caches the row's views, found once per inflated layout so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView nome2;
        LinearLayout imgStatus;
        LinearLayout mRow;
        LinearLayout mRowMult;
        LinearLayout mRowM;
        TextView txtcontador;
        public ViewHolder(View v) {
            super(v);
            nome = (TextView) v.findViewById(R.id.nome);
            nome2 = (TextView) v.findViewById(R.id.nome_2);
            txtcontador = (TextView) v.findViewById(R.id.txtcontador);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) v.findViewById(R.id.mrow);
            mRowM = (LinearLayout) v.findViewById(R.id.mrowmultiplos);
            mRowMult = (LinearLayout) v.findViewById(R.id.mrowm);

        }
    }

    public RecycleListaFormularioP(ActivityListaFormularioP activity, ArrayList<Formulario> lista) {
        super();
        mActivity = activity;
        mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the root's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_formulario, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {

            final Formulario formulario = mLista.get(position);

            // A null description throws here, is logged by the outer catch, and the rest of this
            // row is left unbound.
            holder.nome.setText(formulario.getDesFormulario().toString());

            //SE TIVER SKU EXIBE SENÃO ESCONDE A LINHA
            holder.nome2.setVisibility((formulario.getDesSku() != null && formulario.getDesSku().toString().length() > 0?View.VISIBLE:View.GONE));
            // Example: desSku "A12" makes the line visible with "Sku: A12"; null or empty hides it
            // and clears the text.
            holder.nome2.setText((formulario.getDesSku() != null && !formulario.getDesSku().toString().equals("")?"Sku: "+formulario.getDesSku().toString():""));

            //LINHA DE MULTIPLAS RESPOSTAS
            if(formulario.getFlMultiplasRespostas() != null && formulario.getFlMultiplasRespostas() == 1 && formulario.getContadorColeta() > 0){
                // The null check comes before the Integer comparison so unboxing cannot throw; the
                // row and the counter need flag exactly 1 and a positive count, so flag 1 with
                // count 3 shows "3" and any other case shows nothing.
                holder.mRowM.setVisibility(View.VISIBLE);
            }else{
                holder.mRowM.setVisibility(View.GONE);
            }

            //CONTADOR DE FORMULARIOS COLETADOS
            holder.txtcontador.setText((formulario.getFlMultiplasRespostas() != null && formulario.getFlMultiplasRespostas() == 1 && formulario.getContadorColeta() > 0?formulario.getContadorColeta().toString():""));


            //STATUS DE COLETA DOS FORMULARIO SKU
            if(formulario.getFlMultiplasRespostas() == null || formulario.getFlMultiplasRespostas() != 1){
                // Only forms whose flag is null or not 1 get a color here; in this switch 0 uses
                // the lg resource, 1 yellow, and every other value, negatives included, green.
                switch (formulario.getStatusColeta()) {
                    case 0: // Não iniciada
                        holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
                        holder.imgStatus.invalidate();
                        break;
                    case 1: // Em andamento
                        holder.imgStatus.setBackgroundColor(Color.YELLOW);
                        holder.imgStatus.invalidate();
                        break;
                    default: // Concluída
                        holder.imgStatus.setBackgroundColor(Color.GREEN);
                        holder.imgStatus.invalidate();
                        break;
                }
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        db = SqliteDataBaseHelper.openDB(mActivity);

                        // The Pesquisa is rebuilt from the activity inside the tap, so its store
                        // code and id are read at click time, not at bind time.
                        Pesquisa pesquisa = new Pesquisa().initFormulario(mActivity);
                        ColetaFormularioDAOHelper coletaFormularioDAOHelper = new ColetaFormularioDAOHelper(db);

                        // The collection row is selected by store code, Pesquisa id, this form's
                        // code and the fixed arguments 2 and 0, then passed with true and both
                        // activity classes to initRedirect.
                        new Formulario().initRedirect(mActivity, coletaFormularioDAOHelper.select(pesquisa.getCodLoja(), pesquisa.getId(),
                        formulario.getCodFormulario(), 2, 0), true, ActivityColetaFormularioP.class,ActivityListaFormularioP.class);

                    } catch (Exception er) {
                        LogTrace.logCatch(mActivity, getClass(), er, true);
                    }
                }
            });


            //Abre o fragmento dialog com as coletas
            holder.mRowMult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is made unclickable before the dialog opens so further taps are
                    // ignored; the row view is then handed to show with the fragment manager.
                    holder.mRowMult.setClickable(false);
                    Bundle params = new Bundle();
                    // The whole Formulario goes in as a Serializable under "formulario" in the
                    // dialog's arguments.
                    params.putSerializable("formulario", formulario);
                    FragmentoDialogListaFormularioP dialog = new FragmentoDialogListaFormularioP();
                    dialog.setCancelable(false);
                    dialog.setArguments(params);
                    dialog.show(mActivity.getSupportFragmentManager(), holder.mRowMult);
                }
            });

        } catch (Exception er) {
            LogTrace.logCatch(mActivity, getClass(), er, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }
}
