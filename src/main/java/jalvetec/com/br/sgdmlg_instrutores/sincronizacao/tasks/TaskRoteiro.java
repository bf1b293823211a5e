/*
 * Downloads the route and its reference data for the logged-in instructor and stores them in the
 * local SQLite database. doInBackground loads the saved Login, sends user, password, profile, BU
 * and sub-BU as a hash, and validates the reply the same way the login task does. It writes to the
 * database only when the server's app version equals the installed one. onPostExecute hides the
 * loading dialog and reports to the calling context's OnCallback. On success it passes the server
 * version, its description and the saved Login; on failure it passes false and the captured
 * message.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.AvaliacaoInstrutorDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.BibliotecaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.BlackListAppDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.BrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaBrindeDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.TipoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.VinculoCidadeRedesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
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
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoCidadeRedes;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

/**
 * Sincronizar Roteiro
 */
public class TaskRoteiro extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private OnCallback callback;
    private ArrayList<Mensagem> mMensagem;
    private ArrayList<VersaoApp> mVersaoApp;
    /**
     * Read from local storage in doInBackground and handed back to the caller on success; the
     * reply's login list is not read by this task.
     */
    private Login mLogin;

    public TaskRoteiro(Context context) {
        this.mContext = context;
        // The context must implement OnCallback, or this cast throws ClassCastException at
        // construction.
        callback = (OnCallback) context;
    }

    /**
     * Opened only when the versions match and null otherwise; closeDB in the finally block
     * receives it in both cases.
     */
    private SQLiteDatabase db = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext,mContext.getResources().getString(R.string.roteiro_sistema));
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {

            // The profile and BU codes sent below come from this stored login, so a login must
            // already have been saved.
            mLogin = new Login().init(mContext);

            // Five "key:value" pairs (user, password, profile, BU and sub-BU) are combined by
            // Util.retornaHash into the request. strings must hold at least two values, or the
            // indexing throws and the task reports false.
            Call<JsonDados> call = new Conexao(mContext).getRoteiro(Util.retornaHash(String.format("login:%1$s", strings[0].toString()), String.format("senha:%1$s", strings[1].toString()), String.format("perfil:%1$s", mLogin.getCodPerfil()), String.format("codBU:%1$s", mLogin.getCodBU()), String.format("codSubBU:%1$s", mLogin.getCodSubBU())));
            Response<JsonDados> r = call.execute();

            // An unsuccessful HTTP status becomes an exception carrying the APIError text for that
            // code.
            if (!r.isSuccessful())
                throw new RuntimeException(APIError.getError(r.code(), mContext));

            // An absent or empty message list is rejected before element 0 is read.
            if (r.body().mLMensagem == null || r.body().mLMensagem.size() <= 0)
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));

            mMensagem = r.body().mLMensagem;
            mVersaoApp = r.body().mLVersaoApp;

            // The lists are taken from the body before the status check, and any list the reply
            // omits is passed unchanged to its insert call.
            ArrayList<Roteiro> LRoteiro = r.body().mLRoteiro;
            ArrayList<BlackListApp> mLBlackListApp = r.body().mLBlacklist;
            ArrayList<Configuracao> mLConfiguracao = r.body().mLConfiguracao;
            ArrayList<CodeData> mLCodeData = r.body().mLCodeData;
            ArrayList<TipoExecucao> mLTipoExecucao = r.body().mLTipoExecucao;
            ArrayList<Formulario> mLFormulario = r.body().mLFormulario;
            ArrayList<FormularioPerguntas> mLFormularioPerguntas = r.body().mLFormularioPerguntas;
            ArrayList<Justificativa> mLJustificativa = r.body().mLJustificativa;
            ArrayList<VinculoCidadeRedes> mLVinculoCidadeRedes = r.body().mLVinculoCidadeRedes;
            ArrayList<Produto> mLProduto = r.body().mLProduto;
            ArrayList<FormularioListaPresenca> mLFormularioListaPresenca = r.body().mLFormularioListaPresenca;
            ArrayList<ListaPresenca> mLListaPresenca = r.body().mLListaPresenca;
            ArrayList<AvaliacaoInstrutor> mLAvaliacaoInstrutor = r.body().mLAvaliacaoInstrutor;
            ArrayList<Biblioteca>mLBiblioteca = r.body().mLBiblioteca;
            ArrayList<Brindes> mlBrindes = r.body().mLBrindes;
            ArrayList<JustificativaBrinde> mlJustificativaBrinde = r.body().mLJustificativaBrinde;

            // A status other than the expected resource string is rethrown, so the server's status
            // text reaches the caller as the failure message.
            if (!mMensagem.get(0).getStatus().toString().equals(mContext.getResources().getString(R.string.mensagem_servidor)))
                throw new RuntimeException(mMensagem.get(0).getStatus().toString());

            // A version mismatch returns true without writing anything; the caller still receives
            // the server version and description.
            if (!mVersaoApp.get(0).getVersaoApp().toString().equals(String.valueOf(SupportBase.getInfoApp(mContext).versionName))) {
                return true;
            } else {

                db = SqliteDataBaseHelper.openDB(mContext);

                // All helpers share this single connection, so every write below goes to the
                // database that the finally block closes.
                RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
                ConfiguracaoDAOHelper configuracaoDAOHelper = new ConfiguracaoDAOHelper(db);
                BlackListAppDAOHelper blackListAppDAOHelper = new BlackListAppDAOHelper(db);
                CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
                TipoExecucaoDAOHelper tipoExecucaoDAOHelper = new TipoExecucaoDAOHelper(db);
                FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);
                JustificativaDAOHelper justificativaDAOHelper = new JustificativaDAOHelper(db);
                VinculoCidadeRedesDAOHelper vinculoCidadeRedesDAOHelper = new VinculoCidadeRedesDAOHelper(db);
                ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
                FormularioListaPresencaDAOHelper formularioListaPresencaDAOHelper = new FormularioListaPresencaDAOHelper(db);
                ListaPresencaDAOHelper listaPresencaDAOHelper = new ListaPresencaDAOHelper(db);
                AvaliacaoInstrutorDAOHelper avaliacaoInstrutorDAOHelper = new AvaliacaoInstrutorDAOHelper(db);
                BibliotecaDAOHelper bibliotecaDAOHelper = new BibliotecaDAOHelper(db);
                BrindesDAOHelper brindesDAOHelper = new BrindesDAOHelper(db);
                JustificativaBrindeDAOHelper justificativaBrindeDAOHelper = new JustificativaBrindeDAOHelper(db);

                // In this method, only the roteiro tables and the library are cleared before
                // inserting. The other tables are written through their inserir calls alone.
                roteiroDAOHelper.deleteAll();
                // The inserts run one after another with no surrounding transaction. If one
                // throws, the tables written before it keep their new rows, the remaining inserts
                // are skipped, and the catch returns false.
                roteiroDAOHelper.inserir(LRoteiro,mContext);
                blackListAppDAOHelper.inserir(mLBlackListApp,mContext);
                tipoExecucaoDAOHelper.inserir(mLTipoExecucao,mContext);
                configuracaoDAOHelper.inserir(mLConfiguracao,mContext);
                // Gifts are added here without the deleteBrindes call that TaskSyncBrindes makes
                // before its insert.
                brindesDAOHelper.inserirBrindes(mlBrindes,mContext);
                codeDataDAOHelper.inserir(mLCodeData,mContext);
                formularioDAOHelper.inserir(mLFormulario,mContext);
                // Form questions are written through the same form helper, right after the forms.
                formularioDAOHelper.inserirP(mLFormularioPerguntas,mContext);
                justificativaDAOHelper.inserir(mLJustificativa,mContext);
                vinculoCidadeRedesDAOHelper.inserir(mLVinculoCidadeRedes,mContext);
                vinculoCidadeRedesDAOHelper.inserir(mLVinculoCidadeRedes,mContext);
                produtoDAOHelper.inserirProduto(mLProduto,mContext);
                formularioListaPresencaDAOHelper.inserir(mLFormularioListaPresenca,mContext);
                // This insert is the only one here that takes no context.
                listaPresencaDAOHelper.inserir(mLListaPresenca);
                avaliacaoInstrutorDAOHelper.inserir(mLAvaliacaoInstrutor,mContext);
                bibliotecaDAOHelper.deleteAll();
                bibliotecaDAOHelper.inserir(mLBiblioteca,mContext);
                justificativaBrindeDAOHelper.inserir(mlJustificativaBrinde,mContext);

                return true;
            }


        } catch (Exception e) {
            // Every failure ends here, and the logged message is kept for the failure callback.
            mMensagemAlerta = LogTrace.logCatch(mContext,getClass(),e, false);
            return false;
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Loading.hide();

        try {
            if (aBoolean) {
                // The Login returned is the one read from local storage at the start of
                // doInBackground.
                callback.onRetorno(mVersaoApp.get(0).getVersaoApp().toString(),mVersaoApp.get(0).getDescricao().toString(),mLogin);
            } else {
                // Failures go to the callback rather than to an alert, so the caller decides how
                // to show mMensagemAlerta.
                callback.onRetorno(aBoolean,mMensagemAlerta);
            }
        } catch (Exception e) {
            // Errors raised while notifying the caller are logged instead of escaping onto the
            // main thread.
            LogTrace.logCatch(mContext,getClass(),e, true);
        }
    }
}
