/*
 * Carries four counts for a chart, planejadas, transmitidas, justificadas and pendentes, all null
 * until set; pendentes is not derived from the other three, so the caller must set it.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

public class DadosGrafico {

	private Integer planejadas;
	private Integer transmitidas;
	private Integer justificadas;
	private Integer pendentes;

	public Integer getPlanejadas() {
		return planejadas;
	}

	public void setPlanejadas(Integer planejadas) {
		this.planejadas = planejadas;
	}

	public Integer getTransmitidas() {
		return transmitidas;
	}

	public void setTransmitidas(Integer transmitidas) {
		this.transmitidas = transmitidas;
	}

	public Integer getJustificadas() {
		return justificadas;
	}

	public void setJustificadas(Integer justificadas) {
		this.justificadas = justificadas;
	}

	public Integer getPendentes() {
		return pendentes;
	}

	public void setPendentes(Integer pendentes) {
		this.pendentes = pendentes;
	}

}
