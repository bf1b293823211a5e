/*
 * Sends one finished survey visit to the server: first each photo recorded for the survey, then a
 * JSON payload built from the survey's stored record and its related rows, and finally stores any
 * gifts the server returns. The constructor takes the context, which must implement OnCallback,
 * and the Pesquisa whose id selects both the photos and the stored JSON record. doInBackground
 * runs these steps in that order and stops at the first failure, keeping its text in
 * mMensagemAlerta, while photos already accepted stay marked as sent. onPostExecute hides the
 * loading dialog and either calls the listener or shows an error alert.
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
import jalvetec.com.br.sgdmlg_instrutores.dao.BrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ControleKmDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.EnvioFotoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaJsonDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.TempoTreinamentoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ControleKM;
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
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskEnviarDados extends AsyncTask<String,Void,Boolean> {

    private Context mContext;
    private Pesquisa mPesquisa;
    private OnCallback calback;
    private String mMensagemAlerta;

    private Mensagem mMensagem;
    private Pesquisa mPesquisaJson;
    private CargaJson mCargaJson;
    private Gson mGson;
    private ArrayList<ControleKM> mControleKM;

    private SQLiteDatabase db = null;
    private Login mLogin;

    /**
     * Width and height from the TAMANHO FOTO setting, e.g. "800x600" gives ["800","600"]; this
     * class sets no fallback size.
     */
    private String[] mConfigSplit;
    private Configuracao mConfiguracao;
    private ArrayList<EnvioFotos> mListaFoto;

    public TaskEnviarDados(Context mContext, Pesquisa mPesquisa){

        this.mContext = mContext;
        this.mPesquisa = mPesquisa;
        // The context doubles as the listener; a context that does not implement OnCallback fails
        // here with ClassCastException.
        calback = (OnCallback)this.mContext;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext,mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(String... params) {


        try{

            db = SqliteDataBaseHelper.openDB(mContext);

            mGson = new Gson();
            mPesquisaJson = new Pesquisa();
            mCargaJson = new CargaJson();

            mLogin = new Login().init(mContext);
            EnvioFotoDAOHelper mEnvioFotoDAOHelper = new EnvioFotoDAOHelper(db);
            mConfiguracao = new ConfiguracaoDAOHelper(db).select("TAMANHO FOTO");
            // With no setting row this line throws, and the catch block turns that into the alert
            // text before any photo is sent.
            mConfigSplit = mConfiguracao.getDescricaoConfiguracao().toLowerCase().split("x");

            // Photo records linked to this survey id; an empty list skips the upload loop
            // entirely.
            mListaFoto = mEnvioFotoDAOHelper.select(mPesquisa.getId());

            // Progress is prepared with the photo count only when there is at least one photo to
            // send.
            if(mListaFoto.size() > 0 ){
                Util.manipulaLoading(mContext,mListaFoto.size(),"",3);
            }

            int cont = 1;
            /**
             * Enviar fotos
             * */
            final String pasta = mPesquisa.getCodLoja() != null && !mPesquisa.getCodLoja().toString().equals("0") ? String.valueOf(mPesquisa.getCodLoja()): Util.retornaDataFormat("yyyyMMdd") + "_"+ mPesquisa.getCodPessoa().toString();

            for(EnvioFotos mEnvioFoto : mListaFoto){

                File mFile = new File( mEnvioFoto.getPathFoto());

                // A missing file aborts the whole send, and the _FOTO placeholder in the message
                // is replaced by the indicator name.
                if(mFile.isFile()){

                    Response<JsonDados> mRetroRetorno = new Conexao(mContext)
                            .sendFotos(pasta,Util.retonarNomeFoto(mFile.getAbsolutePath()) , SupportImagem.convertBase64(SupportImagem.ajustOrientation(mFile,Integer.parseInt(mConfigSplit[0]),Integer.parseInt(mConfigSplit[1]))))
                            .execute();

                    if (!mRetroRetorno.isSuccessful()) {
                        throw new RuntimeException(APIError.getError(mRetroRetorno.code(), mContext));
                    }

                    if (mRetroRetorno.body().mMensagem != null) {

                        mMensagem = mRetroRetorno.body().mMensagem;

                        // The status is trimmed, so surrounding spaces around OK are accepted for
                        // photo replies.
                        if (mMensagem.getStatus().toString().trim().equals("OK")) {

                            Util.manipulaLoading(mContext,0,String.format(mContext.getResources().getString(R.string.manipulacao_fotos),String.valueOf(cont),String.valueOf(mListaFoto.size())),1);
                            Util.manipulaLoading(mContext,cont,"",2);

                            // Marks this photo record as sent as soon as the server accepts it,
                            // before the next photo is tried.
                            new EnvioFotoDAOHelper(db).updateFoto(mEnvioFoto);

                            cont++;

                        }else{
                            throw new RuntimeException(mMensagem.getStatus().toString());
                        }

                    }else{
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_foto).replace("_FOTO", mEnvioFoto.getNomeIndicador()));
                    }

                }else{
                    throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", mEnvioFoto.getNomeIndicador()));
                }
            }

            PesquisaJsonDAOHelper mPesquisaJsonDAOHelper = new PesquisaJsonDAOHelper(db);
            // The stored JSON record for this survey; null aborts with erro_pesquisa_json before
            // the survey data is posted.
            mPesquisaJson = mPesquisaJsonDAOHelper.selectPesquisa(mPesquisa.getId());
            ControleKmDAOHelper mControleKmDAOHelper = new ControleKmDAOHelper(db);
            TempoTreinamentoDAOHelper mTempoTreinamentoDAOHelper = new TempoTreinamentoDAOHelper(db);

            if(mPesquisaJson != null ){

                // The route code from the login is set on every payload, justified or not.
                mPesquisaJson.setCodRota(mLogin.getCodRota());

                // Only a survey without a justification (null or 0) carries the full detail: form
                // headers, app version, gifts, attendance, trained products, execution photos,
                // check-in/out, mileage and training time. A justified visit is sent with the
                // stored record and the blacklist only.
                if(mPesquisa.getCodJustificativa() == null || mPesquisa.getCodJustificativa() == 0){

                    mPesquisaJson.setmLFormularioColetaCabecalhoJson(mPesquisaJsonDAOHelper.selectF(mPesquisaJson.getId()));

                    mPesquisaJson.setNversao(SupportBase.getInfoApp(mContext).versionName);

                    mPesquisaJson.setmLBrindes(mPesquisaJsonDAOHelper.selColetaBrindesJson(mPesquisaJson.getId()));

                    mPesquisaJson.setmLColetaListaPresenca(mPesquisaJsonDAOHelper.selColetaListaPresencaJson(mPesquisaJson.getId()));

                    mPesquisaJson.setmLColetaProdutoTreinados(mPesquisaJsonDAOHelper.selColetaProdutoTreinadosJson(mPesquisaJson.getId()));

                    mPesquisaJson.setmLColetaFotoExecucao(mPesquisaJsonDAOHelper.selectFotoE(mPesquisaJson.getId()));

                    // Check-in/out and training time are looked up by agenda code rather than
                    // survey id, and mileage by store code.
                    mPesquisaJson.setmLCheckInOut(mPesquisaJsonDAOHelper.selectCheckInOut(mPesquisaJson.getCodAgenda()));

                    mPesquisaJson.setmLControleKm(mControleKmDAOHelper.selectKMJson(mPesquisaJson.getCodLoja().toString()));

                    mPesquisaJson.setmLColetaTempoTreinamento(mTempoTreinamentoDAOHelper.selectAll(mPesquisaJson.getCodAgenda()));

                }
                // The app blacklist is attached in both the justified and the full case.
                BlackListAppUtil util = new BlackListAppUtil(mContext);
                mPesquisaJson.setmLBlacklist(util.retornaListAppBlackList());
                mCargaJson.setPesquisa(mPesquisaJson);

            }else{
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json));
            }


            // Serializes the CargaJson wrapper holding the survey, not the Pesquisa object itself.
            String  CargaJsonMensagem = mGson.toJson(mCargaJson).toString();

            /**
             * Enviar dados agenda
             */
            Response<JsonDados> mRetroRetorno = new Conexao(mContext)
                    .sendJson(mContext.getResources().getString(R.string.url_enviar_dados), CargaJsonMensagem, Util.retornaDataFormat("yyyyMMdd"))
                    .execute();

            // HTTP error statuses become readable text through APIError and end up in the alert.
            if (!mRetroRetorno.isSuccessful()) {
                throw new RuntimeException(APIError.getError(mRetroRetorno.code(), mContext));
            }

            if (mRetroRetorno.body().mMensagem != null) {

                mMensagem = mRetroRetorno.body().mMensagem;

                // Exact comparison: unlike the photo replies, the status is not trimmed here.
                if (mMensagem.getStatus().equals("OK")) {

                    // Even after the server accepted the data, the task fails if the returned
                    // gifts cannot be stored; the alert then shows erro_brindes.
                    if(atualizaBrindes(mRetroRetorno.body().mLBrindes)){
                        return true;
                    }

                    throw new RuntimeException(mContext.getResources().getString(R.string.erro_brindes));

                }else{
                    throw new RuntimeException(mMensagem.getStatus().toString());
                }
            }else{
                // A reply without a message reuses the erro_pesquisa_json text.
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json));
            }

        }catch(Exception e){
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

        // Success calls the listener with no arguments; on failure only the alert is shown and the
        // listener is not called.
        if(mRetro){
            calback.onRetorno();
        }else{
            Alerta.show(mContext,mContext.getResources().getString(R.string.erro),mMensagemAlerta);
        }

    }


    /**
     * Stores the gift list returned by the server through the task's connection, which is still
     * open because this runs before the finally block closes db. A null list counts as success,
     * and an insert error is printed and reported as false instead of being thrown.
     */
    private Boolean atualizaBrindes(ArrayList<Brindes> pLBrindes) {

        if(pLBrindes != null) {
            try {

                BrindesDAOHelper mBrindesDAOHelper = new BrindesDAOHelper(db);
                mBrindesDAOHelper.inserirBrindes(pLBrindes,mContext);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
