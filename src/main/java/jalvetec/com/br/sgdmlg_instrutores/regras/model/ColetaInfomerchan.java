/*
 * A mutable, Serializable record of one infomerchan collection. Because it is Serializable, a
 * whole instance can travel in an Intent extra or a Bundle. All fields are boxed or strings, so
 * null means unset.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

/**
 * Coleta (fotos e observação) de um infomerchan (TB_Coleta_Infomerchan).
 */
public class ColetaInfomerchan implements Serializable {

    /**
     * Row id. It is null until assigned.
     */
    private Integer id;
    /**
     * Links the collection to its pesquisa. Paired with codInfomerchan, it identifies what was
     * collected and where.
     */
    private Integer codPesquisa;
    private Integer codInfomerchan;
    /**
     * The before and after photos are held as plain strings; nothing here checks or converts them.
     */
    private String fotoAntes;
    private String fotoDepois;
    private String observacao;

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

    public Integer getCodInfomerchan() {
        return codInfomerchan;
    }

    public void setCodInfomerchan(Integer codInfomerchan) {
        this.codInfomerchan = codInfomerchan;
    }

    public String getFotoAntes() {
        return fotoAntes;
    }

    public void setFotoAntes(String fotoAntes) {
        this.fotoAntes = fotoAntes;
    }

    public String getFotoDepois() {
        return fotoDepois;
    }

    public void setFotoDepois(String fotoDepois) {
        this.fotoDepois = fotoDepois;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
