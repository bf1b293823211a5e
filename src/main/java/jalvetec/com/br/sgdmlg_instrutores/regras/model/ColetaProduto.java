/*
 * Captures one product reading in a survey, locating the SKU through brand, category and
 * subcategory codes and storing presence, price, shelf fronts, stock and sales. The fields id,
 * status and flEnviado carry @Expose(serialize = true, deserialize = false). With a Gson built
 * with excludeFieldsWithoutExposeAnnotation, those three are the only fields written, none are
 * read, and the captured values are left out. With a default Gson every field maps both ways.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColetaProduto implements Serializable {

    @Expose(serialize = true, deserialize = false)
    private Integer id;
    @Expose(serialize = true, deserialize = false)
    private Integer status;
    private Integer codPesquisa;
    private Integer codMarca;
    private Integer codCategoria;
    private Integer codSubCategoria;
    private Integer codSku;
    private Integer flPresente;
    /**
     * Price is text, so separators and formatting pass through unchanged and no rounding happens
     * here.
     */
    private String preco;
    /**
     * The JSON key is exposicao, not frentes, so JSON that Gson writes or reads uses that name
     * while Java callers go through getFrentes and setFrentes.
     */
    @SerializedName("exposicao")
    private Integer frentes;
    /**
     * Stock and sales counts are nullable Integers with no range check, so negative values are
     * kept as set.
     */
    private Integer estoque;
    private Integer vendas;
    @Expose(serialize=true, deserialize = false)
    private Integer flEnviado;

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

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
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

    public Integer getFlPresente() {
        return flPresente;
    }

    public void setFlPresente(Integer flPresente) {
        this.flPresente = flPresente;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public Integer getFrentes() {
        return frentes;
    }

    public void setFrentes(Integer frentes) {
        this.frentes = frentes;
    }

    public Integer getEstoque() {
        return estoque;
    }

    public void setEstoque(Integer estoque) {
        this.estoque = estoque;
    }

    public Integer getVendas() {
        return vendas;
    }

    public void setVendas(Integer vendas) {
        this.vendas = vendas;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }
}
