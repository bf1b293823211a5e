/*
 * Lists the products trained in the current survey and lets the user go add more or return to the
 * collection screen. onCreate wires the views and an adapter over one shared list, then starts
 * Task. Task shows the loading wheel when it is constructed, queries the database in the
 * background by the survey id, and on the main thread appends the rows to that shared list and
 * refreshes the adapter. The empty-state text is hidden while loading and shown again when the
 * query fails or the list ends up empty.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleProdutosTreinadosLista;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProdutoTreinados;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaProdutosTreinados extends AppCompatActivity
        implements FragmentoDialogFloorShare.RetornoResultadoFragmentDialog, View.OnClickListener {

    // Variaveis

    public TextView txtNotFound;
    private Toolbar toolbar;
    /**
     * The adapter is built on this same list instance, so Task only has to append rows and call
     * notifyDataSetChanged to show them.
     */
    private ArrayList<Produto> mLcoletaProdutoTreinados;
    private ProgressWheel loading;
    private RecycleProdutosTreinadosLista mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private Pesquisa mPesquisa;

    /**
     * Only read when the FAB is tapped, where it is sent to the product search screen as the
     * "coletaProdutoTreinados" extra.
     */
    private ColetaProdutoTreinados coletaProdutoTreinados;
    private FloatingActionButton fabAdd;
    private SQLiteDatabase db = null;

    // Metodos

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_foto_execucao);

        try {

            // Has to run before carregaTask: the Task constructor calls showLoading, which uses
            // loading and txtNotFound, and onPostExecute uses the list and the adapter set up
            // here.
            iniciaControles();

            carregaTask();

        }
        catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }


    @Override
    public void onFinishUserDialog() {
        // Called back when the floor share dialog finishes, so the rows are redrawn from whatever
        // the shared list now holds.
        mRecycle.notifyDataSetChanged();
    }


    private void iniciaControles(){

        try {

            /*
                Toolbar
             */
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle( getResources().getString(R.string.nome_app) );
            toolbar.setSubtitle(getResources().getString(R.string.lista_produtos));
            setSupportActionBar(toolbar);

            /*
                Loading
             */
            loading = (ProgressWheel) findViewById(R.id.loading);
            txtNotFound = (TextView) findViewById(R.id.txtNotFound);

            /*
                FAB
             */
            fabAdd = (FloatingActionButton) findViewById( R.id.fabAdicionar );
            fabAdd.setOnClickListener(this);


            /*
                RecycleView
             */
            recyclerView = (RecyclerView) findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            /*
                RecycleView Adapter
             */
            mLcoletaProdutoTreinados = new ArrayList<>();
            // Gets the list still empty; rows only arrive later through Task.onPostExecute.
            mRecycle = new RecycleProdutosTreinadosLista(this, mLcoletaProdutoTreinados);
            recyclerView.setAdapter(mRecycle);

            /*
                Pesquisa
             */
            mPesquisa = new Pesquisa().init(this);

        }
        catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }


    private void showLoading(){

        loading.setVisibility(View.VISIBLE);
        // The empty-state text is hidden while loading and onPostExecute decides again whether to
        // show it.
        txtNotFound.setVisibility(View.GONE);

    }


    private void hideLoading(){

        loading.setVisibility(View.GONE);

    }


    /*
        metodos de carregamento
     */

    public void carregaTask(){
        // Each call starts a new query whose rows are added to whatever the list already holds;
        // nothing here clears the list first.
        new Task(this).execute();
    }



    /*
        Click
     */

    @Override
    public void onClick(View v) {

        if (v == fabAdd){

            // Opens the product search screen and finishes this one, so the list is rebuilt from
            // the database the next time it is opened.
            Intent mIntentLOJA = new Intent(this, ActivityListaBuscarProdutos.class);
            mIntentLOJA.putExtra( "coletaProdutoTreinados", coletaProdutoTreinados );
            mIntentLOJA.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            mIntentLOJA.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(mIntentLOJA);
            finish(); //Kill the activity from which you will go to next activity

        }

    }


    /*
        Metodos de Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.voltar) {

            // Returns to the collection screen; CLEAR_TOP plus finish keeps this screen off the
            // back stack.
            Intent mIntent = new Intent(ActivityListaProdutosTreinados.this, ActivityColeta.class);
            mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            mIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(mIntent);
            finish();

            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // bloqueia a tecla voltar
        if (keyCode == 4) {
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }


    /*
        Task
     */

    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private ArrayList<Produto> mColetaFotoExecucaoTask;

        private Context context;

        public SQLiteDatabase db = null;
        private String mMensagem = "";

        /**
         * Runs on the thread that builds the task, which is the main thread in carregaTask, so the
         * loading wheel is visible before the background work starts.
         */
        public Task(Context context){

            this.context = context;
            showLoading();

        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {

                // Each run opens its own connection and closes it in finally, so it does not share
                // the activity's db field.
                db = SqliteDataBaseHelper.openDB(context);
                // A non-null list, even an empty one, counts as success here; onPostExecute then
                // checks whether any rows came back.
                mColetaFotoExecucaoTask = new ProdutoDAOHelper(db).selListaSkusTreinados( mPesquisa.getId() );
                // Rows are appended to the adapter's own list in onPostExecute, on the main thread.
                return (mColetaFotoExecucaoTask != null);

            }
            catch (Exception e){
                // On failure the message is only logged and stored in mMensagem, and the method
                // falls through to return false.
                mMensagem = LogTrace.logCatch(context, getClass(),  e, false);
            }
            finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            hideLoading();

            if (result){
                // Example: a query with 0 rows gives result true, nothing is added and result
                // becomes false, so the not-found text shows; with 3 rows result stays true and
                // the adapter redraws.
                mLcoletaProdutoTreinados.addAll( mColetaFotoExecucaoTask );
                result = !mLcoletaProdutoTreinados.isEmpty();
            }

            if (result){
                mRecycle.notifyDataSetChanged();
                txtNotFound.setVisibility(View.GONE);
            }
            else{
                txtNotFound.setVisibility(View.VISIBLE);
            }

        }
    }

}
