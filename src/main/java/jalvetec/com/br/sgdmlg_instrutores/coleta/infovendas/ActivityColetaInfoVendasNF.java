/*
 * Lets the user enter or edit the invoice header of a sales-info collection: invoice date, number,
 * value and a required photo picked from the gallery. iniciaControles reads an optional
 * ColetaInfoVendas from the intent extra "coletaInfoVendas". When that record carries a date, it
 * pre-fills the fields and copies its photo path into the working object coletaInfoVendas. Saving
 * checks the three fields and the photo. It then updates the existing record when the incoming one
 * has a number, otherwise inserts a new one, and passes the saved object to
 * ActivityColetaInfoVendasSKUs. onActivityResult handles the gallery pick (request code 1) and is
 * the other place that sets the photo path.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.DataDialog;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.TextWatcherFormater;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Clicks on both the camera image and the save button arrive in onClick; the floor-share dialog
 * callback is implemented with an empty body.
 */
public class ActivityColetaInfoVendasNF extends AppCompatActivity implements FragmentoDialogFloorShare.RetornoResultadoFragmentDialog, View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Opened at the start of each onClick call and closed in its finally block, so it is null
     * between clicks.
     */
    private SQLiteDatabase db = null;

    private EditText edtDataNF,edtNumNF,edtValorNF;
    private ImageView imgCamera;
    private LinearLayout viewnf;
    /**
     * Path of the photo shown in imgCamera; a picked path that is not a regular file is stored
     * here but never copied into coletaInfoVendas.
     */
    private String mFoto = "";
    /**
     * Record received through the intent; it is read but not modified, and it decides between
     * update and insert and supplies the id for an update.
     */
    private ColetaInfoVendas mColetaInfoVendas;
    private FloatingActionButton fabSalvar;

    private Pesquisa mPesquisa;
    /**
     * Working copy filled on save; it starts empty, so its pathFoto stays null until a photo is
     * accepted, which is what the save check tests.
     */
    private ColetaInfoVendas coletaInfoVendas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_infovendas);
        try{
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(this,getClass(),e,true);
        }
    }

    private void iniciaControles()throws Exception {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.infovendas));
        setSupportActionBar(toolbar);

        // An intent without extras throws here, and onCreate only logs the exception, so the
        // remaining controls stay unset.
        mColetaInfoVendas = (ColetaInfoVendas) getIntent().getExtras().getSerializable("coletaInfoVendas");
        coletaInfoVendas = new ColetaInfoVendas();
        viewnf = (LinearLayout)findViewById(R.id.viewnf);

        edtDataNF = (EditText)findViewById(R.id.edtDataNF);
        // With no key listener the field cannot be typed into; its value is set through the click
        // listener instead.
        edtDataNF.setKeyListener(null);
        edtDataNF.setOnClickListener(new DataDialog(edtDataNF, this));

        imgCamera = (ImageView)findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(this);
        edtNumNF = (EditText)findViewById(R.id.edtNumNF);
        edtValorNF = (EditText)findViewById(R.id.edtValorNF);
        edtValorNF.addTextChangedListener(new TextWatcherFormater(this, edtValorNF));
        // Pre-fill happens only when the incoming record has a date, and getNumNF().toString()
        // then expects the number to be set as well.
        if(mColetaInfoVendas != null && mColetaInfoVendas.getDataNF() != null){
            edtDataNF.setText(mColetaInfoVendas.getDataNF());
            edtNumNF.setText(mColetaInfoVendas.getNumNF().toString());
            edtValorNF.setText(mColetaInfoVendas.getVlrNF());
            mFoto = mColetaInfoVendas.getPathFoto();
            // Copying the path keeps the photo requirement met when an edited record is saved
            // without picking a new image.
            coletaInfoVendas.setPathFoto(mColetaInfoVendas.getPathFoto());
            // The image is shown only if the stored path still points to an existing regular file,
            // but the path is kept either way.
            if ((new File(mColetaInfoVendas.getPathFoto())).isFile()) {
                Util.mostraImagem(imgCamera, mFoto);
            }
        }

        fabSalvar = (FloatingActionButton)findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        // Supplies the survey id written into the record on save.
        mPesquisa = new Pesquisa().init(this);
    }

    @Override
    public void onClick(View v) {
        try{
            // Opened before the view is checked, so the finally block closes it on every path,
            // including the early returns.
            db = SqliteDataBaseHelper.openDB(this);
            ColetaInfoVendasDAOHelper mColetaInfoVendasDAOHelper = new ColetaInfoVendasDAOHelper(db);
            if (v == imgCamera) {
                BlackListAppUtil blackListAppUtil = new BlackListAppUtil(this);
                // When validaBlackLIst returns false, the gallery is not opened.
                if (!blackListAppUtil.validaBlackLIst()) {
                    return;
                }
                // Request code 1 is the value onActivityResult switches on.
                Util.abrirGaleria(this, this, 1);
            }else if(v == fabSalvar){
                // && stops at the first field that fails validation, so later fields are not
                // checked on that click.
                boolean ndr =    Util.validaEditText(edtDataNF,this,0)
                        &&  Util.validaEditText(edtNumNF,this,0)
                        &&  Util.validaEditText(edtValorNF,this,0);

                if(!ndr){
                    return;
                }
                // Null means no photo was ever accepted: it was neither carried over from the
                // incoming record nor picked as an existing file.
                if(coletaInfoVendas.getPathFoto() == null){
                    Snackbar snackbar = Snackbar.make(v,getResources().getString(R.string.snaker_foto_obrigatorio),Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.vermelho);
                    TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                    return;
                }
                coletaInfoVendas.setCodPesquisa(mPesquisa.getId());
                coletaInfoVendas.setDataNF(edtDataNF.getText().toString());
                // The number is stored upper-cased, e.g. "ab12" becomes "AB12".
                coletaInfoVendas.setNumNF(edtNumNF.getText().toString().toUpperCase());
                coletaInfoVendas.setVlrNF(edtValorNF.getText().toString());
                // Every save resets the sent flag to 0, including updates of an existing record.
                coletaInfoVendas.setFlEnviada(0);

                // The choice tests the number, not the date used for pre-filling; an update reuses
                // the stored id so it targets that row.
                if(mColetaInfoVendas != null && mColetaInfoVendas.getNumNF() != null){
                    coletaInfoVendas.setId(mColetaInfoVendas.getId());
                    mColetaInfoVendasDAOHelper.update(coletaInfoVendas);
                }else{
                    // Storing the returned id means the next screen receives a record that already
                    // exists in the database.
                    Integer id = mColetaInfoVendasDAOHelper.insert(coletaInfoVendas);
                    coletaInfoVendas.setId(id);
                }

                // The saved object is passed as a serializable extra under the same key this
                // screen reads.
                Intent intent = new Intent(this, ActivityColetaInfoVendasSKUs.class);
                intent.putExtra("coletaInfoVendas", coletaInfoVendas);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }catch (Exception e){
            LogTrace.logCatch(this,getClass(),e,true);
        }finally {
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }






    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.voltar) {
            // Voltar returns to the list screen without saving anything typed here.
            Intent intent = new Intent(this, ActivityListaInfoVendas.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning false without calling super keeps the base class from ever seeing the back
        // key, so the menu's voltar item is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFinishUserDialog() {

    }


    /**
     * Throws RuntimeException when nothing is selected, with the upper-cased spinner name
     * replacing "_TIPO" in the erro_spinner text; returns false and marks the views when the
     * selected TipoExecucao has code 0.
     */
    public static boolean validaSpinnerFotoExecucaoTipo(Spinner spn, Context context, String spinnerNome)throws Exception{
        TipoExecucao tipoExecucao = (TipoExecucao)spn.getSelectedItem();

        if (tipoExecucao == null){
            String msg = context.getResources().getString(R.string.erro_spinner).replace("_TIPO",spinnerNome.toUpperCase());
            throw new RuntimeException(msg);
        }

        if (tipoExecucao.getCodTipoExecucao() == 0){
            // The casts expect the selected view and the spinner's first child to be TextViews.
            TextView errorText = (TextView)spn.getSelectedView();
            errorText.setError("Campo Obrigatório.");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Campo Obrigatório.");
            TextView errorChild = (TextView)spn.getChildAt(0);
            errorChild.setError("Campo Obrigatório");
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the current photo untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        mFoto = Util.retornaPathImage(data.getData(), getBaseContext());

                        // The record's path changes only when the resolved path is an existing
                        // regular file, so otherwise the previous photo stays in the record.
                        if ((new File(mFoto)).isFile()) {
                            coletaInfoVendas.setPathFoto( mFoto );
                            Util.mostraImagem(imgCamera, mFoto);
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(this,getClass(),e,true);
                    }
                    break;
            }
        }
    }




}
