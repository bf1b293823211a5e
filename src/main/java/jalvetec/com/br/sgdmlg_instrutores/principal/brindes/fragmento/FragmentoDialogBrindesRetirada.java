/*
 * Lets the instructor record how many units of a gift were withdrawn, checks that count against
 * the distributed amount, and sends it to the server. onCreateDialog builds the AlertDialog and
 * onCreateView attaches the inflated layout. onActivityCreated reads the gift from the "brinde"
 * argument and loads the justification list from SQLite, and onShow wires both buttons. Saving
 * updates the shared mBrindes object and starts TaskBrindes with this fragment as callback. The
 * boolean onRetorno then stores the new count, closes the dialog and asks the host list activity
 * to refresh.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.brindes.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterJustificativaBrinde;
import jalvetec.com.br.sgdmlg_instrutores.dao.BrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaBrindeDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.brindes.ActivityListaBrindesStatus;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.JustificativaBrinde;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskBrindes;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

public class FragmentoDialogBrindesRetirada extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, OnCallback {

    private View mView;
    private AlertDialog.Builder builder;
    private AlertDialog mAlertDialog;
    private SQLiteDatabase db = null;
    private Brindes mBrindes;
    private EditText edtQuantidade;
    private Button btnGravar;
    private Button btnCancelar;
    private Spinner spnJustificativaBrindes;
    private TextView tvJustificaBrindes;
    private AdapterJustificativaBrinde mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null listeners only make the buttons exist; onShow replaces their click handling, so the
        // dialog is not dismissed automatically and can stay open when validation fails.
        builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // Placeholder title; iniciaControles replaces it with the gift's description once the
        // arguments are read.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    /**
     * Callback contract for the host after a successful save; onRetorno calls onFinishUserDialog
     * directly on ActivityListaBrindesStatus rather than through this interface.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mAlertDialog already exists here because DialogFragment builds the dialog in
        // onCreateDialog before asking for the content view, so the inflated layout can become the
        // dialog's body.
        mView = inflater.inflate(R.layout.fragmento_dialog_brindes, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // iniciaControles opens its own connection and overwrites this field; the finally
            // closes whatever db refers to when setup ends or throws.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    public void show(FragmentManager fm) {
        // The simple class name is used as the fragment tag, so callers need only the
        // FragmentManager.
        super.show(fm, this.getClass().getSimpleName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The buttons exist only once the dialog is shown, which is why they are fetched here
        // rather than in onCreateDialog; taking over their click listener keeps the dialog open on
        // invalid input.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGravar) {
                db = SqliteDataBaseHelper.openDB(getContext());


                // Continues only when Util.validaEditText accepts the quantity field; if parseInt
                // still throws, the catch below logs it.
                if (Util.validaEditText(edtQuantidade, getContext())) {

                    //Seta qtd Retirada e qtd atualizado do brinde
                    JustificativaBrinde justificativaBrinde = (JustificativaBrinde) spnJustificativaBrindes.getSelectedItem();
                    int qtdRetirado = Integer.parseInt(edtQuantidade.getText().toString());

                    // Worked example with 10 units distributed: 12 is rejected here; 10 is
                    // accepted whatever justification is selected; 7 is accepted only when the
                    // selected justification has a non-zero code, otherwise the user is asked for
                    // the reason.
                    if (qtdRetirado > mBrindes.getQtdBrindes()) {
                        Toast.makeText(getActivity(), "Atenção a quantidade de Brindes distribuidos não pode ser maior", Toast.LENGTH_LONG).show();
                    } else if ((justificativaBrinde.getCodJustificativaBrinde() != 0) || (qtdRetirado == mBrindes.getQtdBrindes())) {
                        // Both the updated and the withdrawn counts take the typed value; the
                        // server's answer arrives later in onRetorno(boolean, String), and the
                        // dialog stays open until then.
                        mBrindes.setQtdBrindesAtualizado(qtdRetirado);
                        mBrindes.setQtdBrindesRetirado(qtdRetirado);
                        mBrindes.setCodJustificativaBrinde(justificativaBrinde.getCodJustificativaBrinde());
                        //envia para o servidor
                        new TaskBrindes(this).execute(mBrindes);
                    }else{
                        Toast.makeText(getActivity(), "Informe o motivo da diferença de brindes", Toast.LENGTH_LONG).show();
                    }

                }
            } else if (v == btnCancelar) {
                // Cancel must dismiss explicitly because onShow replaced the button's default
                // handling.
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        // Opens the connection for the justification DAO; it is closed below with db.close() once
        // the list is loaded.
        db = SqliteDataBaseHelper.openDB(getContext());

        edtQuantidade = (EditText) mView.findViewById(R.id.qtdShare);
        spnJustificativaBrindes = (Spinner) mView.findViewById(R.id.spnJustificativaBrinde);
        tvJustificaBrindes = (TextView) mView.findViewById(R.id.tvJustificaBrindes);

        edtQuantidade.setHint("Informe a quantidade retirada");

        // The gift must arrive as a Serializable under "brinde"; without arguments, setup fails
        // with a RuntimeException that onActivityCreated logs.
        if (getArguments() != null) {
            mBrindes = (Brindes) getArguments().getSerializable("brinde");
            mAlertDialog.setTitle(mBrindes.getDesBrindes());
        } else {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        //Cria Lista de Justificativas
        JustificativaBrindeDAOHelper justificativaDAOHelper = new JustificativaBrindeDAOHelper(db);
        ArrayList<JustificativaBrinde> lista = justificativaDAOHelper.select();
        mAdapter = new AdapterJustificativaBrinde(getContext(), lista);
        spnJustificativaBrindes.setAdapter(mAdapter);
        db.close();

        // Shows the justification spinner and its label only while the typed amount differs from
        // the distributed amount. For example, with 10 distributed, typing 10 hides them and 8
        // shows them. Empty or non-numeric text leaves the visibility as it was.
        edtQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    Integer qtdRetirada;
                    try {
                        qtdRetirada = Integer.valueOf(Integer.parseInt(s.toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    //se a quantidade retirada for diferente da qtd distribuida, informa a justificativa
                    if (qtdRetirada.equals(mBrindes.getQtdBrindes())) {
                        spnJustificativaBrindes.setVisibility(View.GONE);
                        tvJustificaBrindes.setVisibility(View.GONE);
                    } else {
                        spnJustificativaBrindes.setVisibility(View.VISIBLE);
                        tvJustificaBrindes.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onRetorno(String mMensagemOK, String mMensagemErro, Login login) {

    }

    @Override
    public void onRetorno(String mMensagemOK, String mMensagemErro, ArrayList<Formulario> lista) {

    }

    @Override
    public void onRetorno(boolean flSucess, String mMensagemErro) {
        try {
            if (flSucess) {
                // A local connection, shadowing the field, stores the new count through
                // updateStatus; the status code 2 and "APROVADO" are set on the in-memory object
                // only after that call.
                SQLiteDatabase db = SqliteDataBaseHelper.openDB(getContext());
                BrindesDAOHelper daoHelper = new BrindesDAOHelper(db);
                int qtd = Integer.parseInt(edtQuantidade.getText().toString());

                // The distributed count is overwritten with the withdrawn amount read again from
                // the field, so the field must still hold the value sent by onClick.
                mBrindes.setQtdBrindes(qtd);
                daoHelper.updateStatus(mBrindes);
                SqliteDataBaseHelper.closeDB(db);

                mBrindes.setCodStatusBrindes(2);
                mBrindes.setDesStatusBrindes("APROVADO");

                // Dismisses only a dialog still on screen; the cast that follows requires the host
                // to be ActivityListaBrindesStatus, otherwise the ClassCastException is logged by
                // the catch.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    //fecha a janela
                    mAlertDialog.dismiss();
                }
                //atualiza a lista de Brindes
                ((ActivityListaBrindesStatus) getContext()).onFinishUserDialog();
            } else {
                // The error text is parsed as HTML, and its plain-text form is what the alert
                // shows.
                Alerta.show(getContext(), getResources().getString(R.string.atencao), String.format("%s", Html.fromHtml(mMensagemErro)));
            }
        } catch (Exception ex) {
            LogTrace.logCatch(getContext(), this.getClass(), ex, true);
        }
    }

    @Override
    public void onRetorno() {

    }
}
