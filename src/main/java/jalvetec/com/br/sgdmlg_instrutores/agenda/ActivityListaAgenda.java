/*
 * Shows a list of upcoming agenda entries (Roteiro rows) read from the local SQLite database.
 * onCreate first builds the toolbar, the loading wheel, the not-found text and a RecyclerView
 * whose adapter shares the mRoteiro list, then starts Task. Task reads the rows off the UI thread
 * and closes the database. It then hides the loading wheel on the UI thread, shows the not-found
 * text when nothing came back, and appends the rows to the shared list. The back button and the
 * menu item both return to ActivityPrincipal with FLAG_ACTIVITY_CLEAR_TOP.
 */
package jalvetec.com.br.sgdmlg_instrutores.agenda;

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
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleAgenda;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaAgenda extends AppCompatActivity implements View.OnClickListener {
    private RecycleAgenda mRecycle;

    private ArrayList<Roteiro> mRoteiro;

    private ProgressWheel loading;
    private TextView txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_agenda);

        iniciaControles();
        // Task must be built after iniciaControles, because its constructor calls showLoading,
        // which uses the loading and txtNotFound views assigned there.
        new Task(ActivityListaAgenda.this).execute();
    }

    private void iniciaControles() {
        // Any exception while looking up views or building the adapter is handed to
        // LogTrace.logCatch rather than propagated out of onCreate.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.agenda));
            setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
            // setHasFixedSize tells the RecyclerView that its own size does not change when
            // adapter items are added or removed.
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(this));

            mRoteiro = new ArrayList<>();
            mRecycle = new RecycleAgenda(ActivityListaAgenda.this, mRoteiro);
            rv.setAdapter(mRecycle);
        } catch (Exception e) {
            LogTrace.logCatch(ActivityListaAgenda.this, getClass(), e, true);
        }
    }

    /**
     * The not-found text is hidden while loading so an earlier empty result is not shown during a
     * new load; hideLoading leaves that text for onPostExecute to set.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, if ActivityPrincipal is already in the task, the activities above it are
        // removed and it is brought to the front.
        Intent it = new Intent(ActivityListaAgenda.this, ActivityPrincipal.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.voltar) {
            Intent it = new Intent(ActivityListaAgenda.this, ActivityPrincipal.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            // This screen is finished after starting ActivityPrincipal, and returning true marks
            // the menu item as consumed.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is reported as unhandled and not passed to the superclass, while every
        // other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * As an inner class, Task reaches the activity's views, mRoteiro and mRecycle. AsyncTask runs
     * doInBackground on a worker thread and onPostExecute on the UI thread.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {
        private Context context;

        private SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<Roteiro> mLista = new ArrayList<>();

        public Task(Context context) {
            this.context = context;

            // This runs on the thread that builds the Task, which is the UI thread when called
            // from onCreate.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                // db is kept in a field so the finally block can pass it to closeDB on both
                // success and failure; if openDB throws, it is still null there.
                db = SqliteDataBaseHelper.openDB(context);

                RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
                // mRoteiro was handed to the adapter in iniciaControles; the rows are read here
                // and moved into it, with the adapter told about them, in onPostExecute.
                mLista.addAll(roteiroDAOHelper.listaAgendaFutura());

                // The result is true only when at least one row came back. An empty result and an
                // exception both fall through to false, and only the exception sets mMensagem.
                if (!mLista.isEmpty())
                    return true;

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();

            // The not-found text is made visible by default and hidden only on true, so an empty
            // list and a failed query show the same message.
            txtNotFound.setVisibility(View.VISIBLE);
            if (aBoolean) {
                txtNotFound.setVisibility(View.GONE);
            }

            // On false, mLista is normally empty because listaAgendaFutura either returned no rows
            // or threw before addAll, so nothing is appended.
            mRoteiro.addAll(mLista);
            mRecycle.notifyDataSetChanged();
        }
    }
}
