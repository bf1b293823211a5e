/*
 * Shows each FormularioPerguntas alternative as a row with a label and a check icon, and lets a
 * tap flip the flChecked value of the item's FormularioColetaResposta. onBindViewHolder paints the
 * icon from the current flag and attaches a listener that flips the flag, repaints the icon, then
 * calls atualizaStatus. For RADIO-type items, atualizaStatus clears the flag on every other entry
 * of the shared list once the tapped one is checked. It then asks the adapter held in
 * ActivityColetaFormulario.adapterFormularioSelecao to redraw. Flag changes are made on the
 * caller's own objects, because the list is kept by reference.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.util.EnumTipo;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleFormularioSelecao extends RecyclerView.Adapter<RecycleFormularioSelecao.ViewHolder> {
    /**
     * Stored as given, not copied, so toggles change the caller's objects and getItemCount follows
     * the list's live size.
     */
    private List<FormularioPerguntas> lista;
    private Context context;
    private SQLiteDatabase db = null;

    public RecycleFormularioSelecao(Context context, List<FormularioPerguntas> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_formulario_selecao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecycleFormularioSelecao.ViewHolder holder, int posicao) {

        try {

            // An index past the list end throws here and is logged by the catch below, leaving the
            // row with its previous contents.
            final FormularioPerguntas formularioPerguntas = lista.get(posicao);
            holder.nomeForm.setText(formularioPerguntas.getDesAlternativa().toString());
            // A missing FormularioColetaResposta is drawn as unchecked (ic_checked_cinza), and the
            // click handler below then ignores taps on that row.
            if (formularioPerguntas.getFormularioColetaResposta() != null) {
                if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                    holder.imgStatus.setImageResource(R.drawable.ic_checked_verde);
                } else {
                    holder.imgStatus.setImageResource(R.drawable.ic_checked_cinza);
                }
            } else {
                holder.imgStatus.setImageResource(R.drawable.ic_checked_cinza);
            }
            // The listener is replaced on every bind, so a recycled holder always acts on the item
            // bound last, which the final local captures.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formularioPerguntas.getFormularioColetaResposta() == null) {
                        return;
                    }
                    // The tapped row's icon is repainted at once. atualizaStatus may then change
                    // other rows' flags, which only show after the redraw it requests.
                    if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                        formularioPerguntas.getFormularioColetaResposta().setFlChecked(0);
                        holder.imgStatus.setImageResource(R.drawable.ic_checked_cinza);
                        atualizaStatus(formularioPerguntas);
                    } else {
                        formularioPerguntas.getFormularioColetaResposta().setFlChecked(1);
                        holder.imgStatus.setImageResource(R.drawable.ic_checked_verde);
                        atualizaStatus(formularioPerguntas);
                    }
                }
            });
        } catch (Exception ex) {
            LogTrace.logCatch(context, getClass(), ex, true);
        }
    }

    public void atualizaStatus(final FormularioPerguntas formularioPerguntas) {
        try {
            // The type text is upper-cased before valueOf, so "radio" maps to RADIO. A null or
            // unknown type throws, the catch logs it, and the redraw below is skipped.
            EnumTipo.EnumTipoSelect auxTipo = EnumTipo.EnumTipoSelect.valueOf(formularioPerguntas.getTipoSubPergunta().toString().toUpperCase());

            // Only RADIO changes other rows. Any other type leaves the rest of the list as it was
            // and goes straight to the redraw.
            switch (auxTipo) {
                case RADIO:
                    // Selecao unica: ao marcar uma alternativa, desmarca as demais
                    for (FormularioPerguntas aux : lista) {
                        // The test is on the tapped item, so unchecking it clears nothing.
                        // Example: with alternatives A, B and C, checking B sets A and C to 0.
                        // Items with the same codMobileFormulario as B are left alone.
                        if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1
                                && aux.getCodMobileFormulario() != formularioPerguntas.getCodMobileFormulario()) {
                            aux.getFormularioColetaResposta().setFlChecked(0);
                        }
                    }
                    break;
            }
            // The redraw goes to the adapter in the static field of ActivityColetaFormulario, not
            // to this instance.
            ActivityColetaFormulario.adapterFormularioSelecao.notifyDataSetChanged();
        } catch (Exception ex) {
            LogTrace.logCatch(context, getClass(), ex, true);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    /**
     * Caches the nomeForm, row and imgStatus views of recycle_formulario_selecao, so findViewById
     * runs once per inflated row and not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeForm;
        LinearLayout row;
        ImageView imgStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            nomeForm = (TextView) itemView.findViewById(R.id.nomeForm);
            row = (LinearLayout) itemView.findViewById(R.id.row);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
        }
    }
}
