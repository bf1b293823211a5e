/*
 * Shows a two-level list of floor-share links for the current survey and store, loading the rows
 * from SQLite off the UI thread. carregaTask starts a Task that runs the first-level query when
 * given 0, or the second-level query keyed by the given value otherwise. The Task then refills
 * mVinculoFloorShare, which the RecycleFloorShare adapter reads, and shows or hides the not-found
 * text. iniciaControles must run before any load, because the Task uses the views, the adapter and
 * mPesquisa that it sets up. The back menu item goes from a second level to the first, or from the
 * first level to ActivityColeta.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.dao.VinculoFloorShareDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaFloorShare extends AppCompatActivity implements FragmentoDialogFloorShare.RetornoResultadoFragmentDialog {
    private Toolbar toolbar;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleFloorShare mRecycle;
    /**
     * This list instance is shared with the adapter, so the Task clears and refills it in place
     * rather than reassigning it; a new list would not be seen by the adapter.
     */
    private ArrayList<VinculoFloorShare> mVinculoFloorShare;
    private SQLiteDatabase db = null;
    private RecyclerView recyclerView;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private Pesquisa mPesquisa;
    /**
     * The value itself is what carregaTask receives, so a nonzero value is the parent key for the
     * second-level query.
     */
    public Integer nivelTela = 0; //0 = Primeiro nivel da lista / demais = Segundo nivel da lista

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_floorshare);

        try {
            iniciaControles();
            // nivelTela is still 0 here, so the first screen always opens on the first level.
            carregaTask(nivelTela);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog() {
        // Only redraws the rows from the list as it stands in memory; nothing is reloaded from the
        // database.
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.floorshare));
            setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            mVinculoFloorShare = new ArrayList<>();
            mRecycle = new RecycleFloorShare(this, mVinculoFloorShare);
            recyclerView.setAdapter(mRecycle);
            // Supplies the survey id and store code used by both queries in Task.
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

    /**
     * One-shot loader: the constructor shows the spinner, doInBackground queries, and
     * onPostExecute hides it and pushes the results into the shared list.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private Context context;
        private String mMensagem = "";
        private ArrayList<VinculoFloorShare> mVinculoFloorShareTask;

        public Task(Context context) {
            this.context = context;
            // Touches views, so a Task must be constructed on the UI thread, as carregaTask does.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... args) {
            boolean ok = false;
            try {
                db = SqliteDataBaseHelper.openDB(context);
                VinculoFloorShareDAOHelper mDaoHelper = new VinculoFloorShareDAOHelper(db);

                if (args[0] == 0) {
                    mVinculoFloorShareTask = mDaoHelper.selFloorSharePrimeiroNivel(mPesquisa.getId(), mPesquisa.getCodLoja());
                } else {
                    mVinculoFloorShareTask = mDaoHelper.selFloorShareSegundoNivel(mPesquisa.getId(), args[0], mPesquisa.getCodLoja());
                }
                ok = true;

                // An empty result is reported as false so that onPostExecute shows the not-found
                // text, the same as for an error.
                if (mVinculoFloorShareTask.isEmpty())
                    ok = false;

            } catch (Exception e) {
                ok = false;
                // On an exception mVinculoFloorShareTask may still be null, which onPostExecute
                // checks before copying.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                // Runs on both the success and the exception path, so the connection is closed
                // before the UI is updated.
                SqliteDataBaseHelper.closeDB(db);
            }
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();

            // The list is cleared even when the query failed, so a failed or empty load leaves no
            // stale rows from the previous level.
            if (mVinculoFloorShare != null) {
                mVinculoFloorShare.clear();
                if (mVinculoFloorShareTask != null)
                    mVinculoFloorShare.addAll(mVinculoFloorShareTask);
            }
            mRecycle.notifyDataSetChanged();

            if (result) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * AsyncTask instances execute only once, so every reload builds a new Task.
     */
    public void carregaTask(Integer tipoTela) {
        ActivityListaFloorShare.Task mTask = new ActivityListaFloorShare.Task(this);
        mTask.execute(tipoTela);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.voltar) {
            // At a second level the item only resets to level 0 and reloads; it leaves the screen
            // only from level 0.
            if (nivelTela != 0) {
                nivelTela = 0;
                carregaTask(nivelTela);
            } else {
                Intent it = new Intent(ActivityListaFloorShare.this, ActivityColeta.class);
                // CLEAR_TOP brings an existing ActivityColeta forward and drops the activities
                // above it; finish() also removes this one.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without passing the back key to the superclass, so the default back
        // handling in Activity.onKeyDown is not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
            return false;
        return super.onKeyDown(keyCode, event);
    }
}
