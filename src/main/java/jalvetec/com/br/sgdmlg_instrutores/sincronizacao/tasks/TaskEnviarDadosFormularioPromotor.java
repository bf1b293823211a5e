/*
 * Sends one stored Pesquisa from a store visit. Each of its photos is uploaded under a folder
 * keyed by the store code, then the Pesquisa, reloaded from SQLite, is posted as JSON.
 * doInBackground opens the database only around each local read or update and closes it before the
 * network calls, which are blocking Retrofit executes on the background thread. A rejected photo
 * or any exception gives false with a message in mMensagemAlerta. onPostExecute, on the UI thread,
 * marks the form as sent on success and shows a success or error alert.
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
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaJsonDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.CargaJson;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskEnviarDadosFormularioPromotor extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private Mensagem mMensagem;
    /**
     * Reassigned by each open in doInBackground and onPostExecute; each block closes the handle it
     * opened.
     */
    private SQLiteDatabase db = null;
    /**
     * Supplied by the caller; only its id and store code are read, and the data actually sent is
     * reloaded by that id.
     */
    private Pesquisa mPesquisa;

    public TaskEnviarDadosFormularioPromotor(Context pContext, Pesquisa pPesquisa) {
        this.mContext = pContext;
        this.mPesquisa = pPesquisa;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext, mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            Gson gson = new Gson();
            // This instance is replaced by the one read from the database before it is used.
            Pesquisa mPesquisaTemp = new Pesquisa();
            CargaJson mCargaJson = new CargaJson();
            Login mLogin = new Login().init(mContext);
            db = SqliteDataBaseHelper.openDB(mContext);
            EnvioFotoDAOHelper envioFotoDAOHelper = new EnvioFotoDAOHelper(db);
            ConfiguracaoDAOHelper configuracaoDAOHelper = new ConfiguracaoDAOHelper(db);
            Configuracao mConfiguracao = configuracaoDAOHelper.select("TAMANHO FOTO");
            String configuracao = mConfiguracao.getDescricaoConfiguracao().toLowerCase();
            // E.g. 640X480 lowercased and split gives [640, 480] for the image adjustment; a
            // malformed value throws when parsed inside the loop and ends in the catch block.
            String [] configSplit =  configuracao.split("x");

            // Photos are selected by this Pesquisa's id.
            ArrayList<EnvioFotos> listaFoto = envioFotoDAOHelper.select(mPesquisa.getId());
            // Closed before the uploads so no handle is held during network calls; a handle is
            // reopened only for each update.
            SqliteDataBaseHelper.closeDB(db);

            if(listaFoto.size()>0) {
                /** LOADING **/
                Util.manipulaLoading(mContext, listaFoto.size(), "", 3);

                int i = 1;
                for (EnvioFotos objFoto : listaFoto) {

                    // Each photo goes to folder f_ plus the store code, e.g. store 42 gives f_42,
                    // resized per the setting and Base64 encoded.
                    File f = new File(objFoto.getPathFoto());

                    // A missing file aborts the send, with the indicator name put in place of
                    // _FOTO in the message.
                    if (!f.isFile()) {
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", objFoto.getNomeIndicador()));
                    }

                    /** ENCAPSULA ENVIO E RESPOSTA DE FOTOS **/
                    Call<JsonDados> call = new Conexao(mContext).sendFotos(
                            String.valueOf("f_" + mPesquisa.getCodLoja()),
                            Util.retonarNomeFoto(f.getAbsolutePath()),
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
                    if (response.body().mMensagem == null)
                        return false;

                    // Kept in the field so its status can be checked next.
                    mMensagem = response.body().mMensagem;

                    /**VERIFICA SE STATUS É OK**/
                    if (!mMensagem.getStatus().toString().trim().equals("OK")) {
                        /**FORMATA MENSAGEM DE ERRO**/
                        mMensagemAlerta = mContext.getResources().getString(R.string.erro_pesquisa_json_foto);
                        // A rejection returns false instead of throwing, so it skips LogTrace;
                        // photos accepted earlier keep their update.
                        return false;
                    }else{
                        /** LOADING **/
                        Util.manipulaLoading(mContext,0,String.format(mContext.getResources().getString(R.string.manipulacao_fotos),String.valueOf(i),String.valueOf(listaFoto.size())),1);
                        Util.manipulaLoading(mContext,i,"",2);

                        // A fresh handle is opened and closed around each single update.
                        db = SqliteDataBaseHelper.openDB(mContext);
                        EnvioFotoDAOHelper mEnvioFotoDAOHelper = new EnvioFotoDAOHelper(db);
                        mEnvioFotoDAOHelper.updateFoto(objFoto);
                        SqliteDataBaseHelper.closeDB(db);
                        i ++;
                    }
                }
            }
            db = SqliteDataBaseHelper.openDB(mContext);
            PesquisaJsonDAOHelper mPesquisaDAOHelper = new PesquisaJsonDAOHelper(db);
            // The payload is rebuilt from the stored row, not from the Pesquisa passed in; if
            // there is no row for this id, erro_pesquisa_json is thrown.
            mPesquisaTemp = mPesquisaDAOHelper.selectPesquisa(mPesquisa.getId());
            if (mPesquisaTemp == null)
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json));
            // Route and app version come from the current login and the installed app, and replace
            // the stored values.
            mPesquisaTemp.setCodRota(mLogin.getCodRota());
            mPesquisaTemp.setNversao(SupportBase.getInfoApp(mContext).versionName);
            // Header rows are loaded by the stored Pesquisa's id.
            mPesquisaTemp.setmLFormularioColetaCabecalhoJson(mPesquisaDAOHelper.selectF(mPesquisaTemp.getId()));
            mPesquisaTemp.setmLBlacklist(new BlackListAppUtil(mContext).retornaListAppBlackList());
            mCargaJson.setPesquisa(mPesquisaTemp);
            // Closed before the network call.
            SqliteDataBaseHelper.closeDB(db);
            String json = gson.toJson(mCargaJson).toString();
            // Here the JSON is sent as plain text to the url_enviar_dados endpoint.
            Call<JsonDados> call = new Conexao(mContext).sendJson(
                    mContext.getResources().getString(R.string.url_enviar_dados),
                    json,
                    0
            );

            /**RETORNA MENSAGEM **/
            Response<JsonDados> response = call.execute();

            /**VERIFICA SE CONEXÃO FOI SUCESSO**/
            if (!response.isSuccessful()) {
                /**FORMATA MENSAGEM DE ERRO**/
                throw new RuntimeException(APIError.getError(response.code(),mContext));
            }

            /**VERIFICA SE JSON É NULL**/
            if (response.body().mMensagem == null)
                return false;

            // A non-OK status becomes the exception text, so the user sees the status value
            // itself.
            mMensagem = response.body().mMensagem;

            /**VERIFICA SE STATUS É OK**/
            if (!mMensagem.getStatus().equals("OK"))
                /**FORMATA MENSAGEM DE ERRO**/
                throw new RuntimeException(mMensagem.getStatus().toString());

            return true;

        } catch (Exception pException) {
            // The returned text is what onPostExecute shows in the error alert.
            mMensagemAlerta = LogTrace.logCatch(mContext, this.getClass(), pException, false);
        }finally {
            // Closes whichever handle db refers to last.
            SqliteDataBaseHelper.closeDB(db);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean pBoolean) {
        super.onPostExecute(pBoolean);
        Loading.hide();
        try{
            // A new handle is opened for the status update; it is closed in finally even when only
            // the error alert is shown.
            db = SqliteDataBaseHelper.openDB(mContext);
            if(pBoolean) {
                FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);
                // Marks the stored form by the id of the Pesquisa passed in, and only after the
                // server accepted it.
                formularioDAOHelper.update(mPesquisa.getId());
                Alerta.show(mContext, mContext.getResources().getString(R.string.sucesso), mContext.getResources().getString(R.string.formulario_enviado));
            }else{
                // mMensagemAlerta comes from the catch block or the rejected-photo branch; a null
                // mMensagem leaves it unset.
                Alerta.show(mContext, mContext.getResources().getString(R.string.erro), mMensagemAlerta);
            }
        } catch (Exception pException) {
            // Failures here pass true as LogTrace's last argument, while the background path
            // passes false.
            LogTrace.logCatch(mContext, this.getClass(), pException, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
