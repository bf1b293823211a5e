/*
 * Presents a dialog that records one SKU for an Infomerchan collection, chosen through three
 * cascading spinners. onCreateDialog opens the database, inflates the form, loads the category
 * list and builds the AlertDialog, then closes the connection. In onItemSelected, each category
 * selection reloads the subcategory spinner and each subcategory selection reloads the SKU
 * spinner, each time on a fresh connection. onShow rewires the buttons and sets the title. A save
 * with a valid SKU inserts mColetaInfomerchanSku, passes it to the host activity through
 * RetornoResultadoFragmentDialog and dismisses the dialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanSkuDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaSku extends DialogFragment implements DialogInterface.OnShowListener,View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Created in iniciaControles and filled by gravarOsDados just before insertion; the same
     * instance is reused on every save attempt.
     */
    private ColetaInfomerchanSku mColetaInfomerchanSku;
    /**
     * Opened and closed around each use: the category load, every spinner selection and the save.
     */
    private SQLiteDatabase db = null;
    private LinearLayout lnFotos;
    private View mView;
    private AppCompatActivity mActivity;
    private Spinner spnCategoria;
    private Spinner spnSubCategoria;
    private Spinner spnSku;
    private ArrayList<CodeData> listaCategoria;
    private ArrayList<CodeData> listaSubCategoria;
    private ArrayList<CodeData> listaSku;
    private AdapterCodeData mAdapterCategoria;
    private AdapterCodeData mAdapterSubCategoria;
    private AdapterCodeData mAdapterSku;
    private Infomerchan mInfomerchan;
    private AlertDialog mAlertDialog;
    private Pesquisa mPesquisa;
    private Button btnGravar;
    private Button btnCancelar;
    /**
     * View passed to show; onClick makes it clickable again after a successful save or a cancel.
     */
    private View viewB;

    /**
     * The host activity must implement this; gravarOsDados casts getActivity() to it and passes
     * the inserted record.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog(ColetaInfomerchanSku coletaInfomerchanSku);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try{
            // The host activity serves as context throughout, including for the database helper
            // and the adapters.
            mActivity = (AppCompatActivity) getActivity();
            db = SqliteDataBaseHelper.openDB(mActivity);
            // Must run before the builder so that mView exists when setView is called.
            iniciaControles();
            AlertDialog.Builder builder= new AlertDialog.Builder(getContext())
                    .setView(mView)
                    .setIcon(null)
                    .setNegativeButton(getResources().getString(R.string.cancelar),null);
            builder.setPositiveButton(getResources().getString(R.string.salvar), null);
            builder.setTitle("x");
            mAlertDialog = builder.create();
            mAlertDialog.setOnShowListener(this);
        }catch (Exception e){
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }finally {
            // Closes the connection used for the category query; later queries in onItemSelected
            // and gravarOsDados open their own.
            SqliteDataBaseHelper.closeDB(db);
        }
        return mAlertDialog;
    }

    private void iniciaControles() throws Exception {
        // View.inflate is static, so calling it through the still-null mView field inflates the
        // layout with no parent.
        mView = mView.inflate(mActivity, R.layout.fragmento_dialog_infomerchan_produto, null);
        lnFotos = (LinearLayout) mView.findViewById(R.id.lnInfomerchanTodo);
        spnCategoria = (Spinner) mView.findViewById(R.id.imSpnCategoria);
        // All three spinners share this fragment as selection listener; onItemSelected tells them
        // apart by the adapter view it receives.
        spnCategoria.setOnItemSelectedListener(this);
        spnSubCategoria = (Spinner) mView.findViewById(R.id.imSpnSubCategoria);
        spnSubCategoria.setOnItemSelectedListener(this);
        spnSku = (Spinner) mView.findViewById(R.id.imSpnSku);
        spnSku.setOnItemSelectedListener(this);

        mPesquisa = new Pesquisa();
        mColetaInfomerchanSku = new ColetaInfomerchanSku();
        // This id comes from a Pesquisa that has not been initialised; gravarOsDados sets it again
        // from the initialised mPesquisa before inserting.
        mColetaInfomerchanSku.setCodPesquisa(mPesquisa.getId());
        // Missing arguments abort initialisation with the erro_bundle message, which
        // onCreateDialog logs.
        if( getArguments() == null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }else {
            mInfomerchan = (Infomerchan) getArguments().getSerializable("infomerchan");
        }

        mPesquisa = new Pesquisa().init(mActivity);
        // Categories are filtered by store code, Infomerchan code and the current collection id;
        // once the spinner has an adapter, it selects its first item, which starts the subcategory
        // load.
        listaCategoria = new CodeDataDAOHelper(db).listaCategoriaIM(mPesquisa.getCodLoja(), mInfomerchan.getCodInfomerchan(), mInfomerchan.getColetaInfomerchan().getId());
        mAdapterCategoria = new AdapterCodeData(mActivity, listaCategoria);
        spnCategoria.setAdapter(mAdapterCategoria);
    }

    /**
     * Mostra o dialog dentro de uma activity
     * @param fragmentManager
     * @param viewB
     */
    public void show(FragmentManager fragmentManager, View viewB) {
        super.show(fragmentManager, getClass().getSimpleName());
        this.viewB = viewB;
    }

    /**
     * Chamado quando o dialogo é mostrado
     * @param dialogInterface
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        //Quando aperta o positivo deve executar o onclick abaixo
        btnGravar = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
        // Replacing the button's listener keeps the dialog open on a failed validation, because
        // the dialog no longer dismisses itself on the press.
        btnGravar.setOnClickListener(this);

        //Quando aperta o negativo deve executar o onclick abaixo
        btnCancelar = mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
        // The title is set only once the dialog is showing.
        mAlertDialog.setTitle(mInfomerchan.getDesinfoMerchan().toString());
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try{
            // A new connection for each selection, closed in finally even when a query throws.
            db = SqliteDataBaseHelper.openDB(mActivity);
            CodeData codeData = (CodeData) adapterView.getItemAtPosition(i);
            CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
            // A category selection rebuilds the subcategory spinner, and that spinner's own
            // first-item selection then rebuilds the SKU spinner; a selection on spnSku matches
            // neither branch and only opens and closes the database.
            if( adapterView.equals(spnCategoria)){
                listaSubCategoria = codeDataDAOHelper.listaSubCategoriaIM(mPesquisa.getCodLoja(),mInfomerchan.getCodInfomerchan(), codeData.getCodigo(), mInfomerchan.getColetaInfomerchan().getId());
                mAdapterSubCategoria = new AdapterCodeData(mActivity, listaSubCategoria);
                spnSubCategoria.setAdapter(mAdapterSubCategoria);
            }
            if( adapterView.equals(spnSubCategoria)){
                Log.i("im", mInfomerchan.getColetaInfomerchan().getId().toString());
                // SKUs are filtered by the chosen subcategory's code as well as store, Infomerchan
                // and collection.
                listaSku = codeDataDAOHelper.listaSkuIM(mPesquisa.getCodLoja(),mInfomerchan.getCodInfomerchan(), codeData.getCodigo(), mInfomerchan.getColetaInfomerchan().getId());
                mAdapterSku = new AdapterCodeData(mActivity, listaSku);
                spnSku.setAdapter(mAdapterSku);
            }
        }catch(Exception e){
            LogTrace.logCatch(mActivity.getBaseContext(), getClass(),e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGravar) {

                // Only the SKU spinner is checked; category and subcategory matter only through
                // the SKU list they produced.
                if (!Util.validaSpinner(spnSku,getContext( ),"SITUACAOPOP")) {
                    return;
                }

                // Passes the shared record built in iniciaControles; viewB is made clickable again
                // only if the save does not throw.
                gravarOsDados(mColetaInfomerchanSku);
                viewB.setClickable(true);

            } else if(v == btnCancelar) {
                viewB.setClickable(true);
                // Cancel must dismiss explicitly because onShow replaced the default button
                // handling.
                mAlertDialog.dismiss();

            }
        }catch (Exception e){
            LogTrace.logCatch(mActivity, getClass(), e,true);
        }
    }

    private void gravarOsDados(ColetaInfomerchanSku coletaInfomerchanSku) throws Exception {
        // Reopens the database, since the connection from onCreateDialog was closed there.
        db = SqliteDataBaseHelper.openDB(mActivity);
        ColetaInfomerchanSkuDAOHelper coletaInfomerchanSkuDAOHelper = new ColetaInfomerchanSkuDAOHelper(db);
            // The SKU spinner's current item, already checked in onClick before this call.
            CodeData codeData = (CodeData) spnSku.getSelectedItem();

            coletaInfomerchanSku.setCodPesquisa(mPesquisa.getId());
            coletaInfomerchanSku.setCodPesquisaInfomerchan(mInfomerchan.getColetaInfomerchan().getId());
            coletaInfomerchanSku.setCodSku(codeData.getCodigo());
            // A new Produto holding only the SKU description is attached to the record that is
            // inserted and returned to the host.
            Produto produto = new Produto();
            produto.setDesSku(codeData.getDescricao());
            coletaInfomerchanSku.setProduto(produto);
            coletaInfomerchanSkuDAOHelper.insert(coletaInfomerchanSku);

            // The row is already inserted at this point; if the activity does not implement the
            // interface, the cast throws, onClick logs it, and the dialog stays open with the
            // record saved.
            RetornoResultadoFragmentDialog activity = (RetornoResultadoFragmentDialog) getActivity();
            activity.onFinishUserDialog(coletaInfomerchanSku);
            mAlertDialog.dismiss();
            SqliteDataBaseHelper.closeDB(db);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
