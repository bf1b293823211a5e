/*
 * A holder for the app version string reported by the server and its accompanying description,
 * with no comparison logic.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Versão atual do aplicativo informada pelo servidor ("VERSAOAPP").
 */
public class VersaoApp {

    private String versaoApp;
    private String descricao;

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
