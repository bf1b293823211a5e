/*
 * A Serializable record of one attendee, read and written through Gson and carrying its form
 * answers in a nested list. Gson maps JSON keys to field names, except for _id, which is
 * annotated.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pessoa presente no treinamento (TB_Coleta_Lista_Presenca) com as respostas da avaliação.
 */
public class ColetaListaPresenca implements Serializable {

    /**
     * Gson reads and writes this field under the JSON key "id". Its Java accessors keep the
     * underscore, as get_id and set_id.
     */
    @SerializedName("id")
    private Integer _id;
    private Integer codPesquisa;
    private String nomePrimeiro;
    private String nomeUltimo;
    /**
     * Day and month are separate integers with no year. Their ranges are not checked.
     */
    private Integer dia;
    private Integer mes;
    /**
     * IDL and RG are kept as strings, so any leading zeros or punctuation are preserved as given.
     */
    private String IDL;
    private String RG;
    /**
     * Integer flag, so it can also be null when the source sent nothing.
     */
    private Integer flAvaliacao;
    private Integer qtdPresente;
    private Integer status;
    /**
     * Serializing this record also serializes every element of this list, so each
     * ColetaFormularioPresenca must itself be serializable. The getter returns the list itself,
     * not a copy, so callers can change it in place.
     */
    private ArrayList<ColetaFormularioPresenca> mColetaFormularioPresenca;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public String getNomePrimeiro() {
        return nomePrimeiro;
    }

    public void setNomePrimeiro(String nomePrimeiro) {
        this.nomePrimeiro = nomePrimeiro;
    }

    public String getNomeUltimo() {
        return nomeUltimo;
    }

    public void setNomeUltimo(String nomeUltimo) {
        this.nomeUltimo = nomeUltimo;
    }

    public Integer getDia() {
        return dia;
    }

    public void setDia(Integer dia) {
        this.dia = dia;
    }

    public Integer getMes() {
        return mes;
    }

    public void setMes(Integer mes) {
        this.mes = mes;
    }

    public String getIDL() {
        return IDL;
    }

    public void setIDL(String IDL) {
        this.IDL = IDL;
    }

    public String getRG() {
        return RG;
    }

    public void setRG(String RG) {
        this.RG = RG;
    }

    public Integer getFlAvaliacao() {
        return flAvaliacao;
    }

    public void setFlAvaliacao(Integer flAvaliacao) {
        this.flAvaliacao = flAvaliacao;
    }

    public Integer getQtdPresente() {
        return qtdPresente;
    }

    public void setQtdPresente(Integer qtdPresente) {
        this.qtdPresente = qtdPresente;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<ColetaFormularioPresenca> getmColetaFormularioPresenca() {
        return mColetaFormularioPresenca;
    }

    public void setmColetaFormularioPresenca(ArrayList<ColetaFormularioPresenca> mColetaFormularioPresenca) {
        this.mColetaFormularioPresenca = mColetaFormularioPresenca;
    }
}
