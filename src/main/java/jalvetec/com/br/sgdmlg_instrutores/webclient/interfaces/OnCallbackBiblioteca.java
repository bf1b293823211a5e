/*
 * A deprecated callback that delivers a boolean flag together with one Biblioteca object.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Biblioteca;

public interface OnCallbackBiblioteca {
    @Deprecated
    void onRetorno(boolean flag, Biblioteca biblioteca);

}
