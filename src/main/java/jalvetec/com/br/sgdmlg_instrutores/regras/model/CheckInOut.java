/*
 * Carries a record of Integer identifiers and String values such as dataCheckinOut, latitude,
 * longitude and nivelBateria, exposed through plain getters and setters with no checks.
 * Coordinates and battery level are kept as Strings, so any numeric use needs parsing by the
 * caller.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CheckInOut implements Serializable {

    @Expose(deserialize = false, serialize = true)
    private Integer id;

    private Integer codPessoa;
    private Integer codLoja;
    private Integer codAgenda;
    /**
     * A String, not a date type, so its format is whatever the writer chose; nothing here parses
     * or validates it.
     */
    private String dataCheckinOut;
    private String latitude;
    private String longitude;
    /**
     * A single Integer holds the type, and nothing in this class limits its range.
     */
    private Integer tipoCheckinOut;
    private String nivelBateria;
    private Integer codJustificativa;
    private String desJustificativa;
    @Expose(deserialize = false, serialize = true)
    private Integer flEnviado;
    private String foto;
    /**
     * flFotoEnviada is a separate field from flEnviado, so the record and its foto value can be
     * marked sent at different times.
     */
    private Integer flFotoEnviada;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodAgenda() {
        return codAgenda;
    }

    public void setCodAgenda(Integer codAgenda) {
        this.codAgenda = codAgenda;
    }

    public String getDataCheckinOut() {
        return dataCheckinOut;
    }

    public void setDataCheckinOut(String dataCheckinOut) {
        this.dataCheckinOut = dataCheckinOut;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Integer getTipoCheckinOut() {
        return tipoCheckinOut;
    }

    public void setTipoCheckinOut(Integer tipoCheckinOut) {
        this.tipoCheckinOut = tipoCheckinOut;
    }

    public String getNivelBateria() {
        return nivelBateria;
    }

    public void setNivelBateria(String nivelBateria) {
        this.nivelBateria = nivelBateria;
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

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }
}
