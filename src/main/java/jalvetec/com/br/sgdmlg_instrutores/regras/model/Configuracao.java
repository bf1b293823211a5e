/*
 * Pairs a configuration description with a type, both strings, and the @SerializedName values
 * equal the field names so the JSON keys descricaoConfiguracao and tipoConfiguracao stay fixed
 * even if a Java field is renamed.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

public class Configuracao {

    @SerializedName("descricaoConfiguracao")
    private String descricaoConfiguracao;

    @SerializedName("tipoConfiguracao")
    private String tipoConfiguracao;

    public String getDescricaoConfiguracao() {
        return descricaoConfiguracao;
    }

    public void setDescricaoConfiguracao(String descricaoConfiguracao) {
        this.descricaoConfiguracao = descricaoConfiguracao;
    }

    public String getTipoConfiguracao() {
        return tipoConfiguracao;
    }

    public void setTipoConfiguracao(String tipoConfiguracao) {
        this.tipoConfiguracao = tipoConfiguracao;
    }

}
