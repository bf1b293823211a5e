/*
 * Links a survey code to a SKU with its category and subcategory codes, as a plain Serializable
 * bean with no Gson annotations whose Integer fields all stay null until set.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

public class ColetaProdutoTreinados implements Serializable {

    private Integer id;
    private Integer codPesquisa;
    private Integer codCategoria;
    private Integer codSubCategoria;
    /**
     * Nothing here checks that codSku belongs to codCategoria or codSubCategoria, because the
     * three codes are stored independently.
     */
    private Integer codSku;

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

    public Integer getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(Integer codCategoria) {
        this.codCategoria = codCategoria;
    }

    public Integer getCodSubCategoria() {
        return codSubCategoria;
    }

    public void setCodSubCategoria(Integer codSubCategoria) {
        this.codSubCategoria = codSubCategoria;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }
}
