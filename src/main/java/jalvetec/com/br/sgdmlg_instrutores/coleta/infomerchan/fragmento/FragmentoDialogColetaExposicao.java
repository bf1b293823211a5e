/*
 * Edits the exposure collect of one Infomerchan item: a before photo and an after photo picked
 * from the gallery plus an observation, stored as a ColetaInfomerchan row. onCreateDialog builds
 * the AlertDialog, onCreateView puts the inflated layout into it, and onActivityCreated fills the
 * fields from the "infomerchan" argument. onShow attaches this class to the Salvar and Cancelar
 * buttons. Photo taps start the gallery with request code 1 or 2, and onActivityResult writes the
 * chosen path onto mInfomerchan. Salvar inserts or updates the row, notifies the host through
 * RetornoResultadoFragmentDialog and dismisses. Callers use the two-argument show so the opener
 * view can be re-enabled.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.fragmento;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaExposicao extends DialogFragment implements
        DialogInterface.OnShowListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{

    /**
     * Built in onCreateDialog, which the support DialogFragment runs before onCreateView, so
     * onCreateView can attach the content view to it.
     */
    private AlertDialog mAlertDialog;
    private View mView;

    private SQLiteDatabase db = null;
    private Pesquisa mPesquisa;
    private Infomerchan mInfomerchan;

    private LinearLayout lnFotos;
    private ImageView imgFotoAntes;
    private ImageView imgFotoDepois;
    /**
     * The paths hold the file locations resolved from gallery results and are copied onto
     * mInfomerchan only when they point to an existing file.
     */
    private String nomeFotoAntes;
    private String nomeFotoDepois;
    private EditText edtObs;


    private Button btnGravar;
    private Button btnCancelar;
    private View viewB;

    public FragmentoDialogColetaExposicao() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Buttons are created with null listeners and get their real handlers in onShow, because a
        // builder listener dismisses the dialog on any click; the View.OnClickListener keeps it
        // open until gravarOsDados dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // The title is later replaced by the item's description in iniciaControles.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_infomerchan_exposicao, container, false);
        mAlertDialog.setView(mView);
        return  mView;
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
        lnFotos = (LinearLayout) mView.findViewById(R.id.lnInfomerchanTodo);
        edtObs = (EditText) mView.findViewById(R.id.imEdtObservacao);
        imgFotoAntes = (ImageView) mView.findViewById(R.id.imImgFotoAntes);
        imgFotoDepois = (ImageView) mView.findViewById(R.id.imImgFotoDepois);

        imgFotoAntes.setOnClickListener(this);
        imgFotoDepois.setOnClickListener(this);
        mPesquisa = new Pesquisa();

        // Missing arguments raise an exception that onActivityCreated catches and logs, leaving
        // the fields empty.
        if (getArguments()==null) {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }
        mInfomerchan = (Infomerchan) getArguments().getSerializable("infomerchan");

        mPesquisa = new Pesquisa().init(getContext());

        // A null path means no photo has been chosen yet, so the ImageView keeps its layout
        // default.
        if(mInfomerchan.getColetaInfomerchan().getFotoAntes()!=null) {
            Util.mostraImagem(imgFotoAntes,mInfomerchan.getColetaInfomerchan().getFotoAntes());
        }

        if(mInfomerchan.getColetaInfomerchan().getFotoDepois()!=null) {
            Util.mostraImagem(imgFotoDepois,mInfomerchan.getColetaInfomerchan().getFotoDepois());
        }

        // A null observation is shown as an empty field; on save an empty field is stored back as
        // null.
        edtObs.setText( mInfomerchan.getColetaInfomerchan().getObservacao() != null ? mInfomerchan.getColetaInfomerchan().getObservacao().toString() : "");
        mAlertDialog.setTitle(mInfomerchan.getDesinfoMerchan().toString());
    }


    // b: view que abriu a dialog; volta a ficar clicável quando a dialog é fechada
    public void show(FragmentManager manager, View b) {
        super.show(manager, getClass().getSimpleName());
        // The opener is kept so both buttons can make it clickable again when the dialog closes.
        viewB = b;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // getButton returns the buttons only once the dialog is shown, which is why the handlers
        // are attached here rather than in onCreateDialog.
        btnGravar = (Button) mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = (Button) mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGravar) {
                if(mInfomerchan.getColetaInfomerchan().getFotoAntes()!=null) {
                    Util.mostraImagem(imgFotoAntes,mInfomerchan.getColetaInfomerchan().getFotoAntes());
                }
                if(mInfomerchan.getColetaInfomerchan().getFotoDepois()!=null) {
                    Util.mostraImagem(imgFotoDepois,mInfomerchan.getColetaInfomerchan().getFotoDepois());
                }
                gravarOsDados(mInfomerchan);
                viewB.setClickable(true);
            } else if (v==imgFotoAntes) {
                // The request codes 1 and 2 tell onActivityResult whether the picked image is the
                // before or the after photo.
                SupportImagem.abrirGaleria(this,1);
            } else if (v==imgFotoDepois) {
                SupportImagem.abrirGaleria(this,2);
            } else if (v==btnCancelar) {
                // Cancel saves nothing, but any photo picked during this dialog stays set on
                // mInfomerchan.
                viewB.setClickable(true);
                mAlertDialog.dismiss();
            }

        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
            // A failed save leaves open the connection that gravarOsDados opened.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Opens its own connection, fills the ColetaInfomerchan from the current Pesquisa, the item
     * and the form, then inserts or updates it.
     */
    private void gravarOsDados(Infomerchan mInfomerchanGravar) throws Exception {
        db = SqliteDataBaseHelper.openDB(getContext());
        ColetaInfomerchanDAOHelper mColetaInfomerchanDAOHelper = new ColetaInfomerchanDAOHelper(db);

        // Links the collect to the active Pesquisa id and to the item's Infomerchan code.
        mInfomerchanGravar.getColetaInfomerchan().setCodPesquisa(mPesquisa.getId());
        mInfomerchanGravar.getColetaInfomerchan().setCodInfomerchan(mInfomerchan.getCodInfomerchan());
        mInfomerchanGravar.getColetaInfomerchan().setFotoAntes(mInfomerchan.getColetaInfomerchan().getFotoAntes());
        mInfomerchanGravar.getColetaInfomerchan().setFotoDepois(mInfomerchan.getColetaInfomerchan().getFotoDepois());
        mInfomerchanGravar.getColetaInfomerchan().setObservacao(edtObs.getText().toString().length()==0?null:edtObs.getText().toString());

        // A null or 0 id means the row was never stored. For example, if insert returns 15, the id
        // becomes 15, the next save takes the update branch, and the host menu enables materials
        // and products.
        if ((mInfomerchanGravar.getColetaInfomerchan().getId()==null)
                || (mInfomerchanGravar.getColetaInfomerchan().getId()==0)) {
            Object id = mColetaInfomerchanDAOHelper.insert(mInfomerchanGravar);
            mInfomerchanGravar.getColetaInfomerchan().setId(Integer.parseInt(id.toString()));
        } else {
            mColetaInfomerchanDAOHelper.update(mInfomerchanGravar);

        }

        // The host must implement RetornoResultadoFragmentDialog; otherwise this cast throws, and
        // onClick catches and logs it.
        RetornoResultadoFragmentDialog listener = (RetornoResultadoFragmentDialog) getActivity();
        listener.onFinishUserDialog();
        // The host is notified before dismissal, so it checks the id that was just assigned.
        mAlertDialog.dismiss();
        SqliteDataBaseHelper.closeDB(db);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Only successful picks are handled, so a cancelled gallery leaves the current photo
            // unchanged.
            if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
                nomeFotoAntes = Util.retornaPathImage(data.getData(), getContext());
                // A resolved path is accepted only if it is an existing regular file; otherwise
                // neither the model nor the ImageView changes.
                if (new File(nomeFotoAntes).isFile()) {
                    mInfomerchan.getColetaInfomerchan().setFotoAntes(nomeFotoAntes);
                    Util.mostraImagem(imgFotoAntes,nomeFotoAntes);
                }
            }

            // The same flow applies to the after photo under request code 2.
            if (resultCode == getActivity().RESULT_OK && requestCode == 2) {
                nomeFotoDepois = Util.retornaPathImage(data.getData(), getContext());
                if (new File(nomeFotoDepois).isFile()) {
                    mInfomerchan.getColetaInfomerchan().setFotoDepois(nomeFotoDepois);
                    Util.mostraImagem(imgFotoDepois,nomeFotoDepois);
                }
            }

        } catch (Exception e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }

    }
}
