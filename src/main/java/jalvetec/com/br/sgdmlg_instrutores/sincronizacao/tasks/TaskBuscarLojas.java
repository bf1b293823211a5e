/*
 * onPreExecute shows the Loading dialog. doInBackground queries the server with the rede, cidade
 * and login codPessoa, checks the first message status, then opens the local database to flag each
 * returned loja, and onPostExecute closes the dialog. Unlike the other tasks, the failure text is
 * not passed to the callback: onPostExecute shows it in an Alerta itself, and
 * OnCallbackTask.onRetorno only receives the list on success.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackTask;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

/**
 * Busca no servidor as lojas de uma rede e cidade e as devolve ao Context por OnCallbackTask.
 * params[0] e o codigo da rede e params[1] o da cidade. Cada loja ja presente no roteiro de hoje
 * volta com isSelected 1, as demais com 0.
 */
public class TaskBuscarLojas extends AsyncTask<String,Void,Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private OnCallbackTask callback;

    /**
     * The server may send several messages; only the first one's status is checked.
     */
    private ArrayList<Mensagem> mMensagem;
    private ArrayList<Roteiro> mRoteiro;

    private SQLiteDatabase db = null;

    private Login mLogin;

    /**
     * O Context deve implementar OnCallbackTask, senao o cast falha aqui.
     */
    public TaskBuscarLojas(Context mContext){
        this.mContext = mContext;
        // Throws ClassCastException here when the Context does not implement OnCallbackTask.
        callback = (OnCallbackTask)this.mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext,mContext.getResources().getString(R.string.roteiro_sistema));
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try{

            mLogin = new Login().init(mContext);

            // A missing params[1] or a null code throws inside the try, so the task ends with the
            // alert instead of crashing.
            Response<JsonDados> jsonRetroRetorno = new Conexao(mContext)
                    .get(mContext.getResources().getString(R.string.url_buscar_lojas), Util.retornaHash(String.format("codRede:%1$s", params[0].toString()),
                            String.format("codCidade:%1$s", params[1].toString()),
                            String.format("codPessoa:%1$s", String.valueOf(mLogin.getCodPessoa())))).execute();

            if (!jsonRetroRetorno.isSuccessful()) {
                throw new RuntimeException(APIError.getError(jsonRetroRetorno.code(), mContext));
            }

            // An empty message list is treated like a missing one.
            if ((jsonRetroRetorno.body().mLMensagem == null) || (jsonRetroRetorno.body().mLMensagem.size() <= 0)) {
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));
            }

            mMensagem = jsonRetroRetorno.body().mLMensagem;

            // The status must equal R.string.mensagem_servidor exactly, without trim; otherwise
            // the status itself becomes the alert text.
            if (!mMensagem.get(0).getStatus().toString().equals(mContext.getResources().getString(R.string.mensagem_servidor)))
                throw new RuntimeException(mMensagem.get(0).getStatus().toString());

            // Sem lojas a lista vai vazia, nunca nula, para o callback.
            mRoteiro = jsonRetroRetorno.body().mLRoteiro != null ? jsonRetroRetorno.body().mLRoteiro : new ArrayList<Roteiro>();

            // Opened only after the reply is validated, so a server error never touches the
            // database.
            db = SqliteDataBaseHelper.openDB(mContext);
            RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);

            // Marca as lojas que ja estao na agenda de hoje.
            for (Roteiro roteiro : mRoteiro) {
                // One lookup per loja: with lojas 10, 20 and 30 and only 20 on today's agenda, the
                // flags come out 0, 1, 0.
                roteiro.setIsSelected(roteiroDAOHelper.verificaLojaAdicionada(roteiro.getCodLoja()) ? 1 : 0);
            }

            return true;
        }catch(Exception e){
            // mostraAlerta is false because onPostExecute shows this text.
            mMensagemAlerta = LogTrace.logCatch(mContext,this.getClass(),e,false);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean mRetroRetorno) {
        super.onPostExecute(mRetroRetorno);
        Loading.hide();

        try{
            // Only a true result reads mRoteiro, which is non-null from that point.
            if(mRetroRetorno){
                callback.onRetorno(mRoteiro);
            }else{
                // mMensagemAlerta is always set when the result is false, since false is returned
                // only after the catch.
                Alerta.show(mContext, mContext.getResources().getString(R.string.atencao), mMensagemAlerta);
            }
        }catch(Exception e){
            LogTrace.logCatch(mContext,this.getClass(),e,true);
        }
    }

}
