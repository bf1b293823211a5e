/*
 * A serializable pair of a justification code and its description. Gson fills it from the
 * upper-case JSON keys COD_JUSTIFICATIVA_BRINDE and DES_JUSTIFICATIVA_BRINDE, and callers read it
 * through plain getters and setters.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JustificativaBrinde implements Serializable {

    /**
     * This is a boxed Integer, so JSON without this key leaves the code null rather than zero.
     */
    @SerializedName("COD_JUSTIFICATIVA_BRINDE")
    private Integer codJustificativaBrinde;
    @SerializedName("DES_JUSTIFICATIVA_BRINDE")
    private String desJustificativaBrinde;

    public Integer getCodJustificativaBrinde() {
        return codJustificativaBrinde;
    }

    public void setCodJustificativaBrinde(Integer codJustificativaBrinde) {
        this.codJustificativaBrinde = codJustificativaBrinde;
    }

    public String getDesJustificativaBrinde() {
        return desJustificativaBrinde;
    }

    public void setDesJustificativaBrinde(String desJustificativaBrinde) {
        this.desJustificativaBrinde = desJustificativaBrinde;
    }

}
