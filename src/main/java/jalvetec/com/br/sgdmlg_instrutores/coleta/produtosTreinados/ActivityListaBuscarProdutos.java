/*
 * Lets the user pick a category and then a subcategory, and lists that pair's SKUs from the local
 * database. The save button replaces the stored ColetaProdutoTreinados rows for the current
 * Pesquisa and pair with the SKUs whose selection flag is 1. onItemSelected tracks codCategoriaSel
 * and codSubCategoriaSel, loads subcategories and products, and passes each product list to
 * onRetornoProduto, which refills the list shown by RecycleBuscarProdutos. Every database use
 * opens the shared db field and closes it in a finally block.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaProdutoTreinadosDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleBuscarProdutos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProdutoTreinados;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackTask;

public class ActivityListaBuscarProdutos extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, OnCallbackTask{

    private Toolbar toolbar;
    private RecyclerView rv;
    private TextView txtNotFound;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton fabSalvar;
    private ProgressWheel loading;
    private ActivityListaBuscarProdutos activityListaBuscarProdutos;
    /**
     * Latest query result; the save loop reads the selection flags from its items.
     */
    private ArrayList<Produto> mProdutoTask;
    private ArrayList<Produto> mProduto;
    public RecycleBuscarProdutos mRecycle;
    private Spinner spnCategoria;
    private ArrayList<CodeData> mListaCategoria;
    private ArrayList<CodeData> mListaSubCategoria;
    private Spinner spnSubCategoria;
    private Pesquisa mPesquisa;
    private SQLiteDatabase db = null;

    /**
     * Selected codes, where 0 means nothing is chosen; products are only queried when both are
     * above 0.
     */
    private Integer codCategoriaSel = 0;
    private Integer codSubCategoriaSel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_buscar_produtos);
        activityListaBuscarProdutos = this;

        iniciaControles();

        hideLoading();
    }

    private void iniciaControles(){
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.buscar_produtos));
            setSupportActionBar(toolbar);

            loading = (ProgressWheel) findViewById(R.id.loading);

            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            rv = (RecyclerView) findViewById(R.id.rv);
            rv.setHasFixedSize(true);

            spnCategoria = (Spinner)findViewById(R.id.spnCategoria);
            spnCategoria.setOnItemSelectedListener(this);

            spnSubCategoria = (Spinner)findViewById(R.id.spnSubCategoria);
            spnSubCategoria.setOnItemSelectedListener(this);

            fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
            fabSalvar.setOnClickListener(this);

            mLayoutManager = new LinearLayoutManager(this);
            rv.setLayoutManager(mLayoutManager);

            mProduto = new ArrayList<>();
            mRecycle = new RecycleBuscarProdutos(this, mProduto);
            rv.setAdapter(mRecycle);

            // The Pesquisa id is the key used when deleting and inserting on save.
            mPesquisa = new Pesquisa().init(this);

            db = SqliteDataBaseHelper.openDB(this);
            CodeDataDAOHelper dataDAOHelper = new CodeDataDAOHelper(db);
            // Categories come from CodeData rows of type "CATEGORIA"; the connection is closed in
            // finally even when loading fails.
            mListaCategoria = dataDAOHelper.listaCategoria("CATEGORIA");
            ArrayAdapter<CodeData> dataArrayAdapter = new ArrayAdapter<CodeData>(this, android.R.layout.simple_list_item_1, mListaCategoria);
            dataArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCategoria.setAdapter(dataArrayAdapter);
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Goes to ActivityPrincipal with CLEAR_TOP, which removes the activities above an existing
        // instance of it; this activity is not finished here.
        Intent intent = new Intent(this, ActivityPrincipal.class );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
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
    public void onItemSelected(AdapterView<?> adapterView, View view, int posicao, long id) {
        try {
            // Changing the category resets the subcategory to 0 and empties the list, so products
            // from the old pair never stay on screen under the new category.
            if(adapterView.equals(spnCategoria)){
                codCategoriaSel = ((CodeData)adapterView.getItemAtPosition(posicao)).getCodigo();
                codSubCategoriaSel = 0;
                mProdutoTask = new ArrayList<>();
                onRetornoProduto(mProdutoTask);
                // Subcategories load only for a category code above 0. Otherwise the subcategory
                // spinner keeps its previous adapter, but codSubCategoriaSel is already 0, so no
                // products are queried.
                if( codCategoriaSel > 0){
                    db = SqliteDataBaseHelper.openDB(this);
                    CodeDataDAOHelper dataDAOHelper = new CodeDataDAOHelper(db);
                    mListaSubCategoria = dataDAOHelper.listaSubCategoria("SUB-CATEGORIA", codCategoriaSel);
                    ArrayAdapter<CodeData> dataArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mListaSubCategoria);
                    dataArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnSubCategoria.setAdapter(dataArrayAdapter);
                }
            }else if( adapterView.equals(spnSubCategoria) ){
                codSubCategoriaSel = ((CodeData)adapterView.getItemAtPosition(posicao)).getCodigo();
            }

            // Example: category 3 with subcategory 0 queries nothing, while category 3 with
            // subcategory 7 loads that pair's SKUs through selListaSkus.
            if( codCategoriaSel > 0 && codSubCategoriaSel > 0  ){
                db = SqliteDataBaseHelper.openDB(this);
                ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
                mProdutoTask = new ArrayList<>();
                if( mProduto != null ){
                    mProduto.clear();
                }
                mProdutoTask = produtoDAOHelper.selListaSkus( codCategoriaSel, codSubCategoriaSel );

                // Empty and non-empty results both go through onRetornoProduto, which shows
                // txtNotFound only for an empty list.
                if(mProdutoTask.isEmpty()){
                    onRetornoProduto(mProdutoTask);
                    return;
                }

                onRetornoProduto(mProdutoTask);
            }
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        if( view == fabSalvar ){
            try {
                db = SqliteDataBaseHelper.openDB(getBaseContext());
                ColetaProdutoTreinadosDAOHelper produtoTreinadosDAOHelper = new ColetaProdutoTreinadosDAOHelper(db);

                // Rows already stored for this Pesquisa and pair are deleted first, so saving
                // replaces the earlier selection instead of adding duplicates; with nothing
                // selected, the pair ends up with no rows.
                produtoTreinadosDAOHelper.deleteSku(mPesquisa.getId(), codCategoriaSel, codSubCategoriaSel);
                // codigo keeps the id returned by the last insert. It stays 0 when no item is
                // selected, and then the activity stays open.
                Long codigo = Long.parseLong("0");

                for( int i = 0; i < mProdutoTask.size(); i++ ){
                    if( mProdutoTask.get(i).getIsSelected() == 1 ){
                        ColetaProdutoTreinados produtoTreinados = new ColetaProdutoTreinados();
                        produtoTreinados.setCodPesquisa(mPesquisa.getId());
                        produtoTreinados.setCodCategoria(codCategoriaSel);
                        produtoTreinados.setCodSubCategoria(codSubCategoriaSel);
                        produtoTreinados.setCodSku(mProdutoTask.get(i).getCodSku());
                        codigo = produtoTreinadosDAOHelper.insert(produtoTreinados);
                    }
                }

                // Example: three selected SKUs give three inserts, and the last returned id, being
                // above 0, opens ActivityListaProdutosTreinados and finishes this activity.
                if( codigo > 0 ){
                    Intent intent = new Intent(this, ActivityListaProdutosTreinados.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }catch (Exception e){
                LogTrace.logCatch(getBaseContext(), getClass(), e, false);
            }finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.menu_voltar, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The voltar item goes to ActivityListaProdutosTreinados and finishes this activity
        // without saving the selection.
        if( item.getItemId() == R.id.voltar ){
            Intent intent = new Intent(this, ActivityListaProdutosTreinados.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key reports it as unhandled and skips the superclass's
        // handling of the key press.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetornoProduto(final ArrayList<Produto> produto) {
        // The adapter holds this same list, so mProduto is cleared and refilled rather than
        // reassigned. addAll copies references, so the displayed items are the very objects in the
        // passed list, and any flags set on them are what the save loop reads.
        if (mProduto != null) {
            mProduto.clear();
        }
        this.mProduto.addAll(produto);

        txtNotFound.setVisibility(View.VISIBLE);

        if (mProduto.size() > 0) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    /**
     * The other OnCallbackTask callbacks do nothing here, because this activity calls
     * onRetornoProduto itself with results read from the local database.
     */
    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(boolean isSussess, String message) {

    }

    @Override
    public void onRetorno(ArrayList<Roteiro> roteiros) {

    }

    @Override
    public void onRetorno(ArrayList<Formulario> formularios, ArrayList<FormularioPerguntas> formularioPerguntas) {

    }
}
