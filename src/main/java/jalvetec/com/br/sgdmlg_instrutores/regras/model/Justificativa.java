/*
 * Carries one justification option read from JSON: its code and text, flags for what it applies to
 * and whether a photo is involved, and an optional detail code and text. Unlike its sibling models
 * it does not implement Serializable, so it cannot travel as a Serializable extra.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

public class Justificativa{

    /**
     * Each annotation repeats the field name, so the JSON keys stay fixed even if the fields are
     * renamed.
     */
    @SerializedName("codJustificativa")
    private Integer codJustificativa;

    @SerializedName("desJustificativa")
    private String desJustificativa;

    /**
     * The flags are Integers, so a key missing from the JSON leaves them null. Comparing them with
     * == against an int unboxes them and throws NullPointerException in that case.
     */
    @SerializedName("flJustificaColeta")
    private Integer flJustificaColeta;

    @SerializedName("flJustificaAtraso")
    private Integer flJustificaAtraso;

    @SerializedName("flFoto")
    private Integer flFoto;

    /**
     * The detail code and text are kept on the same object as the main justification, so one
     * instance stands for a justification paired with at most one detail.
     */
    @SerializedName("codJustificativaDetalhe")
    private Integer codJustificativaDetalhe;

    @SerializedName("desJustificativaDetalhe")
    private String desJustificativaDetalhe;

    public Integer getCodJustificativaDetalhe() {
        return codJustificativaDetalhe;
    }

    public void setCodJustificativaDetalhe(Integer codJustificativaDetalhe) {
        this.codJustificativaDetalhe = codJustificativaDetalhe;
    }

    public String getDesJustificativaDetalhe() {
        return desJustificativaDetalhe;
    }

    public void setDesJustificativaDetalhe(String desJustificativaDetalhe) {
        this.desJustificativaDetalhe = desJustificativaDetalhe;
    }

    public Integer getCodJustificativa() {
        return codJustificativa;
    }

    public void setCodJustificativa(Integer codJustificativa) {
        this.codJustificativa = codJustificativa;
    }

    public String getDesJustificativa() {
        return desJustificativa;
    }

    public void setDesJustificativa(String desJustificativa) {
        this.desJustificativa = desJustificativa;
    }

    public Integer getFlJustificaColeta() {
        return flJustificaColeta;
    }

    public void setFlJustificaColeta(Integer flJustificaColeta) {
        this.flJustificaColeta = flJustificaColeta;
    }

    public Integer getFlJustificaAtraso() {
        return flJustificaAtraso;
    }

    public void setFlJustificaAtraso(Integer flJustificaAtraso) {
        this.flJustificaAtraso = flJustificaAtraso;
    }

    public Integer getFlFoto() {
        return flFoto;
    }

    public void setFlFoto(Integer flFoto) {
        this.flFoto = flFoto;
    }
}
