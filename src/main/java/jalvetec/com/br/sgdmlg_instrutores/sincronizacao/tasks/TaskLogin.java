/*
 * Runs the login request off the main thread: onPreExecute shows a loading dialog, doInBackground
 * sends the user and password from strings[0] and strings[1] as a hash to the server and checks
 * the reply, and onPostExecute hides the dialog. When the server's app version equals the
 * installed versionName, the stored login rows are replaced with the returned ones. On success the
 * calling context's OnCallback receives the server version, its description and the first login
 * record. On failure an alert shows the message captured in doInBackground, whose fields
 * onPostExecute reads afterwards on the main thread.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.LoginDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

/**
 * Login no sistema
 */
public class TaskLogin extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    /**
     * Set only when doInBackground fails; onPostExecute shows it as the alert text.
     */
    private String mMensagemAlerta;
    private OnCallback callback;
    private ArrayList<Mensagem> mMensagem;
    private ArrayList<VersaoApp> mVersaoApp;
    private ArrayList<Login> mLogin;
    /**
     * Opened only on the matching-version path and null otherwise; closeDB in the finally block
     * receives it either way.
     */
    private SQLiteDatabase db = null;


    public TaskLogin(Context context) {
        this.mContext = context;
        // The context must implement OnCallback, otherwise this cast throws ClassCastException
        // when the task is created.
        callback = (OnCallback) context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext,mContext.getResources().getString(R.string.login_sistema));
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {

            // The "login:<user>" and "senha:<password>" pairs go through Util.retornaHash to build
            // the request, and execute() runs it synchronously, which is allowed because
            // doInBackground is on a worker thread.
            Call<JsonDados> call = new Conexao(mContext).get(Util.retornaHash(String.format("login:%1$s", strings[0].toString()), String.format("senha:%1$s", strings[1].toString())));
            Response<JsonDados> r = call.execute();

            // An unsuccessful HTTP status becomes an exception whose message APIError derives from
            // the status code, and the catch below turns it into the alert text.
            if (!r.isSuccessful())
                throw new RuntimeException(APIError.getError(r.code(), mContext));

            // An absent or empty message list is treated as bad data, since element 0 is read
            // next.
            if (r.body().mLMensagem == null || r.body().mLMensagem.size() <= 0)
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));

            mMensagem = r.body().mLMensagem;
            mVersaoApp = r.body().mLVersaoApp;
            mLogin = r.body().mLLogin;

            // Only the first message's status is checked, and any status other than the expected
            // resource string is rethrown so the server's own status text becomes the alert.
            if (!mMensagem.get(0).getStatus().toString().equals(mContext.getResources().getString(R.string.mensagem_servidor)))
                throw new RuntimeException(mMensagem.get(0).getStatus().toString());

            // A version mismatch still returns true but skips the local write, so the stored login
            // stays as it was. For example, server "2.1" against installed "2.0" reports success
            // with no database change, and the caller receives "2.1".
            if (!mVersaoApp.get(0).getVersaoApp().toString().equals(String.valueOf(SupportBase.getInfoApp(mContext).versionName))) {
                return true;
            } else {

                db = SqliteDataBaseHelper.openDB(mContext);

                LoginDAOHelper loginDAOHelper = new LoginDAOHelper(db);

                // Clearing before inserting leaves only the logins from this reply in the table.
                loginDAOHelper.deleteAll();
                loginDAOHelper.inserir(mLogin);

                return true;
            }

        } catch (Exception e) {
            // Every network, HTTP or validation failure ends here, and the logged message is kept
            // for onPostExecute.
            mMensagemAlerta = LogTrace.logCatch(mContext,getClass(),e, false);
            return false;
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Loading.hide();

        try {
            if (aBoolean) {
                // Reads element 0 of the version and login lists; if the reply had none, the
                // exception is caught below and only logged.
                callback.onRetorno(mVersaoApp.get(0).getVersaoApp().toString(),mVersaoApp.get(0).getDescricao().toString(),mLogin.get(0));
            } else {
                Alerta.show(mContext,mContext.getResources().getString(R.string.erro),mMensagemAlerta);
            }
        } catch (Exception e) {
            // Errors raised while notifying the caller are logged here instead of escaping onto
            // the main thread.
            LogTrace.logCatch(mContext,getClass(),e, true);
        }
    }
}
