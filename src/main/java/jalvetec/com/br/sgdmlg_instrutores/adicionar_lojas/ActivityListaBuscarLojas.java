/*
 * Lets the user search stores by city and then by network, and shows the results in a
 * RecyclerView. onCreate sets up the toolbar, the list and both spinners, and fills the city
 * spinner from the local SQLite CodeData table. Choosing a city refills the network spinner, and
 * once both selected codes are positive a TaskBuscarLojas runs. Search results arrive in the
 * Roteiro-list variant of onRetorno, which refills the shared mRoteiro list behind
 * RecycleBuscarLojas. After a store is added through FragmentoDialogAdicionarLojas,
 * onFinishUserDialog returns to ActivityListaRoteiro.
 */
package jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas.fragmento.FragmentoDialogAdicionarLojas;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleBuscarLojas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskBuscarLojas;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackTask;

public class ActivityListaBuscarLojas extends AppCompatActivity implements AdapterView.OnItemSelectedListener, OnCallbackTask, FragmentoDialogAdicionarLojas.RetornoResultadoFragmentDialog {
    /**
     * Opened in iniciaControles and in onItemSelected, and closed in the finally blocks of
     * onCreate and onItemSelected, so it is held open only for one setup or one spinner event.
     */
    private SQLiteDatabase db = null;
    private RecyclerView rv;
    private RecyclerView.LayoutManager mLayoutManager;
    private Toolbar toolbar;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private Spinner spnCidade;
    private Spinner spnRede;
    public RecycleBuscarLojas mRecycle;
    private ArrayList<CodeData> mListaCidade;
    private ArrayList<CodeData> mListaRede;
    private ArrayList<Roteiro> mRoteiro;
    /**
     * Codes of the current selections; 0 means nothing has been chosen yet, and a search needs
     * both to be above 0.
     */
    private Integer codRedeSel = 0;
    private Integer codCidadeSel= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_buscar_lojas);
        try {
            iniciaControles();
            hideLoading();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            // Closes the connection opened inside iniciaControles, whether setup succeeded or
            // threw.
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    private void iniciaControles() throws Exception{
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.buscar_lojas));
        setSupportActionBar(toolbar);
        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        rv = (RecyclerView)findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        spnCidade = (Spinner) findViewById(R.id.spnCidade);
        spnCidade.setOnItemSelectedListener(this);
        spnRede = (Spinner) findViewById(R.id.spnRede);
        spnRede.setOnItemSelectedListener(this);


        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        mRoteiro = new ArrayList<>();
        // The adapter gets mRoteiro itself; onRetorno clears and refills this same list in place,
        // so notifyDataSetChanged is enough to redraw it.
        mRecycle = new RecycleBuscarLojas(this, mRoteiro);
        rv.setAdapter(mRecycle);
        db = SqliteDataBaseHelper.openDB(this);
        CodeDataDAOHelper dao = new CodeDataDAOHelper(db);
        // Only cities are loaded here; the network spinner stays empty until a city with a
        // positive code is chosen.
        mListaCidade = dao.listaCidade("CIDADE");
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, mListaCidade);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCidade.setAdapter(arrayAdapter);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back goes to ActivityPrincipal with CLEAR_TOP and NEW_TASK, then finishes this screen so
        // it is not kept on the stack.
        Intent it = new Intent(this,ActivityPrincipal.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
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
    public void onRetorno(ArrayList<Roteiro> roteiros) {
        if(mRoteiro != null){
            mRoteiro.clear();
        }
        mRoteiro.addAll(roteiros);
        txtNotFound.setVisibility(View.VISIBLE);
        if(mRoteiro.size() > 0){
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {

            if (adapterView.equals(spnCidade)) {
                codCidadeSel = ((CodeData) adapterView.getItemAtPosition(i)).getCodigo();
                // A new city reloads the network spinner from the database. codRedeSel is reset,
                // so no search runs until a network of the new city is selected.
                codRedeSel = 0;
                if (codCidadeSel > 0) {
                    db = SqliteDataBaseHelper.openDB(this);
                    mListaRede = new CodeDataDAOHelper(db).listaRede("REDE", codCidadeSel);
                    ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, mListaRede);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnRede.setAdapter(arrayAdapter);
                }
            } else if (adapterView.equals(spnRede)) {
                codRedeSel = ((CodeData) adapterView.getItemAtPosition(i)).getCodigo();
            }

            // Example: choosing city 5 and then network 3 gives codCidadeSel 5 and codRedeSel 3,
            // and runs TaskBuscarLojas with {"3", "5"}, network code first and city code second.
            if (codCidadeSel > 0 && codRedeSel > 0) {
                new TaskBuscarLojas(this).execute(new String[]{codRedeSel.toString(), codCidadeSel.toString()});
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            // Runs after every selection, including ones that did not open a connection.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The voltar menu item goes to ActivityListaRoteiro, not to ActivityPrincipal, which
        // onBackPressed opens.
        if (item.getItemId() == R.id.voltar) {
            Intent it = new Intent(this, ActivityListaRoteiro.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent Event) {
        // The back key press is reported as not handled, and the superclass onKeyDown is skipped
        // for it; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, Event);
    }


    /**
     * These callbacks have empty bodies, so only the Roteiro-list variant of onRetorno updates
     * this screen.
     */
    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(ArrayList<Formulario> mListaForm, ArrayList<FormularioPerguntas> mListaFormPerg) {

    }

    /**
     * Called by FragmentoDialogAdicionarLojas after a store is added successfully; it opens
     * ActivityListaRoteiro and finishes this screen.
     */
    @Override
    public void onFinishUserDialog() {
        Intent it = new Intent(this, ActivityListaRoteiro.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();

    }

    @Override
    public void onRetorno(boolean sucesso, String mens) {

    }

    @Override
    public void onRetornoProduto(ArrayList<Produto> mListaProduto) {

    }
}
