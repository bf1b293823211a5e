/*
 * Shows a dialog in which the user records why a visit (a Pesquisa) was not collected: a reason, a
 * detail of that reason, a comment and, when the reason asks for it, a photo. The host calls show
 * with the visit. The dialog loads the reasons from SQLite and preselects the visit's current
 * values, and it reloads the detail list whenever the reason changes. On save it writes the
 * choices back to the visit, updates it in the database and calls the host through
 * RetornoResultadoFragmentDialog. The photo path is kept across recreation in the saved state.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.justificativa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterJustificativa;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterJustificativaDetalhe;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogJustificativa extends DialogFragment implements
        DialogInterface.OnShowListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreateDialog and reused by onCreateView, onShow and onClick; the layout, the
     * button handlers and the dismissal all go through this one dialog.
     */
    private AlertDialog mAlertDialog;
    /**
     * One field shared by onActivityCreated, onClick and onItemSelected; each of them opens it and
     * closes it again within the same call, so no connection is held between calls.
     */
    private SQLiteDatabase db = null;
    private View mView;
    private Button btnGravar, btnCancelar;
    /**
     * Visit being justified; set by show, or rebuilt through Pesquisa.init when the fragment is
     * recreated, and changed in place on save and when a photo arrives.
     */
    private Pesquisa mPesquisa;
    private Roteiro mRoteiro;
    private ArrayList<Justificativa> mLista;
    private Spinner spnMotivo;
    private Spinner spnDetalhe;
    private EditText txtComentario;
    private ImageView imgJustificativa;
    private AdapterJustificativa mAdapter;
    private AdapterJustificativaDetalhe mAdapterDetalhe;
    private View vJustificativa;
    /**
     * Path returned when the camera is launched and read back in onActivityResult; it is saved in
     * the instance state because the fragment can be recreated while the camera is open.
     */
    private String foto = null;
    /**
     * Used as the fragment tag when show adds this dialog.
     */
    private String TAG = "JUSTIFICATIVA";

    /**
     * Both buttons get a null listener here; their real handlers are set in onShow, once the
     * buttons exist, so a click no longer closes the dialog by itself and a failed validation
     * keeps it open.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b;
        b = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        b.setPositiveButton(getResources().getString(R.string.salvar), null);
        mAlertDialog = b.create();
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreateDialog, so mAlertDialog is already built when the inflated layout is
        // handed to it.
        mView = inflater.inflate(R.layout.fragmento_dialogo_justificativa, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Rebuilt with its host (a rotation while the camera is open), the fragment takes the
            // visit again from the host's saved copy and the photo path from its own state.
            if (savedInstanceState != null) {
                mPesquisa = new Pesquisa().init(getContext());
                foto = savedInstanceState.getString("foto");
            }
            // Opened for iniciaControles, which reads the reason list from it.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Needs mView from onCreateView, an open db and a non-null mPesquisa. It fills the reason
     * spinner and restores the visit's saved reason, comment and photo. The photo button is shown
     * only when the saved reason has flFoto equal to 1. Selecting a reason here makes the spinner
     * call onItemSelected, which loads the matching details.
     */
    private void iniciaControles() throws Exception {
        spnMotivo = (Spinner) mView.findViewById(R.id.spnMotivo);
        spnMotivo.setOnItemSelectedListener(this);
        spnDetalhe = (Spinner) mView.findViewById(R.id.spnMotivo_detalhe);
        txtComentario = (EditText) mView.findViewById(R.id.coleta_txtComentario);
        imgJustificativa = (ImageView) mView.findViewById(R.id.imgjustificativa);
        imgJustificativa.setOnClickListener(this);

        //CARREGA LISTA DE JUSTIFICATIVAS
        JustificativaDAOHelper mJDAO = new JustificativaDAOHelper(db);
        mLista = mJDAO.selectColeta();

        SqliteDataBaseHelper.closeDB(db);

        mAdapter = new AdapterJustificativa(getContext(), mLista);
        spnMotivo.setAdapter(mAdapter);

        Justificativa mJustificativa = null;

        // The loop does not stop at a match, so if two reasons share a code the later index wins;
        // with no match the spinner keeps its first item and mJustificativa stays null, which
        // hides the photo button.
        if (mPesquisa.getCodJustificativa() != null) {
            for (int i = 0; i < mLista.size(); i++) {
                if (mPesquisa.getCodJustificativa().equals(mLista.get(i).getCodJustificativa())) {
                    mJustificativa = mLista.get(i);
                    spnMotivo.setSelection(i);
                }
            }
        }

        if (mPesquisa.getDesJustificativa() != null && mPesquisa.getDesJustificativa().toString().length() > 0) {
            // The saved comment is shown upper-cased; saving writes back whatever the field holds
            // at that time.
            txtComentario.setText(mPesquisa.getDesJustificativa().toUpperCase());
        }

        imgJustificativa.setVisibility(
                mJustificativa != null && mJustificativa.getFlFoto() != null &&
                        mJustificativa.getFlFoto() == 1 ? View.VISIBLE : View.GONE
        );

        // A photo from an earlier save is loaded into the button image, and because mPesquisa
        // keeps that path, the photo check on save passes without a new capture.
        if (mPesquisa.getFoto() != null && !mPesquisa.getFoto().equals("")) {
            Util.mostraImagem(imgJustificativa, mPesquisa.getFoto().toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("foto", foto);
    }

    /**
     * The commit allows state loss so the dialog can be added even after the host has saved its
     * state. The transaction runs later on the main thread, so mPesquisa, assigned after the
     * commit, is in place when onActivityCreated reads it. A failed commit is only logged, and the
     * visit is still assigned.
     */
    public void show(FragmentManager manager, Pesquisa mPesquisa) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, TAG);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
        this.mPesquisa = mPesquisa;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        btnGravar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

    }

    /**
     * Handles save, cancel and the photo button. Any exception, including the ones thrown on
     * purpose for a missing required photo or a null visit, goes to LogTrace.logCatch with its
     * last argument true, and the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            if (view == btnGravar) {
                if (mPesquisa != null) {

                    //valida
                    if (!Util.validaSpinnerJustificativa(spnMotivo, getContext(), "Tipo Justificativa")
                            || !Util.validaSpinnerJustificativa(spnDetalhe, getContext(), "Justificativa Detalhe")
                            || !Util.validaEditText(txtComentario, getContext(), 10))
                        return;

                    // A visible photo button means the selected reason requires a photo, so the
                    // visit must already hold a non-empty photo path from onActivityResult or from
                    // an earlier save.
                    if (imgJustificativa.getVisibility() == View.VISIBLE
                            && (mPesquisa.getFoto() == null || mPesquisa.getFoto().equals(""))) {
                        throw new RuntimeException(getResources().getString(R.string.foto_obrigatoria));
                    }

                    Justificativa mJustificativa = (Justificativa) spnMotivo.getSelectedItem();
                    Justificativa mJustificativaDetalhe = (Justificativa) spnDetalhe.getSelectedItem();

                    mPesquisa.setCodJustificativa(mJustificativa.getCodJustificativa());
                    mPesquisa.setDesJustificativa(txtComentario.getText().toString());
                    mPesquisa.setCodJustificativaDetalhe(mJustificativaDetalhe.getCodJustificativaDetalhe());
                    mPesquisa.setDesJustificativaDetalhe(mJustificativaDetalhe.getDesJustificativaDetalhe());

                    PesquisaDAOHelper mPDAO = new PesquisaDAOHelper(db);
                    new Pesquisa().initPesquisa(getContext(), mPDAO.update(mPesquisa), false, null);

                    ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();

                    if (vJustificativa != null) {
                        vJustificativa.setClickable(true);
                    }

                    // Dismissal is done by hand because the handlers set in onShow replaced the
                    // default one; the host has already been told that the save finished.
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }

                } else {
                    throw new RuntimeException(getResources().getString(R.string.erro_dados));
                }
            } else if (view == btnCancelar) {
                if (vJustificativa != null) {
                    vJustificativa.setClickable(true);
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

            } else {

                if (view == imgJustificativa) {
                    // Only the path the camera will write to is stored now; the photo is attached
                    // to the visit in onActivityResult, once the file exists.
                    this.foto = Util.retornaCameraCelStringJC(this, getContext(),
                            "Foto_Justificativa", 1);
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    /**
     * Reloads the detail spinner for the chosen reason and restores the visit's saved detail if it
     * is in the new list. A reason code of 0 or less leaves the previous detail adapter in place.
     * The photo button is hidden first and shown again only for flFoto equal to 1, so moving from
     * a photo reason to one without a photo hides it. Any exception is logged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            Justificativa mJustificativa = (Justificativa) parent.getItemAtPosition(position);
            Log.i("justificativaX", mJustificativa.getCodJustificativa().toString());
            if (mJustificativa.getCodJustificativa() > 0) {
                db = SqliteDataBaseHelper.openDB(getContext());

                //CARREGA LISTA DE JUSTIFICATIVAS DETALHES
                JustificativaDAOHelper mDDAO = new JustificativaDAOHelper(db);
                ArrayList<Justificativa> mListaDetalhe = mDDAO.selectJustificativaDetalhe(mJustificativa.getCodJustificativa());
                SqliteDataBaseHelper.closeDB(db);

                mAdapterDetalhe = new AdapterJustificativaDetalhe(getContext(), mListaDetalhe);
                spnDetalhe.setAdapter(mAdapterDetalhe);

                // Matches by detail code; if several items match, the last one is selected.
                if (mPesquisa.getCodJustificativaDetalhe() != null) {
                    for (int i = 0; i < mListaDetalhe.size(); i++) {
                        if (mListaDetalhe.get(i).getCodJustificativaDetalhe().equals(mPesquisa.getCodJustificativaDetalhe())) {
                            spnDetalhe.setSelection(i);
                        }
                    }
                }
            }
            imgJustificativa.setVisibility(View.GONE);
            Log.i("justi", String.valueOf(mJustificativa.getFlFoto()));
            if (mJustificativa.getFlFoto() != null && mJustificativa.getFlFoto() == 1) {
                imgJustificativa.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The result is judged by the file alone: the photo is attached only if a file exists at the
     * stored path, so a capture that wrote nothing leaves the visit unchanged. A new photo resets
     * flFotoEnviada to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            File imgFile = new File(foto);
            if (imgFile.isFile()) {
                mPesquisa.setFoto(foto);
                mPesquisa.setFlFotoEnviada(0);
                Util.mostraImagem(imgJustificativa, foto);
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }

    }

}
