/*
 * Lists the products of a sales-info collection by category and subcategory so their SKU data can
 * be filled in. iniciaControles takes the ColetaInfoVendas passed under "coletaInfoVendas", loads
 * the store's categories into the first spinner and keeps a database handle open until onDestroy.
 * Picking a category reloads the subcategory spinner and empties the list. Picking a subcategory
 * with a positive code starts Task, which queries products on a background thread with its own
 * connection and replaces the list contents on the UI thread. The adapter holds the same list
 * object throughout, so every change is made in place and followed by notifyDataSetChanged.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.fragmento.FragmentoDialogInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleInfoVendasListaSKU;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Both spinners report to onItemSelected here, and the SKU dialog callback redraws the list.
 */
public class ActivityColetaInfoVendasSKUs extends AppCompatActivity implements FragmentoDialogInfoVendasSKU.RetornoResultadoFragmentDialog, View.OnClickListener, AdapterView.OnItemSelectedListener{

    private Toolbar toolbar;
    /**
     * Activity-wide connection opened in iniciaControles, used for subcategory queries in
     * onItemSelected and closed in onDestroy; Task opens its own.
     */
    private SQLiteDatabase db = null;


    private Spinner spnCategoria,spnSubCategoria;
    
    /**
     * Task reads both codes, so a category and then a subcategory must have been selected before
     * it runs.
     */
    private CodeData mCodeDataCategoriaSel,mCodeDataSubCategoriaSel;
    private ArrayList<CodeData> mListaCategoria,mListaSubCategoria;

    private Pesquisa mPesquisa;
    private ArrayList<ColetaInfoVendasSKU> mLColetaInfoVendasSku;
    /**
     * mLColetaInfoVendas is the list instance handed to the adapter, so it is cleared and
     * refilled, never replaced.
     */
    private ArrayList<Produto> mProdutos,mLColetaInfoVendas;


    /*Recycle*/
    private ProgressWheel loading;
    private TextView txtNotFound;
    private RecyclerView recyclerView;
    private RecycleInfoVendasListaSKU mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;

    private ColetaInfoVendas coletaInfoVendas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_infovendas_sku);
        try{
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(this,getClass(),e,true);
        }
    }



    @Override
    protected void onDestroy() {
        // Releases the connection opened in iniciaControles.
        SqliteDataBaseHelper.closeDB(db);
        super.onDestroy();
    }

    @Override
    public void onFinishUserDialog() {
        // Called when the SKU dialog finishes; redraws the current rows from the list.
        mRecycle.notifyDataSetChanged();
    }

    private void iniciaControles() {

        try{
            toolbar = (Toolbar)findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.infovendas_sku));
            setSupportActionBar(toolbar);

            spnCategoria = (Spinner)findViewById(R.id.spnCategoria);
            spnCategoria.setOnItemSelectedListener(this);
            spnSubCategoria = (Spinner)findViewById(R.id.spnSubCategoria);
            spnSubCategoria.setOnItemSelectedListener(this);

            loading = (ProgressWheel)findViewById(R.id.loading);
            loading.setVisibility(View.GONE);

            txtNotFound = (TextView)findViewById(R.id.txtNotFound);
            // Same extra key that ActivityColetaInfoVendasNF writes; the record's id filters the
            // product query.
            coletaInfoVendas = (ColetaInfoVendas) getIntent().getExtras().getSerializable("coletaInfoVendas");
            recyclerView = (RecyclerView)findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            mLColetaInfoVendas = new ArrayList<Produto>();

            // The adapter gets the shared list and the collection record.
            mRecycle = new RecycleInfoVendasListaSKU(this,mLColetaInfoVendas,coletaInfoVendas);
            recyclerView.setAdapter(mRecycle);

            mPesquisa = new Pesquisa().init(this);
            // Left open past this method because onItemSelected reuses it for subcategory queries.
            db = SqliteDataBaseHelper.openDB(this);
            ProdutoDAOHelper mProdutoDAOHelper = new ProdutoDAOHelper(db);
            mListaCategoria = mProdutoDAOHelper.selCategoriaInfoVendas(mPesquisa.getCodLoja());
            ArrayAdapter<CodeData> adapterProcessoVenda = new ArrayAdapter<CodeData>(this,android.R.layout.simple_list_item_1,mListaCategoria);
            adapterProcessoVenda.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Once laid out, a spinner reports its initial selection through onItemSelected, which
            // loads the subcategories for the first category without a tap.
            spnCategoria.setAdapter(adapterProcessoVenda);

        }catch (Exception e){
            LogTrace.logCatch(this,getClass(),e,true);
        }
    }

    /**
     * Hides the empty-state text while loading so it does not show under the progress wheel.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        // Leaves txtNotFound alone; onPostExecute sets its visibility from the result.
        loading.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long lng) {
       try{
           // Both spinners share this listener, so the source adapter decides which branch runs.
           CodeData mCodeData = (CodeData)adapter.getItemAtPosition(position);
           if (adapter.equals(spnCategoria)){
               ProdutoDAOHelper mProdutoDAOHelper = new ProdutoDAOHelper(db);
               mCodeDataCategoriaSel = (CodeData)mCodeData;
               // Subcategories are filtered by store and by the chosen category's code.
               mListaSubCategoria = mProdutoDAOHelper.selSubCategoriaInfoVendas(mPesquisa.getCodLoja(),mCodeData.getCodigo());
               ArrayAdapter<CodeData> adapterProcessoVenda = new ArrayAdapter<CodeData>(this,android.R.layout.simple_list_item_1,mListaSubCategoria);
               adapterProcessoVenda.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               spnSubCategoria.setAdapter(adapterProcessoVenda);
               if(mLColetaInfoVendas != null){
                   // The products belong to the previous category, so the list is emptied and the
                   // not-found text shown until a subcategory is chosen.
                   mLColetaInfoVendas.clear();
               }
               txtNotFound.setVisibility(View.VISIBLE);
               mRecycle.notifyDataSetChanged();
           }else if(adapter.equals(spnSubCategoria)){
               mCodeDataSubCategoriaSel = (CodeData)mCodeData;
               // A code of 0 or below starts no query, and the list stays as it was.
               if(mCodeData.getCodigo() > 0){
                   // A new Task is built for each query because an AsyncTask instance can be
                   // executed only once.
                   new ActivityColetaInfoVendasSKUs.Task(this).execute();
               }
           }
       }catch (Exception e){
           LogTrace.logCatch(this,getClass(),e,true);
       }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Non-static inner class, so it can read the activity's selections and list and call
     * showLoading and hideLoading.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Shadows the activity's db; this connection is opened and closed inside doInBackground.
         */
        public SQLiteDatabase db = null ;
        private Context context;
        private String mMensagem = "";
        private ArrayList<Produto> mLProdutosTask;

        public Task(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Emptying the list before the query keeps stale rows off the screen while loading.
            if(mLColetaInfoVendas != null){
                mLColetaInfoVendas.clear();
            }
            mRecycle.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean ndr = false;
            try {
                db = SqliteDataBaseHelper.openDB(this.context);
                ProdutoDAOHelper mProdutoDAOHelper = new ProdutoDAOHelper(db);
                // Filters by store, collection id and the selected category and subcategory codes.
                mLProdutosTask = mProdutoDAOHelper.selProdutosInfoVendas(
                        mPesquisa.getCodLoja(), coletaInfoVendas.getId(),
                        mCodeDataCategoriaSel.getCodigo(),mCodeDataSubCategoriaSel.getCodigo());
                // The list is filled in onPostExecute on the UI thread, where the adapter is
                // notified.
                // The result is true only when at least one product was found. After an exception
                // it stays false, and the logged message is kept in mMensagem.
                ndr = (mLProdutosTask == null || mLProdutosTask.isEmpty()) ? false : true;
            }catch (Exception e){
                mMensagem = LogTrace.logCatch(this.context,getClass(),e,false);
            }finally {
                // Closed in finally so the background connection is released after success and
                // failure alike.
                SqliteDataBaseHelper.closeDB(db);
            }
            return ndr;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            // After an exception the field is null and the list, already cleared in onPreExecute,
            // stays empty; a non-null empty result also leaves it empty.
            if(mLProdutosTask != null){
                mLColetaInfoVendas.clear();
                mLColetaInfoVendas.addAll(mLProdutosTask);
            }
            // False covers both "no products" and a failed query, and both show txtNotFound.
            if(result){
                txtNotFound.setVisibility(View.GONE);

            }else{
                txtNotFound.setVisibility(View.VISIBLE);
            }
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
        int id = item.getItemId();
        if (id == R.id.voltar) {
            // The record passed back now has an id and a number, so saving again on the invoice
            // screen updates it instead of inserting.
            Intent intent = new Intent(this, ActivityColetaInfoVendasNF.class);
            intent.putExtra("coletaInfoVendas", coletaInfoVendas);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The base class never sees the back key, so leaving goes through the voltar menu item,
        // which passes the record back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
