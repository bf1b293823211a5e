/*
 * Lists gift records by status, read from the local SQLite database through
 * BrindesDAOHelper.listaStatus. onCreate builds the views and immediately runs Task, which queries
 * in the background and then replaces mListaBrindes and refreshes the adapter on the UI thread. An
 * empty result or a failed query shows the not-found text. The retrieval dialog's callback redraws
 * the list without querying again, and the Voltar menu item returns to ActivityPrincipal.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.brindes;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.BrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.principal.brindes.fragmento.FragmentoDialogBrindesRetirada;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleBrindesStatus;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaBrindesStatus extends AppCompatActivity
        implements FragmentoDialogBrindesRetirada.RetornoResultadoFragmentDialog {

    private RecycleBrindesStatus mRecycle;
    private Pesquisa mPesquisa;
    private SQLiteDatabase db = null;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Brindes> mListaBrindes;
    private Toolbar toolbar;
    private ProgressWheel loading;
    private TextView txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_brindes);

        try{
            // iniciaControles catches its own exceptions, so carregaTask still runs when part of
            // the setup fails.
            this.iniciaControles();
            this.carregaTask();
        }catch(Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    @Override
    public void onFinishUserDialog() {
        // Redraws every row from the current mListaBrindes; nothing is reloaded from the database.
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles(){
        try{
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.brindes_status));
            setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView)findViewById(R.id.txtNotFound);
            recyclerView = (RecyclerView)findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            // The adapter keeps this same instance, so Task refills it in place instead of
            // replacing it.
            mListaBrindes = new ArrayList<>();
            mRecycle = new RecycleBrindesStatus(this, mListaBrindes);
            recyclerView.setAdapter(mRecycle);

            mPesquisa = new Pesquisa().init(this);

        }catch(Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void showLoading(){
        loading.setVisibility(LinearLayout.VISIBLE);
        txtNotFound.setVisibility(LinearLayout.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(LinearLayout.GONE);
    }

    /**
     * Runs with no parameters; the Integer type argument is not used by the query.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean>{

        private ArrayList<Brindes> mBrindesTask;
        private Context context;
        /**
         * This connection belongs to the task and is separate from the activity's db field.
         */
        public SQLiteDatabase db = null;
        private String mMensagem = "";

        public Task(Context pContext){
            context = pContext;
            // The spinner is shown when the task is built, on the creating (UI) thread, before
            // execute is called.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try{
                db = SqliteDataBaseHelper.openDB(context);
                BrindesDAOHelper dao = new BrindesDAOHelper(db);
                // The shared list is cleared and refilled on the UI thread in onPostExecute,
                // where the adapter is also notified.
                mBrindesTask = dao.listaStatus();
                // True only when the query returned at least one row; an exception falls through
                // to false.
                return mBrindesTask.isEmpty() ? false : true;
            }catch(Exception e){
                // The message is logged but not displayed; a failure only shows the not-found
                // text.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }finally{
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
            // The old list is always cleared, so a failed or empty reload leaves no stale rows.
            if (mListaBrindes!=null)
                mListaBrindes.clear();
            if (aBoolean){
                // Reached only when aBoolean is true, which guarantees mBrindesTask was assigned
                // and non-empty.
                mListaBrindes.addAll(mBrindesTask);
                txtNotFound.setVisibility(LinearLayout.GONE);
            }else{
                txtNotFound.setVisibility(LinearLayout.VISIBLE);
            }
            mRecycle.notifyDataSetChanged();
        }
    }

    public void carregaTask(){
        Task task = new Task(this);
        // The loading indicator is already visible at this point because the Task constructor
        // showed it.
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.voltar){
            Intent intent = new Intent(this, ActivityPrincipal.class);
            // CLEAR_TOP returns to an existing ActivityPrincipal, and finish() removes this screen
            // too.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back key presses are not passed to super.onKeyDown; leaving goes through the Voltar menu
        // item.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK ){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
