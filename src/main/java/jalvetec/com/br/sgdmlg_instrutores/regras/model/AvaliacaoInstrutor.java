/*
 * Holds one record as plain fields mapped by Gson: three Integer and String pairs plus an Integer
 * flag, each read and written through a matching getter and setter with no checks or derived
 * values. Implementing Serializable lets whole instances be passed where Java serialization is
 * needed.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills instances by reflection on the fields, not through the setters, so logic added to a
 * setter will not run when a record is parsed from JSON.
 */
public class AvaliacaoInstrutor implements Serializable{


    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("nomPessoa")
    private String nomPessoa;
    @SerializedName("codPessoaConteudista")
    private Integer codPessoaConteudista;
    @SerializedName("nomPessoaConteudista")
    private String nomPessoaConteudista;
    @SerializedName("codPessoaAdm")
    private Integer codPessoaAdm;
    @SerializedName("nomPessoaAdm")
    private String nomPessoaAdm;
    @SerializedName("flPessoaAvaliada")
    private Integer flPessoaAvaliada;

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getNomPessoa() {
        return nomPessoa;
    }

    public void setNomPessoa(String nomPessoa) {
        this.nomPessoa = nomPessoa;
    }

    public Integer getCodPessoaConteudista() {
        return codPessoaConteudista;
    }

    public void setCodPessoaConteudista(Integer codPessoaConteudista) {
        this.codPessoaConteudista = codPessoaConteudista;
    }

    public String getNomPessoaConteudista() {
        return nomPessoaConteudista;
    }

    public void setNomPessoaConteudista(String nomPessoaConteudista) {
        this.nomPessoaConteudista = nomPessoaConteudista;
    }

    public Integer getCodPessoaAdm() {
        return codPessoaAdm;
    }

    public void setCodPessoaAdm(Integer codPessoaAdm) {
        this.codPessoaAdm = codPessoaAdm;
    }

    public String getNomPessoaAdm() {
        return nomPessoaAdm;
    }

    public void setNomPessoaAdm(String nomPessoaAdm) {
        this.nomPessoaAdm = nomPessoaAdm;
    }

    public Integer getFlPessoaAvaliada() {
        return flPessoaAvaliada;
    }

    public void setFlPessoaAvaliada(Integer flPessoaAvaliada) {
        this.flPessoaAvaliada = flPessoaAvaliada;
    }
}
