/*
 * A Serializable record that ties one SKU to an infomerchan collection of a pesquisa. It also
 * carries the matching Produto object next to its code.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

/**
 * SKU coletado para um infomerchan (TB_Coleta_Infomerchan_Sku).
 */
public class ColetaInfomerchanSku implements Serializable {

    private Integer id;
    private Integer codPesquisa;
    private Integer codPesquisaInfomerchan;
    private Integer codSku;
    /**
     * Java serialization writes this referenced object too. A non-null Produto that is not
     * Serializable would make serializing this record throw NotSerializableException.
     */
    private Produto produto;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getCodPesquisaInfomerchan() {
        return codPesquisaInfomerchan;
    }

    public void setCodPesquisaInfomerchan(Integer codPesquisaInfomerchan) {
        this.codPesquisaInfomerchan = codPesquisaInfomerchan;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }
}
