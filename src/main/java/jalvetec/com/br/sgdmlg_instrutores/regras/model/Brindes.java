/*
 * Holds one record's mapped fields plus four more Integer values, accessed only through plain
 * getters and setters. Gson maps the annotated fields, and a Firebase annotation on one getter
 * keeps that value out of database mapping.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Brindes implements Serializable {
    @SerializedName("codBrindes")
    private Integer codBrindes;
    @SerializedName("desBrindes")
    private String desBrindes;
    @SerializedName("codStatusBrindes")
    private Integer codStatusBrindes;
    @SerializedName("desStatusBrindes")
    private String desStatusBrindes;
    /**
     * The JSON key is qtd while the field and accessors say qtdBrindes, so payloads must use qtd;
     * renaming the field does not change the key.
     */
    @SerializedName("qtd")
    private Integer qtdBrindes;
    /**
     * flEnviado is an Integer flag, so a missing JSON key leaves it null, not zero.
     */
    @SerializedName("flEnviado")
    private Integer flEnviado;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("foto")
    private String foto;

    private Integer qtdBrindesRetirado;
    private Integer qtdBrindesAtualizado;
    private Integer statusColeta;
    private Integer codJustificativaBrinde;


    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public Integer getQtdBrindesRetirado() {
        return qtdBrindesRetirado;
    }

    public void setQtdBrindesRetirado(Integer qtdBrindesRetirado) {
        this.qtdBrindesRetirado = qtdBrindesRetirado;
    }

    public Integer getQtdBrindesAtualizado() {
        return qtdBrindesAtualizado;
    }

    public void setQtdBrindesAtualizado(Integer qtdBrindesAtualizado) {
        this.qtdBrindesAtualizado = qtdBrindesAtualizado;
    }

    public Integer getCodBrindes() {
        return codBrindes;
    }

    public void setCodBrindes(Integer codBrindes) {
        this.codBrindes = codBrindes;
    }

    public String getDesBrindes() {
        return desBrindes;
    }

    public void setDesBrindes(String desBrindes) {
        this.desBrindes = desBrindes;
    }

    public Integer getCodStatusBrindes() {
        return codStatusBrindes;
    }

    public void setCodStatusBrindes(Integer codStatusBrindes) {
        this.codStatusBrindes = codStatusBrindes;
    }

    public String getDesStatusBrindes() {
        return desStatusBrindes;
    }

    public void setDesStatusBrindes(String desStatusBrindes) {
        this.desStatusBrindes = desStatusBrindes;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getQtdBrindes() {
        return qtdBrindes;
    }

    public void setQtdBrindes(Integer qtdBrindes) {
        this.qtdBrindes = qtdBrindes;
    }

    @Exclude
    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public Integer getCodJustificativaBrinde() {
        return codJustificativaBrinde;
    }

    public void setCodJustificativaBrinde(Integer codJustificativaBrinde) {
        this.codJustificativaBrinde = codJustificativaBrinde;
    }
}
