/*
 * A serializable record that pairs an item's code, description and store code, mapped by Gson from
 * camel-case JSON keys, with a collection status and an attached ColetaPositivacaoPop object.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PositivacaoPop implements Serializable {

    /**
     * The JSON key ends in lower-case "Pop" while the field ends in "PoP". Only this annotation
     * links the two, so changing either spelling alone stops the value from being mapped.
     */
    @SerializedName("codPositivacaoPop")
    private Integer codPositivacaoPoP;
    @SerializedName("desPositivacaoPop")
    private String desPositivacaoPop;
    @SerializedName("codLoja")
    private Integer codLoja;
    /**
     * statusColeta and coletaPositivacaoPop carry no annotation, so Gson uses their field names as
     * keys. For Java serialization, a non-null coletaPositivacaoPop must itself be Serializable.
     */
    private Integer statusColeta;

    private ColetaPositivacaoPop coletaPositivacaoPop;

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodPositivacaoPoP() {
        return codPositivacaoPoP;
    }

    public void setCodPositivacaoPoP(Integer codPositivacaoPoP) {
        this.codPositivacaoPoP = codPositivacaoPoP;
    }

    public String getDesPositivacaoPop() {
        return desPositivacaoPop;
    }

    public void setDesPositivacaoPop(String desPositivacaoPop) {
        this.desPositivacaoPop = desPositivacaoPop;
    }

    public ColetaPositivacaoPop getColetaPositivacaoPop() {
        return coletaPositivacaoPop;
    }

    public void setColetaPositivacaoPop(ColetaPositivacaoPop coletaPositivacaoPop) {
        this.coletaPositivacaoPop = coletaPositivacaoPop;
    }
}
