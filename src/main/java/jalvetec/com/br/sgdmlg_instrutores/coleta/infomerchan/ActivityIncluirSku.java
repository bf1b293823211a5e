/*
 * Lists the SKU entries recorded for one Infomerchan item in the current survey and lets the user
 * add more through FragmentoDialogColetaSku. The Infomerchan arrives in the "infomerchan" intent
 * extra, and together with the survey id it filters the rows Task reads from the local SQLite
 * database on a worker thread. Task's onPostExecute swaps the adapter's list contents for those
 * rows, while onFinishUserDialog appends each dialog result to the same list. The toolbar's back
 * item starts a reload, opens ActivityMenuInfomerchan with the Infomerchan and finishes; the
 * hardware Back key is swallowed.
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
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.fragmento.FragmentoDialogColetaSku;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanSkuDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleInfomerchanIncluirSku;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityIncluirSku extends AppCompatActivity implements View.OnClickListener, FragmentoDialogColetaSku.RetornoResultadoFragmentDialog {

    private FloatingActionButton        fabIMCadastrarSku;
    private RecycleInfomerchanIncluirSku mRecycleIS;
    private RecyclerView                recyclerView;
    private RecyclerView.LayoutManager  mLayoutManager;
    private Infomerchan                 mInfomerchan;
    private ProgressWheel               loading;
    private Toolbar                     toolbar;
    private SQLiteDatabase              db = null;
    private Pesquisa                    mPesquisa;
    private Roteiro                     mRoteiro;
    /**
     * The adapter holds this same instance, so both Task and onFinishUserDialog change what it
     * shows and then call notifyDataSetChanged.
     */
    private ArrayList<ColetaInfomerchanSku> 
                                        mLColetaInfomerchanSku;
    private TextView                    txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_incluirsku);

        try {
            iniciaControles();
            // The 0 is passed as params[0] to doInBackground, which never reads it.
            carregaTask(0);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    /**
     * mRoteiro is needed for the subtitle, and mPesquisa and mInfomerchan for the query, so all
     * must be set before carregaTask runs. An exception here lands in onCreate's catch, which
     * skips carregaTask.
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

        // With no extras, getExtras() returns null and the exception stops setup before the load;
        // the extra must be a Serializable Infomerchan.
        mInfomerchan = (Infomerchan) getIntent().getExtras().getSerializable("infomerchan");
        mLColetaInfomerchanSku = new ArrayList<>();
        mRecycleIS = new RecycleInfomerchanIncluirSku(this, mLColetaInfomerchanSku);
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
                // Disabled before the dialog opens so extra taps cannot open another one; the
                // button is handed to the dialog's show call.
                fabIMCadastrarSku.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("infomerchan", mInfomerchan);

                FragmentoDialogColetaSku coletaInfomerchanSkuDialog = new FragmentoDialogColetaSku();
                // Back and taps outside do not dismiss this dialog.
                coletaInfomerchanSkuDialog.setCancelable(false);
                coletaInfomerchanSkuDialog.setArguments(bundle);
                coletaInfomerchanSkuDialog.show(getSupportFragmentManager(), fabIMCadastrarSku);
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog(ColetaInfomerchanSku coletaInfomerchanSkuDialog) {

        // The new SKU entry is only added to the in-memory list; nothing here writes it to the
        // database.
        mLColetaInfomerchanSku.add(coletaInfomerchanSkuDialog);

        try {
            // After the add the list holds at least one entry, so the empty-state text is hidden.
            if (mLColetaInfomerchanSku.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
            } else
                txtNotFound.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
        // Kept outside the try so the redraw happens even if the visibility change throws.
        mRecycleIS.notifyDataSetChanged();
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    public void carregaTask(Integer parametro) {
        new ActivityIncluirSku.Task(this).execute(new Integer[]{parametro});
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
            carregaTask(0);
            Intent intent = new Intent(this, ActivityMenuInfomerchan.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The Infomerchan is sent along so the menu screen has it once this activity has
            // finished.
            intent.putExtra("infomerchan", mInfomerchan);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without the super call the default Back handling never starts, so the key leaves the
        // screen open; only the toolbar's back item exits.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The constructor runs on the UI thread and shows the spinner; the query runs on a worker
     * thread, and onPostExecute updates the views back on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private ArrayList<ColetaInfomerchanSku> mColetaInfomerchanSkuTask;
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

                ColetaInfomerchanSkuDAOHelper coletaInfomerchanSkuDAOHelper = new ColetaInfomerchanSkuDAOHelper(db);
                mColetaInfomerchanSkuTask = new ArrayList<>();

                // Filtered by the survey id and the Infomerchan code together.
                mColetaInfomerchanSkuTask = coletaInfomerchanSkuDAOHelper.listaSkus(mPesquisa.getId(), mInfomerchan.getCodInfomerchan());


                // true only when the query returned at least one row; the shared list is filled
                // later, in onPostExecute.
                if (mColetaInfomerchanSkuTask.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                // Any failure ends with the return false after the finally block; the logged text
                // stays in mMensagem.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                // Every exit from the try, including both early returns, closes the connection
                // here.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            super.onPostExecute(sucesso);
            hideLoading();

            if (mLColetaInfomerchanSku != null) {
                // The list is cleared before the new rows are added, so every run replaces the
                // rows instead of adding them again.
                mLColetaInfomerchanSku.clear();
                // Null only if openDB or the helper's constructor threw before the field was
                // assigned; the list then stays empty. If listaSkus throws, the field still holds
                // the empty list created just before the call.
                if (mColetaInfomerchanSkuTask != null) {
                    mLColetaInfomerchanSku.addAll(mColetaInfomerchanSkuTask);
                }
            }

            // An empty query and a failed one both arrive as false and show the empty-state text.
            if (sucesso) {
                txtNotFound.setVisibility(View.GONE);
            } else
                txtNotFound.setVisibility(View.VISIBLE);

            // This runs even on failure. The list was cleared above, so the adapter
            // must redraw even when nothing came back.
            mRecycleIS.notifyDataSetChanged();
        }
    }
}
