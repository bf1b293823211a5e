/*
 * Holds three Integer values, codPesquisa, codBrinde and quantidade, behind plain getters and
 * setters.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

public class ColetaBrindes implements Serializable {

   private Integer codPesquisa;
   private Integer codBrinde;
   /**
    * quantidade is an Integer, so it is null until set, and nothing here rejects negative or zero
    * amounts.
    */
   private Integer quantidade;

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getCodBrinde() {
        return codBrinde;
    }

    public void setCodBrinde(Integer codBrinde) {
        this.codBrinde = codBrinde;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }
}
