/*
 * Binds evaluation forms (Formulario) to rows of the shared recycle_lista_formulario layout, with
 * the form name, an optional SKU line, a response counter and a colour status. A tap on the main
 * row opens the database, reads the stored collection for the current agenda and survey through
 * ColetaFormularioDAOHelper, and passes it to Formulario.initRedirect, which moves between
 * ActivityColetaFormularioInstrutor and ActivityListaFormularioInstrutor. A tap on the
 * multiple-response area disables it and opens FragmentoDialogListaFormularioInstrutor.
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
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityColetaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.fragmento.FragmentoDialogListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaFormularioInstrutor extends RecyclerView.Adapter<RecycleListaFormularioInstrutor.ViewHolder> {
    private ArrayList<Formulario> mLista;
    private ActivityListaFormularioInstrutor mActivity;
    /**
     * Reassigned with a newly opened database every time a row is tapped.
     */
    private SQLiteDatabase db = null;

    public RecycleListaFormularioInstrutor(ActivityListaFormularioInstrutor activity,ArrayList<Formulario> lista) {
        this.mActivity = activity;
        this.mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_lista_formulario, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecycleListaFormularioInstrutor.ViewHolder viewHolder, final int i) {
        try {
            final Formulario formulario = (Formulario) mLista.get(i);

            viewHolder.nome.setText(formulario.getDesFormulario().toString());
            // The SKU line is hidden, with empty text, when getDesSku is null or empty. Otherwise
            // it reads "Sku: " followed by the value, e.g. "Sku: 123".
            viewHolder.nome2.setVisibility(formulario.getDesSku() == null
                    || (formulario.getDesSku() != null && formulario.getDesSku().toString().length() == 0 )
                    ? View.GONE
                    : View.VISIBLE);
            viewHolder.nome2.setText(formulario.getDesSku() != null && !formulario.getDesSku().toString().equals("")
                        ? "Sku: " + formulario.getDesSku().toString() : "");

            // Shown only for forms with flMultiplasRespostas equal to 1 and a positive
            // contadorColeta. With flag 1 and count 2 the text is "2"; any other combination hides
            // the area with empty text. The counter is not read unless the flag is 1.
            viewHolder.mRowM.setVisibility(
                    formulario.getFlMultiplasRespostas() == null
                    || formulario.getFlMultiplasRespostas().intValue() != 1
                            || formulario.getContadorColeta().intValue() <= 0
                    ? View.GONE
                    : View.VISIBLE
            );

            viewHolder.txtcontador
                   .setText(formulario.getFlMultiplasRespostas() != null && formulario.getFlMultiplasRespostas().intValue() == 1
                      && formulario.getContadorColeta().intValue() > 0
                    ? formulario.getContadorColeta().toString() : "");

            // When the flag is null or not 1, statusColeta picks the colour: 0 gives R.color.lg, 1
            // yellow, and anything else green. Multiple-response forms get dark gray regardless of
            // status.
            if (formulario.getFlMultiplasRespostas() == null
                    || formulario.getFlMultiplasRespostas().intValue() != 1) {
                switch (formulario.getStatusColeta()) {
                    case 0:
                        viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
                        viewHolder.imgStatus.invalidate();
                        break;
                    case 1:
                        viewHolder.imgStatus.setBackgroundColor(Color.YELLOW);
                        viewHolder.imgStatus.invalidate();
                        break;
                    default:
                        viewHolder.imgStatus.setBackgroundColor(Color.GREEN);
                        viewHolder.imgStatus.invalidate();
                }
            } else {
                viewHolder.imgStatus.setBackgroundResource(android.R.color.darker_gray);
                viewHolder.imgStatus.invalidate();
            }

            viewHolder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // A new database handle is opened per tap. Pesquisa, initialised from the
                        // activity, supplies the agenda code and survey id for the select.
                        db = SqliteDataBaseHelper.openDB(mActivity);

                        Pesquisa pesquisa = new Pesquisa().init(mActivity);
                        ColetaFormularioDAOHelper dao = new ColetaFormularioDAOHelper(db);

                        // The collection for this form, selected with the literal arguments 6 and
                        // 0, goes to initRedirect along with the instructor collection and list
                        // activity classes.
                        new Formulario()
                                .initRedirect(mActivity, dao.select(pesquisa.getCodAgenda(), pesquisa.getId(),
                                        formulario.getCodFormulario(), 6, 0), true,
                                        ActivityColetaFormularioInstrutor.class, ActivityListaFormularioInstrutor.class);

                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }

                }
            });

            viewHolder.mRowMult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disabled first so that fast repeated taps cannot stack dialogs. Re-enabling
                    // is not done in this adapter; the dialog receives this view.
                    viewHolder.mRowMult.setClickable(false);

                    Bundle args = new Bundle();
                    // The dialog receives the whole form object through the Serializable argument
                    // "formulario".
                    args.putSerializable("formulario", formulario);
                    FragmentoDialogListaFormularioInstrutor dialogLista = new FragmentoDialogListaFormularioInstrutor();
                    dialogLista.setCancelable(false);
                    dialogLista.setArguments(args);
                    dialogLista.show(mActivity.getSupportFragmentManager(), viewHolder.mRowMult);

                }
            });

        } catch (Exception e) {
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * mRowM (id mrowmultiplos) shows the counter, while mRowMult (id mrowm) is the clickable area
     * that opens the dialog.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView nome2;
        TextView txtcontador;
        LinearLayout imgStatus;
        LinearLayout mRow;
        LinearLayout mRowM;
        LinearLayout mRowMult;
        public ViewHolder(View view) {
            super(view);
            nome = (TextView) view.findViewById(R.id.nome);
            nome2 = (TextView) view.findViewById(R.id.nome_2);

            txtcontador = (TextView) view.findViewById(R.id.txtcontador);
            imgStatus = (LinearLayout) view.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) view.findViewById(R.id.mrow);
            mRowM = (LinearLayout) view.findViewById(R.id.mrowmultiplos);
            mRowMult = (LinearLayout) view.findViewById(R.id.mrowm);
        }
    }

}
