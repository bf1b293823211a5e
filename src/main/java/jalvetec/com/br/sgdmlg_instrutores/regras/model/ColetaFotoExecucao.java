/*
 * Holds one record of Integer codes and a description plus a list of ColetaFotoExecucaoFotos
 * children, with plain accessors and a toString that joins id and description. The child list
 * travels in JSON under its own key, nested inside this object.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaFotoExecucao implements Serializable {

    @Expose(deserialize = false, serialize = true)
    private Integer id;
    private Integer codPesquisa;
    private Integer codMarca;
    private Integer codTipoExecucao;
    private Integer codLocalExposicao;
    private String desTipoExecucao;
    /**
     * The JSON key is FOTO_EXECUCAO_FOTOS, not the field name; the getter hands back this same
     * list, so changes made by a caller alter the record.
     */
    @SerializedName("FOTO_EXECUCAO_FOTOS")
    private ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotosArrayList;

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

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public Integer getCodTipoExecucao() {
        return codTipoExecucao;
    }

    public void setCodTipoExecucao(Integer codTipoExecucao) {
        this.codTipoExecucao = codTipoExecucao;
    }

    public Integer getCodLocalExposicao() {
        return codLocalExposicao;
    }

    public void setCodLocalExposicao(Integer codLocalExposicao) {
        this.codLocalExposicao = codLocalExposicao;
    }

    public String getDesTipoExecucao() {
        return desTipoExecucao;
    }

    public void setDesTipoExecucao(String desTipoExecucao) {
        this.desTipoExecucao = desTipoExecucao;
    }

    public ArrayList<ColetaFotoExecucaoFotos> getColetaFotoExecucaoFotosArrayList() {
        return coletaFotoExecucaoFotosArrayList;
    }

    public void setColetaFotoExecucaoFotosArrayList(ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotosArrayList) {
        this.coletaFotoExecucaoFotosArrayList = coletaFotoExecucaoFotosArrayList;
    }

    @Override
    public String toString() {

        // String.valueOf and concatenation turn null into the text null, so id 7 with description
        // Frente gives 7 - Frente, and a record with no id gives null - Frente.
        return  String.valueOf(getId()) + " - " +
                getDesTipoExecucao();

    }
}
