/*
 * Holds one question row: its question and alternative codes and texts, its ordering values, its
 * type strings, its limits and flags. It also has slots for the FormularioColetaCabecalho and
 * FormularioColetaResposta that record the collected answer for that row. Formulario keeps a list
 * of these in mLFormularioPerguntas.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FormularioPerguntas  implements Serializable {

    /**
     * The two collection objects carry no annotation and are not initialized. They stay null until
     * a caller attaches them, and default Gson serializes them by field name when the row is
     * written out.
     */
    private FormularioColetaCabecalho formularioColetaCabecalho;
    private FormularioColetaResposta formularioColetaResposta;

    @SerializedName("codFormulario")
    private Integer codFormulario;

    /**
     * codMobileFormulario is a separate JSON key from codFormulario, so the two codes are stored
     * independently and can differ.
     */
    @SerializedName("codMobileFormulario")
    private Integer codMobileFormulario;

    /**
     * A row pairs one codPergunta with one codAlternativa, so a question with several alternatives
     * arrives as several rows sharing the same codPergunta.
     */
    @SerializedName("codPergunta")
    private Integer codPergunta;

    @SerializedName("desPergunta")
    private String desPergunta;

    @SerializedName("codAlternativa")
    private Integer codAlternativa;

    @SerializedName("desAlternativa")
    private String desAlternativa;

    /**
     * sequencia and ordem are both plain Integers taken from JSON. Any sorting by them happens in
     * the code that reads the list, not here.
     */
    @SerializedName("sequencia")
    private Integer sequencia;

    @SerializedName("ordem")
    private Integer ordem;

    /**
     * The question type and sub-type are free strings, and any branching on their values lives
     * outside this class.
     */
    @SerializedName("tipoPergunta")
    private String tipoPergunta;

    @SerializedName("tipoSubPergunta")
    private String tipoSubPergunta;

    /**
     * The limits arrive as strings, so numeric comparisons need an explicit parse. An empty or
     * null value will not parse.
     */
    @SerializedName("vlrMinimo")
    private String vlrMinimo;

    @SerializedName("vlrMaximo")
    private String vlrMaximo;

    /**
     * The flags are Integers rather than booleans, so a missing key leaves them null and unboxing
     * them to int throws NullPointerException.
     */
    @SerializedName("flPrimeira")
    private Integer flPrimeira;

    @SerializedName("flCorreta")
    private Integer flCorreta;

    /**
     * Only the URL string is kept. Fetching the image is left to the caller.
     */
    @SerializedName("urlFotoQuestionario")
    private String urlFotoQuestionario;

    public Integer getCodMobileFormulario() {
        return codMobileFormulario;
    }

    public void setCodMobileFormulario(Integer codMobileFormulario) {
        this.codMobileFormulario = codMobileFormulario;
    }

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

    public String getDesPergunta() {
        return desPergunta;
    }

    public void setDesPergunta(String desPergunta) {
        this.desPergunta = desPergunta;
    }

    public Integer getCodAlternativa() {
        return codAlternativa;
    }

    public void setCodAlternativa(Integer codAlternativa) {
        this.codAlternativa = codAlternativa;
    }

    public String getDesAlternativa() {
        return desAlternativa;
    }

    public void setDesAlternativa(String desAlternativa) {
        this.desAlternativa = desAlternativa;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public void setSequencia(Integer sequencia) {
        this.sequencia = sequencia;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public String getTipoPergunta() {
        return tipoPergunta;
    }

    public void setTipoPergunta(String tipoPergunta) {
        this.tipoPergunta = tipoPergunta;
    }

    public String getTipoSubPergunta() {
        return tipoSubPergunta;
    }

    public void setTipoSubPergunta(String tipoSubPergunta) {
        this.tipoSubPergunta = tipoSubPergunta;
    }

    public String getVlrMinimo() {
        return vlrMinimo;
    }

    public void setVlrMinimo(String vlrMinimo) {
        this.vlrMinimo = vlrMinimo;
    }

    public String getVlrMaximo() {
        return vlrMaximo;
    }

    public void setVlrMaximo(String vlrMaximo) {
        this.vlrMaximo = vlrMaximo;
    }

    public Integer getFlPrimeira() {
        return flPrimeira;
    }

    public void setFlPrimeira(Integer flPrimeira) {
        this.flPrimeira = flPrimeira;
    }

    public Integer getFlCorreta() {
        return flCorreta;
    }

    public void setFlCorreta(Integer flCorreta) {
        this.flCorreta = flCorreta;
    }

    public String getUrlFotoQuestionario() {
        return urlFotoQuestionario;
    }

    public void setUrlFotoQuestionario(String urlFotoQuestionario) {
        this.urlFotoQuestionario = urlFotoQuestionario;
    }

    public FormularioColetaCabecalho getFormularioColetaCabecalho() {
        return formularioColetaCabecalho;
    }

    public void setFormularioColetaCabecalho(FormularioColetaCabecalho formularioColetaCabecalho) {
        this.formularioColetaCabecalho = formularioColetaCabecalho;
    }

    public FormularioColetaResposta getFormularioColetaResposta() {
        return formularioColetaResposta;
    }

    public void setFormularioColetaResposta(FormularioColetaResposta formularioColetaResposta) {
        this.formularioColetaResposta = formularioColetaResposta;
    }
}
