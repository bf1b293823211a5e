/*
 * On a background thread, serializes the first Brindes with Gson and posts it with the login's
 * codPessoa through Conexao.sendJsonBrindes; a 2xx reply whose mensagem status is "OK" is the only
 * success. The Loading dialog opened in onPreExecute is closed in onPostExecute, which passes the
 * result and mMensagemAlerta, null on success, to the fragment.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

/**
 * Envia a retirada de um brinde (o Brindes passado em execute, como JSON) com o codPessoa do
 * login. A gravacao local fica com o fragmento, que recebe onRetorno(boolean, String).
 */
public class TaskBrindes extends AsyncTask<Brindes,Void,Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private OnCallback callback;
    private Mensagem mMensagem;
    private Login mLogin;

    /**
     * O fragmento deve implementar OnCallback e estar anexado, pois o Context vem dele.
     */
    public TaskBrindes(Fragment fragment){
        this.mContext = fragment.getContext();
        // The cast fails with ClassCastException here when the fragment does not implement
        // OnCallback.
        callback = (OnCallback)fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext,mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(Brindes... brindes) {

        try{

            mLogin = new Login().init(mContext);

            // Only brindes[0] is sent; calling execute() with no Brindes throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a false result.
            String valorJson = new Gson().toJson(brindes[0]);

            Response<JsonDados> r = new Conexao(mContext)
                    .sendJsonBrindes(mContext.getResources().getString(R.string.url_brindes_retirada), valorJson, mLogin.getCodPessoa())
                    .execute();

            // Non-2xx replies raise the APIError text for the code, and an empty mensagem raises
            // erro_dados; both end in the catch.
            if (!r.isSuccessful())
                throw new RuntimeException(APIError.getError(r.code(), mContext));

            if (r.body().mMensagem == null)
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));

            mMensagem = r.body().mMensagem;

            // Qualquer status diferente de "OK" e o texto de erro mostrado pelo fragmento.
            if (!mMensagem.getStatus().toString().trim().equals("OK"))
                throw new RuntimeException(mMensagem.getStatus().toString());

            return true;

        }catch(Exception e){
            // false means the text is not shown here; the fragment decides how to show it.
            mMensagemAlerta = LogTrace.logCatch(mContext,this.getClass(),e,false);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Closed before the callback, so a failing onRetorno cannot leave it open.
        Loading.hide();

        try{
            callback.onRetorno(aBoolean, mMensagemAlerta);
        }catch(Exception e){
            LogTrace.logCatch(mContext,this.getClass(),e,true);
        }
    }

}
