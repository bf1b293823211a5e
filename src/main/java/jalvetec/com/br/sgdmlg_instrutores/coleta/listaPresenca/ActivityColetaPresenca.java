/*
 * Screen for adding or editing one attendance entry of a visit: first and last name, day and
 * month, two optional identifiers, and a switch that shows a per-entry form. An existing entry
 * arrives in the intent extras and fills the fields. An AsyncTask loads the form items for the
 * route's training type and that entry, builds the form view and adds it to a container. Saving
 * checks the fields and, when the form is visible, that every item is answered. It then replaces
 * the entry in SQLite, stores the answers under the entry's new id and returns to
 * ActivityListaPresenca.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.listaPresenca;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.maps.DrawRota;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.MontaFormularioPresenca;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaPresenca extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Current visit from Pesquisa.init; on save its id becomes the entry's codPesquisa.
     */
    private Pesquisa mPesquisa;
    private Toolbar toolbar;
    private EditText edtPrimeiroNome, edtUltimoNome, edtDia, edtMes, edtId, EDTRg;
    private Switch s_avaliacao;
    private SQLiteDatabase db = null;
    private LinearLayout mViewLinear;
    private LinearLayout mContainer;
    /**
     * Form items shared between Task, which fills the list, and salvarDados, which checks and
     * saves each item's answer.
     */
    private ArrayList<FormularioListaPresenca> mListaPresenca;
    /**
     * Entry being edited, taken from the coletaListaPresenca extra; it is null when adding, and
     * then id 0 is used for loading and saving.
     */
    private ColetaListaPresenca mColetaListaPresenca;
    private ProgressWheel loading;
    /**
     * Route from Roteiro.init; its training type code chooses which form items Task loads.
     */
    private Roteiro mRoteiro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_presenca);
        try
        {
            // Task does not use this connection; it opens its own in its own db field.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
            //monta formularios
            new Task(this).execute();
        }
        catch (Exception e)
        {
            LogTrace.logCatch(this, getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Must run before Task is created, because the Task constructor uses the loading wheel and
     * doInBackground reads mRoteiro, mColetaListaPresenca and mListaPresenca, all set here.
     */
    private void iniciaControles() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getResources().getString(R.string.lista_presenca));
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getSerializable("coletaListaPresenca") != null) {
                    this.mColetaListaPresenca = (ColetaListaPresenca) getIntent().getExtras().getSerializable("coletaListaPresenca");
                }
            }

            mViewLinear = (LinearLayout) findViewById(R.id.viewnf);
            mContainer = (LinearLayout) findViewById(R.id.mcontainer);
            loading = (ProgressWheel) findViewById(R.id.loading);

            edtPrimeiroNome = (EditText) findViewById(R.id.edtNomePrimeiro);
            edtUltimoNome = (EditText) findViewById(R.id.edtNomeUltimo);
            edtDia = (EditText) findViewById(R.id.edtDia);
            edtMes = (EditText) findViewById(R.id.edtMes);
            edtId = (EditText) findViewById(R.id.edtId);
            EDTRg = (EditText) findViewById(R.id.EDTRg);
            s_avaliacao = (Switch) findViewById(R.id.s_avaliacao);
            s_avaliacao.setOnCheckedChangeListener(this);

            mPesquisa = new Pesquisa().init(this);
            mRoteiro = new Roteiro().init(this);

            mListaPresenca = new ArrayList<>();

            if (mColetaListaPresenca != null) {
                edtPrimeiroNome.setText(mColetaListaPresenca.getNomePrimeiro());
                edtPrimeiroNome.setSelection(edtPrimeiroNome.getText().length());
                edtUltimoNome.setText(mColetaListaPresenca.getNomeUltimo());
                edtDia.setText(mColetaListaPresenca.getDia().toString());
                edtMes.setText(mColetaListaPresenca.getMes().toString());
                edtId.setText(mColetaListaPresenca.getIDL());
                EDTRg.setText(mColetaListaPresenca.getRG());

                // Checking the switch also fires onCheckedChanged, which sets the same visibility;
                // salvarDados later tests the container's visibility to decide whether the form is
                // required.
                if(mColetaListaPresenca.getFlAvaliacao() == 1) {
                    s_avaliacao.setChecked(true);
                    mContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    /**
     * Loads and builds the form off the main thread. Create it on the main thread, because the
     * constructor shows the loading wheel. onPostExecute hides the wheel, and until then
     * salvarDados treats the form as still loading.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private Context context;
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<FormularioListaPresenca> mListaTask;
        private View mView;

        public Task(Context context) {

            this.context = context;
            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing both before loading keeps the container and the list in step, so running
            // the task again does not duplicate items.
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
            if (mListaPresenca != null) {
                mListaPresenca.clear();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... modos) {
            boolean fRet = false;

            try {

                db = SqliteDataBaseHelper.openDB(context);

                //CARREGA LISTA DO FORMULARIO
                FormularioListaPresencaDAOHelper mLPDAO = new FormularioListaPresencaDAOHelper(db);
                // The entry id, or 0 for a new entry, is passed to the loader with the training
                // type. The same item list is added to mListaPresenca and given to the form
                // builder, and salvarDados reads each item's answer from mListaPresenca.
                mListaTask = mLPDAO.select(
                        mRoteiro.getCodTipoTreinamento(),
                        mColetaListaPresenca != null ? mColetaListaPresenca.get_id() : 0);

                mListaPresenca.addAll(mListaTask);

                //MONTA O FORMULARIO
                mView = MontaFormularioPresenca.montar().contexto(ActivityColetaPresenca.this).lista(mListaTask).build();


                // A null view from the builder counts as failure, and nothing is added to the
                // container.
                if (mView != null) {
                    fRet = true;
                }

            } catch (Exception e) {
                // The message is only kept here; the result stays false, so the wheel is hidden
                // and the container stays empty.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return fRet;
        }

        @Override
        protected void onPostExecute(Boolean pRet) {
            super.onPostExecute(pRet);
            hideLoading();
            if (pRet) {
                mContainer.addView(mView);
            }
        }
    }

    /**
     * Called from the Task constructor; while visible, the wheel also blocks saving a visible
     * form.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);

    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Only toggles the form container; items already loaded stay in mListaPresenca and are checked
     * and saved only while the container is visible.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            if (b) {
                mContainer.setVisibility(View.VISIBLE);
            } else {
                mContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTrace.logCatch(DrawRota.getContext(), getClass(), e, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_salvar, menu);

        // The inflated menu supplies the R.id.salvar item handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up returns to the list screen without saving; CLEAR_TOP brings back a list activity
        // already in the task, and this screen is finished.
        if (id == android.R.id.home) {

            Intent it = new Intent(this, ActivityListaPresenca.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();

            return true;

        } else if (id == R.id.salvar) {
            salvarDados();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The back key returns false without calling super, so the default back handling is skipped
     * and the key does not close this screen; leaving goes through up or save.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the input, then writes the entry and, when the form is shown, its answers, all on one
     * connection closed in finally. Each failed check returns with the screen still open, and
     * exceptions, for example a day that is not a number, are logged through LogTrace.logCatch.
     */
    private void salvarDados() {
        try {
            db = SqliteDataBaseHelper.openDB(ActivityColetaPresenca.this);
            ColetaListaPresencaDAOHelper mLPDAO = new ColetaListaPresencaDAOHelper(db);

            if (!Util.validaEditText(edtPrimeiroNome, ActivityColetaPresenca.this, 0) ||
                    !Util.validaEditText(edtUltimoNome, ActivityColetaPresenca.this, 0) ||
                    !Util.validaEditText(edtDia, ActivityColetaPresenca.this, 0) ||
                    !Util.validaEditText(edtMes, ActivityColetaPresenca.this, 0)) {
                return;
            }

            // Only upper limits are tested here: 31 and 12 pass, while 32 for the day or 13 for
            // the month stops the save with a Snackbar.
            if (Integer.parseInt(edtDia.getText().toString()) > 31) {
                Snackbar.make(mViewLinear, "O Campo dia não pode ser maior que 31.", Snackbar.LENGTH_LONG).show();
                return;
            }

            if (Integer.parseInt(edtMes.getText().toString()) > 12) {
                Snackbar.make(mViewLinear, "O Campo mês não pode ser maior que 12.", Snackbar.LENGTH_LONG).show();
                return;
            }

            if (mContainer.getVisibility() == View.VISIBLE) {
                // The form list is filled by the loading task, so until it ends the form is not
                // complete.
                if (loading.getVisibility() == View.VISIBLE) {
                    Alerta.show(ActivityColetaPresenca.this, getResources().getString(R.string.atencao),
                            getResources().getString(R.string.preencha_todo_presenca));
                    return;
                }
                // Counts answered items; with 5 items of which 4 have an answer, i ends at 4,
                // which is less than 5, so the save stops.
                int i = 0;
                for (FormularioListaPresenca mItem : mListaPresenca) {
                    if (mItem.getmColetaFormularioPresenca() != null) {
                        i++;
                    }
                }

                if (i < mListaPresenca.size()) {
                    Alerta.show(ActivityColetaPresenca.this, getResources().getString(R.string.atencao),
                            getResources().getString(R.string.preencha_todo_presenca));
                    return;
                }
            }

            ColetaListaPresenca mLP = new ColetaListaPresenca();
            // Keeps the edited entry's id, or 0 for a new entry, so the delete below targets the
            // record being replaced.
            mLP.set_id(mColetaListaPresenca != null ? mColetaListaPresenca.get_id() : 0);
            mLP.setCodPesquisa(mPesquisa.getId());
            mLP.setNomePrimeiro(edtPrimeiroNome.getText().toString());
            mLP.setNomeUltimo(edtUltimoNome.getText().toString());
            mLP.setDia(Integer.valueOf(edtDia.getText().toString()));
            mLP.setMes(Integer.valueOf(edtMes.getText().toString()));
            mLP.setIDL(!edtId.getText().toString().isEmpty() ? edtId.getText().toString() : "");
            mLP.setRG(!EDTRg.getText().toString().isEmpty() ? EDTRg.getText().toString() : "");
            mLP.setFlAvaliacao(s_avaliacao.isChecked() ? 1 : 0);

            // The entry is replaced, not updated: the old row is deleted, a new row is inserted,
            // and its id is stored in mLP so the form answers below link to it.
            mLPDAO.delete(mLP);
            mLP.set_id(mLPDAO.insert(mLP));

            // Relies on the completeness check above, which ensures every item reaching this loop
            // has a non-null answer object.
            if (mContainer.getVisibility() == View.VISIBLE) {
                //SALVA ITENS DETALHES
                FormularioListaPresencaDAOHelper mFLPDAO = new FormularioListaPresencaDAOHelper(db);
                for (FormularioListaPresenca mFLP : mListaPresenca) {
                    mFLP.getmColetaFormularioPresenca().setIdColetaListaPresenca(mLP.get_id());
                    mFLPDAO.insert(mFLP.getmColetaFormularioPresenca());
                }
            }

            // After a save the same navigation as up takes the user back to the list screen.
            Intent it = new Intent(this, ActivityListaPresenca.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();

        } catch (Exception e) {


            LogTrace.logCatch(ActivityColetaPresenca.this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
