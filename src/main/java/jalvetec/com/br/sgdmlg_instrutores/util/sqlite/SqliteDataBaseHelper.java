/*
 * Creates the app's SQLite file with all its tables, and opens and closes connections to it.
 * criaDB must run before openDB. It runs every CREATE TABLE IF NOT EXISTS and the schema version
 * in one transaction, then saves the file's absolute path and that version in a private
 * SharedPreferences file. openDB reads back only the saved path and getVersao only the saved
 * version, so both depend on the last successful criaDB. No connection is held here: each caller
 * owns what openDB returns and releases it with closeDB.
 */
package jalvetec.com.br.sgdmlg_instrutores.util.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Cria o banco (criaDB) e abre/fecha conexões com ele. O caminho e a versão do banco ficam
 * guardados em preferências privadas, para que openDB e getVersao os encontrem.
 */
public class SqliteDataBaseHelper {

    /**
     * Name of the private preferences file that criaDB, getVersao and openDB all read. If it
     * changes, openDB fails as if the database had never been created.
     */
    private static final String PREFS_SQLITE = "PREFS_SQLITE";
    /**
     * Key for the absolute path of the file actually used. This can be the fallback in the app's
     * database folder rather than the path given to criaDB.
     */
    private static final String PREFS_CAMINHO = "caminho";
    /**
     * Key for the version last given to criaDB. While it is absent, getVersao returns 0.
     */
    private static final String PREFS_VERSAO = "versao";

    /**
     * Tabelas usadas pelos DAOs. IF NOT EXISTS: criaDB roda a cada início do processo.
     */
    private static final String[] TABELAS = {
            "CREATE TABLE IF NOT EXISTS TB_Login (codPessoa INTEGER, nomPessoa TEXT, codRota INTEGER, desRota TEXT, codBU INTEGER, desBU TEXT, codSubBU INTEGER, desSubBU TEXT, dataVisita TEXT, usuarioMobile TEXT, senhaMobile TEXT, codPerfil INTEGER, desPerfil TEXT, nivelTela INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Roteiro (codAgenda INTEGER, codPessoa INTEGER, nomPessoa TEXT, usuarioMobile TEXT, codSubBu INTEGER, desSubBu TEXT, codBu INTEGER, desBu TEXT, codLoja INTEGER, codRede INTEGER, desRede TEXT, nomFantasia TEXT, endereco TEXT, codCidade INTEGER, desCidade TEXT, dataVisita TEXT, horaInicio TEXT, horaFim TEXT, QtdPrevistos INTEGER, codTipoTreinamento INTEGER, desTipoTreinamento TEXT, codTipoSolicitante INTEGER, desTipoSolicitante TEXT, codStatusTreinamento INTEGER, desStatusTreinamento TEXT, codPublico INTEGER, desPublico TEXT, treinamentoEmLoja INTEGER, flColeta INTEGER, flQuestionario INTEGER, latitude TEXT, longitude TEXT, observacao TEXT, flFotoExecucao INTEGER, agendaDemanda TEXT, flBrindes INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Pesquisa (id INTEGER PRIMARY KEY AUTOINCREMENT, codLoja INTEGER, codPessoa INTEGER, codAgenda INTEGER, codBU INTEGER, data TEXT, codJustificativa INTEGER, desJustificativa TEXT, foto TEXT, flFotoEnviada INTEGER, flEnviado INTEGER, codJustificativaDetalhe INTEGER, desJustificativaDetalhe TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_CheckInOut (id INTEGER PRIMARY KEY AUTOINCREMENT, codLoja INTEGER, codPessoa INTEGER, codAgenda INTEGER, data TEXT, latitude TEXT, longitude TEXT, tipo INTEGER, foto TEXT, flFotoEnviada INTEGER, bateria TEXT, codJustificativa INTEGER, desJustificativa TEXT, flEnviado INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_ControleKM (id INTEGER PRIMARY KEY AUTOINCREMENT, codPromotor TEXT, codLoja INTEGER, origemSaida TEXT, dataControle TEXT, latitude TEXT, longitude TEXT, nomeFoto TEXT, tipoControle INTEGER, quantidadeKM NUMERIC, flEnviada INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Efetividade (codVisita INTEGER, codLoja INTEGER, desBandeira TEXT, desRede TEXT, nomFantasia TEXT, nomRazaoSocial TEXT, endereco TEXT, desCidade TEXT, desUf TEXT, codPromotor INTEGER, nomPromotor TEXT, rotaPromotor TEXT, telefone TEXT, codSupervisor INTEGER, nomSupervisor TEXT, usuarioSupervisor TEXT, codCoordenador INTEGER, nomCoordenador TEXT, usuarioCoordenador TEXT, dataTransmissao TEXT, versao TEXT, flColetaRealizada INTEGER, distanciaCheckin TEXT, horaCheckin TEXT, horaCheckout TEXT, tempoVisita TEXT, justificativa TEXT, dataVisita TEXT, flStatus INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Tracker (id INTEGER PRIMARY KEY AUTOINCREMENT, codPessoa INTEGER, dtaTracker TEXT, latitude TEXT, longitude TEXT, bateria TEXT, flTrackerEnviado INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_CodeData (codigo INTEGER, tipo TEXT, descricao TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Configuracao (tipoConfiguracao TEXT, descricaoConfiguracao TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Blacklist (nomeApp TEXT, package TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Justificativa (codJustificativa INTEGER, desJustificativa TEXT, flJustificaColeta INTEGER, flJustificaAtraso INTEGER, flFoto INTEGER, codJustificativaDetalhe INTEGER, desJustificativaDetalhe TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Justificativa_brinde (codJustificativaBrinde INTEGER, desJustificativaBrinde TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Tipo_Execucao (codTipoExecucao INTEGER, desTipoExecucao TEXT, qtdFotoMin INTEGER, qtdFotoMax INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Vinculo_Cidade_Redes (codCidade INTEGER, desCidade TEXT, codRede INTEGER, desRede TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Produto (codBu INTEGER, desBu TEXT, codSubBu INTEGER, desSubBu TEXT, codCategoria INTEGER, desCategoria TEXT, codSubCategoria INTEGER, desSubCategoria TEXT, codSku INTEGER, desSku TEXT, desSkuMobile TEXT, codMarca INTEGER, desMarca TEXT, flConcorrente INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Produto_Vinculo (codSku INTEGER, codLoja INTEGER, codTipoFrequenciaColeta INTEGER, desTipoFrequenciaColeta TEXT, precoMinimo TEXT, precoMaximo TEXT, flPresenca INTEGER, flPreco INTEGER, flFrentes INTEGER, flVendas INTEGER, flEstoque INTEGER, flColetaInfovendas INTEGER, flColetaRegular INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Produto (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codMarca INTEGER, codCategoria INTEGER, codSubCategoria INTEGER, codSku INTEGER, flPresente INTEGER, preco TEXT, frentes INTEGER, estoque INTEGER, vendas INTEGER, flEnviado INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Produtos (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codCategoria INTEGER, codSubCategoria INTEGER, codSku INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Brindes (codBrindes INTEGER, desBrindes TEXT, codStatusBrindes INTEGER, desStatusBrindes TEXT, foto TEXT, qtdBrindes INTEGER, codPessoa INTEGER, flEnviado INTEGER, qtdBrindesRetirado INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Brindes (codPesquisa INTEGER, codBrinde INTEGER, quantidade INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Formulario (codLoja INTEGER, codFormulario INTEGER, desFormulario TEXT, desSku TEXT, codTipoFormulario INTEGER, desTipoFormulario TEXT, flMultiplasRespostas INTEGER, flValidaNota INTEGER, flObrigatorio INTEGER, codAgenda INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Formulario_Perguntas (codMobileFormulario INTEGER, codFormulario INTEGER, codPergunta INTEGER, desPergunta TEXT, codAlternativa INTEGER, desAlternativa TEXT, sequencia INTEGER, ordem INTEGER, tipoPergunta TEXT, tipoSubPergunta TEXT, vlrMinimo TEXT, vlrMaximo TEXT, flPrimeira INTEGER, flCorreta INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Formulario_Coleta_Cabecalho (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codFormulario INTEGER, status INTEGER, flEnviado INTEGER, codPessoaAvaliada INTEGER, codSku INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Formulario_Coleta_Respostas (id INTEGER PRIMARY KEY AUTOINCREMENT, idCabecalho INTEGER, codPergunta INTEGER, codAlternativa INTEGER, desResposta TEXT, flFotoEnviado INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Formulario_Sku (codFormulario INTEGER, codSku INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Formulario_Lista_Presenca (codFormularioListaPresenca INTEGER, codTipoTreinamento INTEGER, desFormularioListaPresenca TEXT, qtdAvaliacao INTEGER, descricaoQtdAvaliacao TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Formulario_Presenca (id INTEGER PRIMARY KEY AUTOINCREMENT, idColetaListaPresenca INTEGER, codFormularioListaPresenca INTEGER, resposta TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Lista_Presenca (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, nomePrimeiro TEXT, nomeUltimo TEXT, dia INTEGER, mes INTEGER, IDL TEXT, RG TEXT, flAvaliacao INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Lista_Presenca (codLoja INTEGER, primeiroNome TEXT, segundoNome TEXT, dia INTEGER, mes INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Instrutores_Avaliacao (codPessoa INTEGER, nomPessoa TEXT, codPessoaConteudista INTEGER, nomPessoaConteudista TEXT, codPessoaAdm INTEGER, nomPessoaAdm TEXT, flPessoaAvaliada INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Tempo_Treinamento (id INTEGER PRIMARY KEY AUTOINCREMENT, codAgenda INTEGER, statusTreinamento TEXT, horaInicio TEXT, horaFim TEXT, millis TEXT, tempoTreinamento TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Foto_Execucao (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codMarca INTEGER, codTipoExecucao INTEGER, codLocalExposicao INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Foto_Execucao_Fotos (id INTEGER PRIMARY KEY AUTOINCREMENT, idColetaFotoExecucao INTEGER, pathFoto TEXT, flEnviada INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Biblioteca (codBiblioteca INTEGER, desBiblioteca TEXT, codBibliotecaCategoria INTEGER, desBibliotecaCategoria TEXT, descricao TEXT, nomeArquivo TEXT, codSubBu INTEGER, codPessoa INTEGER, flLido INTEGER, codBibliotecaSubCategoria INTEGER, desBibliotecaSubCategoria TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Infomerchan (codInfomerchan INTEGER, desInfomerchan TEXT, codMaterial INTEGER, desMaterial TEXT, codLoja INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Infomerchan (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codInfomerchan INTEGER, fotoAntes TEXT, fotoDepois TEXT, observacao TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Infomerchan_Material (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codPesquisaInfomerchan INTEGER, codMaterial INTEGER, qtd INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Infomerchan_Sku (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codPesquisaInfomerchan INTEGER, codSku INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Vinculo_Infomerchan (codLoja INTEGER, codInfomerchan INTEGER, codSku INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Vinculo_Floor_Share (codLoja INTEGER, codCategoria INTEGER, desCategoria TEXT, codMarca INTEGER, desMarca TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_Floor_Share (codPesquisa INTEGER, codPrimeiroNivel INTEGER, codSegundoNivel INTEGER, quantidade INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Vinculo_PositivacaoPop (codPositivacaoPop INTEGER, desPositivacaoPop TEXT, codLoja INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_PositivacaoPop (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, codPositivacaoPop INTEGER, flPresente INTEGER, codMotivo INTEGER, codSituacao INTEGER, foto TEXT, obs TEXT)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_InfoVendas (id INTEGER PRIMARY KEY AUTOINCREMENT, codPesquisa INTEGER, dataNF TEXT, numNF TEXT, vlrNF TEXT, pathFoto TEXT, flEnviada INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_Coleta_InfoVendas_SKU (id INTEGER PRIMARY KEY AUTOINCREMENT, idColetaInfoVendas INTEGER, codSku INTEGER, qtdVendida INTEGER, vlrPrecoUnitario TEXT)"
    };

    /**
     * Cria a pasta e o arquivo do banco, cria as tabelas que faltam e guarda caminho e versão. Se
     * a pasta não puder ser criada/escrita (sem permissão de armazenamento), o banco fica na pasta
     * de bancos do aplicativo, com o mesmo nome; esse banco continua em uso enquanto não existir
     * um arquivo no caminho pedido, para não perder os dados já gravados nele.
     */
    public static void criaDB(Context ctx, String caminho, int versao) {
        // The requested location. The steps below may replace it with the file of the same name in
        // the app's database folder.
        File arquivo = new File(caminho);
        // Fallback location, for example a caminho ending in "/dados/base.db" gives a file named
        // base.db in the app's database folder.
        File interno = ctx.getDatabasePath(arquivo.getName());
        // Path saved by the previous successful criaDB, or null on the first run.
        String anterior = ctx.getSharedPreferences(PREFS_SQLITE, Context.MODE_PRIVATE).getString(PREFS_CAMINHO, null);
        // Keep the fallback when an earlier run already used it, it still exists and nothing
        // exists yet at the requested path. Switching to a new empty file would hide rows already
        // written. Once a file appears at the requested path, that file is used instead.
        if (!arquivo.exists() && interno.getAbsolutePath().equals(anterior) && interno.exists()) {
            arquivo = interno;
        }
        // getParentFile is null for a bare file name with no folder, and that case goes to the
        // fallback below.
        File pasta = arquivo.getParentFile();
        if (pasta != null && !pasta.exists()) {
            // The result of mkdirs is not checked here; the test below decides whether the folder
            // can be used.
            pasta.mkdirs();
        }
        // A folder that is missing, is not a directory or cannot be written (for example, without
        // storage permission) sends the database to the fallback.
        if (pasta == null || !pasta.isDirectory() || !pasta.canWrite()) {
            arquivo = interno;
            // The app's database folder may not exist before any database has been opened, and
            // openOrCreateDatabase needs it.
            arquivo.getParentFile().mkdirs();
        }

        // Creates the file if it is missing. If this throws, the preferences are left untouched,
        // so openDB keeps using the previously saved path.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
        try {
            // All tables and the version commit together or not at all, so a failure partway
            // leaves no half-created schema.
            db.beginTransaction();
            try {
                // Every statement uses IF NOT EXISTS, so running again over an existing file adds
                // only the missing tables. Existing tables keep their rows and their old columns.
                for (String tabela : TABELAS) {
                    db.execSQL(tabela);
                }
                // Writes the file's user_version inside the same transaction, so it only lands
                // together with the tables.
                db.setVersion(versao);
                // Without this mark, endTransaction rolls back every CREATE and the version.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // The setup connection is closed here; later work goes through new connections from
            // openDB.
            db.close();
        }

        // Saved only after the schema was committed, so a failed criaDB keeps the previous path
        // and version. commit writes synchronously before returning.
        ctx.getSharedPreferences(PREFS_SQLITE, Context.MODE_PRIVATE).edit()
                .putString(PREFS_CAMINHO, arquivo.getAbsolutePath())
                .putInt(PREFS_VERSAO, versao)
                .commit();
    }

    /**
     * Versão passada ao último criaDB; 0 quando o banco ainda não foi criado.
     */
    public static int getVersao(Context ctx) {
        // Read from the preferences, not from the database file, so it needs no open connection.
        return ctx.getSharedPreferences(PREFS_SQLITE, Context.MODE_PRIVATE).getInt(PREFS_VERSAO, 0);
    }

    /**
     * Abre uma conexão própria (leitura e escrita) com o banco criado por criaDB. Quem abre fecha,
     * com closeDB.
     */
    public static SQLiteDatabase openDB(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_SQLITE, Context.MODE_PRIVATE);
        // Null only until the first successful criaDB saves a path.
        String caminho = prefs.getString(PREFS_CAMINHO, null);
        if (caminho == null) {
            // Fails immediately rather than opening or creating some default file.
            throw new IllegalStateException("Banco de dados não criado (criaDB)");
        }
        // Each call returns a new connection. With CREATE_IF_NECESSARY, a file deleted from the
        // saved path comes back as an empty database with no tables, because only criaDB creates
        // the schema.
        return SQLiteDatabase.openDatabase(caminho, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    /**
     * Fecha a conexão; aceita null e conexão já fechada, sem lançar exceção.
     */
    public static void closeDB(SQLiteDatabase db) {
        // Any exception from close is swallowed, so this can run in a finally block without hiding
        // an earlier exception.
        try {
            // The isOpen check turns a second close of the same connection into a no-op.
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            // nada a fazer
        }
    }
}
