/*
 * Pairs a city with a retail chain, each given as a code and a description that Gson maps from
 * JSON keys matching the field names.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

public class VinculoCidadeRedes {

    @SerializedName("codCidade")
    private Integer codCidade;

    @SerializedName("desCidade")
    private String desCidade;

    @SerializedName("codRede")
    private Integer codRede;

    @SerializedName("desRede")
    private String desRede;


    public Integer getCodCidade() {
        return codCidade;
    }

    public void setCodCidade(Integer codCidade) {
        this.codCidade = codCidade;
    }

    public String getDesCidade() {
        return desCidade;
    }

    public void setDesCidade(String desCidade) {
        this.desCidade = desCidade;
    }

    public Integer getCodRede() {
        return codRede;
    }

    public void setCodRede(Integer codRede) {
        this.codRede = codRede;
    }

    public String getDesRede() {
        return desRede;
    }

    public void setDesRede(String desRede) {
        this.desRede = desRede;
    }

    /**
     * Gives only the city description, so two links to the same city with different chains print
     * the same text. A null desCidade throws NullPointerException.
     */
    @Override
    public String toString() {
        return this.getDesCidade().toString();
    }
}
