/*
 * Runs as an AsyncTask. onPreExecute opens the Loading dialog on the main thread, doInBackground
 * reads the login, sends the store and training data as name:value texts through Conexao.get and
 * checks the reply, and onPostExecute closes the dialog and calls the fragment back. The fields
 * carry state between these steps: mMensagemAlerta is written only when doInBackground fails, so
 * the callback gets null on success, and db is opened only when the reply brings rows.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

/**
 * Envia ao servidor a loja escolhida para entrar na agenda, com os dados preenchidos no dialogo.
 * Com "OK", grava no roteiro as linhas ROTEIRO devolvidas. O resultado vai ao fragmento por
 * OnCallback.onRetorno(boolean, String), true = sucesso.
 */
public class TaskAddLojaAgenda extends AsyncTask<Void,Void,Boolean> {

    private Context mContext;
    /**
     * Text returned by LogTrace.logCatch for the caught exception; it is the message of the
     * RuntimeExceptions below, such as the server status.
     */
    private String mMensagemAlerta;
    private OnCallback callback;

    /**
     * Supplies codLoja, codTipoTreinamento, codPublico, qtdPrevistos and the start and end hour
     * codes of the request.
     */
    private Roteiro mRoteiro;
    private String mObservacao;
    private Mensagem mMensagem;
    private Login mLogin;

    private SQLiteDatabase db = null;

    /**
     * O fragmento deve implementar OnCallback e estar anexado, pois o Context vem dele.
     */
    public TaskAddLojaAgenda(Fragment fragment, Roteiro roteiro, String observacao){
        this.mContext = fragment.getContext();
        this.mRoteiro = roteiro;
        this.mObservacao = observacao;
        // A fragment that does not implement OnCallback throws ClassCastException here, before the
        // task runs.
        callback = (OnCallback)fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Loading.show closes any dialog still open, and shows none when the context leads to no
        // live Activity.
        Loading.show(mContext,mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try{

            mLogin = new Login().init(mContext);

            // Each value is written after its name, so codLoja 12 becomes "codLoja:12", and a null
            // codPessoa becomes "codPessoa:null" through String.valueOf. execute() is the blocking
            // Retrofit call, allowed here because this runs off the main thread.
            Response<JsonDados> r = new Conexao(mContext)
                    .get(mContext.getResources().getString(R.string.url_add_loja_agenda), Util.retornaHash(
                            String.format("codLoja:%1$s", String.valueOf(mRoteiro.getCodLoja())),
                            String.format("codPessoa:%1$s", String.valueOf(mLogin.getCodPessoa())),
                            String.format("codTipoTreinamento:%1$s", String.valueOf(mRoteiro.getCodTipoTreinamento())),
                            String.format("codPublico:%1$s", String.valueOf(mRoteiro.getCodPublico())),
                            String.format("qtdPrevistos:%1$s", String.valueOf(mRoteiro.getQtdPrevistos())),
                            String.format("codHoraInicio:%1$s", String.valueOf(mRoteiro.getCodHoraInicio())),
                            String.format("codHoraFim:%1$s", String.valueOf(mRoteiro.getCodHoraFim())),
                            String.format("observacao:%1$s", mObservacao),
                            String.format("codBU:%1$s", String.valueOf(mLogin.getCodBU())),
                            String.format("codSubBU:%1$s", String.valueOf(mLogin.getCodSubBU())))).execute();

            // An HTTP error becomes the APIError text for its code, which the catch turns into
            // mMensagemAlerta.
            if (!r.isSuccessful())
                throw new RuntimeException(APIError.getError(r.code(), mContext));

            if (r.body().mMensagem == null)
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));

            mMensagem = r.body().mMensagem;

            // Qualquer status diferente de "OK" e o texto de erro mostrado pelo fragmento.
            if (!mMensagem.getStatus().toString().trim().equals("OK"))
                throw new RuntimeException(mMensagem.getStatus().toString());

            ArrayList<Roteiro> mLRoteiro = r.body().mLRoteiro;

            // A null or empty list skips the database but still counts as success.
            if (mLRoteiro != null && mLRoteiro.size() > 0) {
                db = SqliteDataBaseHelper.openDB(mContext);
                new RoteiroDAOHelper(db).inserirAddLoja(mLRoteiro, mContext);
            }

            return true;

        }catch(Exception e){
            // false keeps LogTrace from showing the text, since the fragment gets it through the
            // callback.
            mMensagemAlerta = LogTrace.logCatch(mContext,this.getClass(),e,false);
        }finally{
            // Runs on success and failure; db is still null when no rows were returned.
            SqliteDataBaseHelper.closeDB(db);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Hidden before the callback, so the dialog closes even when onRetorno throws.
        Loading.hide();

        try{
            callback.onRetorno(aBoolean, mMensagemAlerta);
        }catch(Exception e){
            LogTrace.logCatch(mContext,this.getClass(),e,true);
        }
    }

}
