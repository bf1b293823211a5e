/*
 * Uploads the photos of the locally stored check-in/check-out rows, then posts all those rows as
 * JSON to the check-in endpoint and reports the outcome to the calling screen. The context must
 * implement OnCallback, and tipo 1 labels the run CHECKIN while any other value labels it CHECKOUT
 * in the loading and error texts. doInBackground opens the database, reads every CheckInOut row
 * and the photo size setting, sends the photos one at a time, then serializes the list. For each
 * uploaded photo the row's photo field holds the result of Util.retonarNomeFoto rather than the
 * local path. onPostExecute always calls back with the result flag and the message.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskCheckinOnline extends AsyncTask<String,Void,Boolean> {

    private OnCallback callback;
    private Context mContext;
    private String mLoaing;
    /**
     * 1 means check-in; any other value is shown as checkout.
     */
    private Integer mTipo;
    private Pesquisa mPesquisa;
    private String mMensagemAlerta;

    private Mensagem mMensagem;
    private Gson mGson;
    private ArrayList<CheckInOut> mLista;
    private SQLiteDatabase db = null;
    /**
     * Used as the folder argument of every photo upload in this run.
     */
    private Integer codLoja;

    public TaskCheckinOnline(Context mContext, Integer tipo,Integer codLoja,String pLoading){

        this.mContext = mContext;
        this.mTipo = tipo;
        this.mLoaing = pLoading;
        this.codLoja = codLoja;

        callback = (OnCallback)this.mContext;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The caller's text carries a _CHECK placeholder, so "Enviando _CHECK" becomes "Enviando
        // CHECKIN" when tipo is 1.
        Loading.show(mContext,mLoaing.replace("_CHECK", mTipo == 1 ? "CHECKIN":"CHECKOUT"));
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try{

            db = SqliteDataBaseHelper.openDB(mContext);

            mGson = new Gson();
            CheckInOutDAOHelper mCheckInOutDAOHelper = new CheckInOutDAOHelper(db);
            mLista = mCheckInOutDAOHelper.select();

            // Resolution setting stored as WIDTHxHEIGHT text under the key TAMANHO FOTO.
            Configuracao mConfiguracao = new ConfiguracaoDAOHelper(db).select("TAMANHO FOTO");

            // Fallback used when no setting row exists: 1024 wide by 768 high.
            String[] mConfigSplit = new String[]{"1024","768"};

            if(mConfiguracao != null){
                // Lower-casing lets an upper-case X act as separator too, so "1280X720" becomes
                // ["1280","720"].
                mConfigSplit = mConfiguracao.getDescricaoConfiguracao().toLowerCase().split("x");
            }

            int cont = 1;

            // The first missing file or non-OK reply aborts the whole task. Photos sent before
            // that point have already been marked with update_foto. A row saved without a photo
            // has none to upload.
            for(CheckInOut checkInOut : mLista){

                // Rows without a photo path are skipped and do not advance cont.
                if(checkInOut.getFoto() == null || checkInOut.getFoto().isEmpty())
                    continue;

                File mFile = new File(checkInOut.getFoto());

                if(mFile.isFile()){

                    // The photo is rotated and scaled to the configured size, encoded as Base64
                    // and sent under its file name; execute() blocks until the server answers.
                    Response<JsonDados> mRetroRetorno = new Conexao(mContext)
                            .sendFotos(String.valueOf(codLoja),Util.retonarNomeFoto(mFile.getAbsolutePath()), SupportImagem.convertBase64(SupportImagem.ajustOrientation(mFile,Integer.parseInt(mConfigSplit[0]),Integer.parseInt(mConfigSplit[1]))))
                            .execute();

                    if (!mRetroRetorno.isSuccessful()) {
                        throw new RuntimeException(APIError.getError(mRetroRetorno.code(), mContext));
                    }

                    if (mRetroRetorno.body().mMensagem != null) {

                        mMensagem = mRetroRetorno.body().mMensagem;

                        // The status is trimmed here, so " OK " is accepted, unlike the final
                        // check below, which compares it without trimming.
                        if (mMensagem.getStatus().toString().trim().equals("OK")) {

                            // Progress text is formatted with cont and the size of the whole list,
                            // which also counts rows without photos; with 3 rows and 1 photo the
                            // values are 1 and 3.
                            Util.manipulaLoading(mContext,0,String.format(mContext.getResources().getString(R.string.manipulacao_fotos),String.valueOf(cont),String.valueOf(mLista.size())),1);
                            Util.manipulaLoading(mContext,cont,"",2);

                            // The row is marked by id before the in-memory path is changed, so a
                            // failure on a later photo leaves this upload recorded in the
                            // database.
                            mCheckInOutDAOHelper.update_foto(checkInOut.getId());

                            // Replaces the local path with the same name used for the upload, so
                            // the JSON refers to the file now on the server.
                            checkInOut.setFoto(Util.retonarNomeFoto(checkInOut.getFoto()));

                            cont++;

                        }else{
                            throw new RuntimeException(mMensagem.getStatus().toString());
                        }

                    }else{
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_foto));
                    }

                }else{
                    throw new RuntimeException(mContext.getResources().getString(R.string.msg_erro_anexo_enviar));
                }

            }

            // The database is not needed for the JSON post, so it is released before the network
            // call.
            SqliteDataBaseHelper.closeDB(db);

            // An empty table gives the loop nothing to do and is reported here; the _TIPO
            // placeholder becomes CHECKIN or CHECKOUT.
            if(mLista.size() <= 0){
                throw new RuntimeException(mContext.getResources().getString(R.string.c_erro_lista).replace("_TIPO", mTipo == 1 ? "CHECKIN":"CHECKOUT"));
            }


            // Gson serializes the whole list, including rows that had no photo.
            String CargaJsonMensagem = mGson.toJson(mLista).toString();

            Response<JsonDados> mRetroRetorno = new Conexao(mContext)
                    .sendJson(mContext.getResources().getString(R.string.url_json_checkin), CargaJsonMensagem)
                    .execute();

            if (!mRetroRetorno.isSuccessful()) {
                throw new RuntimeException(APIError.getError(mRetroRetorno.code(), mContext));
            }

            if (mRetroRetorno.body().mMensagem != null) {

                mMensagem = mRetroRetorno.body().mMensagem;

                // A non-OK status, or a reply without a message, is raised so that
                // mMensagemAlerta carries the reason.
                if (mMensagem.getStatus().equals("OK")) {

                    return true;

                }else{
                    throw new RuntimeException(mMensagem.getStatus().toString());
                }
            }else{
                throw new RuntimeException(APIError.getError(mRetroRetorno.code(), mContext));
            }

        }catch(Exception e){
            // Every failure path ends here; the logged text becomes the message passed to the
            // callback.
            mMensagemAlerta = LogTrace.logCatch(mContext,this.getClass(),e,false);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean mRetro) {
        super.onPostExecute(mRetro);
        Loading.hide();

        // No alert is shown in this task; the listener receives both the flag and the message,
        // which stays null on success because only the catch block sets it.
        callback.onRetorno(mRetro, mMensagemAlerta);
    }

}
