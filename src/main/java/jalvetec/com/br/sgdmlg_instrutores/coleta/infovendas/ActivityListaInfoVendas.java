/*
 * Shows the sales-info records (ColetaInfoVendas) of the current Pesquisa in a RecyclerView and
 * lets the user add one or return to ActivityColeta. onCreate wires the views and then calls
 * carregaTask. Each Task empties the shared list on the main thread, reads the records from SQLite
 * in the background by mPesquisa's id, and refills that same list in onPostExecute before
 * notifying the adapter. The list dialog calls onFinishUserDialog after a delete, which reruns the
 * load. Both exits start the next screen with CLEAR_TOP and NEW_TASK and then finish this one.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.fragmento.FragmentoDialogInfoVendasListaSku;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleInfoVendasLista;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Implements the list dialog's callback because that dialog casts its host activity to it and asks
 * for a reload.
 */
public class ActivityListaInfoVendas extends AppCompatActivity implements FragmentoDialogInfoVendasListaSku.RetornoResultadoFragmentDialog, View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleInfoVendasLista mRecycle;
    private Toolbar toolbar;
    private ProgressWheel loading;
    public TextView txtNotFound;
    private Pesquisa mPesquisa;
    /**
     * Backing list handed to the adapter once. It is cleared and refilled in place and never
     * replaced, so the adapter keeps seeing the same object.
     */
    private ArrayList<ColetaInfoVendas> mLColetaInfoVendas;

    private SQLiteDatabase db = null;

    private FloatingActionButton fabAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_info_vendas);

        // Setup has to come before carregaTask, because Task's constructor uses loading,
        // txtNotFound and mRecycle.
        try{
            iniciaControles();
            carregaTask();
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog() {
        // FragmentoDialogInfoVendasListaSku calls this after deleting an NF, so reloading shows
        // the list without that record.
        carregaTask();
    }

    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.infovendas));
            setSupportActionBar(toolbar);
            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);
            fabAdd = (FloatingActionButton) findViewById(R.id.fabAdicionar);
            fabAdd.setOnClickListener(this);
            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            mLColetaInfoVendas = new ArrayList<>();
            mRecycle = new RecycleInfoVendasLista(this, mLColetaInfoVendas);
            recyclerView.setAdapter(mRecycle);
            // This Pesquisa supplies the id that Task passes to selLista.
            mPesquisa = new Pesquisa().init(this);
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        // The not-found text is hidden while loading; onPostExecute decides whether it comes back.
        txtNotFound.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v == fabAdd){
            // A new, empty record is sent under the same "coletaInfoVendas" key the list dialog
            // uses for editing, so the NF screen receives an object on both the add and the edit
            // path.
            ColetaInfoVendas mColetaInfoVendas = new ColetaInfoVendas();
            Intent intent = new Intent(this, ActivityColetaInfoVendasNF.class);
            intent.putExtra("coletaInfoVendas", mColetaInfoVendas);
            // CLEAR_TOP with NEW_TASK, followed by finish, means this list is not kept behind the
            // NF form.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    /**
     * Each call starts a new Task. Two calls close together run two loads, and each load ends by
     * clearing and refilling the list.
     */
    public void carregaTask(){
        new Task(this).execute();
    }

    /**
     * Loads the records for mPesquisa off the main thread and publishes them into
     * mLColetaInfoVendas when it finishes.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private ArrayList<ColetaInfoVendas> mColetaInfoVendasTask;
        private String mMensagem = "";
        private Context context;

        /**
         * The constructor runs on the calling main thread, so the spinner and the emptied list
         * appear before the query starts.
         */
        public Task(Context context){
            this.context = context;
            showLoading();
            if(mLColetaInfoVendas != null){
                mLColetaInfoVendas.clear();
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try{

                db = SqliteDataBaseHelper.openDB(context);
                ColetaInfoVendasDAOHelper mColetaInfoVendasDAO = new ColetaInfoVendasDAOHelper(db);
                mColetaInfoVendasTask = mColetaInfoVendasDAO.selLista(mPesquisa.getId());

                // True only when at least one record came back. An empty result and an exception
                // both lead onPostExecute to show txtNotFound.
                return (mColetaInfoVendasTask.isEmpty() ? false : true );

            }catch (Exception e){
                // The message is kept, and control falls through to return false.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }finally {
                // The database is closed on both the success and the failure path, before
                // onPostExecute runs.
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            hideLoading();

            // The adapter's list is only changed here, on the main thread.
            mLColetaInfoVendas.clear();
            // mColetaInfoVendasTask is read only when s is true, because after an exception it may
            // never have been assigned.
            if(s){
                mLColetaInfoVendas.addAll(mColetaInfoVendasTask);
                txtNotFound.setVisibility(View.GONE);
            }else{
                txtNotFound.setVisibility(View.VISIBLE);
            }

            mRecycle.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        int id = menu.getItemId();

        // The voltar menu item goes back to ActivityColeta instead of relying on the back stack.
        if (id == R.id.voltar) {
            Intent intent = new Intent(this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses return false without reaching the superclass, so the Activity's default
        // back handling in onKeyDown is skipped. The voltar item and the add button are the shown
        // ways to leave.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
