/*
 * A callback whose four onRetorno overloads, all deprecated, carry a flag and message, two strings
 * with a Formulario list or a Login, or nothing.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;

public interface OnCallback {
    @Deprecated
    void onRetorno(boolean flag, String msg);
    @Deprecated
    void onRetorno(String retorno1, String retorno2, ArrayList<Formulario> fomularioList);
    @Deprecated
    void onRetorno(String retorno1, String retorno2, Login login);
    @Deprecated
    void onRetorno();

}
