/*
 * A plain mutable holder with getters and setters. Every field is boxed, so null means the value
 * was never set. toString returns the description alone.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Item genérico de lista (código, tipo, descrição), gravado em TB_CodeData e recebido em "CODEDATA".
 */
public class CodeData {

    private Integer codigo;
    private String tipo;
    private String descricao;
    /**
     * Kept alongside the three list columns. Its values are not checked here.
     */
    private Integer statusColeta;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    /**
     * Anything that renders this object through toString shows only the description, or null when
     * descricao was never set.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
