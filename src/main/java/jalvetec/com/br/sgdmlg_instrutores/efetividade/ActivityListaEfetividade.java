/*
 * Shows a list of effectiveness records in a RecyclerView and fills it from the local SQLite
 * database off the UI thread. onCreate wires the views and the adapter, then starts a Task for the
 * current screen level. The Task shows a progress wheel and queries the DAO in doInBackground.
 * Back on the UI thread it swaps the rows into the list the adapter shares and shows or hides the
 * not-found text. The activity is also the host callback for the effectiveness dialog, and its
 * menu returns to the main screen.
 */
package jalvetec.com.br.sgdmlg_instrutores.efetividade;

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
import jalvetec.com.br.sgdmlg_instrutores.dao.EfetividadeDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.efetividade.fragmento.FragmentoDialogEfetividade;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleEfetividade;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Efetividade;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Lists effectiveness rows, reloading them after the effectiveness dialog reports a save.
 */
public class ActivityListaEfetividade extends AppCompatActivity implements FragmentoDialogEfetividade.RetornoResultadoFragmentDialog {

    private SQLiteDatabase db = null;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleEfetividade mRecycle;

    /**
     * Called by the dialog after a save; it only asks the adapter to redraw the rows already in
     * mEfetividade, and no new query runs here.
     */
    @Override
    public void onFinishUserDialog() {
        mRecycle.notifyDataSetChanged();
    }

    /**
     * The same list instance the adapter receives in iniciaControles; Task refills it in place so
     * the adapter keeps reading it.
     */
    private ArrayList<Efetividade> mEfetividade;
    /**
     * Person code passed to the promoter and store queries; it starts at 0.
     */
    public Integer codPessoa;
    /**
     * Level that onCreate passes to carregaTask; it starts at 0, so the first load uses the
     * supervisor query.
     */
    public Integer nivelTela;
    public Toolbar toolbar;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private Pesquisa mPesquisa;

    public ActivityListaEfetividade(){
        nivelTela = 0;
        codPessoa = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_efetividade);
        // The controls must exist before the task starts, because Task's constructor and
        // onPostExecute use loading, txtNotFound, mEfetividade and mRecycle.
        try {
            iniciaControles();
            carregaTask(nivelTela);
        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
        }

    }

    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.efetividade));
            setSupportActionBar(toolbar);
            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);
            recyclerView = (RecyclerView) findViewById(R.id.rv);
            // A fixed size lets RecyclerView skip re-measuring itself when the item contents
            // change.
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            mEfetividade = new ArrayList<>();
            mRecycle = new RecycleEfetividade(this, mEfetividade);
            recyclerView.setAdapter(mRecycle);
            mPesquisa = new Pesquisa().init(this);
        } catch (Exception e){
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    /**
     * Also hides the not-found text, so an earlier empty result is not shown under the spinner.
     */
    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new Task, since an AsyncTask instance can be executed only once.
     */
    public void carregaTask(Integer nivelTela) {
        Task task = new Task(this);
        task.execute(nivelTela);
    }

    /**
     * Inner class, so it reads codPessoa and writes the activity's list and views directly.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private Context context;
        private String mMensagem;
        private ArrayList<Efetividade> mEfetividadeTask;

        public Task(Context context) {
            mMensagem = "";
            this.context = context;
            // Called from the constructor, so the spinner appears on the calling thread as soon as
            // a load is requested, before the query starts.
            showLoading();
        }

        /**
         * Loads the rows for the requested level into mEfetividadeTask. Level 1
         * loads promoters and any level other than 0 or 1 loads stores, both filtered by
         * codPessoa.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean isExisteRegistro = false;
            try {
                db = SqliteDataBaseHelper.openDB(context);
                EfetividadeDAOHelper efetividadeDAO = new EfetividadeDAOHelper(db);
                // 0 = supervisores, 1 = promotores, outro = lojas
                if (params[0].intValue() == 0)
                    mEfetividadeTask = efetividadeDAO.selectSupervisor();
                else if (params[0].intValue() == 1)
                    mEfetividadeTask = efetividadeDAO.selectPromotor(codPessoa);
                else
                    mEfetividadeTask = efetividadeDAO.selectLojas(codPessoa);
                // Any exception, including one from a null result, skips this line and leaves the
                // flag false, so the not-found text shows.
                isExisteRegistro = mEfetividadeTask.isEmpty() ? false : true;
            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally {
                // The database is closed whether the query succeeded or failed.
                SqliteDataBaseHelper.closeDB(db);
            }
            return isExisteRegistro;
        }

        @Override
        protected void onPostExecute(Boolean isRecords) {
            super.onPostExecute(isRecords);
            hideLoading();
            if(isRecords)
                txtNotFound.setVisibility(View.GONE);
            else
                txtNotFound.setVisibility(View.VISIBLE);
            // The rows are replaced and the adapter is refreshed here on the UI thread.
            if (mEfetividade != null) {
                mEfetividade.clear();
                // mEfetividadeTask stays null when the query threw; in that case the list ends up
                // empty.
                if (mEfetividadeTask != null)
                    mEfetividade.addAll(mEfetividadeTask);
            }
            mRecycle.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Clear-top plus new-task brings an existing ActivityPrincipal forward and removes the
        // activities above it, then finish closes this screen.
        if(id == R.id.voltar) {
            Intent intent = new Intent(this, ActivityPrincipal.class);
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
        // Returns false without calling super, so the back key skips the activity's default
        // handling here; the voltar menu item is the way out.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

}
