/*
 * Shows the photo-execution records saved for the current survey, read from the local SQLite
 * database. onCreate builds the toolbar, spinner, empty-state text, add button and a RecyclerView
 * whose adapter holds mLColetaFotoExecucao, then starts Task. Task shows the spinner when it is
 * constructed and queries by the survey id on a worker thread. It appends the rows to that shared
 * list and closes the database, then on the UI thread hides the spinner and either redraws the
 * list or shows the empty-state text. The add button and the toolbar's back item each open another
 * screen and finish this one, while the hardware Back key is swallowed.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFotoExecucaoLista;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaFotoExecucao extends AppCompatActivity implements FragmentoDialogFloorShare.RetornoResultadoFragmentDialog,
        View.OnClickListener {

    /**
     * Sent as the "coletaFotoExecucao" extra when the add button opens ActivityColetaFotoExecucao.
     */
    private ColetaFotoExecucao                  coletaFotoExecucao;
    private Toolbar                             toolbar;
    private RecyclerView                        recyclerView;
    private ProgressWheel                       loading;
    private RecyclerView.LayoutManager          mLayoutManager;
    /**
     * The same instance is handed to the adapter in iniciaControles, so rows that Task appends
     * appear only after notifyDataSetChanged.
     */
    private ArrayList<ColetaFotoExecucao>       mLColetaFotoExecucao;
    private Pesquisa                            mPesquisa;
    private RecycleFotoExecucaoLista            mRecycle;
    private FloatingActionButton                fabAdd;
    public TextView                             txtNotFound;
    private SQLiteDatabase db                   = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_foto_execucao);

        // iniciaControles must run first: Task's constructor calls showLoading, which touches
        // loading and txtNotFound, and the query reads mPesquisa.
        try {
            iniciaControles();
            carregaTask();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog() {
        // Dialog callback: it only redraws from the list already in memory and does not query the
        // database again.
        mRecycle.notifyDataSetChanged();

    }

    private void iniciaControles() {
        try {
            //region CONFIGURA A TOOlBAR
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.foto_execucao));
            setSupportActionBar(toolbar);
            //endregion

            //region CONFIGURA LOADING
            loading = (ProgressWheel) findViewById(R.id.loading);
            //endregion

            //region CONFIGURA TXTNOTFOUND
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);
            //endregion

            //region CONFIGURA FAB ADICIONAR
            fabAdd = (FloatingActionButton) findViewById(R.id.fabAdicionar);
             fabAdd.setOnClickListener(this);
            //endregion

            //region CONFIGURA RECYCLEVIEW
            recyclerView = (RecyclerView) findViewById(R.id.rv);
            // Item changes do not resize the RecyclerView itself, which lets it skip a full layout
            // pass when the adapter is notified.
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            mLColetaFotoExecucao  = new ArrayList<>();
            mRecycle = new RecycleFotoExecucaoLista(ActivityListaFotoExecucao.this, mLColetaFotoExecucao);
            recyclerView.setAdapter(mRecycle);
            //endregion
            mPesquisa = new Pesquisa().init(this);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void carregaTask() {
        // An empty parameter array is enough because doInBackground never reads its params.
        new Task(ActivityListaFotoExecucao.this).execute(new Integer[0]);
    }

    /**
     * Constructed on the UI thread, where its constructor shows the spinner; doInBackground then
     * runs on a worker thread and onPostExecute back on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Its own connection, separate from the activity's db field, opened and closed within each
         * run.
         */
        public SQLiteDatabase db                    = null;
        private Context context;
        private String mMensagem                    = "";
        private ArrayList<ColetaFotoExecucao> mColetaFotoExecucaoTask;

        public Task(Context mContext) {
            context = mContext;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {

                db = SqliteDataBaseHelper.openDB(context);

                ColetaFotoExecucaoDAOHelper coletaFotoExecucaoDAOHelper = new ColetaFotoExecucaoDAOHelper(db);
                mColetaFotoExecucaoTask = coletaFotoExecucaoDAOHelper.selLista(mPesquisa.getId());
                // Success is judged on the shared list after this append, so rows already in it
                // count as well as the ones just read.
                mLColetaFotoExecucao.addAll(mColetaFotoExecucaoTask);

                if (mLColetaFotoExecucao.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                // A failure leaves the result at false through the return after the finally block,
                // and the logged text is kept in mMensagem.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                // Runs on every exit from the try, including both early returns, so the connection
                // is closed before onPostExecute.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            super.onPostExecute(sucesso);

            hideLoading();

            // false covers both an empty result and a failed query; in both cases the adapter is
            // not notified and the empty-state text is shown.
            if (sucesso) {
                mRecycle.notifyDataSetChanged();
                txtNotFound.setVisibility(View.GONE);
            } else
                txtNotFound.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View view) {
        if (view == fabAdd) {
            Intent mIntent = new Intent(ActivityListaFotoExecucao.this, ActivityColetaFotoExecucao.class);

            mIntent.putExtra("coletaFotoExecucao", coletaFotoExecucao);

            // CLEAR_TOP with NEW_TASK plus finish() means this list is not kept under the next
            // screen; reaching it again means a new instance whose onCreate reloads the rows.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
        }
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

                Intent mIntent = new Intent(ActivityListaFotoExecucao.this, ActivityColeta.class);

                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super keeps the default Back handling from starting, so
        // the key does not close this screen; the toolbar's back item is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }
}
