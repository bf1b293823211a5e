/*
 * Shows the attendance entries collected for the current survey and route in a filterable list,
 * with a label that counts the entries still pending. onCreate binds the views and the adapter
 * over one shared list, then starts Task. Task fills that list from SQLite off the UI thread, and
 * in onPostExecute it recomputes the count and tells the adapter to redraw. Typing in the filter
 * box passes the text to the adapter's filter. The add button and the back menu item each start
 * another screen with CLEAR_TOP and NEW_TASK and finish this one, while the hardware back key is
 * ignored.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.listaPresenca;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaPresenca extends AppCompatActivity implements FragmentoDialogFloorShare.RetornoResultadoFragmentDialog, View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleListaPresenca mRecycle;
    private Toolbar toolbar;
    private ProgressWheel loading;

    public TextView txtNotFound;
    public TextView txtQtdPresenca;

    /**
     * The adapter holds this same list instance. Task appends to it, and the adapter only sees the
     * new rows once it is notified in onPostExecute.
     */
    private ArrayList<ColetaListaPresenca> mLColetaListaPresenca;
    private Pesquisa mPesquisa;
    private Roteiro mRoteiro;

    private EditText filter;
    private FloatingActionButton fabAdd;

    private SQLiteDatabase db = null;

    /**
     * Number of entries still pending, shown through the presenca string. It is recomputed after
     * each load.
     */
    int qtdPresenca = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_presenca);

        try {
            iniciaControles();
            carregaTask();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog() {
        // Called when the floor-share dialog closes. The list is not queried again; the adapter
        // only redraws the rows it already holds.
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.lista_presenca));
            setSupportActionBar(toolbar);
            txtQtdPresenca = (TextView) findViewById(R.id.qtdPresenca);

            loading = (ProgressWheel) findViewById(R.id.loading);

            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            filter = (EditText) findViewById(R.id.filter);
            filter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke passes the whole current text to the adapter's filter, which
                    // decides which of the loaded rows stay visible.
                    mRecycle.getFilter().filter(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fabAdd = (FloatingActionButton) findViewById(R.id.fabAdicionar);
            fabAdd.setOnClickListener(this);

            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            mLColetaListaPresenca = new ArrayList<>();

            // The adapter receives the same list instance as this activity, plus the count label.
            mRecycle = new RecycleListaPresenca(this, mLColetaListaPresenca, txtQtdPresenca);
            recyclerView.setAdapter(mRecycle);

            // Task reads the survey id and the route's training-type code from these objects, so
            // they must be initialised before carregaTask runs.
            mPesquisa = new Pesquisa().init(this);
            mRoteiro = new Roteiro().init(this);

            // Counts the entries that are not yet marked as present (status 0 or 1 with a present quantity)
            qtdPresenca = mLColetaListaPresenca.size();
            // The list was created empty a few lines above, so this loop removes nothing and the
            // label starts at 0. onPostExecute computes the real figure after the load.
            for (int i = 0; i < mLColetaListaPresenca.size(); i++) {
                if(mLColetaListaPresenca.get(i).getQtdPresente() > 0
                        && (mLColetaListaPresenca.get(i).getStatus() == 0
                        || mLColetaListaPresenca.get(i).getStatus() == 1)){
                    qtdPresenca--;
                }
            }
            // The presenca string carries a __QUANTIDADE placeholder, which is replaced by the
            // count, for example 3.
            txtQtdPresenca.setText(getResources().getString(R.string.presenca).replace("__QUANTIDADE", String.valueOf(qtdPresenca)));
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
        // Each call starts a new task. Task appends without clearing, so running it again on a
        // filled list adds the same rows a second time.
        new Task(this).execute();
    }


    @Override
    public void onClick(View v) {
        if (v == fabAdd) {
            // Opens the attendance-collection screen and finishes this one, so coming back here
            // means a fresh onCreate and a fresh load.
            Intent intent = new Intent(this, ActivityColetaPresenca.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Its constructor shows the spinner, so it must be created on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private String mMensagem = "";
        private Context context;

        public SQLiteDatabase db = null;

        private ArrayList<ColetaListaPresenca> mColetaListaPresencaTask;

        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(this.context);
                // The query is keyed by the route's training-type code and the survey id. Its
                // result is appended to the shared list from the background thread.
                mColetaListaPresencaTask = new ColetaListaPresencaDAOHelper(db).selColetaJson(mRoteiro.getCodTipoTreinamento(), mPesquisa.getId());
                mLColetaListaPresenca.addAll(mColetaListaPresencaTask);

                // true means at least one row is present. onPostExecute uses this to choose
                // between the list and the not-found text.
                return !mLColetaListaPresenca.isEmpty();
            } catch (Exception e) {
                // On an exception, the error is logged and the returned message is kept in
                // mMensagem. The method then falls through to return false.
                mMensagem = LogTrace.logCatch(this.context, this.getClass(), e, false);
            } finally {
                // Closing in finally releases the database whether the query succeeds or throws.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            super.onPostExecute(resultado);

            hideLoading();

            // Start from the total and subtract each row whose qtdPresente is above 0 and whose
            // status is 0 or 1. Example: with 5 rows, two of them at qtdPresente 2 and status 1,
            // and one at qtdPresente 1 and status 2, the result is 5 − 2 = 3.
            qtdPresenca = mLColetaListaPresenca.size();
            for (int i = 0; i < mLColetaListaPresenca.size(); i++) {
                if(mLColetaListaPresenca.get(i).getQtdPresente() > 0
                        && (mLColetaListaPresenca.get(i).getStatus() == 0
                        || mLColetaListaPresenca.get(i).getStatus() == 1)){
                    qtdPresenca--;
                }
            }
            txtQtdPresenca.setText(getResources().getString(R.string.presenca).replace("__QUANTIDADE", String.valueOf(qtdPresenca)));

            // resultado is false both for an empty result and for an error, so both cases show the
            // not-found text.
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
            // The back menu item returns to the collection screen, clearing the activities above
            // it, and finishes this one.
            Intent intent = new Intent(this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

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
