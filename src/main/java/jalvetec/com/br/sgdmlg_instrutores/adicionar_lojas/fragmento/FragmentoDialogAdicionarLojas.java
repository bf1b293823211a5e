/*
 * Dialog that fills in a Roteiro with training type, audience, start and end time, expected
 * headcount and a note, then sends it with TaskAddLojaAgenda. show adds the fragment and stores
 * the calling view. onCreateDialog builds the AlertDialog, onCreateView puts the inflated layout
 * into it, and onActivityCreated reads the required roteiro argument and fills the spinners from
 * local CodeData lists. onShow takes over both buttons so that validation runs before anything
 * closes. The task outcome reaches onRetorno(boolean, String), which on success notifies the host
 * through RetornoResultadoFragmentDialog and dismisses the dialog.
 */
package jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskAddLojaAgenda;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

public class FragmentoDialogAdicionarLojas extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, OnCallback {
    /**
     * mView is the inflated form; mViewB is the view passed to show, made clickable again when the
     * dialog ends by success or by cancel.
     */
    private View mView, mViewB;
    private SQLiteDatabase db = null;
    private Button btnGravar, btnCancelar;
    private AlertDialog mAlertDialog;
    private AlertDialog.Builder builder;
    private String TAG = "BUSCAR_LOJAS";

    private Spinner spnTipoTreinamento;
    private Spinner spnPublico;
    private Spinner spnHoraInicio;
    private Spinner spnHoraFim;
    private EditText edtQtdPessoas;
    private EditText edtObservacao;

    /**
     * Taken from the roteiro argument and filled in by onClick before it is sent.
     */
    private Roteiro mRoteiro;


    @Override
    public void onRetorno(boolean sucesso, String mens) {
        try {
            if(sucesso){
                if(mViewB != null) {
                    mViewB.setClickable(true);
                }
                RetornoResultadoFragmentDialog activity = (RetornoResultadoFragmentDialog) getActivity();
                activity.onFinishUserDialog();
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }else {
                Alerta.show(getContext(), "Atenção", mens);
            }
        }catch (Exception e){
            LogTrace.logCatch(getContext(),getClass(),e,false);
        }

    }

    @Override
    public void onRetorno(String chave, String hora, Login login) {

    }

    @Override
    public void onRetorno() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons get null listeners here; onShow attaches the real click handler.
        builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder
                .setPositiveButton(getResources().getString(R.string.adicionar), null);
        // This builder title is replaced in iniciaControles by the localized adicionar_agenda
        // title.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public void onRetorno(String chave, String hora, ArrayList<Formulario> mListaForm) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_adicionar_loja, container, false);
        // Relies on onCreateDialog having created mAlertDialog already, which DialogFragment does
        // before calling onCreateView.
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
            // The connection is needed only for the CodeData lookups in iniciaControles, and it is
            // closed even if they fail.
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    private void iniciaControles() throws Exception {
        spnTipoTreinamento = (Spinner) mView.findViewById(R.id.spntipotreinamento);
        spnPublico = (Spinner) mView.findViewById(R.id.spnpublico);
        spnHoraInicio = (Spinner) mView.findViewById(R.id.spnhorainicio);
        spnHoraFim = (Spinner) mView.findViewById(R.id.spnhorafim);
        edtQtdPessoas = (EditText) mView.findViewById(R.id.edtqtdpessoas);
        edtObservacao = (EditText) mView.findViewById(R.id.edtObservacao);

        // The roteiro argument is required; without it setup stops with the erro_dados message,
        // which onActivityCreated logs, and the spinners stay empty.
        if(getArguments().getSerializable("roteiro") != null) {
            mRoteiro = (Roteiro) getArguments().getSerializable("roteiro");
        }else{
            throw new RuntimeException(getContext().getResources().getString(R.string.erro_dados));
        }

        CodeDataDAOHelper dao = new CodeDataDAOHelper(db);
        List<CodeData> tipotreinamento = dao.selectLista("TIPO_TREINAMENTO");
        ArrayList<CodeData> listaTipoTreinamento = new ArrayList<>();
        listaTipoTreinamento.addAll(tipotreinamento);
        List<CodeData> public1 = dao.selectLista("PUBLICO");
        ArrayList<CodeData> listaPublico = new ArrayList<>();
        listaPublico.addAll(public1);
        List<CodeData> horario = dao.selectLista("HORARIO");
        ArrayList<CodeData> listaHorario = new ArrayList<>();
        listaHorario.addAll(horario);
        // HORARIO is read a second time so the end-time spinner gets its own list instead of
        // sharing the start-time list.
        List<CodeData> duplic = dao.selectLista("HORARIO");
        ArrayList<CodeData> listadup = new ArrayList<>();
        listadup.addAll(duplic);

        AdapterCodeData mAdapterTipotreinamento = new AdapterCodeData(getContext(), listaTipoTreinamento);
        AdapterCodeData mAdapterPublico = new AdapterCodeData(getContext(), listaPublico);
        AdapterCodeData mAdapterInicio = new AdapterCodeData(getContext(), listaHorario);
        AdapterCodeData mAdapterFim = new AdapterCodeData(getContext(), listadup);
        spnTipoTreinamento.setAdapter(mAdapterTipotreinamento);
        spnPublico.setAdapter(mAdapterPublico);


        spnHoraInicio.setAdapter(mAdapterInicio);
        spnHoraFim.setAdapter(mAdapterFim);
        mAlertDialog.setTitle(getContext().getResources().getString(R.string.adicionar_agenda));

    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so a commit after the host state is saved
     * does not throw. mViewB is stored even if the transaction throws IllegalStateException, which
     * is only logged.
     */
    public void show(FragmentManager fragmentManager, View v) {
        try {
            FragmentTransaction mFt = fragmentManager.beginTransaction();
            mFt.add(this, TAG);
            mFt.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }

        mViewB = v;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Listeners set on the shown buttons replace the builder's, so the AlertDialog no longer
        // dismisses itself on click and onClick decides when to close.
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

                // Each check runs only if the one before it passed, in the order type, audience,
                // start, end, headcount; a false result at any step stops the save.
                if(Util.validaSpinner(spnTipoTreinamento, getContext(), "TIPO TREINAMENTO")){
                    if(Util.validaSpinner(spnPublico, getContext(), "PUBLICO")){
                        if(Util.validaSpinner(spnHoraInicio, getContext(), "HORA INICIO")){
                            if(Util.validaSpinner(spnHoraFim, getContext(), "HORA FIM")){
                                if(Util.validaEditText(edtQtdPessoas,getContext(),true)){

                                    CodeData inicio = (CodeData) spnHoraInicio.getSelectedItem();
                                    CodeData fim = (CodeData) spnHoraFim.getSelectedItem();
                                    // Times are compared by CodeData code: equal codes, or a start
                                    // code above the end code, throw a RuntimeException that the
                                    // catch below logs. Example: start 3 and end 5 pass; start 5
                                    // and end 3 fail.
                                    if (!inicio.getCodigo().equals(fim.getCodigo())) {
                                        if (inicio.getCodigo() <= fim.getCodigo()) {

                                            CodeData getTipoTreinamento = (CodeData) spnTipoTreinamento.getSelectedItem();
                                            CodeData getPublico = (CodeData) spnPublico.getSelectedItem();
                                            CodeData getInicio = (CodeData) spnHoraInicio.getSelectedItem();
                                            CodeData getFim = (CodeData) spnHoraFim.getSelectedItem();

                                            mRoteiro.setCodTipoTreinamento(getTipoTreinamento.getCodigo());
                                            mRoteiro.setCodPublico(getPublico.getCodigo());
                                            // Integer.parseInt throws NumberFormatException for
                                            // text that is not a whole number; it ends in the same
                                            // catch, and nothing is sent.
                                            mRoteiro.setQtdPrevistos(Integer.parseInt(edtQtdPessoas.getText().toString()));
                                            mRoteiro.setCodHoraInicio(getInicio.getCodigo());
                                            mRoteiro.setCodHoraFim(getFim.getCodigo());

                                            String get_obs;
                                            if (edtObservacao.getText().toString().isEmpty()) {
                                                get_obs = "";
                                            } else {
                                                get_obs = edtObservacao.getText().toString();
                                            }

                                            // The task gets this fragment as its callback; the
                                            // dialog stays open until onRetorno reports the
                                            // result.
                                            new TaskAddLojaAgenda(this, mRoteiro, get_obs).execute();

                                        } else {
                                            throw new RuntimeException("A hora Inicio não pode ser maior que a hora fim");
                                        }
                                    } else {
                                        throw new RuntimeException("A hora Inicio não pode ser igual a hora fim");
                                    }
                                }
                            }
                        }
                    }
                }

            } else if (v == btnCancelar) {
                // Cancel makes the calling view clickable again and closes the dialog without
                // sending anything.
                if(mViewB != null) {
                    mViewB.setClickable(true);
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Returns a new CodeData with code 0 and description SELECIONE.
     */
    public CodeData selecione(){
        CodeData mCD = new CodeData();
        mCD.setCodigo(0);
        mCD.setDescricao("SELECIONE");
        return mCD;
    }

    /**
     * Must be implemented by the activity hosting this dialog; onRetorno calls onFinishUserDialog
     * after a successful add.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
