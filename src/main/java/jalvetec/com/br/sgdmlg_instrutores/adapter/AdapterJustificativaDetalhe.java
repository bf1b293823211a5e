package jalvetec.com.br.sgdmlg_instrutores.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;

/**
 * Spinner adapter that lists Justificativa items by their detail description. getItem returns the
 * Justificativa, so callers cast getSelectedItem(). The list is held by reference.
 */
public class AdapterJustificativaDetalhe extends AdapterJustificativa {

    public AdapterJustificativaDetalhe(Context context, ArrayList<Justificativa> mLista) {
        super(context, mLista);
    }

    @Override
    protected String descricao(Justificativa justificativa) {
        return justificativa.getDesJustificativaDetalhe();
    }
}
