/*
 * Holds one check of an item within a survey: whether it was present, a photo reference, a
 * situacao code, an observation text and a motivo code. It is Serializable, and under a Gson built
 * with excludeFieldsWithoutExposeAnnotation only id is written and nothing is read. Under a
 * default Gson the @Expose mark has no effect and every field maps by its own name.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ColetaPositivacaoPop implements Serializable {

    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private Integer codPositivacaoPop;
    private Integer codPesquisa;
    /**
     * Presence is an Integer, not a boolean, so it can also be null when never set, and unboxing
     * it then throws NullPointerException.
     */
    private Integer flPresente;
    private String foto;
    private Integer situacao;
    private String observacao;
    private Integer motivo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPositivacaoPop() {
        return codPositivacaoPop;
    }

    public void setCodPositivacaoPop(Integer codPositivacaoPop) {
        this.codPositivacaoPop = codPositivacaoPop;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getFlPresente() {
        return flPresente;
    }

    public void setFlPresente(Integer flPresente) {
        this.flPresente = flPresente;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getSituacao() {
        return situacao;
    }

    public void setSituacao(Integer situacao) {
        this.situacao = situacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getMotivo() {
        return motivo;
    }

    public void setMotivo(Integer motivo) {
        this.motivo = motivo;
    }
}
