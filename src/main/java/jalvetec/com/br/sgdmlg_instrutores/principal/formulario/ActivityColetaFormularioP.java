package jalvetec.com.br.sgdmlg_instrutores.principal.formulario;

import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityColetaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/**
 * Collects a promoter form (type 2) one step at a time, through the steps of
 * ActivityColetaFormularioInstrutor. The Pesquisa is the one ActivityListaFormularioP stores with
 * initPesquisaFormulario, and every exit returns to that list.
 */
public class ActivityColetaFormularioP extends ActivityColetaFormularioInstrutor {

    @Override
    protected Class<?> telaLista() {
        return ActivityListaFormularioP.class;
    }

    @Override
    protected Pesquisa pesquisa() throws Exception {
        return new Pesquisa().initFormulario(this);
    }

    @Override
    protected int tipoFormulario() {
        return 2;
    }

    /** Promoter forms have no evaluated person, so codPessoaAvaliada is left unset. */
    @Override
    protected void marcaAvaliado(Formulario formulario) {
    }
}
