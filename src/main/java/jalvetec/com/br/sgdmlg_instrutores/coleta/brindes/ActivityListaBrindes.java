/*
 * Loads the gifts (Brindes) for the current Pesquisa from SQLite on a background task and shows
 * them in a RecyclerView, with a spinner while loading and a "not found" text when the result is
 * empty or the load fails. The task reads the Pesquisa id and agenda code set up in
 * iniciaControles, so that setup has to run before carregaTask. FragmentoDialogBrindes calls back
 * into onFinishUserDialog after a save so the list is redrawn. The hardware back key is swallowed,
 * leaving the voltar menu item as the exit to ActivityColeta.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.brindes;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.brindes.fragmento.FragmentoDialogBrindes;
import jalvetec.com.br.sgdmlg_instrutores.dao.BrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleBrindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaBrindes extends AppCompatActivity implements FragmentoDialogBrindes.RetornoResultadoFragmentDialog {

    /**
     * The single list instance handed to the RecycleBrindes adapter; the task clears and refills
     * this same object rather than assigning a new list.
     */
    private ArrayList<Brindes> mListaBrindes;
    /**
     * Read from the background thread in Task.doInBackground for its id and agenda code, so it
     * must be assigned before any Task runs.
     */
    private Pesquisa mPesquisa;
    private RecyclerView recyclerView;
    private RecycleBrindes mRecycle;
    private TextView txtNotFound;
    private Toolbar toolbar;

    private ProgressWheel loading;

    private RecyclerView.LayoutManager mLayoutManager;

    //Objeto responsável pela abertura do BD.
    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_brindes);
        try {
            // Controls and mPesquisa must exist before the task starts, because the task
            // constructor touches the loading view and the background work reads mPesquisa.
            iniciaControles();
            carregaTask();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    @Override
    public void onFinishUserDialog() {
        // Called by FragmentoDialogBrindes after a quantity is saved; only redraws the rows, it
        // does not reload from the database.
        mRecycle.notifyDataSetChanged();
    }

    /**
     * TODO: Métodos auxiliares
     **/
    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.brindes));
            setSupportActionBar(toolbar);

            this.loading = (ProgressWheel) findViewById(R.id.loading);
            this.txtNotFound = (TextView) findViewById(R.id.txtNotFound);


            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            mListaBrindes = new ArrayList<>();

            // The adapter starts over the empty list; rows appear only after onPostExecute fills
            // it and notifies.
            mRecycle = new RecycleBrindes(this, mListaBrindes);
            recyclerView.setAdapter(mRecycle);

            mPesquisa = new Pesquisa().init(this);

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    //Mostra ProgressBar.
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        // Hides any earlier "not found" message while a new load is running; onPostExecute decides
        // its visibility again.
        this.txtNotFound.setVisibility(View.GONE);
    }

    //Esconde ProgressBar.
    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * TODO:
     * Inicia uma nova task para lista os itens;
     */
    public void carregaTask() {
        // A fresh Task is created on every call because an AsyncTask instance can be executed only
        // once.
        Task task = new Task(ActivityListaBrindes.this);
        task.execute();
    }

    /**
     * TODO: Task carregar itens.
     **/
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        //Objeto responsável pela abertura do BD.
        public SQLiteDatabase db = null;

        //variável que receberá os itens
        private ArrayList<Brindes> mBrindesTask;

        //Variável que receberá a mensagem de execução da Task;
        private String mMensagem = "";

        //Variável que receberá o contexto.
        private Context context;

        public Task(Context context) {
            this.context = context;
            // The spinner is shown in the constructor, so it runs on whichever thread builds the
            // task, here the main thread via carregaTask.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... voids) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                BrindesDAOHelper brinde = new BrindesDAOHelper(db);
                // The result is kept in mBrindesTask; the shared list is cleared and refilled in
                // onPostExecute, on the main thread.
                mBrindesTask = brinde.lista(mPesquisa.getId(), mPesquisa.getCodAgenda());
                // True only when at least one gift came back, e.g. zero rows gives false and the
                // "not found" text.
                return mBrindesTask.isEmpty() ? false : true;

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            // Reached only after an exception; mBrindesTask may then still be null, which
            // onPostExecute tolerates.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();

            if (mListaBrindes != null) {
                // The list is cleared even when the load failed, so a failed reload leaves an
                // empty list instead of stale rows.
                mListaBrindes.clear();
                if (mBrindesTask != null) {
                    mListaBrindes.addAll(mBrindesTask);
                }
                mRecycle.notifyDataSetChanged();
            }

            // False covers both an empty result and a failure, so both show the "not found" text.
            if (aBoolean) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.voltar) {
            Intent it = new Intent(this, ActivityColeta.class);
            // CLEAR_TOP removes activities above an existing ActivityColeta in the back stack, and
            // finish closes this screen as well.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling the base implementation keeps the default back
            // handling from starting here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
