/*
 * Describes one visit as a flat Serializable record with no logic beyond getters and setters. It
 * holds the visit code, date and status; the store with desBandeira, desRede, names and address;
 * then promoter, supervisor and coordinator blocks; and finally transmission date, version,
 * check-in and check-out times, visit length and justification. Derived values such as tempoVisita
 * or distanciaCheckin are stored as supplied and never computed from the other fields.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

public class Efetividade implements Serializable {

    /**
     * codVisita and codLoja are Integers here, while ControleKM keeps its store code as a String,
     * so moving a store code between the two needs an explicit conversion.
     */
    private Integer codVisita;
    /**
     * Dates and times in this class are strings in whatever format the producer used, and nothing
     * here parses or compares them.
     */
    private String  dataVisita;
    /**
     * flStatus and flColetaRealizada are Integer flags with no allowed-value check, and a record
     * never given a value holds null, so unboxing to int then throws NullPointerException.
     */
    private Integer flStatus;
    private Integer codLoja;
    private String desBandeira;
    private String desRede;
    private String nomFantasia;
    private String nomRazaoSocial;
    private String endereco;
    private String desCidade;
    private String desUf;

    /**
     * The promoter, supervisor and coordinator blocks each pair an Integer code with free-text
     * fields, and none of the codes is checked against the names beside it.
     */
    private Integer codPromotor;
    private String nomPromotor;
    private String rotaPromotor;
    private String telefone;

    private Integer codSupervisor;
    private String nomSupervisor;
    /**
     * Kept apart from nomSupervisor, and nothing here ties the two values together, so they can
     * disagree.
     */
    private String usuarioSupervisor;

    private Integer codCoordenador;
    private String nomCoordenador;
    private String usuarioCoordenador;

    /**
     * dataTransmissao is not kept in step with flStatus by anything in this class, so a null here
     * does not by itself show whether the visit was sent.
     */
    private String dataTransmissao;
    private String versao;
    private Integer flColetaRealizada;
    /**
     * Distance is text, not a number, so its units and decimal format are fixed by whoever sets
     * it, and any comparison must parse it first.
     */
    private String distanciaCheckin;
    private String horaCheckin;
    private String horaCheckout;
    /**
     * tempoVisita is not derived from horaCheckin and horaCheckout, so a caller that changes
     * either time must update this value too.
     */
    private String tempoVisita;
    /**
     * Free text with no link to flStatus in this class, and nothing requires it to be set for any
     * status.
     */
    private String justificativa;



    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }

    public Integer getCodVisita() {
        return codVisita;
    }

    public void setCodVisita(Integer codVisita) {
        this.codVisita = codVisita;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public String getDesBandeira() {
        return desBandeira;
    }

    public void setDesBandeira(String desBandeira) {
        this.desBandeira = desBandeira;
    }

    public String getDesRede() {
        return desRede;
    }

    public void setDesRede(String desRede) {
        this.desRede = desRede;
    }

    public String getNomFantasia() {
        return nomFantasia;
    }

    public void setNomFantasia(String nomFantasia) {
        this.nomFantasia = nomFantasia;
    }

    public String getNomRazaoSocial() {
        return nomRazaoSocial;
    }

    public void setNomRazaoSocial(String nomRazaoSocial) {
        this.nomRazaoSocial = nomRazaoSocial;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getDesCidade() {
        return desCidade;
    }

    public void setDesCidade(String desCidade) {
        this.desCidade = desCidade;
    }

    public String getDesUf() {
        return desUf;
    }

    public void setDesUf(String desUf) {
        this.desUf = desUf;
    }

    public Integer getCodPromotor() {
        return codPromotor;
    }

    public void setCodPromotor(Integer codPromotor) {
        this.codPromotor = codPromotor;
    }

    public String getNomPromotor() {
        return nomPromotor;
    }

    public void setNomPromotor(String nomPromotor) {
        this.nomPromotor = nomPromotor;
    }

    public String getRotaPromotor() {
        return rotaPromotor;
    }

    public void setRotaPromotor(String rotaPromotor) {
        this.rotaPromotor = rotaPromotor;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Integer getCodSupervisor() {
        return codSupervisor;
    }

    public void setCodSupervisor(Integer codSupervisor) {
        this.codSupervisor = codSupervisor;
    }

    public String getNomSupervisor() {
        return nomSupervisor;
    }

    public void setNomSupervisor(String nomSupervisor) {
        this.nomSupervisor = nomSupervisor;
    }

    public String getUsuarioSupervisor() {
        return usuarioSupervisor;
    }

    public void setUsuarioSupervisor(String usuarioSupervisor) {
        this.usuarioSupervisor = usuarioSupervisor;
    }

    public Integer getCodCoordenador() {
        return codCoordenador;
    }

    public void setCodCoordenador(Integer codCoordenador) {
        this.codCoordenador = codCoordenador;
    }

    public String getNomCoordenador() {
        return nomCoordenador;
    }

    public void setNomCoordenador(String nomCoordenador) {
        this.nomCoordenador = nomCoordenador;
    }

    public String getUsuarioCoordenador() {
        return usuarioCoordenador;
    }

    public void setUsuarioCoordenador(String usuarioCoordenador) {
        this.usuarioCoordenador = usuarioCoordenador;
    }

    public String getDataTransmissao() {
        return dataTransmissao;
    }

    public void setDataTransmissao(String dataTransmissao) {
        this.dataTransmissao = dataTransmissao;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public Integer getFlColetaRealizada() {
        return flColetaRealizada;
    }

    public void setFlColetaRealizada(Integer flColetaRealizada) {
        this.flColetaRealizada = flColetaRealizada;
    }

    public String getDistanciaCheckin() {
        return distanciaCheckin;
    }

    public void setDistanciaCheckin(String distanciaCheckin) {
        this.distanciaCheckin = distanciaCheckin;
    }

    public String getHoraCheckin() {
        return horaCheckin;
    }

    public void setHoraCheckin(String horaCheckin) {
        this.horaCheckin = horaCheckin;
    }

    public String getHoraCheckout() {
        return horaCheckout;
    }

    public void setHoraCheckout(String horaCheckout) {
        this.horaCheckout = horaCheckout;
    }

    public String getTempoVisita() {
        return tempoVisita;
    }

    public void setTempoVisita(String tempoVisita) {
        this.tempoVisita = tempoVisita;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }
}
