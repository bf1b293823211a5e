/*
 * Shows today's route as a scrolling list filled from SQLite without blocking the screen. onCreate
 * binds the toolbar, progress wheel, empty-state text and a RecyclerView whose adapter is built
 * over mRoteiro, and then starts Task. Task shows the wheel from its constructor on the UI thread,
 * reads the route rows on a background thread into its own list and closes the database in
 * finally. Back on the UI thread it copies the rows into mRoteiro and refreshes the adapter. The
 * back button and both menu items start another screen rather than simply popping this one.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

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
import jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas.ActivityListaBuscarLojas;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleListaSku;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Today's route: the stores of RoteiroDAOHelper.lista(). A row tap (RecycleListaSku) offers
 * check-in or justification, or resumes a started visit. The menu opens ActivityListaBuscarLojas
 * to add a store to the agenda.
 */
public class ActivityListaRoteiro extends AppCompatActivity {
    /**
     * The adapter receives mRoteiro once, at creation; Task later appends to that same list and
     * calls notifyDataSetChanged on this adapter, so the adapter is never rebuilt.
     */
    private RecycleListaSku mRecycle;

    /**
     * Assigned once in iniciaControles and only appended to afterwards, so the reference the
     * adapter was given stays the live one.
     */
    private ArrayList<Roteiro> mRoteiro;

    /**
     * Null until iniciaControles binds it; showLoading, hideLoading and Task.onPostExecute all
     * dereference it.
     */
    private ProgressWheel loading;
    private TextView txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_roteiro);

        iniciaControles();
        // Must run after iniciaControles, because the Task constructor calls showLoading.
        new Task(ActivityListaRoteiro.this).execute();
    }

    /**
     * Any exception while binding views is logged through LogTrace and swallowed, so fields
     * assigned after the failing step stay null.
     */
    private void iniciaControles() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.roteiro));
            // Makes the toolbar the action bar, so the items inflated in onCreateOptionsMenu
            // appear on it.
            setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
            // Tells the RecyclerView that content changes do not alter its own size, so it can
            // skip re-measuring itself on each update.
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(this));

            // The list must exist before the adapter is constructed with it on the next line.
            mRoteiro = new ArrayList<>();
            mRecycle = new RecycleListaSku(ActivityListaRoteiro.this, mRoteiro);
            rv.setAdapter(mRecycle);
        } catch (Exception e) {
            LogTrace.logCatch(ActivityListaRoteiro.this, getClass(), e, true);
        }
    }

    /**
     * Hides the empty-state text so it never shows next to the wheel while a load is running.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    /**
     * Leaves txtNotFound untouched; onPostExecute decides its visibility from the result.
     */
    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Starts ActivityPrincipal instead of calling super, so this screen is not finished here.
        // CLEAR_TOP closes the activities above ActivityPrincipal if it is already in the task.
        Intent it = new Intent(ActivityListaRoteiro.this, ActivityPrincipal.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same Menu, so their items appear together in
        // one menu.
        getMenuInflater().inflate(R.menu.menu_lista_roteiro, menu);
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both items leave this screen: "adicionar loja" to the store search, whose voltar comes
        // back here, and voltar to ActivityPrincipal.
        if (id == R.id.voltar || id == R.id.adicionar_loja) {
            // The target screen follows the id: voltar leads to ActivityPrincipal, and
            // adicionar_loja leads to ActivityListaBuscarLojas.
            Intent it = new Intent(ActivityListaRoteiro.this, id == R.id.voltar ? ActivityPrincipal.class : ActivityListaBuscarLojas.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            // Unlike onBackPressed, both menu paths also finish this activity explicitly.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is reported as unhandled and is not passed to super; every other key
        // gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The class is inner, not static, so it can reach the activity's views and lists. Its
     * constructor touches views, so it must be created on the UI thread.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {
        private Context context;

        /**
         * Stays null if openDB throws, and that null is what the finally block hands to closeDB.
         */
        private SQLiteDatabase db = null;
        /**
         * Receives the text that LogTrace.logCatch returns when loading fails.
         */
        private String mMensagem = "";
        /**
         * Filled on the background thread and copied into mRoteiro only in onPostExecute, so the
         * adapter's list is changed only on the UI thread.
         */
        private ArrayList<Roteiro> mLista = new ArrayList<>();

        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                db = SqliteDataBaseHelper.openDB(context);

                RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
                mLista.addAll(roteiroDAOHelper.lista());

                // True only when at least one row was read. An empty route and an exception both
                // end in false, and both show txtNotFound.
                if (!mLista.isEmpty())
                    return true;

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                // Runs on every exit from the try, including the early return true.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();

            // The empty text is shown first and hidden again only on success, so both an empty
            // route and a failure leave it visible.
            txtNotFound.setVisibility(View.VISIBLE);
            if (aBoolean) {
                txtNotFound.setVisibility(View.GONE);
            }

            // On false, mLista is empty, because lista() either threw before anything was added or
            // returned no rows, so the list on screen is left unchanged.
            mRoteiro.addAll(mLista);
            mRecycle.notifyDataSetChanged();
        }
    }
}
