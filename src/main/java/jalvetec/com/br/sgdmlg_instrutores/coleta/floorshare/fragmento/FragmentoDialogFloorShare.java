/*
 * Dialog that edits the quantity of one floor-share link, passed in the arguments under
 * "vinculoFloorShare", and saves it to SQLite. onCreateDialog builds the AlertDialog first, and
 * onCreateView then attaches the inflated layout to it, so the two depend on that order.
 * onActivityCreated loads the survey and fills the field and title. onShow takes over the button
 * clicks so that a failed validation keeps the dialog open. A save stores the record with status 2
 * and notifies the host activity, which must implement RetornoResultadoFragmentDialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento;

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
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFloorShareDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogFloorShare extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
    private EditText edtQuantidade;
    private Button btnGravar;
    private Button btnCancelar;
    private View mView;
    private AlertDialog mAlertDialog;
    private SQLiteDatabase db = null;
    private VinculoFloorShare mVinculoFloorShare;
    private Pesquisa mPesquisa;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null listeners here; the real handling is attached to the buttons in onShow once they
        // exist.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext()).setIcon(null).setNegativeButton(getResources().getString(R.string.cancelar), null);
        mBuilder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // Placeholder title, replaced with category and brand in iniciaControles when the survey
        // loads.
        mBuilder.setTitle("x");
        mAlertDialog = mBuilder.create();
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_floor_share, container, false);
        // Puts the layout inside the dialog built in onCreateDialog; mAlertDialog must already
        // exist.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        mPesquisa = new Pesquisa().init(getContext());
        edtQuantidade = (EditText) mView.findViewById(R.id.qtdShare);

        if (getArguments() != null) {
            // Missing arguments raise an exception that onActivityCreated catches and logs,
            // leaving the field empty.
            mVinculoFloorShare = (VinculoFloorShare) getArguments().getSerializable("vinculoFloorShare");
        } else
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));

        // Without a survey, an alert offers a return to ActivityListaRoteiro and the method stops,
        // so the field stays blank and the title stays "x".
        if (mPesquisa == null) {
            Alerta.showErro(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.erro_pesquisa),
                    getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(getContext(), ActivityListaRoteiro.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                            getActivity().finish();
                        }
                    }
            );
            return;
        }

        // Only non-negative quantities are shown: for example -1 leaves the field empty, while 0
        // shows "0".
        if (mVinculoFloorShare.getColetaFloorShare().getQuantidade() >= 0)
            edtQuantidade.setText(mVinculoFloorShare.getColetaFloorShare().getQuantidade().toString());

        mAlertDialog.setTitle(mVinculoFloorShare.getDesCategoria() + " - " + mVinculoFloorShare.getDesMarca());
    }

    public void show(FragmentManager fm) {
        // Uses the class simple name as the fragment tag.
        super.show(fm, getClass().getSimpleName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // getButton returns the buttons only after the dialog is shown, which is why this is done
        // in onShow and not in onCreateDialog.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(FragmentoDialogFloorShare.this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(FragmentoDialogFloorShare.this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Opened for either button and closed in finally, even when only Cancel was pressed.
            db = SqliteDataBaseHelper.openDB(getContext());
            if (v == btnGravar) {
                // When validation fails nothing is saved and the dialog stays open.
                if (Util.validaEditText(edtQuantidade, getContext())) {
                    mVinculoFloorShare.getColetaFloorShare().setCodPesquisa(mPesquisa.getId());
                    // Non-numeric text makes parseInt throw; the catch logs it and the dialog
                    // stays open.
                    mVinculoFloorShare.getColetaFloorShare().setQuantidade(Integer.parseInt(edtQuantidade.getText().toString()));
                    mVinculoFloorShare.setStatusColeta(2);
                    ColetaFloorShareDAOHelper dao = new ColetaFloorShareDAOHelper(db);
                    // Deleting before inserting replaces any row already stored for this link
                    // instead of adding a second one.
                    dao.delete(mVinculoFloorShare);
                    dao.insert(mVinculoFloorShare);
                    // The host activity is cast directly, so an activity that does not implement
                    // the interface throws ClassCastException here, after the row is already
                    // written.
                    RetornoResultadoFragmentDialog activity = (RetornoResultadoFragmentDialog) getActivity();
                    activity.onFinishUserDialog();
                    mAlertDialog.dismiss();
                }
            } else if (v == btnCancelar)
                mAlertDialog.dismiss();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Lets the dialog tell its host that a save finished; ActivityListaFloorShare responds by
     * redrawing its list.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
