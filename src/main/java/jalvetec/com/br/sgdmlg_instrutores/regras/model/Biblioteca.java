/*
 * Holds one item's descriptive fields as JSON-mapped Integer and String values, together with an
 * unmapped DownloadArquivo reference, exposed only through plain getters and setters. Gson reads
 * and writes the annotated fields under keys equal to their field names.
 */
package jalvetec.com.br.sgdmlg_instrutores.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Because the class implements Serializable, Java serialization writes every non-transient field,
 * including mDownloadArquivo, so that referenced object must itself be serializable or writing a
 * Biblioteca fails.
 */
public class Biblioteca implements Serializable {

    /**
     * Integer fields stay null when their key is missing from the JSON, so unboxing them without a
     * check throws NullPointerException.
     */
    @SerializedName("codBiblioteca")
    private Integer codBiblioteca;
    @SerializedName("desBiblioteca")
    private String desBiblioteca;
    @SerializedName("codBibliotecaCategoria")
    private Integer codBibliotecaCategoria;
    @SerializedName("desBibliotecaCategoria")
    private String desBibliotecaCategoria;
    @SerializedName("descricao")
    private String descricao;
    @SerializedName("nomeArquivo")
    private String nomeArquivo;
    @SerializedName("codSubBu")
    private Integer codSubBu;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    /**
     * flLido is an Integer, not a boolean, so callers must handle null when the JSON omits the
     * key.
     */
    @SerializedName("flLido")
    private Integer flLido;
    @SerializedName("desBibliotecaSubCategoria")
    private String desBibliotecaSubCategoria;
    @SerializedName("codBibliotecaSubCategoria")
    private Integer codBibliotecaSubCategoria;

    private DownloadArquivo mDownloadArquivo;

    public Integer getCodBiblioteca() {
        return codBiblioteca;
    }

    public void setCodBiblioteca(Integer codBiblioteca) {
        this.codBiblioteca = codBiblioteca;
    }

    public String getDesBiblioteca() {
        return desBiblioteca;
    }

    public void setDesBiblioteca(String desBiblioteca) {
        this.desBiblioteca = desBiblioteca;
    }

    public Integer getCodBibliotecaCategoria() {
        return codBibliotecaCategoria;
    }

    public void setCodBibliotecaCategoria(Integer codBibliotecaCategoria) {
        this.codBibliotecaCategoria = codBibliotecaCategoria;
    }

    public String getDesBibliotecaCategoria() {
        return desBibliotecaCategoria;
    }

    public void setDesBibliotecaCategoria(String desBibliotecaCategoria) {
        this.desBibliotecaCategoria = desBibliotecaCategoria;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public Integer getCodSubBu() {
        return codSubBu;
    }

    public void setCodSubBu(Integer codSubBu) {
        this.codSubBu = codSubBu;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getFlLido() {
        return flLido;
    }

    public void setFlLido(Integer flLido) {
        this.flLido = flLido;
    }

    /**
     * The getter and setter keep the leading m after get and set, so bean-style tools see the
     * property as mDownloadArquivo.
     */
    public DownloadArquivo getmDownloadArquivo() {
        return mDownloadArquivo;
    }

    public void setmDownloadArquivo(DownloadArquivo mDownloadArquivo) {
        this.mDownloadArquivo = mDownloadArquivo;
    }

    public Integer getCodBibliotecaSubCategoria() {
        return codBibliotecaSubCategoria;
    }

    public void setCodBibliotecaSubCategoria(Integer codBibliotecaSubCategoria) {
        this.codBibliotecaSubCategoria = codBibliotecaSubCategoria;
    }

    public String getDesBibliotecaSubCategoria() {
        return desBibliotecaSubCategoria;
    }

    public void setDesBibliotecaSubCategoria(String desBibliotecaSubCategoria) {
        this.desBibliotecaSubCategoria = desBibliotecaSubCategoria;
    }
}
