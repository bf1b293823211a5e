/*
 * Shows a dialog asking for a reason when a check-in or check-out falls outside the allowed time
 * window; its fragment arguments are "roteiro", "tipo", "codedata", "timedefault" and
 * "diferencarange". iniciaControles reads them, writes the window text, fills the motive spinner
 * from selectAtraso and sets the title; with no route it shows an error that returns to
 * ActivityListaRoteiro. Saving stores a check-in/out that carries the motive and comment; for tipo
 * 1 it also inserts a Pesquisa and sets the agenda status to 1, then offers to send the record
 * through TaskCheckinOnline. falhaInsert undoes the same tipo-dependent writes after a failure.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterJustificativa;
import jalvetec.com.br.sgdmlg_instrutores.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.servico.GPSTracker;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskCheckinOnline;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.CompareRangeData;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogJustificativaLimiteCheckIn extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener{

    private View mView;
    private AlertDialog mAlertDialog;
    private Spinner spnMotivo;
    private TextView txtInfo;
    private EditText txtComentario;
    private AdapterJustificativa mAdapter;
    private Roteiro mRoteiro;
    private Login mLogin;
    private Pesquisa mPesquisa;
    private ArrayList<Justificativa> lista;
    private CheckInOut mCheckInOut;
    /**
     * 1 labels the record CHECKIN and any other value CHECKOUT; it is also stored as the
     * check-in/out type and decides what falhaInsert undoes.
     */
    private Integer mTipo;
    private String codeData;
    private String timeDefault;
    /**
     * Used with timeDefault to build the interval text shown in txtInfo.
     */
    private Integer diferencaRange;
    private Button btnGravar, btnCancelar;
    private SQLiteDatabase db = null;

    public FragmentoDialogJustificativaLimiteCheckIn() {

    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext())
                .setIcon(null).setTitle("x").setNegativeButton(getResources().getString(R.string.cancelar), null);
        mBuilder.setPositiveButton(getResources().getString(R.string.salvar),null);
        mAlertDialog = mBuilder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialogo_justificativa_limite_checkin, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        try
        {
            // Every read in iniciaControles runs on this connection, which the finally block
            // closes; clicks open a new one.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        }
        catch (Exception e)
        {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }
        finally
        {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception
    {
        // The route comes from the arguments under "roteiro"; when it is null, none of the form
        // controls are set up and only the error alert is shown.
        mRoteiro = (Roteiro)getArguments().getSerializable("roteiro");
        mLogin   = new Login().init(getContext());
        if(mRoteiro==null)
        {
            Alerta.showErro(getContext(), getResources().getString(R.string.roteiro), getResources().getString(R.string.erro_roteiro), getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try
                    {
                        Intent INTENT = new Intent(getContext(),ActivityListaRoteiro.class);
                        // CLEAR_TOP brings an existing ActivityListaRoteiro to the front and
                        // clears the activities above it; the host activity is then finished.
                        INTENT.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        INTENT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(INTENT);
                        getActivity().finish();
                    }
                    catch (Exception e)
                    {
                        LogTrace.logCatch(getContext(),getClass(),e,true);
                    }
                }
            });
        }
        else
        {
            txtInfo                  = (TextView)    mView.findViewById(R.id.txtinfo);
            spnMotivo                = (Spinner)     mView.findViewById(R.id.spnMotivo);
            txtComentario            = (EditText)    mView.findViewById(R.id.coleta_txtComentario);
            mPesquisa                = new Pesquisa();

            if(getArguments() == null)
                throw new RuntimeException(getResources().getString(R.string.erro_bundle));

            // Missing keys fall back to "" for strings and 0 for ints.
            codeData                    =   getArguments().getString("codedata","");
            mTipo                       =   getArguments().getInt("tipo",0);
            timeDefault                 =   getArguments().getString("timedefault","");
            diferencaRange              =   getArguments().getInt("diferencarange",0);

            // The _INTERVALO placeholder in the label is replaced with the range text that
            // CompareRangeData builds from timeDefault and diferencaRange.
            txtInfo.setText(getResources().getString(R.string.txt_lbl_justificativa_limite_checkin).replace("_INTERVALO",CompareRangeData.getRangeHourBetween(timeDefault,diferencaRange)));

            JustificativaDAOHelper mHelper   = new JustificativaDAOHelper(db);
            lista                    = mHelper.selectAtraso();

            mAdapter                 = new AdapterJustificativa(getContext(),lista);
            spnMotivo.setAdapter(mAdapter);
            // _CHECK becomes "CHECKIN" only when tipo is 1; tipo 2, for example, gives "CHECKOUT".
            mAlertDialog.setTitle(getResources().getString(R.string.txt_title_justificativa_limite_checkin).replace("_CHECK",mTipo == 1 ? "CHECKIN" : "CHECKOUT"));
        }
    }

    /**
     * Uses the standard DialogFragment.show with the class's simple name as the tag, so it commits
     * without allowing state loss.
     */
    public void show(FragmentManager fm){
        super.show(fm, getClass().getSimpleName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        btnGravar   = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {
        boolean inseriu = false;
        try
        {
            db = SqliteDataBaseHelper.openDB(getContext());

            if(view == btnGravar)
            {
                BlackListAppUtil mListAppUtil = new BlackListAppUtil(getContext());
                // When validaBlackLIst fails the save stops quietly, and the finally block still
                // closes the connection.
                if(!mListAppUtil.validaBlackLIst())
                    return;

                //se nao foi preenchido o motivo ou o comentario
                if(!Util.validaSpinnerJustificativa(spnMotivo,getContext(),"Tipo Justificativa") ||
                        !Util.validaEditText(txtComentario,getContext(),0))
                    return;

                Justificativa mJustificativa = (Justificativa) spnMotivo.getSelectedItem();

                GPSTracker gps = new GPSTracker(getContext());

                Location mLocation = gps.getLocation();

                // A missing location throws before inseriu is set, so nothing is written or rolled
                // back.
                if(mLocation == null)
                    throw new RuntimeException(getResources().getString(R.string.erro_latlong_justificativa));

                mCheckInOut = new CheckInOut();
                mCheckInOut.setCodLoja(mRoteiro.getCodLoja());
                mCheckInOut.setCodPessoa(mLogin.getCodPessoa());
                mCheckInOut.setCodAgenda(mRoteiro.getCodAgenda());
                mCheckInOut.setDataCheckinOut(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                mCheckInOut.setLatitude(String.valueOf(mLocation.getLatitude()));
                mCheckInOut.setLongitude(String.valueOf(mLocation.getLongitude()));
                // Taking tipo from the arguments lets check-in and check-out share this path.
                mCheckInOut.setTipoCheckinOut(mTipo);
                mCheckInOut.setNivelBateria(String.valueOf(Util.getBatteryLevel(getContext())));
                // Unlike the Pesquisa-based justification, the motive and comment are stored on
                // the check-in/out record itself.
                mCheckInOut.setCodJustificativa(mJustificativa.getCodJustificativa());
                mCheckInOut.setDesJustificativa(txtComentario.getText().toString());
                mCheckInOut.setFlEnviado(0);

                RoteiroDAOHelper daoRoteiro = new RoteiroDAOHelper(db);
                PesquisaDAOHelper daoPesquisa = new PesquisaDAOHelper(db);
                CheckInOutDAOHelper daoCheckInOut = new CheckInOutDAOHelper(db);
                // Raised before the first insert so that a failure inside it still leads to
                // falhaInsert.
                inseriu = true;
                daoCheckInOut.insert(mCheckInOut);

                // Only a check-in creates a Pesquisa; initPesquisa gets false and no activity
                // class, and the status update follows the Pesquisa insert.
                if(mTipo == 1)
                {
                    //Pesquisa
                    mPesquisa = new Pesquisa();
                    mPesquisa.setCodLoja(mRoteiro.getCodLoja());
                    mPesquisa.setCodPessoa(mLogin.getCodPessoa());
                    mPesquisa.setCodAgenda(mRoteiro.getCodAgenda());
                    mPesquisa.setCodBU(mLogin.getCodBU());
                    mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                    mPesquisa.setFlEnviado(0);

                    new Pesquisa().initPesquisa(getContext(),daoPesquisa.insert(mPesquisa),false,null);
                    daoRoteiro.updateStatusColetaRoteiro(mRoteiro.getCodAgenda(),1);
                }

                // The confirmation text fills _CHECK by tipo and _LOJA with the store's trade
                // name. "Sim" starts the send task, while "não" only closes the alert; the local
                // rows stay in place either way.
                Alerta.show(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.confirma_checkin).replace("_CHECK",mTipo==1 ? "CHECKIN":"CHECKOUT").replace("_LOJA",mRoteiro.getNomFantasia().toString()), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try
                        {
                            //CHAMA TASK DE ENVIO do checkin/checkout
                            new TaskCheckinOnline(getContext(),mTipo,mRoteiro.getCodLoja(), getResources().getString(R.string.enviando_checkinout)).execute(new String[0]);
                        }
                        catch (Exception e)
                        {
                            LogTrace.logCatch(getContext(),getClass(),e,true);
                        }
                    }
                }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            else if(view == btnCancelar)
            {
                new Roteiro().logout(getContext(),false,null);
                mAlertDialog.dismiss();
            }
        }
        catch(Exception e)
        {
            LogTrace.logCatch(getContext(), getClass(), e, true);
            // Once the inserts have begun, an exception rolls back through falhaInsert before the
            // finally closes the connection; a missing location is only logged.
            if(inseriu)
                falhaInsert();
        }
        finally
        {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Uses its own local connection, closed in its own finally, so it does not depend on the
     * onClick connection that is closed afterwards.
     */
    private void falhaInsert()
    {
        SQLiteDatabase db = null;
        try
        {
            db = SqliteDataBaseHelper.openDB(getContext());

            RoteiroDAOHelper daoRoteiro = new RoteiroDAOHelper(db);
            PesquisaDAOHelper daoPesquisa = new PesquisaDAOHelper(db);
            CheckInOutDAOHelper daoCheckInOut = new CheckInOutDAOHelper(db);

            // The status reset and the Pesquisa delete run only for a check-in, the path that
            // writes them.
            if(mTipo == 1)
            {
                daoRoteiro.updateStatusColetaRoteiro(mRoteiro.getCodAgenda(),0);
                daoPesquisa.delete(mLogin.getCodPessoa(),mRoteiro.getCodLoja());
            }
            // The check-in/out delete runs for any tipo and matches person, store and that tipo,
            // mirroring the insert made for every save.
            daoCheckInOut.delete(mLogin.getCodPessoa(),mRoteiro.getCodLoja(),mTipo);
            new Pesquisa().logout(getContext(),false);
        }
        catch (Exception ee)
        {
            LogTrace.logCatch(getContext(), getClass(), ee, true);
        }
        finally
        {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
