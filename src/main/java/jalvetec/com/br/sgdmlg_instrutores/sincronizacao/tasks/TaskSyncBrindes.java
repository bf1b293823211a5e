/*
 * Replaces the locally stored gifts with the list the server returns for one user. doInBackground
 * sends the user name given to the constructor as a hashed "login:" pair. It then deletes the
 * stored gifts and inserts the new ones inside one SQLite transaction, so both steps take effect
 * or neither does. onPostExecute only hides the loading dialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.BrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.erros.APIError;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg_instrutores.util.Loading;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskSyncBrindes extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private OnCallback callback;
    private ArrayList<Mensagem> mMensagem;
    private ArrayList<VersaoApp> mVersaoApp;
    private Login mLogin;
    private String usuario;

    /**
     * The context must implement OnCallback or the cast throws. The request input is the usuario
     * given here, not the values passed to execute.
     */
    public TaskSyncBrindes(Context context, String usuario) {
        this.mContext = context;
        callback = (OnCallback) context;
        this.usuario = usuario;
    }

    private SQLiteDatabase db = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext,mContext.getResources().getString(R.string.roteiro_sistema));
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {

            mLogin = new Login().init(mContext);

            Call<JsonDados> call = new Conexao(mContext).getBrindes(Util.retornaHash(String.format("login:%1$s", usuario)));
            Response<JsonDados> r = call.execute();

            if (!r.isSuccessful())
                throw new RuntimeException(APIError.getError(r.code(), mContext));

            // Unlike the login and route tasks, the reply's message list and app version are not
            // checked before writing.
            ArrayList<Brindes> mlBrindes = r.body().mLBrindes;

            db = SqliteDataBaseHelper.openDB(mContext);

            BrindesDAOHelper brindesDAOHelper = new BrindesDAOHelper(db);

            // The delete and the insert form one unit. If inserirBrindes throws, endTransaction
            // runs without setTransactionSuccessful, the delete is rolled back, and the old gifts
            // remain.
            db.beginTransaction();
            try {
                brindesDAOHelper.deleteBrindes();
                brindesDAOHelper.inserirBrindes(mlBrindes, mContext);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return true;

        } catch (Exception e) {
            // The message is stored but not shown, since onPostExecute only closes the dialog.
            mMensagemAlerta = LogTrace.logCatch(mContext, getClass(), e, false);
            return false;
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Neither outcome is reported to the caller; the dialog is closed in both cases.
        Loading.hide();
    }
}
