/*
 * Shows a dialog where the user picks a justification motive and its detail, types a comment and,
 * when the motive asks for it, takes a photo, then stores a check-in and a Pesquisa row for the
 * current route. onCreateDialog builds the AlertDialog, onCreateView puts the inflated layout into
 * it, and onActivityCreated fills the motive spinner. Picking a motive loads its details and
 * toggles the photo icon, and the camera result reaches mPesquisa through onActivityResult. Saving
 * writes a check-in, sets the agenda status to 1 and inserts the Pesquisa; if a step fails after
 * the writes begin, falhaInsert undoes them.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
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
import java.util.Objects;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterJustificativa;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterJustificativaDetalhe;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.servico.GPSTracker;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Support;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogJustificativa extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemSelectedListener{

    private View mView;
    private AlertDialog mAlertDialog;
    private Spinner spnMotivo, spnDetalhe;
    private EditText txtComentario;
    private JustificativaDAOHelper justificativaDAOHelper;
    private AdapterJustificativa mAdapter;
    private AdapterJustificativaDetalhe mAdapterDetalhe;
    private Roteiro mRoteiro;
    private Login mLogin;
    private Pesquisa mPesquisa;
    private ArrayList<Justificativa> lista;
    private ImageView imgJustificativa;
    /**
     * Path of the justification photo, set before the camera opens and read back in
     * onActivityResult; onSaveInstanceState keeps it under the key "foto".
     */
    private String foto;
    private CheckInOut mCheckInOut;
    private Button btnGravar, btnCancelar;
    /**
     * Connection field shared by onActivityCreated, onClick, falhaInsert and onItemSelected, each
     * of which reopens it through openDB before use.
     */
    private SQLiteDatabase db = null;
    
    public FragmentoDialogJustificativa() {
        this.foto = null;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity())
                .setIcon(null).setNegativeButton(getResources().getString(R.string.cancelar), null);
        // Both buttons get a null listener here because their real handler is attached in onShow,
        // which replaces the built-in one that closes the dialog, so a failed validation leaves
        // the dialog open.
        mBuilder.setPositiveButton(getResources().getString(R.string.salvar),null);
        mAlertDialog = mBuilder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialogo_justificativa, container, false);
        // DialogFragment calls onCreateDialog before onCreateView, so mAlertDialog already exists
        // when the layout is attached to it.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        try
        {
            // Rebuilt with its host while the camera is open, the fragment keeps the photo path.
            if (savedInstanceState != null)
                foto = savedInstanceState.getString("foto");
            // The connection opened here is passed to the JustificativaDAOHelper built in
            // iniciaControles.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        }
        catch (Exception e)
        {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }
    }

    /**
     * Needs mView from onCreateView; the selection listener is registered before the adapter is
     * set, so the spinner's first selection reaches onItemSelected and prepares the detail list
     * and the photo icon.
     */
    private void iniciaControles() throws Exception
    {
        spnMotivo                = (Spinner)     mView.findViewById(R.id.spnMotivo);
        spnMotivo.setOnItemSelectedListener(this);
        spnDetalhe               = (Spinner)     mView.findViewById(R.id.spnMotivo_detalhe);
        txtComentario            = (EditText)    mView.findViewById(R.id.coleta_txtComentario);
        imgJustificativa         = (ImageView)   mView.findViewById(R.id.imgjustificativa);
        imgJustificativa.setOnClickListener(this);

        mPesquisa                = new Pesquisa();
        justificativaDAOHelper   = new JustificativaDAOHelper(db);
        lista                    = justificativaDAOHelper.selectColeta();
        mAdapter                 = new AdapterJustificativa(getContext(),lista);
        spnMotivo.setAdapter(mAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("foto", foto);
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * where a plain commit would throw; the tag is "justificativa".
     */
    public void show(FragmentManager fm){
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this,"justificativa");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Support.ajustaAlertDialog(mAlertDialog);
        // getButton returns the buttons only once the dialog is shown, which is why the listeners
        // are attached in onShow.
        btnGravar   = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        // Set just before the first insert so that the catch block knows whether a rollback
        // through falhaInsert is needed.
        boolean inseriu = false;
        try
        {
            // Opened again on every click; the finally block closes it, also after the early
            // return on a failed validation.
            db = SqliteDataBaseHelper.openDB(getContext());

            if(view == btnGravar)
            {
                // falhaInsert reads this mRoteiro, so it has to be set before any insert runs.
                mRoteiro = new Roteiro().init(Objects.requireNonNull(getActivity()));
                //se nao foi preenchido o motivo ou o comentario
                if(!Util.validaSpinnerJustificativa(spnMotivo,getContext(),"Tipo Justificativa") ||
                        !Util.validaEditText(txtComentario,getContext(),10))
                    return;

                // A photo is required only when the chosen motive has flFoto == 1, which is what
                // makes the icon visible. Throwing lands in the catch below, which logs it; nothing
                // was inserted yet, so falhaInsert does not run.
                if(imgJustificativa.getVisibility() == View.VISIBLE && mPesquisa.getFoto() == null)
                    throw new RuntimeException(getResources().getString(R.string.foto_obrigatoria));

                Justificativa mJustificativa = (Justificativa) spnMotivo.getSelectedItem();
                Justificativa mDetalhe = (Justificativa) spnDetalhe.getSelectedItem();

                GPSTracker gps = new GPSTracker(getContext());

                Location mLocation = gps.getLocation();

                // Without a location fix nothing is written; the exception is only logged, with no
                // rollback.
                if(mLocation == null)
                    throw new RuntimeException(getResources().getString(R.string.erro_latlong_justificativa));

                mLogin   = new Login().init(Objects.requireNonNull(getActivity()));
                mCheckInOut = new CheckInOut();
                mCheckInOut.setCodLoja(mRoteiro.getCodLoja());
                mCheckInOut.setCodPessoa(mLogin.getCodPessoa());
                mCheckInOut.setCodAgenda(mRoteiro.getCodAgenda());
                // In SimpleDateFormat patterns, HH is hour 0–23, so a quarter past midnight
                // renders as 00:15.
                mCheckInOut.setDataCheckinOut(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                mCheckInOut.setLatitude(String.valueOf(mLocation.getLatitude()));
                mCheckInOut.setLongitude(String.valueOf(mLocation.getLongitude()));
                // Type 1 is the same type that falhaInsert deletes when it rolls back.
                mCheckInOut.setTipoCheckinOut(1);
                mCheckInOut.setNivelBateria(String.valueOf(Util.getBatteryLevel(getContext())));
                mCheckInOut.setFlEnviado(0);
                //Pesquisa
                mPesquisa.setCodLoja(mRoteiro.getCodLoja());
                mPesquisa.setCodPessoa(mLogin.getCodPessoa());
                mPesquisa.setCodBU(mLogin.getCodBU());
                mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                mPesquisa.setFlEnviado(0);
                mPesquisa.setCodJustificativa(mJustificativa.getCodJustificativa());
                mPesquisa.setDesJustificativa(txtComentario.getText().toString());
                // If the detail spinner has no items, getSelectedItem returns null and this line
                // throws before anything is inserted, so it is only logged.
                mPesquisa.setCodJustificativaDetalhe(mDetalhe.getCodJustificativaDetalhe());
                mPesquisa.setDesJustificativaDetalhe(mDetalhe.getDesJustificativaDetalhe());
                mPesquisa.setCodAgenda(mRoteiro.getCodAgenda());

                RoteiroDAOHelper daoRoteiro = new RoteiroDAOHelper(db);
                PesquisaDAOHelper daoPesquisa = new PesquisaDAOHelper(db);
                CheckInOutDAOHelper daoCheckInOut = new CheckInOutDAOHelper(db);

                // The flag goes up before the insert, so an exception thrown inside insert also
                // triggers the rollback.
                inseriu = true;
                // Writes happen in this order: check-in, status 1, then Pesquisa; falhaInsert
                // resets the status, then deletes the Pesquisa and the check-in.
                daoCheckInOut.insert(mCheckInOut);
                daoRoteiro.updateStatusColetaRoteiro(mRoteiro.getCodAgenda(),1);
                new Pesquisa().initPesquisa(getContext(),daoPesquisa.insert(mPesquisa),true,ActivityColeta.class);
            }
            else if(view == btnCancelar)
            {
                // Cancelling writes no rows here; it calls Roteiro.logout with false and null and
                // then closes the dialog.
                new Roteiro().logout(getContext(),false,null);
                mAlertDialog.dismiss();
            }
            else if (view == imgJustificativa)
            {
                BlackListAppUtil mListAppUtil = new BlackListAppUtil(getContext());
                // The camera opens only when validaBlackLIst returns true; otherwise the click
                // does nothing.
                if(mListAppUtil.validaBlackLIst())
                {
                    // The returned path is stored before the camera result arrives, and
                    // onActivityResult then checks the file at that path.
                    foto = Util.retornaCameraCelStringJ(this,getContext(),"Foto_Justificativa", 1);
                }

            }
        }
        catch(Exception e)
        {
            LogTrace.logCatch(getContext(), getClass(), e, true);
            if(inseriu)
                falhaInsert();
        }
        finally
        {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Rolls back the save: it sets the agenda status back to 0, deletes the Pesquisa rows for this
     * person and store and the type-1 check-ins for them, then calls Pesquisa.logout. Any
     * exception here is only logged.
     */
    private void falhaInsert()
    {
        try
        {
            db = SqliteDataBaseHelper.openDB(getContext());

            RoteiroDAOHelper daoRoteiro = new RoteiroDAOHelper(db);
            PesquisaDAOHelper daoPesquisa = new PesquisaDAOHelper(db);
            CheckInOutDAOHelper daoCheckInOut = new CheckInOutDAOHelper(db);
            // The login is read again from the activity instead of using the field set in onClick.
            Login mLogin = new Login().init(Objects.requireNonNull(Objects.requireNonNull(getActivity())));

            daoRoteiro.updateStatusColetaRoteiro(mRoteiro.getCodAgenda(),0);
            daoPesquisa.delete(mLogin.getCodPessoa(),mRoteiro.getCodLoja());
            daoCheckInOut.delete(mLogin.getCodPessoa(),mRoteiro.getCodLoja(),1);
            new Pesquisa().logout(getContext(),false);
        }
        catch (Exception ee)
        {
            LogTrace.logCatch(getContext(), getClass(), ee, true);
        }
    }

    /**
     * A motive with code 0 or less leaves the detail spinner's adapter as it was. The icon is
     * hidden first and shown only for flFoto == 1, so switching from a photo motive to one with
     * flFoto 0 hides it again.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            Justificativa mJust = (Justificativa) parent.getItemAtPosition(position);
            if(mJust.getCodJustificativa() > 0)
            {
                db = SqliteDataBaseHelper.openDB(getContext());
                ArrayList<Justificativa> lista = justificativaDAOHelper.selectJustificativaDetalhe(mJust.getCodJustificativa());
                mAdapterDetalhe = new AdapterJustificativaDetalhe(getContext(),lista);
                spnDetalhe.setAdapter(mAdapterDetalhe);
            }
            imgJustificativa.setVisibility(View.GONE);
            if(mJust.getFlFoto() == 1)
                imgJustificativa.setVisibility(View.VISIBLE);
        }

        catch (Exception e)
        {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * requestCode and resultCode are not checked; the photo is accepted only if a file exists at
     * foto. With no file, mPesquisa keeps no photo, and saving a motive that shows the icon throws
     * foto_obrigatoria.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            File file = new File(foto);
            if(file.isFile())
            {
                mPesquisa.setFoto(foto);
                mPesquisa.setFlFotoEnviada(0);
                Util.mostraImagem(imgJustificativa, foto);
            }
        }
        catch (Exception e)
        {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
