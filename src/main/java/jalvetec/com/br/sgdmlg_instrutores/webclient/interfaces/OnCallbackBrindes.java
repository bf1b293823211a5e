/*
 * A callback that repeats OnCallback's four deprecated onRetorno overloads and adds three
 * non-deprecated methods for Brindes results.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;

public interface OnCallbackBrindes {
    @Deprecated
    void onRetorno(boolean flag, String msg);
    @Deprecated
    void onRetorno(String retorno1, String retorno2, ArrayList<Formulario> fomularioList);
    @Deprecated
    void onRetorno(String retorno1, String retorno2, Login login);
    @Deprecated
    void onRetorno();
    /**
     * Receives one Brindes object, not a list.
     */
    void onRetorno_Brindes(Brindes brindesList);
    /**
     * This overload reports only a flag, with no payload.
     */
    void onRetorno_Brindes(boolean flag);
    void onRetorno_Alerta(boolean flag, String msg);

}
