/*
 * A callback with one method per result kind: status and message, Produto list, Roteiro list,
 * Formulario lists paired with their questions, or a bare signal.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;

public interface OnCallbackTask {

    void onRetorno(boolean status, String msg);
    /**
     * A Produto list overload of onRetorno would erase to the same signature as the Roteiro one,
     * so it needs its own name.
     */
    void onRetornoProduto(ArrayList<Produto> listaProduto);
    void onRetorno(ArrayList<Roteiro> listaRoteiro);
    void onRetorno(ArrayList<Formulario> listaFormulario, ArrayList<FormularioPerguntas> listaFormularioPerguntas);
    void onRetorno();

}
