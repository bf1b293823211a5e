/*
 * A Serializable link of a store to a category and brand, with display names, a collection status
 * and the nested ColetaFloorShare. Serializing an instance also serializes the nested collection.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import java.io.Serializable;

/**
 * Vínculo loja/categoria/marca do floor share (TB_Vinculo_Floor_Share) e a sua coleta.
 */
public class VinculoFloorShare implements Serializable {

    private Integer codLoja;
    private Integer codCategoria;
    private String desCategoria;
    private Integer codMarca;
    private String desMarca;
    /**
     * Stored next to the nested coletaFloorShare and not derived from it, so the two can disagree.
     */
    private Integer statusColeta;
    /**
     * Java serialization follows this reference, so a non-null ColetaFloorShare must itself be
     * serializable, or writing this object throws NotSerializableException.
     */
    private ColetaFloorShare coletaFloorShare;

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(Integer codCategoria) {
        this.codCategoria = codCategoria;
    }

    public String getDesCategoria() {
        return desCategoria;
    }

    public void setDesCategoria(String desCategoria) {
        this.desCategoria = desCategoria;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public ColetaFloorShare getColetaFloorShare() {
        return coletaFloorShare;
    }

    public void setColetaFloorShare(ColetaFloorShare coletaFloorShare) {
        this.coletaFloorShare = coletaFloorShare;
    }
}
