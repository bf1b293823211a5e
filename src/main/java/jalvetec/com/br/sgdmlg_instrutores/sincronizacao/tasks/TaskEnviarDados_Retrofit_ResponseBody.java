/*
 * Uploads every photo of one Pesquisa in a single multipart request rather than one request per
 * photo. doInBackground reads the size setting and the photo list from SQLite, closes the
 * database, and builds a form holding the store code and one files[] part per photo. It then sends
 * the form with one blocking Retrofit call. The parsed setting and photo list are kept in fields.
 * Only failures reach the user: onPostExecute hides the loading dialog and shows an error alert
 * with mMensagemAlerta when the result is false.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.EnvioFotoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskEnviarDados_Retrofit_ResponseBody extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private Mensagem mMensagem;
    private SQLiteDatabase db = null;
    private Pesquisa mPesquisa;
    private Configuracao mConfiguracao;
    /**
     * The setting is split on x, e.g. 1280X720 gives [1280, 720]; index 1 must exist or the
     * parsing in the loop throws.
     */
    private String[] mConfigSplit;
    private ArrayList<EnvioFotos> mListaFoto;

    public TaskEnviarDados_Retrofit_ResponseBody(Context pContext, Pesquisa pPesquisa) {
        this.mContext      = pContext;
        this.mPesquisa      = pPesquisa;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext, mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            db = SqliteDataBaseHelper.openDB(mContext);
            EnvioFotoDAOHelper envioFotoDAOHelper = new EnvioFotoDAOHelper(db);
            ConfiguracaoDAOHelper configuracaoDAOHelper = new ConfiguracaoDAOHelper(db);
            mConfiguracao = configuracaoDAOHelper.select("TAMANHO FOTO");
            String configuracao = mConfiguracao.getDescricaoConfiguracao().toLowerCase();
            mConfigSplit = configuracao.split("x");
            mListaFoto = envioFotoDAOHelper.select(mPesquisa.getId());
            // The database is closed right after these reads; nothing in this class writes back to
            // it.
            SqliteDataBaseHelper.closeDB(db);
            // With no photos nothing is sent and the method returns true.
            if(mListaFoto.size()>0) {
                /** LOADING **/
                Util.manipulaLoading(mContext, mListaFoto.size(), "", 3);

                int i = 1;
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // The store code is sent as a plain text field alongside the files.
                builder.addFormDataPart("codLoja", String.valueOf(mPesquisa.getCodLoja()));

                for (EnvioFotos objFoto : mListaFoto) {
                    File f = new File(objFoto.getPathFoto());
                    if (!f.isFile())
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", objFoto.getNomeIndicador()));
                    // Every file is added under the same files[] name with its own file name, a
                    // MIME type from Util.retornaMimeType, and content resized by
                    // ajustOrientationFile.
                    builder.addFormDataPart(
                            "files[]",
                            Util.retonarNomeFoto(objFoto.getPathFoto()),
                            /** ENCAPSULA O CONVERSOR **/
                            RequestBody.create(
                                    /** ENCAPSULA O MIME TYPE **/
                                    MediaType.parse(Util.retornaMimeType(f,mContext)),
                                    /** CONVERTE BYTES DO ARQUIVO **/
                                    SupportImagem.ajustOrientationFile(
                                            f,
                                            Integer.parseInt(mConfigSplit[0]),
                                            Integer.parseInt(mConfigSplit[1])
                                    )
                            )
                    );
                    Util.manipulaLoading(mContext,0,String.format(mContext.getResources().getString(R.string.manipulacao_fotos),String.valueOf(i),String.valueOf(mListaFoto.size())),1);
                    Util.manipulaLoading(mContext,i,"",2);
                    i++;
                    // Each photo adds a half-second pause, e.g. six photos add three seconds
                    // before the request goes out; an interruption throws InterruptedException
                    // into the catch block.
                    Thread.sleep(500);
                }
                // Once all parts are built, the progress text switches to the upload message.
                Util.manipulaLoading(mContext,0,mContext.getResources().getString(R.string.manipulacao_fotos_envio),1);
                /** ENCAPSULA O ENVIO DAS FOTOS **/
                Call<JsonDados> call = new Conexao(mContext).sendFotos(builder.build());
                /** RETORNA MENSAGEM **/
                Response<JsonDados> response = call.execute();
                /** VERIFICA SE CONEXÃO FOI SUCESSO **/
                if (!response.isSuccessful())
                    /** FORMATA MENSAGEM DE ERRO **/
                    throw new RuntimeException(APIError.getError(response.code(),mContext));
                /** VERIFICA SE JSON É NULL **/
                if (response.body().mMensagem == null)
                    return false;
                // A successful reply with no body would throw NullPointerException on the line
                // above, which the catch block turns into a logged false result.
                mMensagem = response.body().mMensagem;

                /** VERIFICA SE STATUS É OK **/
                if (!mMensagem.getStatus().toString().trim().equals("OK")) {
                    // The trimmed status text itself becomes the alert shown to the user.
                    mMensagemAlerta = mMensagem.getStatus().toString().trim();
                    return false;
                }
            }
            return true;
        } catch (Exception pException) {
            // Missing files, bad settings and HTTP errors all end here, with LogTrace's text as
            // the alert.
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
        // On success nothing is shown; only the loading dialog is hidden.
        if(!pBoolean)
            Alerta.show(mContext, mContext.getResources().getString(R.string.erro), mMensagemAlerta);
    }
}
