/*
 * Lists the Formulario records of the current Pesquisa in a RecyclerView. onCreate binds the views
 * and builds the adapter over an empty mLista, then starts Task. Task shows the progress wheel,
 * reads rows from SQLite off the UI thread and, in onPostExecute, hides the wheel, appends the
 * rows to mLista and refreshes the adapter. The not-found text appears when the query fails or
 * returns no rows. The voltar menu item returns to ActivityColeta.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.formulario;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleListaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaFormulario extends AppCompatActivity {

    //region Variabel Grobal
    private SQLiteDatabase db = null;
    private ArrayList<Formulario> mLista;
    private RecycleListaFormulario mRecycle;
    private ProgressWheel loading;
    private TextView txtNotFound;
    public Toolbar toolbar;
    //endRegion

    //region Metodos Padroes
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_formulario);
        try {
            // iniciaControles must run before Task is built, because the Task constructor calls
            // showLoading, which uses loading and txtNotFound. If binding throws, the exception is
            // logged and no load starts.
            this.iniciaControles();
            new ActivityListaFormulario.Task(this).execute();
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.formulario));
        setSupportActionBar(toolbar);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mLista starts empty, so the list renders blank until onPostExecute fills it and calls
        // notifyDataSetChanged.
        mLista = new ArrayList<>();
        mRecycle = new RecycleListaFormulario(this, mLista);
        recyclerView.setAdapter(mRecycle);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.voltar) {
            Intent i = new Intent(this, ActivityColeta.class);
            // With CLEAR_TOP, an ActivityColeta already in the task has the activities above it
            // removed instead of a new copy being stacked on top. finish() then closes this
            // screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the superclass handling, so this screen is left through the voltar
        // menu item.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endRegion

    //region Métodos da AsyncTask
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<Formulario> mFormularioTask;
        private Context context;

        /**
         * This runs on the thread that builds the task, here onCreate on the UI thread, so the
         * wheel appears before the background query starts.
         */
        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            boolean vRetorno = true;
            try {
                // The database is opened for each run and closed in finally, whether select
                // succeeds or throws.
                db = SqliteDataBaseHelper.openDB(context);
                FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);
                Pesquisa pesquisa = new Pesquisa().init(context);
                // Rows are kept in mFormularioTask and moved into the adapter's list in
                // onPostExecute, on the UI thread.
                mFormularioTask = formularioDAOHelper.select(pesquisa.getId(), 0, 1, pesquisa.getCodAgenda());
                // An empty result counts as false, so onPostExecute shows the not-found text. An
                // exception also yields false and may leave mFormularioTask null.
                vRetorno = (mFormularioTask.isEmpty()) ? false : true;
            } catch (Exception ex) {
                mMensagem = LogTrace.logCatch(context, getClass(), ex, false);
                vRetorno = false;
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return vRetorno;
        }

        @Override
        protected void onPostExecute(Boolean canContinue) {
            super.onPostExecute(canContinue);
            hideLoading();
            if (canContinue) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }
            // This covers an exception thrown before select assigned the list.
            if (mFormularioTask != null) {
                mLista.addAll(mFormularioTask);
            }
            mRecycle.notifyDataSetChanged();
        }
    }
    //endRegion
}
