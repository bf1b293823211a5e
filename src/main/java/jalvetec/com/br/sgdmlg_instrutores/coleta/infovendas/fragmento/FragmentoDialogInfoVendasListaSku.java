/*
 * A dialog for one sales-info record (NF) that lists the SKUs sold on it and offers Fechar,
 * Alterar and Excluir. onCreateDialog builds the AlertDialog, and onCreateView puts the inflated
 * layout into it. onActivityCreated reads the record from the arguments and starts Task, and
 * onShow rebinds the three buttons to onClick. Task loads the record's products from SQLite in the
 * background and appends them to mLista, which the adapter shares. After a confirmed delete, the
 * host activity is cast to RetornoResultadoFragmentDialog and asked to reload.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.fragmento;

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
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.ActivityColetaInfoVendasNF;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleDialogInfoVendasListaSKUVendidos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogInfoVendasListaSku extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener{
    private View mView;
    private AlertDialog mAlertDialog;
    private Button btnAlterar;
    private Button btnCancelar;
    private Button btnExcluir;
    private TextView txtNotFound;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Produto> mLista;
    private RecycleDialogInfoVendasListaSKUVendidos mRecycle;
    private ProgressWheel loading;
    /**
     * The view passed to show. Fechar makes it clickable again.
     */
    private View mViewB;
    /**
     * The record read from the "coletaInfoVendas" argument. Its id filters the product query, its
     * NF number appears in both prompts, and it is the object that Alterar edits and Excluir
     * deletes.
     */
    private ColetaInfoVendas coletaInfoVendas;
    private Pesquisa mPesquisa;
    private SQLiteDatabase db = null;

    /**
     * Contract for the host activity. onFinishUserDialog is called after a delete so the host can
     * reload its list.
     */
    public interface RetornoResultadoFragmentDialog{
        void onFinishUserDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The buttons get null listeners here and their real handlers are attached in onShow.
        // Setting a View listener directly stops AlertDialog from dismissing on its own, so each
        // branch of onClick decides whether to close.
        AlertDialog.Builder b = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.fechar), null)
                .setPositiveButton(getResources().getString(R.string.alterar), null)
                .setNeutralButton(getResources().getString(R.string.excluir), null);
        b.setTitle("X");
        mAlertDialog = b.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_info_vendas_lista_sku, container, false);
        // onCreateDialog has already run by the time the fragment asks for its view, so
        // mAlertDialog exists and receives this layout as its content.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        // Without arguments there is no record to show, so setup aborts with an exception that
        // onActivityCreated logs.
        if(getArguments() == null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        coletaInfoVendas = (ColetaInfoVendas) getArguments().getSerializable("coletaInfoVendas");

        mPesquisa = new Pesquisa().init(getContext());
        // When no Pesquisa is available, an error alert sends the user back to
        // ActivityListaRoteiro, and setup stops before the views and Task are prepared.
        if(mPesquisa == null){
            Alerta.showErro(
                    getContext(),
                    getResources().getString(R.string.atencao),
                    getResources().getString(R.string.erro_pesquisa),
                    getResources().getString(R.string.voltar_roteiro),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent mIntent = new Intent(getContext(), ActivityListaRoteiro.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mIntent);
                                getActivity().finish();
                            }catch (Exception e){
                                LogTrace.logCatch(getContext(), getClass(), e, true);
                            }
                        }
                    }
            );
            return;
        }

        loading = (ProgressWheel) mView.findViewById(R.id.loading);
        txtNotFound = (TextView) mView.findViewById(R.id.txtNotFound);

        recyclerView = (RecyclerView) mView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mLista = new ArrayList<>();
        // The adapter shares mLista, and the Task appends into it on the UI thread when it finishes.
        mRecycle = new RecycleDialogInfoVendasListaSKUVendidos(getActivity(), mLista, coletaInfoVendas);
        recyclerView.setAdapter(mRecycle);
        // The prompt names the record's NF number; for example, NF 123 gives "O que deseja fazer
        // com a NF 123 ?".
        mAlertDialog.setMessage("O que deseja fazer com a NF " + coletaInfoVendas.getNumNF() + " ?");

        // Task starts only after the adapter and views exist, because its constructor calls
        // showLoading and onPostExecute fills mLista.
        new Task(getContext()).execute();
    }

    /**
     * Adds the fragment with its simple class name as the tag and keeps the given view for Fechar.
     */
    public void show(FragmentManager manager, View mViewB) {
        super.show(manager, this.getClass().getSimpleName());
        this.mViewB = mViewB;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // onShow runs once the dialog is displayed, which is the point where getButton returns the
        // real buttons.
        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

        btnExcluir = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btnExcluir.setOnClickListener(this);

        btnAlterar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnAlterar.setOnClickListener(this);

        mAlertDialog.setTitle(getResources().getString(R.string.infovendas_sku));
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Fechar makes the caller's view clickable again before closing.
        if(v == btnCancelar){
            mViewB.setClickable(true);
            mAlertDialog.dismiss();
        }else if(v == btnAlterar){
            // Alterar hands this same record to ActivityColetaInfoVendasNF and finishes the host
            // activity, so the list is not kept behind the form.
            Intent mIntent = new Intent(getContext(), ActivityColetaInfoVendasNF.class);
            mIntent.putExtra("coletaInfoVendas", coletaInfoVendas);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(mIntent);
            getActivity().finish();
        }else if(v == btnExcluir){
            // Excluir asks for confirmation first, and nothing is deleted unless the user picks
            // sim.
            Alerta.show(
                    getContext(),
                    getActivity().getResources().getString(R.string.atencao),
                    "Deseja realmente excluir a NF " + coletaInfoVendas.getNumNF() + " ?",
                    getActivity().getResources().getString(R.string.sim),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try{
                                db = SqliteDataBaseHelper.openDB(getActivity());
                                ColetaInfoVendasDAOHelper mColetaInfoVendasDAO = new ColetaInfoVendasDAOHelper(db);
                                // The row is deleted before the host is notified, so the host's
                                // reload no longer finds it. If the delete throws, the host is not
                                // notified and the dialog stays open.
                                mColetaInfoVendasDAO.delete(coletaInfoVendas);
                                ((FragmentoDialogInfoVendasListaSku.RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                                mAlertDialog.dismiss();
                            }catch (Exception e){
                                LogTrace.logCatch(getActivity(), getClass(), e, true);
                            }finally {
                                SqliteDataBaseHelper.closeDB(db);
                            }

                        }
                    }
            );

        }
    }

    /**
     * Loads the products sold on coletaInfoVendas off the main thread and appends them to the
     * adapter's list.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private ArrayList<Produto> mLProdutosTask;
        private String mMensagem = "";
        private Context context;

        /**
         * Runs on the main thread at execute time, so the spinner shows before the query starts.
         */
        public Task(Context context){
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try{

                db = SqliteDataBaseHelper.openDB(context);
                ProdutoDAOHelper mProdutoDAO = new ProdutoDAOHelper(db);
                // Selects the products sold on this NF by the record's id.
                mLProdutosTask = mProdutoDAO.selProdutosInfoVendasSkuVendidos(coletaInfoVendas.getId());

                boolean existeProdutos = (mLProdutosTask.isEmpty() ? false : true);

                return existeProdutos;

            }catch (Exception e){
                // On failure the product list stays null and false is returned.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            hideLoading();

            if(s){
                txtNotFound.setVisibility(View.GONE);
            }else{
                txtNotFound.setVisibility(View.VISIBLE);
            }

            // The null check covers the exception path. Items are appended without clearing
            // because mLista starts empty and Task is started only from iniciaControles.
            if(mLProdutosTask != null){
                mLista.addAll(mLProdutosTask);
            }
            mRecycle.notifyDataSetChanged();
        }
    }

}
