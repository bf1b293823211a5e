/*
 * A single-field holder for the status string of a server reply.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Retorno do servidor ("MENSAGEM" / "MENSAGEMJSON").
 */
public class Mensagem {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
