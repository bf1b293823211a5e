/*
 * Shows an AlertDialog for one gift, passed in the arguments under "brinde", where the user enters
 * how many were handed out for the current Pesquisa. On creation it reads any quantity already
 * stored for that Pesquisa and gift and pre-fills the field. On save it checks the entered amount
 * against the gift's available quantity, writes a ColetaBrindes row, updates the in-memory gift
 * and tells the host activity through RetornoResultadoFragmentDialog. The database is opened and
 * closed around each use rather than kept open.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.brindes.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaBrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaBrindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogBrindes extends DialogFragment implements
        DialogInterface.OnShowListener, View.OnClickListener {

    //Objeto responsável pela abertura do BD.
    private SQLiteDatabase db = null;

    //Obejto usado para dialogs.
    private AlertDialog.Builder builder;

    //Variável que receberá a view
    private View mView;

    //Objeto Pesquisa.
    private Pesquisa mPesquisa;

    //Objeto Brindes.
    private Brindes mBrindes;

    //Objeto ColetaBrindes
    private ColetaBrindes mColetaBrindes = new ColetaBrindes();

    //Interface onclick.
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    //Layout input.
    private EditText edtQuantidade;

    // Layout Dialog.
    private AlertDialog mAlertDialog;

    //Botão gravar.
    private Button btnGravar;

    //Botão btnCancelar.
    private Button btnCancelar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(getContext()).setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // A non-empty placeholder makes the dialog build with a title area; iniciaControles later
        // swaps the text for the gift description.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_brindes, container, false);
        // Relies on mAlertDialog already having been built by onCreateDialog; the inflated layout
        // becomes the dialog's custom view.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            //Abre conexao e inicia controles.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * TODO: Método auxiliar.
     **/
    private void iniciaControles() throws Exception {
        this.mPesquisa = new Pesquisa().init(getContext());
        this.edtQuantidade = (EditText) mView.findViewById(R.id.qtdShare);
        // Without arguments there is no gift to edit, so setup aborts and the exception is logged
        // by the caller's catch.
        if (getArguments() == null) {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }
        mBrindes = (Brindes) getArguments().getSerializable("brinde");

        // When no Pesquisa is available the user is offered a way back to ActivityListaRoteiro and
        // the database query below is skipped.
        if (this.mPesquisa == null) {
            Alerta.showErro(getContext(),
                    getResources().getString(R.string.atencao),
                    getResources().getString(R.string.erro_pesquisa),
                    getResources().getString(R.string.voltar_roteiro),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(getContext(), ActivityListaRoteiro.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                            getActivity().finish();
                        }
                    });
            return;
        }
        //Objeto responsável por acessar o método de manipulação do BD.
        mColetaBrindes = new ColetaBrindesDAOHelper(db).selColetaBrinde(this.mPesquisa.getId(),
                this.mBrindes.getCodBrindes());
        // A null quantity means nothing is stored yet, so the field stays empty.
        if (mColetaBrindes.getQuantidade() != null) {
            this.edtQuantidade.setText(this.mColetaBrindes.getQuantidade().toString());
        }

        mAlertDialog.setTitle(this.mBrindes.getDesBrindes());

    }

    //O metodo recebe um objeto FragmentManager e exibe um objeto DialogFragment de estilo apropriado.
    //O FragmentManager presente no objeto é usado para chamar aBeginTransaction() e exibir o fragmento.
    public void show(FragmentManager fm) {
        // The class's simple name is used as the fragment tag.
        super.show(fm, getClass().getSimpleName());
    }

    /**
     * Registra os cliques dos botões Gravar e Cancelar.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Setting listeners on the buttons after the dialog is shown replaces the default handler,
        // so the dialog stays open until dismiss is called explicitly.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            if (v == btnGravar) {

                if (Util.validaEditText(edtQuantidade, getContext())) {
                    // A non-numeric entry makes parseInt throw, which the catch below logs, and
                    // the dialog stays open.
                    int quantidade = Integer.parseInt(edtQuantidade.getText().toString());
                    // For a gift with quantity 10, entering 4 is saved while 12 is rejected with
                    // the toast.
                    if (quantidade <= mBrindes.getQtdBrindes()) {
                        mColetaBrindes = new ColetaBrindes();
                        mColetaBrindes.setCodPesquisa(this.mPesquisa.getId());
                        mColetaBrindes.setCodBrinde(this.mBrindes.getCodBrindes());
                        mColetaBrindes.setQuantidade(quantidade);
                        //Objeto responsável por acessar o método de manipulação do BD.
                        ColetaBrindesDAOHelper brinde = new ColetaBrindesDAOHelper(db);
                        // Deleting before inserting lets a second save for the same gift replace
                        // the earlier quantity rather than add to it, as long as delete matches on
                        // Pesquisa and gift.
                        brinde.delete(mColetaBrindes);
                        brinde.insert(mColetaBrindes);
                        this.mBrindes.setStatusColeta(2);
                        // Remaining amount is quantity minus the entered value, e.g. 10 - 4 = 6.
                        this.mBrindes.setQtdBrindesAtualizado(this.mBrindes.getQtdBrindes() - quantidade);

                        ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                        mAlertDialog.dismiss();
                    } else {
                        // On rejection nothing is written and the dialog stays open for a new
                        // value.
                        Toast.makeText(getActivity(), "Atenção a quantidade de Brindes distribuidos não pode ser maior", Toast.LENGTH_LONG).show();
                    }
                }


            } else if (v == btnCancelar) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            // Runs for both buttons and for failures, so the connection opened at the start of
            // onClick is always closed.
            SqliteDataBaseHelper.closeDB(db);
        }

    }
}
