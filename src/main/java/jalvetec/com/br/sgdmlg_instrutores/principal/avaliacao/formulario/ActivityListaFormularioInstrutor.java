/*
 * Shows the rows of the current Pesquisa in a list, loaded from the local SQLite database off the
 * UI thread. onCreate builds the toolbar, the progress wheel and a RecyclerView whose adapter
 * holds mLista, then starts Task. Task clears that list and queries in the background. Back on the
 * UI thread it appends the rows and reports through the OnCallback method onRetorno(boolean,
 * String), which sets the not-found text and notifies the adapter. The menu's voltar item goes
 * back to ActivityMenuAvaliacaoInstrutor, and the Back key is not passed on.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario;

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
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.ActivityMenuAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

public class ActivityListaFormularioInstrutor extends AppCompatActivity implements OnCallback {

    public Toolbar toolbar;
    private ArrayList<Formulario> mLista;
    private SQLiteDatabase db = null;
    private RecycleListaFormularioInstrutor mRecycle;
    private ProgressWheel loading;
    private TextView txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_formulario);

        try {
            iniciaControles();

            // Task's constructor calls showLoading, so iniciaControles must have set loading and
            // txtNotFound first; otherwise it throws and the catch below logs it.
            Task task = new Task(this);
            task.execute();
        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.formulario));
        setSupportActionBar(toolbar);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);

        RecyclerView mView = findViewById(R.id.rv);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        mView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(ActivityListaFormularioInstrutor.this);
        mView.setLayoutManager(llm);

        // The adapter keeps this same list instance; Task fills it in place, so the adapter sees
        // the rows once notified.
        mLista = new ArrayList<>();
        mRecycle = new RecycleListaFormularioInstrutor(this, mLista);
        mView.setAdapter(mRecycle);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem) {
        // sucesso carries the task result, which is true only when at least one row loaded. The
        // not-found text therefore shows for an empty list and for a failed load alike.
        txtNotFound.setVisibility(View.VISIBLE);
        if (sucesso) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno(String mensagem, String format, ArrayList<Formulario> lista) {

    }


    public class Task extends AsyncTask<Integer, Void, Boolean> {

        public SQLiteDatabase db = null;
        private Context context;
        private OnCallback callback;
        private String mMensagem = "";
        private ArrayList<Formulario> mResultado = new ArrayList<>();

        /**
         * The Task is built and executed on the UI thread, so showLoading here touches views on
         * the right thread.
         */
        public Task(Context context) {
            this.context = context;
            showLoading();
            // Throws ClassCastException unless the context implements OnCallback; onCreate passes
            // the activity itself, which does.
            this.callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the shared list and tells the adapter before the query starts, so a second
            // run does not show stale rows next to new ones.
            if (mLista != null) {
                mLista.clear();
            }

            if (mRecycle != null) {
                mRecycle.notifyDataSetChanged();

            }
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                FormularioDAOHelper dao = new FormularioDAOHelper(db);

                Pesquisa roteiro = new Pesquisa().init(context);
                // The rows are collected here and appended to the same list the adapter holds in
                // onPostExecute, so mLista must never be reassigned. The adapter is only notified
                // later, from onRetorno on the UI thread.
                mResultado.addAll(dao.select(roteiro.getId(), roteiro.getCodLoja(), Integer.valueOf(6), roteiro.getCodAgenda()));
                if (!mResultado.isEmpty())
                    return true;

            } catch (Exception f) {
                // Any failure ends here; its logged message is kept for the callback and the
                // method falls through to return false.
                mMensagem = LogTrace.logCatch(context, this.getClass(), f, false);
            } finally {
                // Runs on both the success and the failure path, so the database opened above is
                // closed before the task ends.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            ActivityListaFormularioInstrutor.this.hideLoading();
            // The rows are appended before the callback so that the notifyDataSetChanged in
            // onRetorno already covers them.
            mLista.addAll(mResultado);
            callback.onRetorno(aBoolean, mMensagem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.voltar) {
            // CLEAR_TOP brings an existing menu activity to the front and drops the activities
            // above it; this one is also finished explicitly.
            Intent i = new Intent(ActivityListaFormularioInstrutor.this, ActivityMenuAvaliacaoInstrutor.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent ev) {
        // For Back the method returns false without calling super, so the activity's default
        // key-down handling for Back is skipped.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keycode, ev);
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String mensagem, String format, Login login) {

    }
}
