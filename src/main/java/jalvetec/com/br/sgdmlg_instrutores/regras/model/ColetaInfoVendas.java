/*
 * Holds one sales record for Java serialization and Gson: invoice date, number and value kept as
 * strings, a photo path and a list of per-SKU lines. The @Expose marks on flStatus, id and
 * flEnviada only take effect when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. In that mode those three are written but never read back,
 * and every unmarked field, the SKU list included, is skipped both ways.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaInfoVendas implements Serializable{

    @Expose(serialize = true, deserialize = false)
    private Integer flStatus;
    @Expose(serialize = true, deserialize = false)
    private Integer id;
    /**
     * Integer fields start as null, so unboxing any of them to int before its setter runs throws
     * NullPointerException.
     */
    private Integer codPesquisa;
    private String dataNF;
    private String numNF;
    private String vlrNF;
    private String pathFoto;
    @Expose(serialize = true, deserialize = false)
    private Integer flEnviada;

    /**
     * Maps this list to and from the JSON key INFO_VENDAS_SKU. The list starts null, not empty,
     * and the getter returns the stored list itself, so changes made through it alter this object.
     */
    @SerializedName("INFO_VENDAS_SKU")
    private ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUArrayList;


    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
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

    public String getDataNF() {
        return dataNF;
    }

    public void setDataNF(String dataNF) {
        this.dataNF = dataNF;
    }

    public String getNumNF() {
        return numNF;
    }

    public void setNumNF(String numNF) {
        this.numNF = numNF;
    }

    public String getVlrNF() {
        return vlrNF;
    }

    public void setVlrNF(String vlrNF) {
        this.vlrNF = vlrNF;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public Integer getFlEnviada() {
        return flEnviada;
    }

    public void setFlEnviada(Integer flEnviada) {
        this.flEnviada = flEnviada;
    }

    public ArrayList<ColetaInfoVendasSKU> getColetaInfoVendasSKUArrayList() {
        return coletaInfoVendasSKUArrayList;
    }

    public void setColetaInfoVendasSKUArrayList(ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUArrayList) {
        this.coletaInfoVendasSKUArrayList = coletaInfoVendasSKUArrayList;
    }
}
