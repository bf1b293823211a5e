/*
 * Represents a single collected answer: the question and alternative codes, free text, and photo
 * data kept both as a file path and as an in-memory Bitmap. The header it belongs to is referenced
 * through idCabecalho.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FormularioColetaResposta implements Serializable {
    /**
     * Under a Gson built with excludeFieldsWithoutExposeAnnotation, the Expose fields are
     * output-only and the unannotated ones such as codPergunta and desResposta are dropped. Under
     * a default Gson every field is mapped by name.
     */
    @Expose(serialize = true, deserialize = false)
    private Integer id;

    @Expose(serialize = true, deserialize = false)
    private Integer idCabecalho;

    private Integer codFormulario;

    private Integer codPergunta;

    private Integer codAlternativa;

    /**
     * Holds the typed answer text, while codAlternativa identifies a chosen alternative. Either
     * can stay null, depending on how the answer was given.
     */
    private String desResposta;

    /**
     * Only the path string is kept here. The image itself lives outside this object and is loaded
     * into fotoBitmap separately.
     */
    private String fotoPath;

    @Expose(serialize = true, deserialize = false)
    private Integer flFotoEnviada;

    @Expose(serialize = true, deserialize = false)
    private Integer flChecked;

    @Expose(serialize = true, deserialize = false)
    private Integer flFoto;

    /**
     * Bitmap does not implement java.io.Serializable, so this field must be null before the object
     * goes through Java serialization. Otherwise the write fails with NotSerializableException.
     */
    @Expose(serialize = true, deserialize = false)
    private Bitmap fotoBitmap;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdCabecalho() {
        return idCabecalho;
    }

    public void setIdCabecalho(Integer idCabecalho) {
        this.idCabecalho = idCabecalho;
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

    public String getDesResposta() {
        return desResposta;
    }

    public void setDesResposta(String desResposta) {
        this.desResposta = desResposta;
    }

    public String getFotoPath() {
        return fotoPath;
    }

    public void setFotoPath(String fotoPath) {
        this.fotoPath = fotoPath;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }

    public Bitmap getFotoBitmap() {
        return fotoBitmap;
    }

    public void setFotoBitmap(Bitmap fotoBitmap) {
        this.fotoBitmap = fotoBitmap;
    }

    public Integer getFlChecked() {
        return flChecked;
    }

    public void setFlChecked(Integer flChecked) {
        this.flChecked = flChecked;
    }

    public Integer getFlFoto() {
        return flFoto;
    }

    public void setFlFoto(Integer flFoto) {
        this.flFoto = flFoto;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }
}
