/*
 * Fetches, on a background thread, the forms and form questions linked to a set of store codes for
 * the logged-in person, and passes them to the calling screen. The constructor takes the context,
 * which must also implement OnCallbackTask, and the store code string. onPreExecute shows a
 * loading dialog and doInBackground makes a blocking Retrofit GET. onPostExecute hides the dialog,
 * then either hands both lists to the callback or shows an alert with the error text kept in
 * mMensagemAlerta.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleBuscarLojas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackTask;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskBuscarLojasVinculos extends AsyncTask<String,Void,Boolean> {

  /**
   * Atriutos
   * */
    private RecycleBuscarLojas mRecycleBuscarLojas;
    private String mMensagemAlerta;
    private TextView mTextView;

    private ArrayList<Mensagem> mMensagem;
    private ArrayList<Formulario> mFormulario, mFormularioMemoria;
    private ArrayList<FormularioPerguntas> mFormularioPerguntas, mFormularioPerguntasMemoria;

    private SQLiteDatabase db = null;

    private Login mLogin;
    /**
     * Store code text sent as the codLojas value of the query, passed through exactly as the
     * caller built it.
     */
    private String mCodLojas;

    private Context mContext;

    private OnCallbackTask callback;

    public TaskBuscarLojasVinculos(Context mContext,  String pCodLoja){

        this.mContext = mContext;
        mCodLojas = pCodLoja;

        // The context also serves as the result listener; a context that does not implement
        // OnCallbackTask fails here with ClassCastException, before the task ever runs.
        callback = (OnCallbackTask)this.mContext;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts; onPostExecute hides it on both
        // success and failure.
        Loading.show(mContext,mContext.getResources().getString(R.string.roteiro_sistema));
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try{


            // Login data supplies codPessoa for the query and is loaded here, off the main thread.
            mLogin = new Login().init(mContext);

            // execute() is a synchronous call, allowed because doInBackground runs off the main
            // thread; the two key:value strings, for example codLojas:12 and codPessoa:345, are
            // handed to Util.retornaHash together with the agenda stores URL.
            Response<JsonDados> jsonRetroRetorno = new Conexao(mContext)
                    .get(mContext.getResources().getString(R.string.url_lojas_agenda), Util.retornaHash(String.format("codLojas:%1$s", mCodLojas.toString()),
                            String.format("codPessoa:%1$s", String.valueOf(mLogin.getCodPessoa())))).execute();

            // An HTTP error status is turned into readable text by APIError and raised, so it
            // reaches mMensagemAlerta through the catch block.
            if (!jsonRetroRetorno.isSuccessful()) {
                throw new RuntimeException(APIError.getError(jsonRetroRetorno.code(), mContext));
            }

            // The message list is the validity marker: a null or empty list rejects the whole
            // body, even when form data is present. The two form lists are taken as they come and
            // may themselves be null.
            if ((jsonRetroRetorno.body().mLMensagem != null) && (jsonRetroRetorno.body().mLMensagem.size() > 0)) {

                mMensagem =  jsonRetroRetorno.body().mLMensagem;
                mFormulario = jsonRetroRetorno.body().mLFormulario;
                mFormularioPerguntas = jsonRetroRetorno.body().mLFormularioPerguntas;


            }else{
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));
            }
            return true;
        }catch(Exception e){
            // Any failure, including a null body, is logged and its text kept for the alert; the
            // method then falls through and returns false.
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

            if(mRetroRetorno){
                // Runs on the UI thread, so the listener may update views directly with the two
                // lists.
                callback.onRetorno(mFormulario, mFormularioPerguntas);
            }else{
                Alerta.show(mContext, mContext.getResources().getString(R.string.atencao), mMensagemAlerta);
            }
        }catch(Exception e){
            // Errors raised by the listener or by the alert are caught and logged here, so they do
            // not escape onPostExecute.
            LogTrace.logCatch(mContext,this.getClass(),e,true);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }

    }

}
