/*
 * Lists the PositivacaoPop rows returned by selListaMateriais for the current survey and store.
 * onCreate binds the views and an adapter that shares one list, then starts Task. Task clears and
 * refills that list from SQLite off the UI thread, and once done either redraws the adapter or
 * shows the not-found text. nivelTela records the displayed level: the back menu item reloads the
 * list when the level is not 0, and otherwise goes to the collection screen. The hardware back key
 * is ignored.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao.fragmento.FragmentoDialogColetaPositivacao;
import jalvetec.com.br.sgdmlg_instrutores.dao.PositivacaoPopDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecyclePositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaMateriais extends AppCompatActivity implements View.OnClickListener, FragmentoDialogColetaPositivacao.RetornoResultadoFragmentDialog {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclePositivacaoPop mRecycle;
    private Toolbar toolbar;
    private ProgressWheel loading;

    private TextView txtNotFound;

    private Pesquisa mPesquisa;
    /**
     * Level of the screen, with 0 as the top level. It is public, and onOptionsItemSelected reads
     * it and resets it to 0.
     */
    public Integer nivelTela = 0;

    /**
     * The adapter holds this same list instance. Task clears and refills this instance instead of
     * replacing it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<PositivacaoPop> mPositivacaoPop;

    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_materiais);

        try {
            iniciaControles();
            carregaTask();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog() {
        // Called when the positivação dialog closes. It redraws the rows already held without
        // querying again.
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.positivacaopop));
            setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);

            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            mPositivacaoPop = new ArrayList<>();

            mRecycle = new RecyclePositivacaoPop(this, mPositivacaoPop);
            recyclerView.setAdapter(mRecycle);
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);

            // Task reads the survey id and the store code from mPesquisa, so it must be
            // initialised before carregaTask runs.
            mPesquisa = new Pesquisa().init(this);

        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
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
        // Each call starts a new task. Task clears the list first, so calling it again replaces
        // the rows rather than duplicating them.
        new ActivityListaMateriais.Task(this).execute();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Its constructor shows the spinner, so it has to be created on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private String mMensagem = "";
        private Context context;

        public SQLiteDatabase db = null;

        private ArrayList<PositivacaoPop> mPositivacaoTask;

        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(this.context);
                PositivacaoPopDAOHelper mPositivacaoPopDAOHelper = new PositivacaoPopDAOHelper(db);

                // Clearing before the query makes each reload start from an empty list. If the
                // query then throws, the list stays empty and the not-found text is shown.
                if (mPositivacaoPop != null) {
                    mPositivacaoPop.clear();
                }

                // The rows are filtered by the survey id and by the store code taken from the same
                // survey.
                mPositivacaoTask = mPositivacaoPopDAOHelper.selListaMateriais(mPesquisa.getId(), mPesquisa.getCodLoja());

                mPositivacaoPop.addAll(mPositivacaoTask);

                // An empty result returns false, the same as a failure, so both lead to the
                // not-found text.
                if (mPositivacaoPop.isEmpty()) {
                    return false;
                }
                return true;

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(this.context, this.getClass(), e, false);
            } finally {
                // Closing in finally releases the connection on success, on an empty result and on
                // error.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            super.onPostExecute(resultado);

            hideLoading();
            // Only a non-empty load notifies the adapter. Otherwise the not-found text appears.
            if (resultado) {
                mRecycle.notifyDataSetChanged();
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.voltar) {

            // On a sub-level, going back reloads the top level instead of leaving the screen
            if (nivelTela != 0) {
                nivelTela = 0;
                carregaTask();
            } else {
                // At level 0, the menu item returns to the collection screen, clearing the
                // activities above it, and finishes this one.
                Intent intent = new Intent(this, ActivityColeta.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // The back key is disabled; leaving the screen goes through the menu
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
