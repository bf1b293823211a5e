/*
 * Holds one server reply as parsed by Gson. Each field maps a top-level JSON key to either a list
 * of model objects or a single message object. A key missing from the reply leaves its field null,
 * so callers must check before iterating, and keys not declared here are ignored. Every endpoint
 * in DadosMobileClient returns this same type, so each caller reads only the keys its request
 * fills.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.JustificativaBrinde;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.MensagemJson;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoCidadeRedes;

/**
 * Serializable lets a whole reply be passed through Java serialization, but that throws at runtime
 * if any model object held here is not itself Serializable.
 */
public class JsonDados implements Serializable {
    /**
     * <br>
     * Aqui fica todos os registros para importação para o banco de dados do app. Necessário também se criar a Classe modelo aqui.
     */
    @SerializedName("LOGIN")
    public ArrayList<Login> mLLogin;
    /**
     * Formulario and FormularioPerguntas arrive as two separate lists. OnCallbackTask hands them
     * on together as one pair.
     */
    @SerializedName("FORMULARIO")
    public ArrayList<Formulario> mLFormulario;
    @SerializedName("FORMULARIOPERGUNTAS")
    public ArrayList<FormularioPerguntas> mLFormularioPerguntas;
    @SerializedName("PRODUTO")
    public ArrayList<Produto> mLProduto;
    @SerializedName("TIPO_EXECUCAO")
    public ArrayList<TipoExecucao> mLTipoExecucao;
    @SerializedName("BIBLIOTECA")
    public ArrayList<Biblioteca> mLBiblioteca;
    /**
     * The key JUSTIFICATIVA_DETALHE fills the Justificativa list, so a search by key name lands
     * here and not on a matching field name.
     */
    @SerializedName("JUSTIFICATIVA_DETALHE")
    public ArrayList<Justificativa> mLJustificativa;
    /**
     * The key CIDADE_REDES is parsed into VinculoCidadeRedes records.
     */
    @SerializedName("CIDADE_REDES")
    public ArrayList<VinculoCidadeRedes> mLVinculoCidadeRedes;

    @SerializedName("VERSAOAPP")
    public ArrayList<VersaoApp> mLVersaoApp;
    //ATIVA OU INATIVA CONFIGURAÇÕES DO APP
    @SerializedName("CONFIGURACAO")
    public ArrayList<Configuracao> mLConfiguracao;

    @SerializedName("BLACKLIST")
    public ArrayList<BlackListApp> mLBlacklist;


    //Campo BRINDES remetente do Json, vem assim:  "BRINDES": [{
    @SerializedName("BRINDES")
    public ArrayList<Brindes> mLBrindes;

    //Campo CODEDATA remetente do Json, vem assim:  "CODEDATA": [{
    @SerializedName("CODEDATA")
    public ArrayList<CodeData> mLCodeData;

    //Campo FORMULARIO_AVALIACAO remetente do Json, vem assim:  "FORMULARIO_AVALIACAO": [
    @SerializedName("FORMULARIO_AVALIACAO")
    public ArrayList<FormularioListaPresenca> mLFormularioListaPresenca;
    /**
     * JUSTIFICATIVA_BRINDES is a list of JustificativaBrinde, kept apart from the
     * JUSTIFICATIVA_DETALHE list above.
     */
    @SerializedName("JUSTIFICATIVA_BRINDES")
    public ArrayList<JustificativaBrinde> mLJustificativaBrinde;

    /**
     * MENSAGEMJSON must be a single JSON object. If the server sends an array here, Gson fails and
     * the whole reply is lost.
     */
    @SerializedName("MENSAGEMJSON")
    public Mensagem mMensagem;

    @SerializedName("LISTA_PRESENCA")
    public ArrayList<ListaPresenca> mLListaPresenca;
    @SerializedName("AVALIACAO_INSTRUTOR")
    public ArrayList<AvaliacaoInstrutor> mLAvaliacaoInstrutor;

    /**
     * MENSAGEM expects an array of the same Mensagem type that MENSAGEMJSON expects as one object.
     */
    @SerializedName("MENSAGEM")
    public ArrayList<Mensagem> mLMensagem;

    /**
     * MENSAGEMJSONNOVO is also a single object, but it is parsed as MensagemJson.
     */
    @SerializedName("MENSAGEMJSONNOVO")
    public MensagemJson mMensagemJson;

    @SerializedName("ROTEIRO")
    public ArrayList<Roteiro> mLRoteiro;

    /**
     * Gson calls this no-argument constructor, then sets only the fields whose keys appear in the
     * JSON.
     */
    public JsonDados() {
    }
}
