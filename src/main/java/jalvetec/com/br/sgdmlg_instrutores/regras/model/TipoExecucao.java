/*
 * Holds an execution type as Gson reads it from JSON with upper-case keys: its code, its
 * description and the minimum and maximum number of photos.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

public class TipoExecucao {

    @SerializedName("COD_TIPO_EXECUCAO")
    private Integer codTipoExecucao;

    @SerializedName("DES_TIPO_EXECUCAO")
    private String desTipoExecucao;

    @SerializedName("QTD_FOTO_MIN")
    private Integer qtdFotoMin;

    @SerializedName("QTD_FOTO_MAX")
    private Integer qtdFotoMax;

    public Integer getCodTipoExecucao() {
        return codTipoExecucao;
    }

    public void setCodTipoExecucao(Integer codTipoExecucao) {
        this.codTipoExecucao = codTipoExecucao;
    }

    public String getDesTipoExecucao() {
        return desTipoExecucao;
    }

    public void setDesTipoExecucao(String desTipoExecucao) {
        this.desTipoExecucao = desTipoExecucao;
    }

    public Integer getQtdFotoMin() {
        return qtdFotoMin;
    }

    public void setQtdFotoMin(Integer qtdFotoMin) {
        this.qtdFotoMin = qtdFotoMin;
    }

    public Integer getQtdFotoMax() {
        return qtdFotoMax;
    }

    public void setQtdFotoMax(Integer qtdFotoMax) {
        this.qtdFotoMax = qtdFotoMax;
    }

    /**
     * The string form is the description alone. Calling toString on a String returns it unchanged,
     * and a null description throws NullPointerException.
     */
    @Override
    public String toString() {
        return this.getDesTipoExecucao().toString();
    }
}
