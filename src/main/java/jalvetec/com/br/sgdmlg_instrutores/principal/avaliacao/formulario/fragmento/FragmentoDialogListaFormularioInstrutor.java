/*
 * Shows, in a dialog, the entries of one Formulario that is passed in the fragment's arguments
 * under "formulario", loaded for the current Pesquisa. The AlertDialog is built in onCreateDialog
 * and gets the inflated layout in onCreateView. onActivityCreated then reads the arguments and
 * either alerts that there is no Pesquisa or sets up the list and starts Task. Task queries
 * through the overridable seleciona in the background. On the UI thread it appends the rows to the
 * list shared with the adapter and toggles the not-found text. The protected hooks pesquisa,
 * telaVolta, criaRecycle and seleciona let a subclass change the data source, the return screen
 * and the adapter.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.fragmento;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.ActivityMenuAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleDialogoListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogListaFormularioInstrutor extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    private SQLiteDatabase db = null;

    private AlertDialog mAlertDialog;
    private View mView;
    private Button btnCancelar, btnGravar;
    private View mViewB;
    private EditText edtQuantidade;
    private Formulario mFormulario;
    private RecyclerView.Adapter mRecycle;
    private ArrayList<Formulario> mLista;
    private TextView txtNotFound;
    private ProgressWheel loading;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //chamado apos o onCreate
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.fechar), null);
        // onShow replaces this text with the formulario string once the dialog is on screen.
        builder.setTitle("X");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //chamado apos o onCreateDialog
        mView = inflater.inflate(R.layout.fragmento_dialog_lista_formulario, container, false);
        // mAlertDialog must already exist here, which relies on onCreateDialog having run first.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //chamado apos o onCreateView
        super.onActivityCreated(savedInstanceState);
        try {
            // The finally block closes this database even when iniciaControles throws. That
            // happens, for example, when the arguments are missing; the catch then logs it.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception ex) {
            LogTrace.logCatch(getContext(), getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        edtQuantidade = mView.findViewById(R.id.qtdShare);

        if (getArguments() != null) {
            mFormulario = (Formulario) getArguments().getSerializable("formulario");
        } else {
            // The exception leaves iniciaControles and is caught and logged in onActivityCreated,
            // so the list and Task are never set up.
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        Pesquisa roteiro = pesquisa();
        // On this path loading, txtNotFound and the list are never initialised; the only way
        // forward is the alert's button.
        if (roteiro == null) {
            Alerta.showErro(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.erro_pesquisa), getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // CLEAR_TOP with NEW_TASK reopens the screen from telaVolta, dropping any
                        // activities above it, and the host activity is then finished.
                        Intent j = new Intent(getContext(), telaVolta());
                        j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(j);
                        getActivity().finish();

                    } catch (Exception ex) {
                        LogTrace.logCatch(getContext(), this.getClass(), ex, true);
                    }
                }
            });
        } else {

            loading = mView.findViewById(R.id.loading);
            txtNotFound = mView.findViewById(R.id.txtNotFound);

            RecyclerView mView = this.mView.findViewById(R.id.rv);
            mView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            mView.setLayoutManager(llm);

            // The adapter holds this same list; Task adds to it later instead of replacing it, so
            // the adapter only needs a notify.
            mLista = new ArrayList<>();
            mRecycle = criaRecycle(mLista);
            mView.setAdapter(mRecycle);

            // Task's constructor calls showLoading, so this must come after loading and
            // txtNotFound are found above.
            Task task = new Task(getContext());
            task.execute();
        }
    }

    public void show(FragmentManager fm, View mViewB) {
        // The fragment transaction is committed asynchronously, so mViewB is assigned before the
        // dialog can be shown or clicked.
        super.show(fm, this.getClass().getSimpleName());
        //repasse do botao que deu origem ao dialog para ser tratado ações em seu evento
        this.mViewB = mViewB;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        //chamado apos o onCreateView
        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
        mAlertDialog.setTitle(getResources().getString(R.string.formulario));
    }


    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            // The database opened here is closed in the finally block whether or not the cancel
            // branch runs.
            db = SqliteDataBaseHelper.openDB(getContext());
            if (view == btnCancelar) {
                // Makes the view that opened the dialog clickable again before the dialog closes.
                mViewB.setClickable(true);
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /** The Pesquisa whose entries are listed. */
    protected Pesquisa pesquisa() throws Exception {
        return new Pesquisa().init(getContext());
    }

    /** The screen that the missing-Pesquisa alert reopens. */
    protected Class<?> telaVolta() {
        return ActivityMenuAvaliacaoInstrutor.class;
    }

    /** The list's adapter over the entries. */
    protected RecyclerView.Adapter criaRecycle(ArrayList<Formulario> lista) {
        return new RecycleDialogoListaFormularioInstrutor(getActivity(), lista);
    }

    /** The entries of the form for the Pesquisa. */
    protected ArrayList<Formulario> seleciona(FormularioDAOHelper dao, Pesquisa roteiro, Formulario formulario) throws Exception {
        // Narrows the query to the form received in the arguments through its code.
        return dao.selectM(roteiro.getId(), roteiro.getCodLoja(), formulario.getCodFormulario(), Integer.valueOf(6));
    }

    /**
     * Declares a single callback with no arguments, and nothing in this class calls it.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {

        public SQLiteDatabase db = null;
        private Context context;
        private String mMensagem = "";
        /**
         * Stays null if an exception is thrown before seleciona returns, which is why
         * onPostExecute checks it before use.
         */
        private ArrayList<Formulario> mResultado;

        public Task(Context context) {
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                FormularioDAOHelper dao = new FormularioDAOHelper(db);

                Pesquisa roteiro = pesquisa();
                // The rows are filtered by the form passed in the arguments and kept aside. They are
                // appended to the list shared with the adapter in onPostExecute, on the UI thread,
                // where the adapter is notified.
                mResultado = seleciona(dao, roteiro, mFormulario);
                // True only when at least one entry came back. An empty result and a failure both
                // return false and show the not-found text.
                if (!mResultado.isEmpty())
                    return true;

            } catch (Exception f) {
                // The logged message is kept in mMensagem, but onPostExecute only uses the boolean
                // result.
                mMensagem = LogTrace.logCatch(context, this.getClass(), f, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
            if (aBoolean) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }
            // Adding on the UI thread and notifying right after keeps the adapter's list and its
            // displayed count in step.
            if (mResultado != null)
                mLista.addAll(mResultado);
            mRecycle.notifyDataSetChanged();
        }
    }
}
