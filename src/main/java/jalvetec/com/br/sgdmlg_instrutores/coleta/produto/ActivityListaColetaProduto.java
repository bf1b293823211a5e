/*
 * Lists products for collection as a four-level drill-down (category, subcategory, brand, SKU)
 * loaded off the main thread by the inner Task. The current level is held in nivel, and the
 * selected codes in the public codCategoria, codSubCategoria and codMarca fields, which Task reads
 * when it runs. The back menu item moves up one level and reloads; at level 0 it returns to
 * ActivityColeta. onFinishUserDialog is the callback from the product dialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.produto;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.produto.fragmento.FragmentoDialogColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaColetaProduto extends AppCompatActivity implements View.OnClickListener, FragmentoDialogColetaProduto.RetornoResultadoFragmentDialog {
    private SQLiteDatabase db = null;
    public Toolbar toolbar;
    private RecycleColetaProduto mRecycle;
    private ArrayList<Produto> mLProduto;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Pesquisa mPesquisa;
    /**
     * All start at 0, so onCreate loads the category level; Task reads the code fields from its
     * background thread at execution time.
     */
    public Integer codMarca = 0, codCategoria = 0, codSubCategoria = 0, nivel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_coleta_produtos);
        try {
            iniciaControles();
            carregaTask(nivel);
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFinishUserDialog() {
        // Only redraws the current rows; nothing is reloaded from the database.
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.produto));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps this list reference, so Task replaces its contents in place instead of
        // assigning a new list.
        mLProduto = new ArrayList<>();
        mRecycle = new RecycleColetaProduto(this, mLProduto);
        recyclerView.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(this);

    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the nivel field; callers that change level assign the field in the
     * argument expression.
     */
    public void carregaTask(Integer nivel) {
        new Task(this).execute(nivel);
    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private String mMensagem = "";
        public SQLiteDatabase db = null;
        private Context context;
        private ArrayList<Produto> mProdutoTask;

        /**
         * The constructor runs on the calling thread, so the loading wheel is shown before execute
         * starts the background work.
         */
        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                ColetaProdutoDAOHelper helper = new ColetaProdutoDAOHelper(db);
                mProdutoTask = new ArrayList<Produto>();

                // 0 = categoria, 1 = subcategoria, 2 = marca, 3 = sku
                if (params[0] == 0)
                    mProdutoTask = helper.selectCategoria(mPesquisa.getCodLoja());
                else if (params[0] == 1)
                    mProdutoTask = helper.selectSubCategoria(mPesquisa.getCodLoja(), mPesquisa.getId(),codCategoria);
                else if (params[0] == 2)
                    mProdutoTask = helper.selectMarca(mPesquisa.getCodLoja(), mPesquisa.getId(),codCategoria,codSubCategoria);
                else if (params[0] == 3)
                    mProdutoTask = helper.selectSku(mPesquisa.getCodLoja(), mPesquisa.getId(), codMarca, codCategoria, codSubCategoria);
                else
                    mProdutoTask = new ArrayList<Produto>();


                // Empty or failed loads both yield false. For example, zero categories for the
                // store returns false, and onPostExecute then shows txtNotFound over an empty
                // list.
                return mProdutoTask.isEmpty() ? false : true;

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            super.onPostExecute(sucesso);
            hideLoading();
            // The list is cleared even when the load failed, so an error leaves the screen empty
            // rather than showing the previous level.
            if (mLProduto != null) {
                mLProduto.clear();
                if (mProdutoTask != null) mLProduto.addAll(mProdutoTask);
            }
            if (sucesso) {
                txtNotFound.setVisibility(View.GONE);
            } else
                txtNotFound.setVisibility(View.VISIBLE);
            mRecycle.notifyDataSetChanged();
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
           // Each branch assigns the field before reloading; for example, from SKUs (3) nivel
           // becomes 2 and brands are reloaded with the current category and subcategory codes.
           if (nivel == 3) {
                carregaTask(nivel = 2);
            } else if (nivel == 2) {
                carregaTask(nivel = 1);
            } else if (nivel == 1) {
                carregaTask(nivel = 0);
            } else {
                // At level 0 the activity returns to ActivityColeta and finishes itself; CLEAR_TOP
                // drops activities above an existing instance.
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default back-key handling, so
        // the hardware back key does nothing and the voltar menu item is the way up the levels.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
