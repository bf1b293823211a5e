/*
 * A plain serializable holder for one person's route code, person code, store total, three status
 * flags and name. It has only getters and setters and no logic.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

public class Pessoa implements Serializable {

    /**
     * The fields have package access, so classes in this package can read and write them directly
     * without going through the accessors. Every value is a boxed Integer or a String and may be
     * null.
     */
    Integer codRota;
    Integer codPessoa;
    Integer qtdTotalLoja;
    Integer flCheckInOut;
    Integer flColeta;
    Integer flJustificativa;
    String nomePessoa;

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getFlCheckInOut() {
        return flCheckInOut;
    }

    public void setFlCheckInOut(Integer flCheckInOut) {
        this.flCheckInOut = flCheckInOut;
    }

    public Integer getFlColeta() {
        return flColeta;
    }

    public void setFlColeta(Integer flColeta) {
        this.flColeta = flColeta;
    }

    public Integer getFlJustificativa() {
        return flJustificativa;
    }

    public void setFlJustificativa(Integer flJustificativa) {
        this.flJustificativa = flJustificativa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public Integer getQtdTotalLoja() {
        return qtdTotalLoja;
    }

    public void setQtdTotalLoja(Integer qtdTotalLoja) {
        this.qtdTotalLoja = qtdTotalLoja;
    }
}
