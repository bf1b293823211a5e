/*
 * Records a quantity of one material against a survey code, keeping both the
 * codPesquisaInfomerchan code and an Infomerchan object reference; unlike the Serializable sibling
 * classes it is not Serializable and has no Gson annotations.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

public class ColetaInfomerchanMaterial {

    private Integer id;
    private Integer codPesquisa;
    private Integer codPesquisaInfomerchan;
    private Integer codMaterial;
    private Integer qtd;
    /**
     * Set separately from codPesquisaInfomerchan, and nothing here keeps the two in step, so code
     * that changes one has to update the other itself.
     */
    private Infomerchan infomerchan;

    public Infomerchan getInfomerchan() {
        return infomerchan;
    }

    public void setInfomerchan(Infomerchan infomerchan) {
        this.infomerchan = infomerchan;
    }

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

    public Integer getCodPesquisaInfomerchan() {
        return codPesquisaInfomerchan;
    }

    public void setCodPesquisaInfomerchan(Integer codPesquisaInfomerchan) {
        this.codPesquisaInfomerchan = codPesquisaInfomerchan;
    }

    public Integer getCodMaterial() {
        return codMaterial;
    }

    public void setCodMaterial(Integer codMaterial) {
        this.codMaterial = codMaterial;
    }

    public Integer getQtd() {
        return qtd;
    }

    public void setQtd(Integer qtd) {
        this.qtd = qtd;
    }
}
