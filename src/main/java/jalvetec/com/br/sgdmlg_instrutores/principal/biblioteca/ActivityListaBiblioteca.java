/*
 * Shows library items from the local SQLite database, filtered by a category spinner and then a
 * subcategory spinner. Choosing a category with a non-zero code refills the subcategory spinner
 * from BibliotecaDAOHelper. Choosing a subcategory with a non-zero code starts Task, which reads
 * the matching rows in the background, copies them into mLista and reports back through onRetorno
 * to refresh the RecyclerView. Download progress arrives as local broadcasts with action
 * MESSAGE_PROGRESS and updates the row at the reported position. A successful read callback
 * persists the item and marks it read.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.biblioteca;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterBibliotecaCategoria;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterBibliotecaSubCategoria;
import jalvetec.com.br.sgdmlg_instrutores.dao.BibliotecaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleListaBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackBiblioteca;

/**
 * The activity is its own OnCallback for Task results and its own OnCallbackBiblioteca for
 * per-item updates; the other OnCallback overloads are empty.
 */
public class ActivityListaBiblioteca extends AppCompatActivity implements  OnCallback, AdapterView.OnItemSelectedListener, OnCallbackBiblioteca {

    private RecycleListaBiblioteca mRecycle;
    /**
     * The one list instance backing mRecycle; it is only mutated on the UI thread (onPreExecute,
     * onPostExecute, the broadcast receiver), and indexes in download broadcasts refer to it.
     */
    private ArrayList<Biblioteca> mLista;
    private SQLiteDatabase db = null;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private Spinner spnBibliotecaCategoria;
    private Spinner spnBibliotecaSubCategoria;
    private TextView txtSubCat;
    /**
     * Code of the most recently selected category; 0 is both the initial value and the code for
     * which the subcategory controls are hidden.
     */
    private Integer codCategoria = 0;
    private AdapterBibliotecaSubCategoria mAdapterSubCategoria;
    private ArrayList<Biblioteca> mListaSubCategoria;

    /**
     * Action string shared by senders and the receiver filter; broadcasts with any other action
     * are ignored.
     */
    public static final String MESSAGE_PROGRESS = "message_progress_download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_biblioteca);
        try{
            // This connection serves only the category query in iniciaControles and is closed in
            // finally; later handlers reopen the db field themselves.
            db = SqliteDataBaseHelper.openDB(this);
            // Registered before the controls exist and unregistered in onDestroy, so the
            // receiver's lifetime matches the activity's.
            registerReceiver();
            this.iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.biblioteca));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rv = (RecyclerView)findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        spnBibliotecaCategoria = (Spinner)findViewById(R.id.spnbibliotecacategoria);
        spnBibliotecaCategoria.setOnItemSelectedListener(this);
        spnBibliotecaSubCategoria = (Spinner)findViewById(R.id.spnbibliotecasubcategoria);
        spnBibliotecaSubCategoria.setOnItemSelectedListener(this);
        txtSubCat = (TextView)findViewById(R.id.textView2);

        loading = (ProgressWheel)findViewById(R.id.loading);
        txtNotFound = (TextView)findViewById(R.id.txtNotFound);

        ArrayList<Biblioteca> mListaCategoria = new ArrayList<>();
        // Categories are read synchronously on the UI thread; once the adapter is set, the spinner
        // reports its initial selection through onItemSelected, which drives the subcategory load.
        mListaCategoria.addAll(new BibliotecaDAOHelper(db).selectBibliotecaCategoria());
        AdapterBibliotecaCategoria madapter = new AdapterBibliotecaCategoria(this, mListaCategoria);
        spnBibliotecaCategoria.setAdapter(madapter);

        // Kept as a field so onItemSelected can refill the same instance the subcategory adapter
        // holds and then just notify it.
        mListaSubCategoria = new ArrayList<>();
        mAdapterSubCategoria = new AdapterBibliotecaSubCategoria(this, mListaSubCategoria);
        spnBibliotecaSubCategoria.setAdapter(mAdapterSubCategoria);

        mLista = new ArrayList<>();
        mRecycle = new RecycleListaBiblioteca(this, mLista);
        rv.setAdapter(mRecycle);

        hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            try {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaBiblioteca.this, R.anim.slide_from_left, R.anim.slide_to_right);
                Intent intent = new Intent(this, ActivityPrincipal.class);
                // CLEAR_TOP returns to an existing ActivityPrincipal by removing activities above
                // it, and finish() drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                return true;
            }catch (Exception e){
                LogTrace.logCatch(this, getClass(), e, true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the items of one category/subcategory pair; execute must be given exactly two
     * Integers, category code first, then subcategory code.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private String mMensagem;
        private ArrayList<Biblioteca> mResultado;
        private OnCallback callback;
        private Context context;

        public Task(Context pContext) {
            this.context = pContext;
            // The context must implement OnCallback, otherwise this cast throws during
            // construction.
            callback = (OnCallback) pContext;
        }

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                // Clearing the list before the query removes rows from the previous subcategory
                // while the spinner shows.
                showLoading();

        if (mLista != null)
            mLista.clear();

        if (mRecycle != null)
            mRecycle.notifyDataSetChanged();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        SQLiteDatabase db = null;
        try{
            db = SqliteDataBaseHelper.openDB(context);
            BibliotecaDAOHelper dao = new BibliotecaDAOHelper(db);
            // Rows are read into mResultado off the UI thread and copied into mLista in
            // onPostExecute. The adapter is notified only later, in onRetorno.
            mResultado = new ArrayList<>();
            mResultado.addAll(dao.select(params[0], params[1]));
            // Returns true only when at least one row came back, so an empty result and an
            // exception both reach onRetorno as false.
            return mResultado.isEmpty() ? false : true;
        }catch(Exception e){
            // On failure the logged message is kept for onRetorno, and mResultado may still be
            // null if the database could not be opened.
            mMensagem = LogTrace.logCatch(context, context.getClass(), e, false);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        hideLoading();
        // A null mResultado means the query never ran, so mLista stays empty from onPreExecute.
        if (mResultado != null) {
            mLista.clear();
            mLista.addAll(mResultado);
        }
        // The adapter is notified here, through onRetorno, instead of directly in this method.
        callback.onRetorno(aBoolean, mMensagem);
    }
}

    private void showLoading(){
        loading.setVisibility(LinearLayout.VISIBLE);
        txtNotFound.setVisibility(LinearLayout.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(LinearLayout.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem) {
        // The not-found text is shown by default and hidden only on success: for example, sucesso
        // false with zero rows leaves it visible.
        txtNotFound.setVisibility(LinearLayout.VISIBLE);
        if (sucesso){
            txtNotFound.setVisibility(LinearLayout.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno(String resposta, String mensagem, Login l) {    }

    @Override
    public void onRetorno() {    }

    @Override
    public void onRetorno(String resposta, String mensagem, ArrayList<Formulario> formulario) {    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The db field is reopened for every selection and closed in finally, because the
            // subcategory query needs it.
            db = SqliteDataBaseHelper.openDB(this);
            if (parent.equals(spnBibliotecaCategoria)) {
                Biblioteca b = (Biblioteca) parent.getItemAtPosition(position);
                codCategoria = b.getCodBibliotecaCategoria();
                // Category code 0 hides the subcategory label and spinner and leaves their old
                // entries in place.
                if (b.getCodBibliotecaCategoria() != 0) {
                    BibliotecaDAOHelper dao = new BibliotecaDAOHelper(db);
                    mListaSubCategoria.clear();
                    mListaSubCategoria.addAll(dao.selectBibliotecaSubCategoria(codCategoria));
                    mAdapterSubCategoria.notifyDataSetChanged();
                    // Resetting to the first subcategory re-triggers selection handling for the
                    // new list.
                    spnBibliotecaSubCategoria.setSelection(0);
                    txtSubCat.setVisibility(LinearLayout.VISIBLE);
                    spnBibliotecaSubCategoria.setVisibility(LinearLayout.VISIBLE);
                } else {
                    txtSubCat.setVisibility(LinearLayout.GONE);
                    spnBibliotecaSubCategoria.setVisibility(LinearLayout.GONE);
                }
            }

            if (parent.equals(spnBibliotecaSubCategoria)) {
                Biblioteca b = (Biblioteca) parent.getItemAtPosition(position);
                // Only a non-zero subcategory code starts a load; the category code passed to Task
                // comes from the subcategory item itself.
                if (b.getCodBibliotecaSubCategoria()!=0) {
                    Task task = new Task(this);
                    task.execute(b.getCodBibliotecaCategoria(), b.getCodBibliotecaSubCategoria());
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {    }

    @Override
    public void onRetorno(boolean sucesso, Biblioteca mBiblioteca) {
        try{
            if (sucesso){
                // Only a successful result writes to the database; on failure nothing changes.
                db = SqliteDataBaseHelper.openDB(this);
                BibliotecaDAOHelper dao = new BibliotecaDAOHelper(db);
                dao.update(mBiblioteca);
                // The in-memory item is flagged read (1) after the database update, so the redrawn
                // row matches what was stored.
                mBiblioteca.setFlLido(1);
                mRecycle.notifyDataSetChanged();
            }
        }catch(Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Each progress message carries a DownloadArquivo whose position indexes mLista.
                if (intent.getAction().equals(MESSAGE_PROGRESS)) {
                    DownloadArquivo mDownloadArquivo = intent.getParcelableExtra("downloadarquivo");
                    if (!mDownloadArquivo.isOnSuccess()){
                        // A failed download shows its error text in a red snackbar, but its state
                        // is still stored on the row.
                        Util.mensagemSnack((CoordinatorLayout) findViewById(R.id.coord), mDownloadArquivo.getMsgError(), R.color.vermelho, 0);
                    }
                    mLista.get(mDownloadArquivo.getPosicao()).setmDownloadArquivo(mDownloadArquivo);
                    mRecycle.notifyItemChanged(mDownloadArquivo.getPosicao());
                }
            }catch(Exception e){
                // Any failure, such as a position no longer inside mLista after a reload, is only
                // logged under ERRO_DOWNLOAD.
                Log.e("ERRO_DOWNLOAD", e.getMessage());
            }
        }
    };

    private void registerReceiver(){
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Must run before super.onDestroy so no progress broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are not passed to super.onKeyDown; leaving the screen goes through the
        // toolbar home action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
