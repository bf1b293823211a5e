/*
 * Uploads the pending photos of an instructor evaluation one at a time, then posts the evaluation
 * form as JSON, all on the AsyncTask background thread. doInBackground opens one SQLite handle and
 * reads the photo size setting and the photo list. It sends each photo with a blocking Retrofit
 * call and marks it locally once the server answers OK, then builds a Pesquisa from the login and
 * evaluation data and sends it. Any exception stops the run, is logged, and its text is kept in
 * mMensagemAlerta. onPostExecute hides the loading dialog and passes the boolean result and that
 * text to the calling context, which must implement OnCallBackEnviaFormulario.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.EnvioFotoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaJsonDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutorNivel;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.MensagemJson;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.CargaJson;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallBackEnviaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskEnviarDadosFormulario extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    /**
     * Text handed to the callback on failure; it is set only in the catch block, so it stays null
     * when the run ends by returning false for a missing mMensagem.
     */
    private String mMensagemAlerta;
    private Mensagem mMensagem;
    private OnCallBackEnviaFormulario onCallback;
    /**
     * Shared by every DAO helper in doInBackground, including the per-photo updates inside the
     * loop; it is opened once and closed in the finally block whatever the outcome.
     */
    private SQLiteDatabase db = null;


    public TaskEnviarDadosFormulario(Context pContext){
        this.mContext = pContext;
        // The context is cast to the callback interface, so building the task with a context that
        // does not implement OnCallBackEnviaFormulario throws ClassCastException here.
        this.onCallback = (OnCallBackEnviaFormulario) pContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any loading dialog already shown is hidden before the sending message is shown.
        Loading.hide();
        Loading.show(mContext, mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            Gson gson = new Gson();
            CargaJson mCargaJson = new CargaJson();
            Login mLogin = new Login().init(mContext);
            db = SqliteDataBaseHelper.openDB(mContext);
            AvaliacaoInstrutorNivel mAvaliacaoInstrutorNivel = new AvaliacaoInstrutorNivel().init(mContext);
            EnvioFotoDAOHelper envioFotoDAOHelper = new EnvioFotoDAOHelper(db);
            ConfiguracaoDAOHelper configuracaoDAOHelper = new ConfiguracaoDAOHelper(db);
            Configuracao mConfiguracao = configuracaoDAOHelper.select("TAMANHO FOTO");
            String configuracao = mConfiguracao.getDescricaoConfiguracao().toLowerCase();
            // The TAMANHO FOTO setting is lowercased so either X or x separates the two numbers,
            // e.g. 1024X768 becomes [1024, 768] for ajustOrientation. A value without x, or with
            // non-numeric parts, makes the parsing in the loop throw when there are photos, which
            // ends in the catch block.
            String [] configSplit =  configuracao.split("x");

            // Photos are selected by the code of the person being evaluated, not by the logged
            // user's code.
            ArrayList<EnvioFotos> listaFoto = envioFotoDAOHelper.selectFotosFortmulario(mAvaliacaoInstrutorNivel.getCodPessoa());

            if(listaFoto.size()>0) {
                /** LOADING **/
                Util.manipulaLoading(mContext, listaFoto.size(), "", 3);

                // One-based count of photos accepted so far, used in the progress text, e.g. photo
                // 2 of 5.
                int i = 1;

                for (EnvioFotos objFoto : listaFoto) {

                    File f = new File(objFoto.getPathFoto());

                    // A missing file aborts the whole send; the _FOTO placeholder in the error
                    // text is replaced by the photo's indicator name.
                    if (!f.isFile()) {
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", objFoto.getNomeIndicador()));
                    }

                    // The folder key is the formatted day followed directly by the logged user's
                    // code. The image is resized per the setting and sent as Base64, and execute()
                    // blocks, which this class can do only because it runs on the background
                    // thread.
                    Call<JsonDados> call = new Conexao(mContext).sendFotos(
                            Util.retornaDataFormat("yyyy_MM_dd") + mLogin.getCodPessoa() ,
                            Util.retonarNomeFoto(f.getAbsolutePath())
                            ,
                            SupportImagem.convertBase64(
                                    SupportImagem.ajustOrientation(
                                            f,
                                            Integer.parseInt(configSplit[0].toString()),
                                            Integer.parseInt(configSplit[1].toString())
                                    )
                            )
                    );

                    /**RETORNA MENSAGEM **/
                    Response<JsonDados> response = call.execute();

                    /**VERIFICA SE CONEXÃO FOI SUCESSO**/
                    if (!response.isSuccessful()) {
                        /**FORMATA MENSAGEM DE ERRO**/
                        throw new RuntimeException(APIError.getError(response.code(),mContext));
                    }

                    /**VERIFICA SE JSON É NULL**/
                    if (response.body().mMensagem == null) {
                        // Returns without throwing, so nothing is logged and mMensagemAlerta is
                        // not set; photos updated before this point keep their update.
                        return false;
                    }
                    /**VERIFICA SE ENVIO DA FOTO FOI COM SUCCESSO**/
                    if (!response.body().mMensagem.getStatus().toString().trim().equals("OK")) {
                        /**FORMATA MENSAGEM DE ERRO**/
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json_foto));
                    }else{
                        /** LOADING **/
                        Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao_fotos), String.valueOf(i), String.valueOf(listaFoto.size())), 1);
                        // Progress moves only after the server accepts the photo.
                        Util.manipulaLoading(mContext, i, "", 2);

                        EnvioFotoDAOHelper mEnvioFotoDAOHelper = new EnvioFotoDAOHelper(db);
                        // Each photo is updated as soon as it is accepted, so photos accepted
                        // before a later failure keep their update.
                        mEnvioFotoDAOHelper.updateFoto(objFoto);
                        i++;
                    }
                }
            }

            PesquisaJsonDAOHelper mPesquisaDAOHelper = new PesquisaJsonDAOHelper(db);

            Pesquisa mPesquisa = new Pesquisa();
            mPesquisa.setCodPessoa(mLogin.getCodPessoa());
            // Store and justification codes are fixed at 0, and the justification text is empty
            // for this form.
            mPesquisa.setCodLoja(0);
            mPesquisa.setCodRota(mLogin.getCodRota());
            mPesquisa.setCodBU(mLogin.getCodBU());
            mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
            mPesquisa.setCodJustificativa(0);
            mPesquisa.setDesJustificativa("");
            mPesquisa.setNversao(SupportBase.getInfoApp(mContext).versionName);
            mPesquisa.setCodPessoaAvaliada(mAvaliacaoInstrutorNivel.getCodPessoa());
            // Header rows come from the local JSON table for the evaluated person.
            mPesquisa.setmLFormularioColetaCabecalhoJson(mPesquisaDAOHelper.selectFInstrutor(mAvaliacaoInstrutorNivel.getCodPessoa()));
            mPesquisa.setNversao(SupportBase.getInfoApp(mContext).versionName);
            mPesquisa.setmLBlacklist(new BlackListAppUtil(mContext).retornaListAppBlackList());
            mCargaJson.setPesquisa(mPesquisa);

            String json = gson.toJson(mCargaJson);

            // The form is sent as the string dadosJson=<json>, passed through
            // Util.retornaHashJson, together with the form URL.
            Call<JsonDados> call = new Conexao(mContext).sendJson(
                    mContext.getResources().getString(R.string.url_enviar_dados_formulario),
                    Util.retornaHashJson(String.format("dadosJson=%1$s", json))
            );

            /**
             * RETORNA MENSAGEM
             **/
            Response<JsonDados> response = call.execute();

            /**
             * VERIFICA SE CONEXÃO FOI SUCESSO
             **/
            if (!response.isSuccessful()) {
                /** FORMATA MENSAGEM DE ERRO **/
                throw new RuntimeException(APIError.getError(response.code(),mContext));
            }

            /**
             * VERIFICA SE JSON É NULL
             **/
            if (response.body().mMensagemJson == null) {
                // A missing message throws here, unlike in the photo loop, so the callback gets
                // the erro_dados text.
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));
            }

            // The status below is compared exactly, without the trim used for photo replies, and a
            // refusal carries the server's description as the error text.
            MensagemJson mMensagemJson = response.body().mMensagemJson;

            /**
             * VERIFICA SE STATUS É OK
             **/
            if (!mMensagemJson.getStatus().equals("OK")) {
                /**FORMATA MENSAGEM DE ERRO**/
                throw new RuntimeException(mMensagemJson.getDescricao());
            }

            // Reached only after every photo and the form were accepted.
            return true;

        }catch (Exception pException) {
            // HTTP errors turned into RuntimeException above also end here; the text LogTrace
            // returns becomes the message passed to the callback.
            mMensagemAlerta = LogTrace.logCatch(mContext, this.getClass(), pException, false);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean pBoolean) {
        super.onPostExecute(pBoolean);
        Loading.hide();
        // Runs on the UI thread; the callback decides how to present the result and message.
        onCallback.onRetorno(pBoolean, mMensagemAlerta);
    }
}
