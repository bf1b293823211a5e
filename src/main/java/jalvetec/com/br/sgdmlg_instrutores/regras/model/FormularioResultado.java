/*
 * A mutable holder of four codes that links one answered alternative to its question and form,
 * plus a correctness flag. It has no logic and no equality checks.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Alternativa respondida de um formulário com nota, e se é a correta.
 */
public class FormularioResultado {

    private Integer codFormulario;
    private Integer codPergunta;
    private Integer codAlternativa;
    /**
     * Integer flag, not a boolean, so it can also be null when unset.
     */
    private Integer flCorreta;

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }

    public Integer getCodPergunta() {
        return codPergunta;
    }

    public void setCodPergunta(Integer codPergunta) {
        this.codPergunta = codPergunta;
    }

    public Integer getCodAlternativa() {
        return codAlternativa;
    }

    public void setCodAlternativa(Integer codAlternativa) {
        this.codAlternativa = codAlternativa;
    }

    public Integer getFlCorreta() {
        return flCorreta;
    }

    public void setFlCorreta(Integer flCorreta) {
        this.flCorreta = flCorreta;
    }
}
