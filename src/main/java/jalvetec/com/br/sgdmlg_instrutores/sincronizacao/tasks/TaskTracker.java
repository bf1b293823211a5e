/*
 * Sends a batch of Tracker records to the server as JSON and, once the server confirms, updates
 * each record locally. doInBackground serializes the list with Gson and posts it to the URL in the
 * url_json_tracker resource. It returns true only when the reply carries a message whose status is
 * "OK". onPostExecute then updates every record of the same list through TrackerDAOHelper; on any
 * other result nothing is written.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.TrackerDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Tracker;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class TaskTracker extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private ArrayList<Tracker> mLista;
    private Mensagem mMensagem;
    private Gson mGson;
    private SQLiteDatabase db = null;

    /**
     * The list is kept by reference, and this same instance is serialized and later updated.
     */
    public TaskTracker(Context context, ArrayList<Tracker> listaTracker) {
        this.mContext = context;
        this.mLista = listaTracker;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try {

            mGson = new Gson();

            // An empty list sends nothing and counts as failure, so no update follows.
            if (mLista.size() <= 0)
                return false;

            String valorJson = mGson.toJson(mLista).toString();

            Call<JsonDados> call = new Conexao(mContext).sendJson(mContext.getResources().getString(R.string.url_json_tracker), valorJson);
            Response<JsonDados> r = call.execute();

            // Unlike the other tasks, an HTTP error or a missing message returns false directly
            // instead of throwing.
            if (!r.isSuccessful())
                return false;

            if (r.body().mMensagem == null)
                return false;

            mMensagem = r.body().mMensagem;

            // Any status other than exactly "OK" falls through to the final false.
            if (mMensagem.getStatus().equals("OK")) {
                return true;
            }

        } catch (Exception e) {
            LogTrace.logCatch(mContext,getClass(),e, false);
            return false;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        try {
            if (aBoolean) {
                // If update throws partway through the loop, the catch logs it and the remaining
                // records are left unchanged.
                db = SqliteDataBaseHelper.openDB(mContext);
                TrackerDAOHelper trackerDAOHelper = new TrackerDAOHelper(db);
                for(Tracker tracker : mLista) {
                    trackerDAOHelper.update(tracker);
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(mContext,getClass(),e, false);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
