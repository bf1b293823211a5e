/*
 * Defines one attendance-list record read from JSON by the keys in its annotations. It can carry
 * one attached ColetaFormularioPresenca, and it is Serializable so it can be handed between
 * screens.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FormularioListaPresenca implements Serializable{

    /**
     * Each annotation repeats the field name, so renaming a field keeps the JSON key stable only
     * as long as the annotation string is left unchanged.
     */
    @SerializedName("codFormularioListaPresenca")
    private Integer codFormularioListaPresenca;

    @SerializedName("codTipoTreinamento")
    private Integer codTipoTreinamento;

    @SerializedName("desFormularioListaPresenca")
    private String desFormularioListaPresenca;

    /**
     * qtdAvaliacao is a number and descricaoQtdAvaliacao is a separate text from the same JSON.
     * Nothing here derives one from the other.
     */
    @SerializedName("qtdAvaliacao")
    private Integer qtdAvaliacao;

    @SerializedName("descricaoQtdAvaliacao")
    private String descricaoQtdAvaliacao;

    /**
     * Has no annotation, so default Gson maps it under the key mColetaFormularioPresenca. It stays
     * null until it is set or present in the parsed JSON.
     */
    private ColetaFormularioPresenca mColetaFormularioPresenca;

    public Integer getCodFormularioListaPresenca() {
        return codFormularioListaPresenca;
    }

    public void setCodFormularioListaPresenca(Integer codFormularioListaPresenca) {
        this.codFormularioListaPresenca = codFormularioListaPresenca;
    }

    public Integer getCodTipoTreinamento() {
        return codTipoTreinamento;
    }

    public void setCodTipoTreinamento(Integer codTipoTreinamento) {
        this.codTipoTreinamento = codTipoTreinamento;
    }

    public String getDesFormularioListaPresenca() {
        return desFormularioListaPresenca;
    }

    public void setDesFormularioListaPresenca(String desFormularioListaPresenca) {
        this.desFormularioListaPresenca = desFormularioListaPresenca;
    }

    public Integer getQtdAvaliacao() {
        return qtdAvaliacao;
    }

    public void setQtdAvaliacao(Integer qtdAvaliacao) {
        this.qtdAvaliacao = qtdAvaliacao;
    }

    public String getDescricaoQtdAvaliacao() {
        return descricaoQtdAvaliacao;
    }

    public void setDescricaoQtdAvaliacao(String descricaoQtdAvaliacao) {
        this.descricaoQtdAvaliacao = descricaoQtdAvaliacao;
    }

    public ColetaFormularioPresenca getmColetaFormularioPresenca() {
        return mColetaFormularioPresenca;
    }

    public void setmColetaFormularioPresenca(ColetaFormularioPresenca mColetaFormularioPresenca) {
        this.mColetaFormularioPresenca = mColetaFormularioPresenca;
    }
}
