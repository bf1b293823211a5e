/*
 * Lists the promoter's forms for a research record with store code 0 and agenda code 0 belonging
 * to the logged-in person. onCreate wires the toolbar and RecyclerView, finds or creates that
 * record, and starts the inner Task. Task loads the forms in the background and appends them to
 * the list the adapter already holds. The send menu item runs two FormularioDAOHelper checks
 * before asking for confirmation and starting TaskEnviarDadosFormularioPromotor. The toolbar home
 * item logs out of the research and returns to ActivityPrincipal, while the hardware back key is
 * disabled.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.formulario;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskEnviarDadosFormularioPromotor;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaFormularioP extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecycleListaFormularioP mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Formulario> mLista;
    private SQLiteDatabase db = null;
    private Login mLogin;
    private Pesquisa mPesquisa;
    private ProgressWheel loading;
    private TextView txtNotFound;

    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_formulario);

        try {
            // This connection serves only the synchronous setup in iniciaControles and is closed
            // in finally; Task opens its own connection on its worker thread, so closing this one
            // does not affect the load.
            this.db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
            // Task's constructor shows the progress wheel on the UI thread before the background
            // load starts.
            new Task(this).execute();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    //Método onde serão iniciados os controles
    private void iniciaControles() throws Exception {
        //Carregando a ToolBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name_lg));
        toolbar.setSubtitle(getResources().getString(R.string.formulario));
        toolbar.setNavigationIcon(R.drawable.ic_voltar);
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);

        txtNotFound = (TextView) findViewById(R.id.txtNotFound);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);
        // This same list instance is handed to the adapter; Task later appends to it and calls
        // notifyDataSetChanged, so assigning a new list here would detach the adapter from the
        // loaded data.
        mLista = new ArrayList<>();

        mRecycle = new RecycleListaFormularioP(this, mLista);
        recyclerView.setAdapter(mRecycle);

        mLogin = new Login().init(this);

        //Cria a pesquisa caso não exista
        PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
        // Looks up the research for store 0 and this person; if none is found, a new one is built
        // and inserted.
        mPesquisa = pesquisaDAOHelper.select(0,mLogin.getCodPessoa());

        if (mPesquisa != null) {
            new Pesquisa().initPesquisaFormulario(this, mPesquisa, false, null);
        } else {
            mPesquisa = new Pesquisa();
            mPesquisa.setCodLoja(0);
            mPesquisa.setCodAgenda(0);
            mPesquisa.setCodPessoa(mLogin.getCodPessoa());
            mPesquisa.setCodRota(mLogin.getCodRota());
            mPesquisa.setCodBU(mLogin.getCodBU());
            // The timestamp is stored as text in the yyyy-MM-dd HH:mm:ss.SSS format, and flEnviado
            // starts at 0.
            mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
            mPesquisa.setFlEnviado(0);

            // initPesquisaFormulario receives the object returned by insert, while mPesquisa keeps
            // the object built above and is the one later getId calls read.
            new Pesquisa().initPesquisaFormulario(this, pesquisaDAOHelper.insert(mPesquisa), false, null);
        }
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
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_enviar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.enviar) {
            try {
                db = SqliteDataBaseHelper.openDB(this);
                // Sending does nothing when there is no login or no form has been loaded.
                if ((mLogin != null) && (mLista.size() > 0)) {
                    FormularioDAOHelper daoHelper = new FormularioDAOHelper(db);
                    // Order of checks: validaPreenchimentoFora must accept the research id with
                    // store 0, then validaFormularioEnvioFora must return false; a failed first
                    // check shows the fill-in alert, and a true second check shows the
                    // already-sent alert.
                    if (daoHelper.validaPreenchimentoFora(mPesquisa.getId(), 0)) {
                        if (!daoHelper.validaFormularioEnvioFora(mPesquisa.getId(), 0)) {
                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.envio_formulario), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                // Runs after the finally below has already closed db; the send
                                // task is given only the activity and mPesquisa.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Envia os dados para o servidor
                                    new TaskEnviarDadosFormularioPromotor(ActivityListaFormularioP.this, mPesquisa).execute();
                                }
                            }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.preenchimento_enviado));
                        }
                    } else {
                        Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.preenchimento_formulario));
                    }
                }
            } catch (Exception e) {
                LogTrace.logCatch(this, this.getClass(), e, true);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return true;
        } else if (id == android.R.id.home) {
            // Logs out of the research before returning to the main screen; CLEAR_TOP with
            // NEW_TASK brings ActivityPrincipal forward with the activities above it cleared, and
            // finish removes this screen.
            new Pesquisa().logout(this, false);
            ActivityOptions options =
                    ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);

            Intent it = new Intent(this, ActivityPrincipal.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it, options.toBundle());

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the back key-down is never tracked, so the
        // default back handling does not run and the toolbar home item, which also logs out, is
        // the in-app way back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Desabilita o botão voltar do android
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Background loader for the form list; its Integer params are not read. It reads mPesquisa
     * from the enclosing activity, so mPesquisa must be set before execute, as onCreate ensures by
     * calling iniciaControles first.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private ArrayList<Formulario> mFormularioTask;
        /**
         * Public field of the task, separate from the activity's db field, holding the connection
         * opened in doInBackground.
         */
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private Context context;

        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                FormularioDAOHelper daoHelper = new FormularioDAOHelper(db);

                // Loads the promoter forms for the research id and its store code; the result is
                // true only when at least one form was found.
                mFormularioTask = daoHelper.selectPromotor(mPesquisa.getId(), mPesquisa.getCodLoja());

                return !mFormularioTask.isEmpty();
            } catch (Exception e) {
                // On failure, the logged message is kept in mMensagem, mFormularioTask stays null
                // and the result is false.
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean flSuccess) {
            super.onPostExecute(flSuccess);

            hideLoading();

            // False covers both an empty result and an error, and either case shows the not-found
            // text.
            if (flSuccess) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }
            // The list is null only after an exception; results are appended to the adapter's list
            // rather than replacing it.
            if (mFormularioTask != null) {
                mLista.addAll(mFormularioTask);
            }
            mRecycle.notifyDataSetChanged();
        }
    }

}
