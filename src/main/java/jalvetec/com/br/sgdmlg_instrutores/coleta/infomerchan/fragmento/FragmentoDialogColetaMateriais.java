/*
 * Presents a dialog that records a quantity of one material for an Infomerchan collection.
 * onCreateDialog builds the AlertDialog, onCreateView inflates the form into it, and
 * onActivityCreated opens the database only long enough to load the material list for the
 * Infomerchan passed in the "infomerchan" argument. onShow rewires both buttons to onClick so that
 * a failed validation keeps the dialog open. A valid save inserts a ColetaInfomerchanMaterial,
 * hands it to the host activity through RetornoResultadoFragmentDialog and dismisses the dialog.
 * Callers use show(FragmentManager, View) so that the given view can be made clickable again on
 * save or cancel.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg_instrutores.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfomerchanMaterialDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaMateriais extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Opened and closed around each database use (loading the list, saving) instead of being held
     * for the dialog's lifetime.
     */
    private SQLiteDatabase db = null;
    private LinearLayout lnFotos;
    private View mView;
    private Infomerchan mInfomerchan;
    private AlertDialog mAlertDialog;
    private Pesquisa mPesquisa;
    private Button btnGravar;
    private Button btnCancelar;
    private EditText edtQtdMateriais;
    private ArrayList<CodeData> listaMaterias;
    private Spinner spnMateriais;
    private AdapterCodeData mAdapterMateriais;
    /**
     * View passed to show; onClick makes it clickable again after a successful save or a cancel.
     */
    private View viewB;

    /**
     * The host activity must implement this; gravarOsDados casts getActivity() to it and passes
     * the inserted record.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog(ColetaInfomerchanMaterial coletaInfomerchanMaterial);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons get null listeners here because onShow replaces their click handling; with
        // the builder's own handling the dialog would close on any press, even when validation
        // fails.
        AlertDialog.Builder builder= new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar),null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // The title is replaced by the Infomerchan description in iniciaControles.
        builder.setTitle("x");


        mAlertDialog = builder.create();
        // onShow needs the dialog's real buttons, which getButton returns only once the dialog is
        // displayed.
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container and installed as the AlertDialog's content;
        // mAlertDialog must already exist from onCreateDialog.
        mView = inflater.inflate(R.layout.fragmento_dialog_infomerchan_materiais, container, false);
        mAlertDialog.setView(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // The connection serves only iniciaControles; finally closes it whether loading
            // succeeds or not, and a failure is logged instead of crashing the dialog.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        lnFotos = (LinearLayout) mView.findViewById(R.id.lnInfomerchanTodo);
        spnMateriais = (Spinner) mView.findViewById(R.id.imSpnMateriais);
        edtQtdMateriais = (EditText) mView.findViewById(R.id.imEdtQtd);
        mPesquisa = new Pesquisa();

        // Missing arguments abort initialisation with the erro_bundle message, which
        // onActivityCreated logs; the spinner then has no adapter.
        if( getArguments() == null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }else {
            mInfomerchan = (Infomerchan) getArguments().getSerializable("infomerchan");
        }
        // Replaces the Pesquisa created above with one initialised from the context; its store
        // code feeds the material query and its id goes into the saved record.
        mPesquisa = new Pesquisa().init(getContext());
        CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
        // Materials are filtered by store code, Infomerchan code and the id of the Infomerchan's
        // current collection.
        listaMaterias = codeDataDAOHelper.listaMateriais(mPesquisa.getCodLoja(),mInfomerchan.getCodInfomerchan(), mInfomerchan.getColetaInfomerchan().getId());
        mAdapterMateriais = new AdapterCodeData(getContext(), listaMaterias);
        spnMateriais.setAdapter(mAdapterMateriais);
        mAlertDialog.setTitle(mInfomerchan.getDesinfoMerchan().toString());
    }

    /**
     * Mostra o dialog dentro de uma activity
     * @param fragmentManager
     * @param viewB
     */
    public void show(FragmentManager fragmentManager, View viewB) {
        super.show(fragmentManager, getClass().getSimpleName());
        this.viewB = viewB;
    }

    /**
     * Chamado quando o dialogo é mostrado
     * @param dialogInterface
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        //Quando aperta o positivo deve executar o onclick abaixo
        btnGravar = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        //Quando aperta o negativo deve executar o onclick abaixo
        btnCancelar = mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Save path: the spinner and quantity checks run first, and a failed check returns and
            // leaves the dialog open for correction.
            if (v == btnGravar) {

                if (!Util.validaSpinner(spnMateriais,getContext( ),"SITUACAOPOP")) {
                    return;
                }
                if( !Util.validaEditText(edtQtdMateriais, getContext())){
                    return;
                }
                gravarOsDados();
                // Reached only when gravarOsDados completes without throwing; a failure goes to
                // the catch and leaves viewB as it was.
                viewB.setClickable(true);

            } else if(v == btnCancelar) {
                viewB.setClickable(true);
                // Cancel must dismiss explicitly because onShow replaced the default button
                // handling.
                mAlertDialog.dismiss();

            }
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e,true);
            // A failed save leaves open the connection that gravarOsDados opened.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void gravarOsDados() throws Exception {
        ColetaInfomerchanMaterial coletaInfomerchanMaterial = new ColetaInfomerchanMaterial();
        // Reopens the database, since the connection used in onActivityCreated was closed there.
        db = SqliteDataBaseHelper.openDB(getContext());
        ColetaInfomerchanMaterialDAOHelper coletaInfomerchanMaterialDAOHelper = new ColetaInfomerchanMaterialDAOHelper(db);
        CodeData codeData = (CodeData) spnMateriais.getSelectedItem();

        coletaInfomerchanMaterial.setCodPesquisa(mPesquisa.getId());
        coletaInfomerchanMaterial.setCodPesquisaInfomerchan(mInfomerchan.getColetaInfomerchan().getId());
        coletaInfomerchanMaterial.setCodMaterial(codeData.getCodigo());
        // A non-numeric or out-of-int-range entry makes parseInt throw NumberFormatException,
        // which onClick logs; nothing is inserted because insert comes later.
        coletaInfomerchanMaterial.setQtd(Integer.parseInt(edtQtdMateriais.getText().toString()));

        // A new Infomerchan holding only the selected material's description is attached to the
        // record that is inserted and returned to the host.
        Infomerchan infomerchan = new Infomerchan();
        infomerchan.setDesMaterial(codeData.getDescricao());
        coletaInfomerchanMaterial.setInfomerchan(infomerchan);
        coletaInfomerchanMaterialDAOHelper.insert(coletaInfomerchanMaterial);

        // The row is already inserted at this point; if the activity does not implement the
        // interface, the cast throws and the dialog stays open with the record saved.
        RetornoResultadoFragmentDialog activity = (RetornoResultadoFragmentDialog) getActivity();
        activity.onFinishUserDialog(coletaInfomerchanMaterial);
        mAlertDialog.dismiss();
        SqliteDataBaseHelper.closeDB(db);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }
}
