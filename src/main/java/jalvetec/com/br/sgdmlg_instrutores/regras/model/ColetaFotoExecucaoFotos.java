/*
 * Holds one item of a ColetaFotoExecucao's list: its own id, idColetaFotoExecucao, a pathFoto
 * string and a flEnviada flag, behind plain accessors.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ColetaFotoExecucaoFotos implements Serializable {

    @Expose(deserialize = false, serialize = true)
    private Integer id;
    @Expose(deserialize = false, serialize = true)
    private Integer idColetaFotoExecucao;
    private String pathFoto;
    @Expose(deserialize = false, serialize = true)
    private Integer flEnviada;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaFotoExecucao() {
        return idColetaFotoExecucao;
    }

    public void setIdColetaFotoExecucao(Integer idColetaFotoExecucao) {
        this.idColetaFotoExecucao = idColetaFotoExecucao;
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
}
