/*
 * Lists the material entries recorded for one Infomerchan item in the current survey and lets the
 * user add more through FragmentoDialogColetaMateriais. The Infomerchan comes from the
 * "infomerchan" intent extra and, with the survey id, filters the rows that Task reads from the
 * local SQLite database on a worker thread. Task then replaces the adapter's list with the result,
 * while onFinishUserDialog appends each dialog result to that same list. The toolbar's back item
 * returns to ActivityMenuInfomerchan with the same Infomerchan, and the hardware Back key is
 * swallowed.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.fragmento.FragmentoDialogColetaMateriais;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanMaterialDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleInfomerchanIncluirMaterial;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityIncluirMateriais extends AppCompatActivity implements View.OnClickListener, FragmentoDialogColetaMateriais.RetornoResultadoFragmentDialog {

    private FloatingActionButton        fabIMCadastrarSku;
    private RecycleInfomerchanIncluirMaterial          mRecycleIS;
    private RecyclerView                recyclerView;
    private RecyclerView.LayoutManager  mLayoutManager;
    private Infomerchan                 mInfomerchan;
    private ProgressWheel               loading;
    private Toolbar                     toolbar;
    private SQLiteDatabase              db = null;
    private Pesquisa                    mPesquisa;
    private Roteiro                     mRoteiro;
    /**
     * Shared with the adapter: Task's onPostExecute replaces its contents and onFinishUserDialog
     * appends to it, each followed by notifyDataSetChanged.
     */
    private ArrayList<ColetaInfomerchanMaterial>
                                        mLColetaInfomerchanMaterial;
    private TextView                    txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_incluirsku);

        try {
            iniciaControles();
            // The 0 reaches doInBackground as params[0] but is never read there.
            carregaTask(0);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    /**
     * Order matters: mRoteiro must be loaded before the subtitle is built, and mPesquisa and
     * mInfomerchan before carregaTask, because the query reads both. Any exception here skips
     * carregaTask, since onCreate's catch follows both calls.
     */
    private void iniciaControles() throws Exception{

        mPesquisa = new Pesquisa().init(this);
        mRoteiro = new Roteiro().init(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("Loja: " + mRoteiro.getNomFantasia());
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // Needs a Serializable under "infomerchan"; with no extras at all, getExtras() returns
        // null and the resulting exception ends setup in onCreate's catch before any load starts.
        mInfomerchan = (Infomerchan) getIntent().getExtras().getSerializable("infomerchan");
        mLColetaInfomerchanMaterial = new ArrayList<>();
        mRecycleIS = new RecycleInfomerchanIncluirMaterial(this, mLColetaInfomerchanMaterial);
        recyclerView.setAdapter(mRecycleIS);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        fabIMCadastrarSku = (FloatingActionButton) findViewById(R.id.im_incluirsku);
        fabIMCadastrarSku.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        try {
            if (v == fabIMCadastrarSku) {
                // Made unclickable before the dialog opens, so further taps cannot open another
                // dialog; the button itself is then passed to the dialog's show call.
                fabIMCadastrarSku.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("infomerchan", mInfomerchan);

                FragmentoDialogColetaMateriais coletaInfomerchanMaterialDialog = new FragmentoDialogColetaMateriais();
                // Not cancelable, so Back or a tap outside does not dismiss the dialog.
                coletaInfomerchanMaterialDialog.setCancelable(false);
                coletaInfomerchanMaterialDialog.setArguments(bundle);
                coletaInfomerchanMaterialDialog.show(getSupportFragmentManager(), fabIMCadastrarSku);
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    public void carregaTask(Integer parametro) {
        new ActivityIncluirMateriais.Task(this).execute(new Integer[]{parametro});
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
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
            Intent intent = new Intent(this, ActivityMenuInfomerchan.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The Infomerchan travels with the intent so the menu screen has it after this
            // activity finishes.
            intent.putExtra("infomerchan", mInfomerchan);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFinishUserDialog(ColetaInfomerchanMaterial coletaInfomerchanMaterialDialog) {

        // The dialog's result goes only into the in-memory list; this method does not touch the
        // database.
        mLColetaInfomerchanMaterial.add(coletaInfomerchanMaterialDialog);

        try {
            // Right after the add the size is at least 1, so this hides the empty-state text.
            if (mLColetaInfomerchanMaterial.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
            } else
                txtNotFound.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
        // Outside the try, so the list is redrawn even if changing the text's visibility throws.
        mRecycleIS.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default Back handling from starting, so
        // the key does not leave this screen; the toolbar's back item does.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the spinner when constructed on the UI thread, loads on a worker thread, then updates
     * the list and the empty-state text on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private ArrayList<ColetaInfomerchanMaterial> mColetaInfomerchanMaterialTask;
        public SQLiteDatabase db = null;
        private Context context;
        private String mMensagem = "";

        public Task(Context mContext) {
            context = mContext;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {

                db = SqliteDataBaseHelper.openDB(context);

                ColetaInfomerchanMaterialDAOHelper coletaInfomerchanMaterialDAOHelper = new ColetaInfomerchanMaterialDAOHelper(db);
                mColetaInfomerchanMaterialTask = new ArrayList<>();

                // Rows are filtered by both the survey id and the Infomerchan code.
                mColetaInfomerchanMaterialTask = coletaInfomerchanMaterialDAOHelper.listaMateriais(mPesquisa.getId(), mInfomerchan.getCodInfomerchan());


                // Success means the query returned rows; the shared list is not touched on this
                // thread and is updated in onPostExecute.
                if (mColetaInfomerchanMaterialTask.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                // On failure the method falls through to the return false after the finally block,
                // and the logged text is kept in mMensagem.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                // Closes the connection on every exit from the try, including both early returns.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            super.onPostExecute(sucesso);
            hideLoading();

            if (mLColetaInfomerchanMaterial != null) {
                // The list is cleared before the loaded rows are added, so each run replaces the
                // rows instead of adding them again.
                mLColetaInfomerchanMaterial.clear();
                // Null only when openDB or the helper's constructor threw before the field was
                // set, and then the list stays empty after the clear. If listaMateriais throws,
                // the field still holds the empty list made just before the call.
                if (mColetaInfomerchanMaterialTask != null) {
                    mLColetaInfomerchanMaterial.addAll(mColetaInfomerchanMaterialTask);
                }
            }

            // false covers both an empty result and a failure; in either case the empty-state text
            // is shown.
            if (sucesso) {
                txtNotFound.setVisibility(View.GONE);
            } else
                txtNotFound.setVisibility(View.VISIBLE);

            // This runs on failure too. The list was already cleared above, so the
            // adapter has to redraw even when nothing came back.
            mRecycleIS.notifyDataSetChanged();
        }
    }
}
