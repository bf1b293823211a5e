/*
 * Holds one store's settings for a SKU as Gson reads them: which kinds of collection apply, a set
 * of Integer flags, a price range kept as text, and a collection-frequency code with its
 * description. It is not Serializable, which is why Produto keeps its reference to it transient.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

public class VinculoProduto
{
    @SerializedName("codSku")
    private Integer codSku;

    @SerializedName("codLoja")
    private Integer codLoja;

    /**
     * The Java field names here differ from the JSON keys coletaRegular and coletaInfoVendas.
     * Renaming the fields is harmless, but changing the annotation values breaks the mapping.
     */
    @SerializedName("coletaRegular")
    private Integer flColetaRegular;

    @SerializedName("coletaInfoVendas")
    private Integer flColetaInfovendas;

    @SerializedName("flEstoque")
    private Integer flEstoque;

    @SerializedName("flVendas")
    private Integer flVendas;

    @SerializedName("flFrentes")
    private Integer flFrentes;

    @SerializedName("flPreco")
    private Integer flPreco;

    @SerializedName("flPresenca")
    private Integer flPresenca;

    /**
     * The price bounds stay as the strings received. Any numeric comparison needs the caller to
     * parse them and to cope with null when the keys are absent.
     */
    @SerializedName("precoMinimo")
    private String precoMinimo;

    @SerializedName("precoMaximo")
    private String precoMaximo;

    /**
     * The code and description come as a pair, and each is filled independently, so either one can
     * be null while the other is set.
     */
    @SerializedName("codTipoFrequenciaColeta")
    private Integer codTipoFrequenciaColeta;

    @SerializedName("desTipoFrequenciaColeta")
    private String desTipoFrequenciaColeta;

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodTipoFrequenciaColeta() {
        return codTipoFrequenciaColeta;
    }

    public void setCodTipoFrequenciaColeta(Integer codTipoFrequenciaColeta) {
        this.codTipoFrequenciaColeta = codTipoFrequenciaColeta;
    }

    public String getDesTipoFrequenciaColeta() {
        return desTipoFrequenciaColeta;
    }

    public void setDesTipoFrequenciaColeta(String desTipoFrequenciaColeta) {
        this.desTipoFrequenciaColeta = desTipoFrequenciaColeta;
    }

    public String getPrecoMinimo() {
        return precoMinimo;
    }

    public void setPrecoMinimo(String precoMinimo) {
        this.precoMinimo = precoMinimo;
    }

    public String getPrecoMaximo() {
        return precoMaximo;
    }

    public void setPrecoMaximo(String precoMaximo) {
        this.precoMaximo = precoMaximo;
    }

    public Integer getFlPresenca() {
        return flPresenca;
    }

    public void setFlPresenca(Integer flPresenca) {
        this.flPresenca = flPresenca;
    }

    public Integer getFlPreco() {
        return flPreco;
    }

    public void setFlPreco(Integer flPreco) {
        this.flPreco = flPreco;
    }

    public Integer getFlFrentes() {
        return flFrentes;
    }

    public void setFlFrentes(Integer flFrentes) {
        this.flFrentes = flFrentes;
    }

    public Integer getFlVendas() {
        return flVendas;
    }

    public void setFlVendas(Integer flVendas) {
        this.flVendas = flVendas;
    }

    public Integer getFlEstoque() {
        return flEstoque;
    }

    public void setFlEstoque(Integer flEstoque) {
        this.flEstoque = flEstoque;
    }

    public Integer getFlColetaInfovendas() {
        return flColetaInfovendas;
    }

    public void setFlColetaInfovendas(Integer flColetaInfovendas) {
        this.flColetaInfovendas = flColetaInfovendas;
    }

    public Integer getFlColetaRegular() {
        return flColetaRegular;
    }

    public void setFlColetaRegular(Integer flColetaRegular) {
        this.flColetaRegular = flColetaRegular;
    }
}
