/*
 * Shows a dialog that records one product's collection data and inserts it as a ColetaProduto row:
 * a presence switch, price, facings, stock and sales. The host passes the Produto in the "produto"
 * argument and calls show with a view that is made clickable again when the dialog closes. The
 * AlertDialog is built in onCreateDialog, gets its layout in onCreateView and has its controls
 * wired in onActivityCreated. Its buttons get this class as their listener in onShow, so both save
 * and cancel run through onClick.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.produto.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaProdutoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.TextWatcherFormater;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaProduto extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Pesquisa mPesquisa;
    private Produto mProduto;
    private Button btnGravar;
    private Button btnCancelar;
    private AlertDialog mAlertDialog;
    private View mView;
    private View mViewB;
    private Switch sPresente;
    private EditText edtPreco;
    private EditText edtFrentes;
    private EditText edtEstoque;
    private EditText edtVendas;
    private LinearLayout lnPreco;
    private LinearLayout lnFrentes;
    private LinearLayout lnEstoque;
    private LinearLayout lnVendas;
    /**
     * Shared connection: each use opens it and then closes it again.
     */
    private SQLiteDatabase db = null;

    /**
     * The host activity must implement this. gravarOsDados casts getActivity() to it after the row
     * is already inserted, so a host without it makes the save end in onClick's catch.
     */
    public interface RetornoResultadoFragmentDialog{
        void onFinishUserDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The buttons get null listeners here and onShow replaces their click handling, so a
        // Salvar click with an invalid field does not close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // Placeholder title, replaced with the SKU by iniciaControles once the arguments are read.
        builder.setTitle("x");

        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView relies on mAlertDialog having been built by onCreateDialog, and sets the
        // inflated layout as its content.
        mView = inflater.inflate(R.layout.fragmento_dialog_coleta_produto, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // The connection is closed in finally whether iniciaControles succeeds or throws, and
            // any error is logged.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception{
        lnPreco = (LinearLayout)mView.findViewById(R.id.lnpreco);
        // All four input sections start hidden. The switch shows them when on and hides them when off.
        lnPreco.setVisibility(View.GONE);

        lnFrentes = (LinearLayout)mView.findViewById(R.id.lnfrentes);
        lnFrentes.setVisibility(View.GONE);

        lnEstoque = (LinearLayout)mView.findViewById(R.id.lnestoque);
        lnEstoque.setVisibility(View.GONE);

        lnVendas = (LinearLayout)mView.findViewById(R.id.lnvendas);
        lnVendas.setVisibility(View.GONE);

        sPresente = (Switch)mView.findViewById(R.id.spresente);
        sPresente.setOnCheckedChangeListener(this);

        edtPreco = (EditText)mView.findViewById(R.id.edtpreco);
        edtPreco.addTextChangedListener(new TextWatcherFormater(getContext(), edtPreco));
        edtPreco.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        edtFrentes = (EditText)mView.findViewById(R.id.edtfrentes);

        edtEstoque = (EditText)mView.findViewById(R.id.edtestoque);

        edtVendas = (EditText)mView.findViewById(R.id.edtvendas);

        // Arguments are required; without them this throws, onActivityCreated logs the error, and
        // the title stays the placeholder.
        if(getArguments() == null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        mProduto = (Produto)getArguments().getSerializable("produto");

        // A null Pesquisa leaves no id for the row's codPesquisa. The alert's button clears the
        // stack back to ActivityListaRoteiro and finishes the activity, and the SKU title is never
        // set.
        mPesquisa = new Pesquisa().init(getContext());
        if( mPesquisa == null ){
            Alerta.showErro(getContext(), getResources().getString(R.string.roteiro), getResources().getString(R.string.erro_roteiro),
                    getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try{
                                Intent intent = new Intent(getContext(), ActivityListaRoteiro.class );
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            }catch (Exception e){
                                LogTrace.logCatch(getContext(), getClass(), e, true);
                            }
                        }
                    });
            return;
        }

        mAlertDialog.setTitle("Sku: "+mProduto.getDesSku());
    }

    public void show(FragmentManager fm, View mViewB ) {
        super.show(fm, getClass().getSimpleName());
        this.mViewB = mViewB;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons are only available once the dialog is shown, so their listeners are attached
        // here.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try{
            // Fields are checked in the order price, facings, stock, sales; the first failing
            // check stops the save and the dialog stays open.
            if( view == btnGravar ){
                if( !Util.validaEditText(edtPreco, getContext()) ){
                    return;
                }else if( !Util.validaEditText(edtFrentes, getContext()) ){
                    return;
                }else if( !Util.validaEditText(edtEstoque, getContext()) ){
                    return;
                }else if( !Util.validaEditText(edtVendas, getContext()) ){
                    return;
                }else{
                    // Converte o texto formatado em moeda ("R$ 1.234,56") para valor numérico
                    Double preco = edtPreco.getText().toString().length() <= 0 ? 0 : Double.parseDouble(String.valueOf(edtPreco.getText().toString().replace("R$", "").replace(".", "").replace(",", ".")));
                    // Trace: "R$ 1.234,56" becomes " 1234.56" after the three replacements, and
                    // Double.parseDouble reads it as 1234.56 because it ignores surrounding
                    // spaces; an empty field gives 0.0.
                    gravarOsDados(preco);
                }
            }else if( view == btnCancelar ){
                // Cancel re-enables the host's view before closing, the same way a successful save
                // does.
                mViewB.setClickable(true);
                mAlertDialog.dismiss();
            }
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
            // A failed save leaves open the connection that gravarOsDados opened.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Builds the row from the Pesquisa id, the product's codes and the field values, then inserts
     * it and closes the connection. It then notifies the host, re-enables mViewB and dismisses the
     * dialog; an exception at any step skips the rest and lands in onClick's catch.
     */
    private void gravarOsDados(Double preco) throws Exception{
        db = SqliteDataBaseHelper.openDB(getContext());
        ColetaProduto coletaProduto = new ColetaProduto();
        coletaProduto.setCodPesquisa(mPesquisa.getId());
        coletaProduto.setCodMarca(mProduto.getCodMarca());
        coletaProduto.setCodCategoria(mProduto.getCodCategoria());
        coletaProduto.setCodSubCategoria(mProduto.getCodSubCategoria());
        coletaProduto.setCodSku(mProduto.getCodSku());
        coletaProduto.setFlPresente(sPresente.isChecked() ? 1 : 0);
        // Stored as Double.toString text: 1234.56 becomes "1234.56" and an empty price becomes
        // "0.0".
        coletaProduto.setPreco(preco.toString());
        // Integer.parseInt throws on text that is not a whole number, such as "2,5", which aborts
        // the save before the insert.
        coletaProduto.setFrentes(Integer.parseInt(edtFrentes.getText().toString()));
        coletaProduto.setEstoque(Integer.parseInt(edtEstoque.getText().toString()));
        coletaProduto.setVendas(Integer.parseInt(edtVendas.getText().toString()));
        coletaProduto.setFlEnviado(0);
        new ColetaProdutoDAOHelper(db).insert(coletaProduto);
        SqliteDataBaseHelper.closeDB(db);
        ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
        mViewB.setClickable(true);
        mAlertDialog.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        try{
            try{
                lnPreco.setVisibility(checked ? View.VISIBLE : View.GONE);
                lnFrentes.setVisibility(checked ? View.VISIBLE : View.GONE);
                lnEstoque.setVisibility(checked ? View.VISIBLE : View.GONE);
                lnVendas.setVisibility(checked ? View.VISIBLE : View.GONE);
            }catch (Exception e){
                LogTrace.logCatch(getContext(), getClass(), e, true);
            }
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
