/*
 * Holds a String answer, resposta, together with three Integer identifiers, id,
 * idColetaListaPresenca and codFormularioListaPresenca, behind plain accessors.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

public class ColetaFormularioPresenca implements Serializable{

    private Integer id;
    private Integer idColetaListaPresenca;
    private Integer codFormularioListaPresenca;
    /**
     * resposta has no length or format check, so any value, including null or empty, is stored as
     * given.
     */
    private String resposta;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaListaPresenca() {
        return idColetaListaPresenca;
    }

    public void setIdColetaListaPresenca(Integer idColetaListaPresenca) {
        this.idColetaListaPresenca = idColetaListaPresenca;
    }

    public Integer getCodFormularioListaPresenca() {
        return codFormularioListaPresenca;
    }

    public void setCodFormularioListaPresenca(Integer codFormularioListaPresenca) {
        this.codFormularioListaPresenca = codFormularioListaPresenca;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }
}
