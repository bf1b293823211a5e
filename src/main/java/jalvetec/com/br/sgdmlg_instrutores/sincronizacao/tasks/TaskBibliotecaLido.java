package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.os.AsyncTask;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

/**
 * Avisa o servidor que o arquivo da biblioteca foi lido. Roda sem loading, pois o arquivo ja foi
 * aberto; o resultado vai ao Context por OnCallbackBiblioteca.onRetorno(boolean, Biblioteca), que
 * so marca flLido localmente quando o servidor responde "OK".
 */
public class TaskBibliotecaLido extends AsyncTask<Void,Void,Boolean> {

    private Context mContext;
    private OnCallbackBiblioteca callback;
    private Biblioteca mBiblioteca;
    private Mensagem mMensagem;
    private Login mLogin;

    /**
     * O Context deve implementar OnCallbackBiblioteca, senao o cast falha aqui.
     */
    public TaskBibliotecaLido(Context context, Biblioteca biblioteca){
        this.mContext = context;
        this.mBiblioteca = biblioteca;
        callback = (OnCallbackBiblioteca)context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try{

            mLogin = new Login().init(mContext);

            Response<JsonDados> r = new Conexao(mContext)
                    .get(mContext.getResources().getString(R.string.url_biblioteca_lido), Util.retornaHash(
                            String.format("codBiblioteca:%1$s", String.valueOf(mBiblioteca.getCodBiblioteca())),
                            String.format("codPessoa:%1$s", String.valueOf(mLogin.getCodPessoa())))).execute();

            if (!r.isSuccessful() || r.body().mMensagem == null)
                return false;

            mMensagem = r.body().mMensagem;

            return mMensagem.getStatus().toString().trim().equals("OK");

        }catch(Exception e){
            // Falhas so sao registradas; o item continua nao lido e sera reenviado ao abrir de novo.
            LogTrace.logCatch(mContext,this.getClass(),e,false);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        try{
            callback.onRetorno(aBoolean, mBiblioteca);
        }catch(Exception e){
            LogTrace.logCatch(mContext,this.getClass(),e,true);
        }
    }

}
