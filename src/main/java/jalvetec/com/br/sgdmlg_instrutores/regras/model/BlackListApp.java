/*
 * Groups four String values, packge, nomeApp, dadosRecebidos and dadosEnviados, behind plain
 * getters and setters with no validation.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

/**
 * Unlike the neighbouring models it neither implements Serializable nor carries Gson annotations,
 * so Gson maps it by its field names as spelled, including packge.
 */
public class BlackListApp {
    private String packge;

    private String nomeApp;

    private String dadosRecebidos;

    private String dadosEnviados;

    public String getNomeApp() {
        return nomeApp;
    }

    public void setNomeApp(String nomeApp) {
        this.nomeApp = nomeApp;
    }

    public String getPackge() {
        return packge;
    }

    public void setPackge(String packge) {
        this.packge = packge;
    }

    public String getDadosEnviados() {
        return dadosEnviados;
    }

    public void setDadosEnviados(String dadosEnviados) {
        this.dadosEnviados = dadosEnviados;
    }

    public String getDadosRecebidos() {
        return dadosRecebidos;
    }

    public void setDadosRecebidos(String dadosRecebidos) {
        this.dadosRecebidos = dadosRecebidos;
    }
}
