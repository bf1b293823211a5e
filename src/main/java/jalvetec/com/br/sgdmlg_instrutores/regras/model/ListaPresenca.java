/*
 * A mutable holder of one expected attendee, keyed by store code, with a first and second name and
 * a day and month. It has no validation.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Pessoa esperada na lista de presença da loja (TB_Lista_Presenca, "LISTA_PRESENCA" do servidor).
 */
public class ListaPresenca {

    private Integer codLoja;
    private String primeiroNome;
    private String segundoNome;
    /**
     * Day and month are separate integers with no year. Nothing here checks their ranges.
     */
    private Integer dia;
    private Integer mes;

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public String getPrimeiroNome() {
        return primeiroNome;
    }

    public void setPrimeiroNome(String primeiroNome) {
        this.primeiroNome = primeiroNome;
    }

    public String getSegundoNome() {
        return segundoNome;
    }

    public void setSegundoNome(String segundoNome) {
        this.segundoNome = segundoNome;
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
}
