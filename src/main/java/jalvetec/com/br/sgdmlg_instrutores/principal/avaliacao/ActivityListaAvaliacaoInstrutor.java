/*
 * Shows the instructor evaluation rows for one screen level, read from local SQLite by a
 * background task. Setup gets the login to find the starting level and person code, then starts a
 * Task. Each Task clears the shared mLista, queries AvaliacaoInstrutorDAOHelper off the main
 * thread, refills mLista and reports back through onRetorno(boolean, String), which shows or hides
 * the not-found text and refreshes the adapter. onRetorno(int, int) reloads for a given level and
 * id. The voltar menu item climbs one level per press until it reaches the login's level, then
 * returns to ActivityPrincipal.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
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
import jalvetec.com.br.sgdmlg_instrutores.dao.AvaliacaoInstrutorDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.LoginDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutorNivel;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.abstracts.CallBackNivelTela;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallbackNivelTela;

public class ActivityListaAvaliacaoInstrutor extends CallBackNivelTela {

    /**
     * Level whose rows are on screen. It is set from the login at start and from onRetorno(int,
     * int), and each voltar press raises it by one; the back check compares it with the login's
     * level.
     */
    private Integer nivelTela = 0;
    /**
     * Open only while onCreate runs, so the login fallback in iniciarControles can read from it;
     * Task opens its own connection instead.
     */
    private SQLiteDatabase db = null;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place and never replaced,
     * so the adapter always holds the same list.
     */
    private ArrayList<AvaliacaoInstrutorNivel> mLista;
    private RecycleAvaliacaoInstrutor mRecycle;

    private ProgressWheel loading;
    private TextView txtNotFound;

    //region MÉTODOS SOBRESCRITOS

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_avaliacao);

        try{
            this.db = SqliteDataBaseHelper.openDB(this);
            iniciarControles();

        } catch (Exception ex){
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
        finally {
            // Closed even when setup throws; the Task started during setup does not use this
            // connection.
            SqliteDataBaseHelper.closeDB(this.db);
        }
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem) {

        // txtNotFound stays visible unless the load succeeded, and success means at least one row.
        // The adapter is notified here because the list was filled in onPostExecute just before.
        this.txtNotFound.setVisibility(View.VISIBLE);
        if(sucesso)
            this.txtNotFound.setVisibility(View.GONE);

        this.mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno(int nivel, int id) {

        // Stored before loading so a later voltar press climbs from this level.
        this.nivelTela = nivel;
        new Task(this).execute(this.nivelTela, id);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        if(item.getItemId() == R.id.voltar) {
            // Example: with the login at level 2 and the screen showing level 1, the first press
            // raises nivelTela to 2 and reloads with the first row's codRetorno; the second press
            // matches the login level and leaves.
            try{
                Login login = new Login().init(this);

                // At the login's own level, or with no rows to climb from, there is nothing higher
                // to show, so back leaves for ActivityPrincipal.
                if(this.nivelTela == login.getNivelTela() || this.mLista.isEmpty()){
                    Intent intent = new Intent(this, ActivityPrincipal.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;
                }

                // sobe um nível e recarrega a lista
                this.nivelTela++;
                // The first item's codRetorno is the key for the level above; an empty list left
                // for ActivityPrincipal above.
                new Task(this).execute(this.nivelTela, this.mLista.get(0).getCodRetorno());

            }catch (Exception ex){
                LogTrace.logCatch(this, this.getClass(), ex, true);
            }
        }
        // Other items, and a voltar press that hit a caught exception, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super keeps the default back handling from running, so
        // leaving goes through the voltar menu item instead.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;

        return super.onKeyDown(keyCode, event);
    }
    //endregion

    //region MÉTODOS

    private void iniciarControles() throws Exception{

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.avaliacao_instrutor));
        setSupportActionBar(toolbar);

        this.loading = (ProgressWheel)findViewById(R.id.loading);
        this.txtNotFound = (TextView)findViewById(R.id.txtNotFound);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.mLista = new ArrayList<>();
        this.mRecycle = new RecycleAvaliacaoInstrutor(this, this.mLista);
        recyclerView.setAdapter(this.mRecycle);

        // Login.init may return null. The fallback builds the login from what
        // LoginDAOHelper.select returns, which is why db must still be open here.
        Login login = new Login().init(this);
        LoginDAOHelper loginDao = new LoginDAOHelper(this.db);

        if(login == null)
            login = new Login().initReturn(this, loginDao.select());

        this.nivelTela = login.getNivelTela();
        // The first load passes the login's person code as the id for the login's own level.
        new Task(this).execute(this.nivelTela, login.getCodPessoa());
    }

    private void showLoading(){
        this.loading.setVisibility(View.VISIBLE);
        // Hiding the not-found text keeps an earlier empty result from showing under the spinner.
        this.txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        this.loading.setVisibility(View.GONE);
    }
    //endregion

    //region CLASSE TASK

    public class Task extends AsyncTask <Integer, Void, Boolean>{

        private Context context;
        private OnCallbackNivelTela callback;
        /**
         * Stays empty unless the query throws; then it holds the text LogTrace.logCatch returns.
         */
        private String mMensagem = "";
        /**
         * Filled on the worker thread and copied into mLista only in onPostExecute, so the
         * adapter's list is changed on the main thread alone.
         */
        private ArrayList<AvaliacaoInstrutorNivel> mResultado = new ArrayList<>();

        Task(final Context context){
            this.context = context;
            // The context must implement OnCallbackNivelTela, or this cast throws
            // ClassCastException.
            this.callback = (OnCallbackNivelTela) this.context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading();

            // Clearing and notifying before the query keeps the previous level's rows off screen
            // while the new ones load.
            if(mLista != null)
                mLista.clear();

            if(mRecycle != null)
                mRecycle.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {

            SQLiteDatabase db = null;
            try{
                db = SqliteDataBaseHelper.openDB(this.context);
                AvaliacaoInstrutorDAOHelper sql = new AvaliacaoInstrutorDAOHelper(db);

                // integers[0] is the level and integers[1] the id, in the order each execute call
                // in this class passes them.
                mResultado.addAll(sql.select(integers[0], integers[1]));

                // An empty result counts as failure, the same as an exception.
                if(!mResultado.isEmpty())
                    return true;

            }catch (Exception ex){
                this.mMensagem = LogTrace.logCatch(this.context, this.context.getClass(), ex, false);
            }
            finally {
                // Closed whether the query returns rows, returns none or throws.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean resultado) {
            super.onPostExecute(resultado);

            mLista.clear();
            mLista.addAll(mResultado);
            hideLoading();
            this.callback.onRetorno(resultado, this.mMensagem);
        }

    }
    //endregion
}
