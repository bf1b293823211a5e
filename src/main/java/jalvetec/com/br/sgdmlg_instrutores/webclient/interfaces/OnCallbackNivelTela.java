/*
 * A callback for a flag and message result, plus a deprecated pair of ints.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

public interface OnCallbackNivelTela {

    void onRetorno(boolean flag, String msg);

    @Deprecated
    void onRetorno(int minhaGlobal, int nivelRota );


}
