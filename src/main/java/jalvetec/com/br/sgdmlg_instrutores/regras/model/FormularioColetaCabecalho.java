/*
 * Describes one collected header for a Formulario: its id, status, send flag, the evaluated person
 * and the list of FormularioColetaResposta answers. Gson maps it, and Java serialization can pass
 * it between screens.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FormularioColetaCabecalho implements Serializable {
    /**
     * Expose only takes effect when Gson is built with excludeFieldsWithoutExposeAnnotation. In
     * that mode this field is written to JSON but skipped when reading, and the unannotated fields
     * are left out entirely.
     */
    @Expose(serialize = true, deserialize = false)
    private Integer id;

    private Integer codFormulario;

    @Expose(serialize = true, deserialize = false)
    private Integer status;

    @Expose(serialize = true, deserialize = false)
    private Integer flEnviado;

    private Integer codPessoaAvaliada;

    private Integer codPesquisa;

    /**
     * The answers are read from and written to the JSON key FORMULARIO_RESPOSTAS rather than the
     * field name. The field stays null until it is set or parsed.
     */
    @SerializedName("FORMULARIO_RESPOSTAS")
    private ArrayList<FormularioColetaResposta> mLFormularioColetaResposta;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public Integer getCodPessoaAvaliada() {
        return codPessoaAvaliada;
    }

    public void setCodPessoaAvaliada(Integer codPessoaAvaliada) {
        this.codPessoaAvaliada = codPessoaAvaliada;
    }

    public ArrayList<FormularioColetaResposta> getmLFormularioColetaResposta() {
        return mLFormularioColetaResposta;
    }

    public void setmLFormularioColetaResposta(ArrayList<FormularioColetaResposta> mLFormularioColetaResposta) {
        this.mLFormularioColetaResposta = mLFormularioColetaResposta;
    }
}
