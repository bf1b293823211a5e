/*
 * Carries one SKU entry of a sales record; under a Gson built with
 * excludeFieldsWithoutExposeAnnotation, only id, idColetaInfoVendas and flStatus are written, none
 * of them is read back, and codSku, qtdVendida and vlrPrecoUnitario never reach the JSON.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One SKU line of a ColetaInfoVendas. idColetaInfoVendas holds the parent's id, but nothing here
 * checks that link. Like its parent, this class is Serializable.
 */
public class ColetaInfoVendasSKU implements Serializable {

    @Expose(serialize = true, deserialize = false)
    private Integer id;
    @Expose(serialize = true, deserialize = false)
    private Integer idColetaInfoVendas;
    /**
     * All Integer fields start null, and unboxing one to int before it is set throws
     * NullPointerException.
     */
    private Integer codSku;
    private Integer qtdVendida;
    /**
     * The unit price is a string, and nothing here parses it or multiplies it by qtdVendida, so
     * any total must be worked out by the caller.
     */
    private String  vlrPrecoUnitario;
    @Expose(serialize = true, deserialize = false)
    private Integer flStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaInfoVendas() {
        return idColetaInfoVendas;
    }

    public void setIdColetaInfoVendas(Integer idColetaInfoVendas) {
        this.idColetaInfoVendas = idColetaInfoVendas;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public Integer getQtdVendida() {
        return qtdVendida;
    }

    public void setQtdVendida(Integer qtdVendida) {
        this.qtdVendida = qtdVendida;
    }

    public String getVlrPrecoUnitario() {
        return vlrPrecoUnitario;
    }

    public void setVlrPrecoUnitario(String vlrPrecoUnitario) {
        this.vlrPrecoUnitario = vlrPrecoUnitario;
    }

    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }
}
