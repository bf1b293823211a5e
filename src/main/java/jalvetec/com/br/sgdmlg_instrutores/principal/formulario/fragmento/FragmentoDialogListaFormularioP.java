/*
 * Fills in the hooks of the shared form-answer dialog for promoter forms: where the Pesquisa comes
 * from, which screen to return to, which adapter shows the rows, and the DAO query that selects
 * them.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.formulario.fragmento;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.fragmento.FragmentoDialogListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleDialogoListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/**
 * Lists the answers of a multiple-answer promoter form (type 2) for the Pesquisa stored by
 * ActivityListaFormularioP. Opened from RecycleListaFormularioP with the "formulario" argument.
 */
public class FragmentoDialogListaFormularioP extends FragmentoDialogListaFormularioInstrutor {

    @Override
    protected Pesquisa pesquisa() throws Exception {
        // Rebuilds the Pesquisa from the fragment's context each time it is called, rather than
        // keeping a copy in the fragment.
        return new Pesquisa().initFormulario(getContext());
    }

    @Override
    protected Class<?> telaVolta() {
        return ActivityListaFormularioP.class;
    }

    @Override
    protected RecyclerView.Adapter criaRecycle(ArrayList<Formulario> lista) {
        // Builds the adapter with the host activity and the list the base class selected.
        return new RecycleDialogoListaFormularioP(getActivity(), lista);
    }

    @Override
    protected ArrayList<Formulario> seleciona(FormularioDAOHelper dao, Pesquisa roteiro, Formulario formulario) throws Exception {
        // Filters by the pesquisa id, its store code, the form code and form type 2, the same type
        // that ActivityColetaFormularioP reports for promoter forms.
        return dao.selectM(roteiro.getId(), roteiro.getCodLoja(), formulario.getCodFormulario(), Integer.valueOf(2));
    }
}
