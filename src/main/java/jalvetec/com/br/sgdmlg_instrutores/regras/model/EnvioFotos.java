/*
 * Describes one photo to be sent, holding its file path, an indicator name, a table name and a
 * flag with its id; it is neither Serializable nor annotated for Gson, and each field is stored
 * exactly as set.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

public class EnvioFotos {

    private Integer id;
    private Integer idFlag;
    private String  pathFoto;
    private String  nomeIndicador;
    /**
     * tabela and flag are plain strings, and nothing here checks them against a fixed set of
     * values, so a misspelt value is stored without error.
     */
    private String  tabela;
    private String  flag;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public String getNomeIndicador() {
        return nomeIndicador;
    }

    public void setNomeIndicador(String nomeIndicador) {
        this.nomeIndicador = nomeIndicador;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Integer getIdFlag() {
        return idFlag;
    }

    public void setIdFlag(Integer idFlag) {
        this.idFlag = idFlag;
    }
}
