/*
 * Holds one product record as Gson reads it from JSON. The record is a chain of code and
 * description pairs from business unit down through subcategory to SKU and brand, plus a selection
 * marker and references to collection data. Every property is reached only through a plain getter
 * and setter. The class is Serializable, so whole instances can travel through Java serialization,
 * with the store settings held out of it.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Produto implements Serializable {

    @SerializedName("codBu")
    private Integer codBu;

    @SerializedName("desBu")
    private String desBu;

    @SerializedName("codSubBu")
    private Integer codSubBu;

    @SerializedName("desSubBu")
    private String desSubBu;

    @SerializedName("codCategoria")
    private Integer codCategoria;

    @SerializedName("desCategoria")
    private String desCategoria;

    @SerializedName("codSubCategoria")
    private Integer codSubCategoria;

    @SerializedName("desSubCategoria")
    private String desSubCategoria;

    @SerializedName("codSku")
    private Integer codSku;

    @SerializedName("desSku")
    private String desSku;

    @SerializedName("desSkuMobile")
    private String desSkuMobile;

    @SerializedName("codMarca")
    private Integer codMarca;

    @SerializedName("desMarca")
    private String desMarca;

    private Integer isSelected;

    /**
     * This field is not annotated either, so Gson fills it only from a nested object under the key
     * of the field's own name, if the JSON has one.
     */
    private ColetaProdutoTreinados coletaProdutoTreinados;

    /**
     * The collection and its status, and the store's SKU settings, as the collection queries
     * read them. The settings are not Serializable, so they stay out of a serialized Produto.
     */
    private ColetaProduto coletaProduto;
    /**
     * Gson skips transient fields by default, and so does Java serialization. An instance rebuilt
     * either way therefore has this field null until setVinculoProduto is called again.
     */
    private transient VinculoProduto vinculoProduto;

    public Integer getCodBu() {
        return codBu;
    }

    public void setCodBu(Integer codBu) {
        this.codBu = codBu;
    }

    public String getDesBu() {
        return desBu;
    }

    public void setDesBu(String desBu) {
        this.desBu = desBu;
    }

    public Integer getCodSubBu() {
        return codSubBu;
    }

    public void setCodSubBu(Integer codSubBu) {
        this.codSubBu = codSubBu;
    }

    public String getDesSubBu() {
        return desSubBu;
    }

    public void setDesSubBu(String desSubBu) {
        this.desSubBu = desSubBu;
    }

    public Integer getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(Integer codCategoria) {
        this.codCategoria = codCategoria;
    }

    public String getDesCategoria() {
        return desCategoria;
    }

    public void setDesCategoria(String desCategoria) {
        this.desCategoria = desCategoria;
    }

    public Integer getCodSubCategoria() {
        return codSubCategoria;
    }

    public void setCodSubCategoria(Integer codSubCategoria) {
        this.codSubCategoria = codSubCategoria;
    }

    public String getDesSubCategoria() {
        return desSubCategoria;
    }

    public void setDesSubCategoria(String desSubCategoria) {
        this.desSubCategoria = desSubCategoria;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }

    public String getDesSkuMobile() {
        return desSkuMobile;
    }

    public void setDesSkuMobile(String desSkuMobile) {
        this.desSkuMobile = desSkuMobile;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Integer isSelected) {
        this.isSelected = isSelected;
    }

    public ColetaProdutoTreinados getColetaProdutoTreinados() {
        return coletaProdutoTreinados;
    }

    public void setColetaProdutoTreinados(ColetaProdutoTreinados coletaProdutoTreinados) {
        this.coletaProdutoTreinados = coletaProdutoTreinados;
    }

    public ColetaProduto getColetaProduto() {
        return coletaProduto;
    }

    public void setColetaProduto(ColetaProduto coletaProduto) {
        this.coletaProduto = coletaProduto;
    }

    public VinculoProduto getVinculoProduto() {
        return vinculoProduto;
    }

    public void setVinculoProduto(VinculoProduto vinculoProduto) {
        this.vinculoProduto = vinculoProduto;
    }
}
