/*
 * A mutable holder of one agenda's training timing. Every value except the agenda code is a
 * string, so callers parse or format times, durations and millis themselves.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Tempo de treinamento de uma agenda (TB_Tempo_Treinamento).
 */
public class Timer {

    private Integer codAgenda;
    private String statusTreinamento;
    private String horaInicio;
    private String horaFim;
    /**
     * The millisecond count is stored as text, so it must be parsed before any arithmetic is done
     * with it.
     */
    private String millis;
    /**
     * Kept as a separate string rather than computed from the start and end times, so it can
     * differ from them.
     */
    private String tempoTreinamento;

    public Integer getCodAgenda() {
        return codAgenda;
    }

    public void setCodAgenda(Integer codAgenda) {
        this.codAgenda = codAgenda;
    }

    public String getStatusTreinamento() {
        return statusTreinamento;
    }

    public void setStatusTreinamento(String statusTreinamento) {
        this.statusTreinamento = statusTreinamento;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public String getMillis() {
        return millis;
    }

    public void setMillis(String millis) {
        this.millis = millis;
    }

    public String getTempoTreinamento() {
        return tempoTreinamento;
    }

    public void setTempoTreinamento(String tempoTreinamento) {
        this.tempoTreinamento = tempoTreinamento;
    }
}
