/*
 * A dialog that lets the user type a text for one store's effectiveness record and save it to
 * SQLite. The AlertDialog is built in onCreateDialog and receives the inflated layout in
 * onCreateView. It is filled in onActivityCreated from the Efetividade passed in the arguments and
 * from the current Pesquisa. onShow replaces the button handlers so that saving can validate
 * first. A successful save updates the row, notifies the host activity through
 * RetornoResultadoFragmentDialog and dismisses the dialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.efetividade.fragmento;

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

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.EfetividadeDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Efetividade;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogEfetividade extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    private SQLiteDatabase db = null;
    private AlertDialog mAlertDialog;
    private Button btnGravar;
    private Button btnCancelar;
    private View mView;
    private EditText edtQuantidade;
    private Efetividade mEfetividade;
    private Pesquisa mPesquisa;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The buttons get null listeners here; the real handlers are attached in onShow so the
        // dialog does not close by itself when validation fails.
        AlertDialog.Builder builder = new AlertDialog.Builder((getContext()))
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // titulo provisorio, substituido em iniciaControles
        String titulo = "x";
        builder.setTitle(titulo);
        mAlertDialog = builder.create();
        // The buttons exist only once the dialog is shown, so their listeners are set from onShow.
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle SavedInstance) {
        // DialogFragment builds the dialog before it calls onCreateView, so mAlertDialog is
        // already set when the layout is attached here.
        mView = inflater.inflate(R.layout.fragmento_dialog_floor_share, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The connection is closed in finally whether or not iniciaControles throws.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Needs mView from onCreateView. A missing argument bundle throws here and onActivityCreated
     * logs it. A bundle without the efetividade key leaves mEfetividade null, so the later
     * getNomFantasia call throws and is logged the same way.
     */
    private void iniciaControles() throws Exception{
        mPesquisa = new Pesquisa().init(getContext());
        edtQuantidade = (EditText) mView.findViewById(R.id.qtdShare);
        // Arguments must carry the store's serializable Efetividade under "efetividade".
        if(getArguments() == null)
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        mEfetividade = (Efetividade) getArguments().getSerializable("efetividade");
        // Without a Pesquisa the user is sent back to the route list, and the field and the
        // placeholder title keep their defaults.
        if(mPesquisa == null){
            Alerta.showErro(getContext(), getResources().getString(R.string.atencao),
                    getResources().getString(R.string.erro_pesquisa), getResources().getString(R.string.voltar_roteiro),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getContext(), ActivityListaRoteiro.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
            return;
        }
        // The field starts with the visit's justification.
        edtQuantidade.setText(mPesquisa.getDesJustificativa());
        mAlertDialog.setTitle(mEfetividade.getNomFantasia());
    }

    public void show(FragmentManager fm) {
        // The simple class name serves as the fragment tag.
        super.show(fm, getClass().getSimpleName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Replacing the AlertDialog's own button click handling means a click no longer dismisses
        // the dialog automatically; each path in onClick calls dismiss itself.
        btnGravar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // A connection is opened on every click, including cancel, and closed in finally.
            db = SqliteDataBaseHelper.openDB(getContext());
            if(view == btnGravar){
                // When validation fails nothing is saved and the dialog stays open.
                if(Util.validaEditText(edtQuantidade, getContext())){
                    // The text is kept as the store's justification and the row is marked
                    // concluded; the host redraws it in onFinishUserDialog.
                    mEfetividade.setJustificativa(edtQuantidade.getText().toString());
                    mEfetividade.setFlStatus(2);
                    // The host is notified only after update returns without throwing. A host that
                    // does not implement the interface raises a ClassCastException, which the
                    // catch logs, and the dialog then stays open.
                    new EfetividadeDAOHelper(db).update(mEfetividade);
                    ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                    mAlertDialog.dismiss();
                }
            } else if(view == btnCancelar)
                mAlertDialog.dismiss();
        } catch (Exception e){
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * The host activity must implement this; onFinishUserDialog is called once per successful
     * save, before the dialog is dismissed.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
