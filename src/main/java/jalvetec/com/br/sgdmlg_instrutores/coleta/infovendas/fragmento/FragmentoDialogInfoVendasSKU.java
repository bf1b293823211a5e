/*
 * A dialog for entering the quantity and unit price sold of one product (SKU) on a sales-info
 * record. onCreateDialog builds the AlertDialog with Cancelar, Excluir and Salvar, and
 * onCreateView sets the inflated form as its view. onActivityCreated reads the "produto" and
 * "coletaInfoVendas" arguments and titles the dialog with the product's mobile description, and
 * onShow routes all three buttons to onClick. Salvar validates both fields, inserts a
 * ColetaInfoVendasSKU row, and then tells the host activity through RetornoResultadoFragmentDialog
 * to reload before closing.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfoVendasSKUDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.TextWatcherFormater;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogInfoVendasSKU extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener{
    private View mView;
    private AlertDialog mAlertDialog;
    private Button btnGravar;
    private Button btnCancelar;
    private Button btnExcluir;

    private Produto mProduto;
    private ColetaInfoVendas mColetaInfoVendas;

    private EditText edtQuantidade;
    private EditText edtValorUnitario;
    private Pesquisa mPesquisa;

    private SQLiteDatabase db = null;

    /**
     * This is a separate interface from the list dialog's, even though its method has the same
     * shape. The host is cast to this one, so the host must implement it to receive the reload
     * call.
     */
    public interface RetornoResultadoFragmentDialog{
        void onFinishUserDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
            b.setNeutralButton(getResources().getString(R.string.excluir), null);
        b.setPositiveButton(getResources().getString(R.string.salvar), null);

        b.setTitle("X");
        mAlertDialog = b.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_info_vendas_sku, container, false);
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
        edtQuantidade = (EditText) mView.findViewById(R.id.qtdVendida);
        edtValorUnitario = (EditText) mView.findViewById(R.id.edtValorUnitario);
        // The price field's text, as reshaped by this watcher while the user types, is what Salvar
        // stores.
        edtValorUnitario.addTextChangedListener(new TextWatcherFormater(getContext(), edtValorUnitario));

        mPesquisa = new Pesquisa();

        if(getArguments() == null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        // Both objects come from the fragment arguments. The dialog title and the new row are
        // built from them.
        mProduto = (Produto) getArguments().getSerializable("produto");
        mColetaInfoVendas = (ColetaInfoVendas) getArguments().getSerializable("coletaInfoVendas");

        mPesquisa = new Pesquisa().init(getContext());

        // The product's mobile description becomes the dialog title.
        mAlertDialog.setTitle(mProduto.getDesSkuMobile());

    }

    public void show(FragmentManager manager) {
        super.show(manager, this.getClass().getSimpleName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // These View listeners replace AlertDialog's own button handling, so a Salvar click that
        // fails validation leaves the dialog open.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
        btnExcluir = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        btnExcluir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try{
            // A connection is opened for every button click, Cancelar included, and is closed in
            // finally.
            db = SqliteDataBaseHelper.openDB(getContext());
            ColetaInfoVendasSKUDAOHelper mColetaInfoVendasSKUDAO = new ColetaInfoVendasSKUDAOHelper(db);

            if(v == btnGravar) {
                // Both fields must pass Util.validaEditText with argument 0 before anything is
                // written. Otherwise nothing happens and the dialog stays up.
                if(Util.validaEditText(edtQuantidade, getContext(), 0) && Util.validaEditText(edtValorUnitario, getContext(), 0)){
                    ColetaInfoVendasSKU mColetaInfoVendasSKU = new ColetaInfoVendasSKU();
                    // The row links to its parent record by that record's id and to the product by
                    // codSku.
                    mColetaInfoVendasSKU.setIdColetaInfoVendas(mColetaInfoVendas.getId());
                    mColetaInfoVendasSKU.setCodSku(mProduto.getCodSku());
                    // Quantity is parsed as an int, so "12" becomes 12. Text that is not an
                    // integer throws NumberFormatException, which the catch below logs, and
                    // nothing is inserted.
                    mColetaInfoVendasSKU.setQtdVendida(Integer.parseInt(edtQuantidade.getText().toString()));
                    // The price is stored as the field's text, not as a number.
                    mColetaInfoVendasSKU.setVlrPrecoUnitario(edtValorUnitario.getText().toString());
                    mColetaInfoVendasSKUDAO.insert(mColetaInfoVendasSKU);
                    ((FragmentoDialogInfoVendasSKU.RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                    mAlertDialog.dismiss();
                }
            }else if (v == btnCancelar) {
                mAlertDialog.dismiss();
            }else if(v == btnExcluir){
                ((FragmentoDialogInfoVendasSKU.RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                mAlertDialog.dismiss();
            }
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

}
