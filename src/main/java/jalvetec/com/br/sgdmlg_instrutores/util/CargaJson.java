package jalvetec.com.br.sgdmlg_instrutores.util;

import com.google.gson.annotations.SerializedName;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/**
 * Body of the dadosJson field: Gson writes it as {"PESQUISA":{...}}.
 */
public class CargaJson {

    @SerializedName("PESQUISA")
    private Pesquisa pesquisa;

    public void setPesquisa(Pesquisa pesquisa) {
        this.pesquisa = pesquisa;
    }
}
