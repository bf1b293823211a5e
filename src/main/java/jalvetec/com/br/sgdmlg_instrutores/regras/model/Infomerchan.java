/*
 * Describes one store item from JSON (code, description and material) together with local
 * collection data: status, material quantity, the collected SKU list, the links to SKUs and one
 * ColetaInfomerchan. It is Serializable, so an instance can be passed between screens along with
 * those attached objects.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Infomerchan implements Serializable {
    /**
     * _id and codLoja have no annotation, so default Gson maps them under their own names.
     */
    private Integer _id;

    private Integer codLoja;

    /**
     * The JSON key codInfoMerchan differs in case from the field name, so the annotation is what
     * makes the mapping work. Removing it would leave the field null after parsing.
     */
    @SerializedName("codInfoMerchan")
    private Integer codInfomerchan;

    /**
     * The key desInfoMerchan likewise differs in case from the field desinfoMerchan.
     */
    @SerializedName("desInfoMerchan")
    private String desinfoMerchan;

    @SerializedName("codMaterial")
    private Integer codMaterial;

    @SerializedName("desMaterial")
    private String desMaterial;

    private Integer statusColeta;

    private Integer qtdMateriais;

    /**
     * Starts as an empty list, so getListaSku returns non-null unless the setter receives null or
     * the parsed JSON holds null for this key.
     */
    private ArrayList<ColetaInfomerchanSku> listaSku = new ArrayList<>();

    /**
     * Unlike listaSku, this list has no initializer and is null until it is set, so callers must
     * check it before iterating.
     */
    private ArrayList<VinculoInfomerchanSku> listaVinculoInfomerchanSku;

    private ColetaInfomerchan coletaInfomerchan;

    public Integer getQtdMateriais() {
        return qtdMateriais;
    }

    public void setQtdMateriais(Integer qtdMateriais) {
        this.qtdMateriais = qtdMateriais;
    }

    public ArrayList<ColetaInfomerchanSku> getListaSku() {
        return listaSku;
    }

    public void setListaSku(ArrayList<ColetaInfomerchanSku> listaSku) {
        this.listaSku = listaSku;
    }

    public ArrayList<VinculoInfomerchanSku> getListaVinculoInfomerchanSku() {
        return listaVinculoInfomerchanSku;
    }

    public void setListaVinculoInfomerchanSku(ArrayList<VinculoInfomerchanSku> listaVinculoInfomerchanSku) {
        this.listaVinculoInfomerchanSku = listaVinculoInfomerchanSku;
    }

    public ColetaInfomerchan getColetaInfomerchan() {
        return coletaInfomerchan;
    }

    public void setColetaInfomerchan(ColetaInfomerchan coletaInfomerchan) {
        this.coletaInfomerchan = coletaInfomerchan;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public Integer getCodInfomerchan() {
        return codInfomerchan;
    }

    public void setCodInfomerchan(Integer codInfomerchan) {
        this.codInfomerchan = codInfomerchan;
    }

    public String getDesinfoMerchan() {
        return desinfoMerchan;
    }

    public void setDesinfoMerchan(String desinfoMerchan) {
        this.desinfoMerchan = desinfoMerchan;
    }

    public Integer getCodMaterial() {
        return codMaterial;
    }

    public void setCodMaterial(Integer codMaterial) {
        this.codMaterial = codMaterial;
    }

    public String getDesMaterial() {
        return desMaterial;
    }

    public void setDesMaterial(String desMaterial) {
        this.desMaterial = desMaterial;
    }
}
