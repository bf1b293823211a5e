/*
 * Has the same row display and toggle behaviour as RecycleFormularioSelecao, but redraws itself
 * after a change instead of going through an activity's static adapter field. Rows show the
 * alternative text and an ic_checked_verde or ic_checked_cinza icon taken from flChecked on the
 * item's FormularioColetaResposta. A tap flips that flag and repaints the icon. atualizaStatus
 * then enforces single selection for RADIO items over the whole list before calling
 * notifyDataSetChanged.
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
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.util.EnumTipo;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

public class RecycleFormularioSelecaoNovo extends RecyclerView.Adapter<RecycleFormularioSelecaoNovo.ViewHolder> {
    /**
     * Kept by reference, so the flag changes made here are visible to whoever built the list.
     */
    private List<FormularioPerguntas> lista;
    private Context context;
    private SQLiteDatabase db = null;

    public RecycleFormularioSelecaoNovo(Context context, List<FormularioPerguntas> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_formulario_selecao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int posicao) {

        try {

            // The bound item is final so the click listener below acts on this exact object, even
            // after the holder is reused.
            final FormularioPerguntas formularioPerguntas = lista.get(posicao);
            holder.nomeForm.setText(formularioPerguntas.getDesAlternativa().toString());
            // With no FormularioColetaResposta the row shows unchecked, and the click handler
            // returns early, so the row cannot be toggled.
            if (formularioPerguntas.getFormularioColetaResposta() != null) {
                if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                    holder.imgStatus.setImageResource(R.drawable.ic_checked_verde);
                } else {
                    holder.imgStatus.setImageResource(R.drawable.ic_checked_cinza);
                }
            } else {
                holder.imgStatus.setImageResource(R.drawable.ic_checked_cinza);
            }
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formularioPerguntas.getFormularioColetaResposta() == null) {
                        return;
                    }
                    // The flag holds 1 for checked. Any other value counts as unchecked and
                    // becomes 1 on the next tap.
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
            // valueOf is case-sensitive, hence toUpperCase. A null type or a name outside
            // EnumTipoSelect throws, the catch logs it, and no redraw happens.
            EnumTipo.EnumTipoSelect auxTipo = EnumTipo.EnumTipoSelect.valueOf(formularioPerguntas.getTipoSubPergunta().toString().toUpperCase());

            switch (auxTipo) {
                case RADIO:
                    // Selecao unica: ao marcar uma alternativa, desmarca as demais
                    for (FormularioPerguntas aux : lista) {
                        // Clearing runs only when the tapped item ends up checked. Example:
                        // tapping C among A, B and C sets C to 1 and A and B to 0. Unchecking C
                        // leaves A and B unchanged.
                        if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1
                                && aux.getCodMobileFormulario() != formularioPerguntas.getCodMobileFormulario()) {
                            aux.getFormularioColetaResposta().setFlChecked(0);
                        }
                    }
                    break;
            }
            // Rebinds every row, so icons changed by the RADIO loop show their new flags.
            notifyDataSetChanged();
        } catch (Exception ex) {
            LogTrace.logCatch(context, getClass(), ex, true);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    /**
     * Holds the views of recycle_formulario_selecao that bind writes to, looked up once when the
     * row is inflated.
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
