/*
 * A holder for a server reply's status and its descriptive text, both kept as plain strings.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Retorno do servidor com descrição ("MENSAGEMJSONNOVO").
 */
public class MensagemJson {

    private String status;
    private String descricao;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
