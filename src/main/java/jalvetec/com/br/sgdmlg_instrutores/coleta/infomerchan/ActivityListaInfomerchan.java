/*
 * Lists the Infomerchan items of the current Pesquisa, filtered by its id and store code and
 * loaded from SQLite on a background AsyncTask. onCreate builds the views and binds the adapter to
 * the list in mInfomerchan, then starts Task. Task shows the spinner on creation, queries through
 * InfomerchanDAOHelper off the UI thread, and in onPostExecute refills that same list and toggles
 * the not-found label. The voltar menu item returns to ActivityColeta, and the hardware back key
 * is swallowed.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleInfomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaInfomerchan extends AppCompatActivity {
    private SQLiteDatabase db = null;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private Pesquisa mPesquisa;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter holds this exact list instance, so Task refreshes it in place with clear and
     * addAll; assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<Infomerchan> mInfomerchan;
    private RecycleInfomerchan mRecycle;

    public Integer nivelTela = 0;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_info_merchan);
        try {

            // Order matters: Task's constructor calls showLoading, which touches loading and
            // txtNotFound, and its query reads mPesquisa, all of which iniciaControles sets up.
            iniciaControles();
            carregaTask();

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    /**
     * Only redraws the adapter from the in-memory list; it does not query the database again.
     */
    public void onFinishUserDialog() {
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles() {
        try {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.infomerchan));
            this.setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            mInfomerchan = new ArrayList<>();
            mRecycle = new RecycleInfomerchan(this,mInfomerchan);
            recyclerView.setAdapter(mRecycle);

            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            // mPesquisa supplies the id and store code that Task passes to selListaInfomerchan.
            mPesquisa = new Pesquisa().init(ActivityListaInfomerchan.this);

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    /**
     * Hides the not-found label so a previous empty result is not shown while a reload runs.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void carregaTask() {
        // A new Task is built on each call because an AsyncTask instance can be executed only
        // once.
        new Task(this).execute();
    }

    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.voltar) {
            Intent intent = new Intent(ActivityListaInfomerchan.this, ActivityColeta.class);
            // With CLEAR_TOP, an ActivityColeta already in the back stack has the activities above
            // it removed; this one also calls finish itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // o botão voltar do aparelho é ignorado; a navegação é feita pelo menu
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The constructor runs on the calling (UI) thread, doInBackground runs on a worker thread, and
     * onPostExecute runs back on the UI thread, which is the only place the views and shared list
     * are touched.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        /**
         * This connection belongs to the Task and hides the activity's db field inside this class.
         */
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<Infomerchan> mInfomerchanTask;

        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean ok = false;
            try {
                // The connection is opened for each run and closed in finally, so it is released
                // even when the query throws.
                db = SqliteDataBaseHelper.openDB(context);
                InfomerchanDAOHelper mInfomerchanDAOHelper = new InfomerchanDAOHelper(db);

                mInfomerchanTask = mInfomerchanDAOHelper.selListaInfomerchan(mPesquisa.getId(),mPesquisa.getCodLoja());

                // ok is false both for an empty result and for any exception, and either case
                // leads to the not-found label.
                ok = !mInfomerchanTask.isEmpty();

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            super.onPostExecute(ok);
            hideLoading();
            // Clearing first makes a reload replace the rows instead of appending; if the query
            // threw before assigning mInfomerchanTask, the list stays empty.
            if(mInfomerchan!=null)
                mInfomerchan.clear();
            if (mInfomerchanTask != null)
                mInfomerchan.addAll(mInfomerchanTask);
            mRecycle.notifyDataSetChanged();
            if (ok) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }

        }
    }


}
