package jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.fragmento;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.fragmento.FragmentoDialogListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleDialogoListaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/**
 * Lists the answers of a multiple-answer visit form (type 1) for the current Pesquisa. Opened from
 * RecycleListaFormulario with the "formulario" argument.
 */
public class FragmentoDialogListaFormulario extends FragmentoDialogListaFormularioInstrutor {

    /**
     * Opens the dialog as show(fm, mViewB) does. mActivity is the host list, which the dialog
     * otherwise reaches through getActivity().
     */
    public void show(FragmentManager fm, View mViewB, ActivityListaFormulario mActivity) {
        show(fm, mViewB);
    }

    @Override
    protected Class<?> telaVolta() {
        return ActivityColeta.class;
    }

    @Override
    protected RecyclerView.Adapter criaRecycle(ArrayList<Formulario> lista) {
        return new RecycleDialogoListaFormulario(getActivity(), lista);
    }

    /**
     * The store code is the form's own: ActivityListaFormulario lists the visit forms with
     * codLoja 0, not the Pesquisa's store.
     */
    @Override
    protected ArrayList<Formulario> seleciona(FormularioDAOHelper dao, Pesquisa roteiro, Formulario formulario) throws Exception {
        return dao.selectM(roteiro.getId(), formulario.getCodLoja(), formulario.getCodFormulario(), Integer.valueOf(1));
    }
}
