/*
 * A deprecated callback that reports a boolean outcome with a message.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

public interface OnCallBackEnviaFormulario {

    @Deprecated
    void onRetorno(boolean flag, String msg);


}
