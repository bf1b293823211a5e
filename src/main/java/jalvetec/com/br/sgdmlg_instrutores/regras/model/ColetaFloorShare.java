/*
 * Holds four Integer values, codPesquisa, codPrimeiroNivel, codSegundoNivel and quantidade, behind
 * plain getters and setters, and implements Serializable so instances can be passed through Java
 * serialization.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

public class ColetaFloorShare implements Serializable {

    private Integer codPesquisa;
    private Integer codPrimeiroNivel;
    private Integer codSegundoNivel;
    /**
     * Every field is a boxed Integer that starts as null, so unboxing an unset value throws
     * NullPointerException; no range is enforced on quantidade.
     */
    private Integer quantidade;

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getCodPrimeiroNivel() {
        return codPrimeiroNivel;
    }

    public void setCodPrimeiroNivel(Integer codPrimeiroNivel) {
        this.codPrimeiroNivel = codPrimeiroNivel;
    }

    public Integer getCodSegundoNivel() {
        return codSegundoNivel;
    }

    public void setCodSegundoNivel(Integer codSegundoNivel) {
        this.codSegundoNivel = codSegundoNivel;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }
}
