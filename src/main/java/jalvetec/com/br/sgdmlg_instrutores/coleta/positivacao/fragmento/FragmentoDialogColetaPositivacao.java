/*
 * Records whether one point-of-sale material is present in the store, in a dialog that edits a
 * PositivacaoPop passed under the "positivacaoPop" argument. onActivityCreated fills the reason
 * and situation spinners from code tables and pre-fills the fields from the stored collection. The
 * switch shows either the present panel (situation, observation, photo) or the absent panel
 * (reason). onShow attaches this fragment to the dialog buttons so that failed checks leave the
 * dialog open. A valid save replaces the stored record and calls back the host activity, which
 * must implement RetornoResultadoFragmentDialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao.fragmento;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaPositivacaoPopDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * One onClick serves the save button, the cancel button and the photo, and tells them apart by
 * comparing view references.
 */
public class FragmentoDialogColetaPositivacao extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Opened and closed in onActivityCreated and again in gravarOsDados, so it only holds a live
     * connection during those calls.
     */
    private SQLiteDatabase db = null;
    private View mView;
    private PositivacaoPop mPositivacaoPop;
    private Pesquisa mPesquisa;
    private ArrayList<CodeData> listaMotivo, listaSituacao;
    private AdapterCodeData mAdapterMotivo, mAdapterSituacao;
    private LinearLayout lnSim, lnNao;
    private Switch sPresente;
    private EditText edtObs;
    private ImageView imgFoto;
    /**
     * Path returned by the camera helper before the camera starts; onActivityResult reads it once
     * the picture comes back.
     */
    private String nomeFoto;
    private Spinner spnMotivo, spnSituacao;
    private Button btnGravar, btnCancelar;
    /**
     * The view passed to show(); it is made clickable again on save and on cancel.
     */
    private View viewB;
    private AlertDialog mAlertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The buttons get null listeners here and real handlers in onShow, because AlertDialog's
        // own button handling would dismiss the dialog even when validation fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // Gives the dialog a title before it is built; iniciaControles replaces it with the
        // material description.
        builder.setTitle("x");

        mAlertDialog = builder.create();

        // getButton only returns the buttons once the dialog is showing, so wiring them waits for
        // onShow.
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the dialog view & set it to the alert dialog
        mView = inflater.inflate(R.layout.fragmento_dialog_coleta_positivacao, container, false);
        // The same inflated view goes into the AlertDialog and is returned to the fragment, so
        // findViewById on mView reaches the dialog's controls.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure, including missing arguments, is logged through LogTrace, and finally closes
        // the database after the lookups.
        try {
            // Rebuilt with its host while the camera is open, the fragment keeps the photo path.
            if (savedInstanceState != null)
                nomeFoto = savedInstanceState.getString("nomeFoto");
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nomeFoto", nomeFoto);
    }

    /**
     * Both panels start hidden; the stored flag then decides: 1 shows the present panel, 0 shows
     * the absent panel, and null leaves both hidden until the switch is touched.
     */
    private void iniciaControles() throws Exception {
        lnNao = (LinearLayout) mView.findViewById(R.id.lnPositivacaoNao);
        lnNao.setVisibility(View.GONE);
        lnSim = (LinearLayout) mView.findViewById(R.id.lnPositivacaoSim);
        lnSim.setVisibility(View.GONE);
        sPresente = (Switch) mView.findViewById(R.id.spoppresente);
        sPresente.setOnCheckedChangeListener(this);
        spnMotivo = (Spinner) mView.findViewById(R.id.spnMotivoPositivacao);
        spnSituacao = (Spinner) mView.findViewById(R.id.SpnSituacaoPositivacao);
        edtObs = (EditText) mView.findViewById(R.id.edtObservacaoPositivacao);
        imgFoto = (ImageView) mView.findViewById(R.id.imgFotoPositivacao);
        imgFoto.setOnClickListener(this);

        CodeDataDAOHelper helper = new CodeDataDAOHelper(db);
        listaMotivo = helper.lista("POP_MOTIVO");
        mAdapterMotivo = new AdapterCodeData(getContext(), listaMotivo);
        spnMotivo.setAdapter(mAdapterMotivo);

        listaSituacao = helper.lista("POP_SITUACAO");
        mAdapterSituacao = new AdapterCodeData(getContext(), listaSituacao);
        spnSituacao.setAdapter(mAdapterSituacao);

        // Placeholder instance, replaced by the initialised survey whenever arguments exist.
        mPesquisa = new Pesquisa();

        if (getArguments() != null) {
            mPositivacaoPop = (PositivacaoPop) getArguments().getSerializable("positivacaoPop");
            mPesquisa = new Pesquisa().init(getContext());

            Log.i("positivacao", mPositivacaoPop.getDesPositivacaoPop().toString());

            // With flag 1, setChecked(true) changes the switch and fires onCheckedChanged, which
            // already swaps the panels; with 0 or null the switch stays off and no callback fires,
            // so the explicit visibility calls below are what set the panels.
            sPresente.setChecked(mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() != null && mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() == 1);
            lnSim.setVisibility(mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() != null && mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() == 1 ? View.VISIBLE : View.GONE);

            edtObs.setText(mPositivacaoPop.getColetaPositivacaoPop().getObservacao() != null ? mPositivacaoPop.getColetaPositivacaoPop().getObservacao().toString() : "");

            // Selects the spinner row whose code matches the stored situation; if several rows
            // match, the last one wins, and with no match the spinner keeps its first row.
            if (mPositivacaoPop.getColetaPositivacaoPop().getSituacao() != null) {
                for (int i = 0; i < listaSituacao.size(); i++) {
                    if (listaSituacao.get(i).getCodigo() == mPositivacaoPop.getColetaPositivacaoPop().getSituacao()) {
                        spnSituacao.setSelection(i);
                    }
                }
            }


            if (mPositivacaoPop.getColetaPositivacaoPop().getFoto() != null)
                Util.mostraImagem(imgFoto, mPositivacaoPop.getColetaPositivacaoPop().getFoto());

            lnNao.setVisibility(mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() != null && mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() == 0 ? View.VISIBLE : View.GONE);

            if (mPositivacaoPop.getColetaPositivacaoPop().getMotivo() != null) {
                for (int i = 0; i < listaMotivo.size(); i++) {
                    if (listaMotivo.get(i).getCodigo() == mPositivacaoPop.getColetaPositivacaoPop().getMotivo()) {
                        spnMotivo.setSelection(i);
                    }
                }
            }
            mAlertDialog.setTitle("Material: " + mPositivacaoPop.getDesPositivacaoPop());
        } else throw new RuntimeException(getResources().getString(R.string.erro_bundle));

    }

    /**
     * The tag is the class's simple name; viewB is stored after the show call, which only queues
     * the fragment transaction.
     */
    public void show(FragmentManager fm, View v) {
        super.show(fm, this.getClass().getSimpleName());
        this.viewB = v;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Absent requires a valid reason; present requires a valid situation and a photo. A
            // failed spinner check returns early and a missing photo throws into the catch below,
            // so either way the dialog stays open.
            if (v == btnGravar) {
                if (!sPresente.isChecked() && !Util.validaSpinner(spnMotivo, getContext(), "MOTIVOPOP"))
                    return;

                if (sPresente.isChecked() && !Util.validaSpinner(spnSituacao, getContext(), "SITUACAOPOP"))
                    return;

                if (sPresente.isChecked() && mPositivacaoPop.getColetaPositivacaoPop().getFoto() == null)
                    throw new RuntimeException(getResources().getString(R.string.foto_obrigatoria));

                gravarOsDados(mPositivacaoPop);
                // viewB is the tapped row; a fragment rebuilt with its host has none.
                if (viewB != null)
                    viewB.setClickable(true);

            } else if (v == imgFoto) {
                // The camera is only opened if the blacklist check passes.
                if (!new BlackListAppUtil(getContext()).validaBlackLIst())
                    return;

                // Request code 1 is the case onActivityResult handles.
                nomeFoto = Util.retornaCameraCelStringFra(this, getContext(), "foto_positivacao", 1);
            } else if (v == btnCancelar) {
                if (viewB != null)
                    viewB.setClickable(true);
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Activity mActivity = getActivity();
            // A cancelled camera returns early, keeping any earlier photo.
            if (resultCode != mActivity.RESULT_OK)
                return;

            switch (requestCode) {
                case 1:
                    // The photo is only accepted if a file actually exists at the stored path.
                    File f = new File(nomeFoto);
                    if (f.isFile()) {
                        mPositivacaoPop.getColetaPositivacaoPop().setFoto(nomeFoto);
                        Util.mostraImagem(imgFoto, nomeFoto);
                    }
                    break;
            }
        } catch (Exception e) {
            LogTrace.logCatch(getActivity(), this.getClass(), e, true);
        }
    }

    // Callback to the host activity after the data is saved.
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    /**
     * Fields belonging to the unchosen answer are cleared: with the switch on, motivo is null and
     * foto, observation and situation are kept; with it off, only motivo is set. The selected
     * spinner items must therefore be non-null for the chosen branch.
     */
    private void gravarOsDados(final PositivacaoPop pop) throws Exception {

        db = SqliteDataBaseHelper.openDB(getContext());
        ColetaPositivacaoPopDAOHelper helper = new ColetaPositivacaoPopDAOHelper(db);


        CodeData itemSelectedMotivo = (CodeData) spnMotivo.getSelectedItem();
        CodeData itemSelectedSituacao = (CodeData) spnSituacao.getSelectedItem();

        pop.getColetaPositivacaoPop().setCodPesquisa(mPesquisa.getId());
        pop.getColetaPositivacaoPop().setCodPositivacaoPop(mPositivacaoPop.getCodPositivacaoPoP());
        pop.getColetaPositivacaoPop().setFlPresente(sPresente.isChecked() ? 1 : 0);
        pop.getColetaPositivacaoPop().setFoto(sPresente.isChecked() ? mPositivacaoPop.getColetaPositivacaoPop().getFoto() : null);
        pop.getColetaPositivacaoPop().setObservacao(sPresente.isChecked() ? edtObs.getText().toString() : null);
        pop.getColetaPositivacaoPop().setMotivo(!sPresente.isChecked() ? itemSelectedMotivo.getCodigo() : null);
        pop.getColetaPositivacaoPop().setSituacao(sPresente.isChecked() ? itemSelectedSituacao.getCodigo() : null);

        // Delete followed by insert replaces any earlier record for this collection instead of
        // duplicating it.
        helper.delete(pop.getColetaPositivacaoPop());
        helper.insert(pop);
        mPositivacaoPop.setStatusColeta(2);

        // Casting the host activity throws ClassCastException if it lacks the interface; onClick
        // then logs it.
        RetornoResultadoFragmentDialog listener = (RetornoResultadoFragmentDialog) this.getActivity();
        listener.onFinishUserDialog();
        mAlertDialog.dismiss();
        if (viewB != null)
            viewB.setClickable(true);
        SqliteDataBaseHelper.closeDB(db);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            if (isChecked) {
                lnSim.setVisibility(View.VISIBLE);
                lnNao.setVisibility(View.GONE);
            } else {
                lnSim.setVisibility(View.GONE);
                lnNao.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
