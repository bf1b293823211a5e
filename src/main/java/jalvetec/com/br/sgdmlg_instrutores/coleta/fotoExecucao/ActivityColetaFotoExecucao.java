/*
 * Screen for recording one set of execution photos for the current Pesquisa. onCreate builds the
 * toolbar, fills the spinner with a placeholder plus the types read from the database, and
 * preloads the type and photos from the record received in the Intent when one is given. The
 * camera and gallery buttons start external pickers, and onActivityResult turns their answer into
 * a file path and appends a photo to mLFotos, the list the RecyclerView adapter shows. Saving
 * checks the type and the photo count, deletes the old record if there is one, inserts the new
 * record and goes back to the list. The db field is reused by onCreate and salvar, and each of
 * them passes it to SqliteDataBaseHelper.closeDB in a finally block.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas.ActivityColetaInfoVendasNF;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.TipoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.DadosCameraGaleria;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * Records one foto execução: an execution type and its photos. The "coletaFotoExecucao" extra holds
 * the record to change, or null for a new one. Saving returns to ActivityListaFotoExecucao.
 */
public class ActivityColetaFotoExecucao extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Opened only inside iniciaControles and salvar; each call passes it to closeDB in its own
     * finally block.
     */
    private SQLiteDatabase db = null;

    private Spinner spnTipoExecucao;
    private FloatingActionButton fabCamera, fabGaleria, fabSalvar;
    private RecycleFotoExecucao mRecycle;
    /**
     * Shared by reference with mRecycle, so every add must be followed by notifyDataSetChanged.
     * The same list becomes the photo list of the record that salvar inserts.
     */
    private ArrayList<ColetaFotoExecucaoFotos> mLFotos;
    private ArrayList<TipoExecucao> mLTipoExecucao;
    /**
     * Holds the path of a pending camera capture between onClick and onActivityResult. It is reset
     * to an empty string after every result.
     */
    private String mFoto = "";

    /**
     * The record received in the Intent (null for a new one). It is only read, and deleted when
     * the changed record is saved.
     */
    private ColetaFotoExecucao mColetaFotoExecucao;
    /**
     * Its id is written as codPesquisa on every record saved here.
     */
    private Pesquisa mPesquisa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coleta_foto_execucao);
        try {
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            // Runs even when iniciaControles fails partway, and db is still null if the failure
            // came before openDB.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.foto_execucao));
        setSupportActionBar(toolbar);

        mPesquisa = new Pesquisa().init(this);
        // When the extra is absent this is null, and the screen starts empty as a new record.
        mColetaFotoExecucao = (ColetaFotoExecucao) getIntent().getSerializableExtra("coletaFotoExecucao");

        fabCamera = (FloatingActionButton) findViewById(R.id.fabCamera);
        fabCamera.setOnClickListener(this);
        fabGaleria = (FloatingActionButton) findViewById(R.id.fabGaleria);
        fabGaleria.setOnClickListener(this);
        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        // The placeholder with code 0 is what validaSpinnerFotoExecucaoTipo rejects.
        TipoExecucao selecione = new TipoExecucao();
        selecione.setCodTipoExecucao(0);
        selecione.setDesTipoExecucao("SELECIONE O TIPO");
        mLTipoExecucao = new ArrayList<>();
        mLTipoExecucao.add(selecione);
        db = SqliteDataBaseHelper.openDB(this);
        // The types are appended after the placeholder, so spinner position i is list index i and
        // position 0 is always the placeholder.
        mLTipoExecucao.addAll(new TipoExecucaoDAOHelper(db).sel());

        spnTipoExecucao = (Spinner) findViewById(R.id.spnTipoExecucao);
        // The raw ArrayAdapter shows each TipoExecucao through its toString.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, mLTipoExecucao);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTipoExecucao.setAdapter(arrayAdapter);

        mLFotos = new ArrayList<>();
        if (mColetaFotoExecucao != null) {
            // The loop has no break, so if two types share the code, the last one stays selected.
            // If none matches, the selection stays on the placeholder.
            for (int i = 0; i < mLTipoExecucao.size(); i++) {
                if (mLTipoExecucao.get(i).getCodTipoExecucao().equals(mColetaFotoExecucao.getCodTipoExecucao())) {
                    spnTipoExecucao.setSelection(i);
                }
            }
            if (mColetaFotoExecucao.getColetaFotoExecucaoFotosArrayList() != null) {
                // mLFotos is a new list, but it holds the same photo objects as the received
                // record, so flEnviada and the paths carry over.
                mLFotos.addAll(mColetaFotoExecucao.getColetaFotoExecucaoFotosArrayList());
            }
        }

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mRecycle = new RecycleFotoExecucao(this, mLFotos);
        rv.setAdapter(mRecycle);
    }

    @Override
    public void onClick(View v) {
        try {
            // Both picking buttons pass the BlackListAppUtil check first; when it returns false,
            // neither the camera nor the gallery opens.
            if (v == fabCamera || v == fabGaleria) {
                if (!new BlackListAppUtil(this).validaBlackLIst()) {
                    return;
                }
                // The camera path is kept in mFoto and read back under request code 1. The
                // gallery answers under request code 2 with the picked Uri.
                if (v == fabCamera) {
                    mFoto = SupportImagem.abrirCameraString(this, "Foto_Execucao", "jalvetec.com.br.sgdmlg_instrutores");
                } else {
                    SupportImagem.abrirGaleria(this, 2);
                }
            } else if (v == fabSalvar) {
                salvar();
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    /**
     * The photo count must lie within the type's qtdFotoMin (at least 1) and qtdFotoMax (0 means no
     * maximum).
     */
    private void salvar() throws Exception {
        // When this returns false, for example with the placeholder selected, nothing is checked
        // or saved further.
        if (!ActivityColetaInfoVendasNF.validaSpinnerFotoExecucaoTipo(spnTipoExecucao, this, "Tipo Execução")) {
            return;
        }

        TipoExecucao tipoExecucao = (TipoExecucao) spnTipoExecucao.getSelectedItem();
        // For example, qtdFotoMin 0 gives a minimum of 1, and qtdFotoMin 3 with only two photos
        // shows foto_execucao_minimo with _QTD replaced by 3, then returns.
        int minimo = Math.max(1, tipoExecucao.getQtdFotoMin());
        if (mLFotos.size() < minimo) {
            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.foto_execucao_minimo).replace("_QTD", String.valueOf(minimo)));
            return;
        }
        // For example, qtdFotoMax 5 with six photos is rejected, while qtdFotoMax 0 skips this
        // check entirely.
        if (tipoExecucao.getQtdFotoMax() > 0 && mLFotos.size() > tipoExecucao.getQtdFotoMax()) {
            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.foto_execucao_maximo).replace("_QTD", String.valueOf(tipoExecucao.getQtdFotoMax())));
            return;
        }

        try {
            db = SqliteDataBaseHelper.openDB(this);
            ColetaFotoExecucaoDAOHelper dao = new ColetaFotoExecucaoDAOHelper(db);

            ColetaFotoExecucao coletaFotoExecucao = new ColetaFotoExecucao();
            coletaFotoExecucao.setCodPesquisa(mPesquisa.getId());
            coletaFotoExecucao.setCodTipoExecucao(tipoExecucao.getCodTipoExecucao());
            coletaFotoExecucao.setColetaFotoExecucaoFotosArrayList(mLFotos);

            // The DAO has no update, so a changed record replaces the old one and its photos.
            // Photos kept from it keep their flEnviada, so one already sent is not sent again.
            if (mColetaFotoExecucao != null) {
                // This screen has no fields for brand or display location, so a changed record
                // takes them from the old one; a new record leaves them unset.
                coletaFotoExecucao.setCodMarca(mColetaFotoExecucao.getCodMarca());
                coletaFotoExecucao.setCodLocalExposicao(mColetaFotoExecucao.getCodLocalExposicao());
                // Any exception from delete or insert propagates to onClick, which logs it; in
                // that case voltar is not reached and the screen stays open.
                dao.delete(mColetaFotoExecucao);
            }
            dao.insert(coletaFotoExecucao);

            // voltar starts the list and finishes this activity before the finally block closes
            // db.
            voltar();
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void voltar() {
        Intent intent = new Intent(this, ActivityListaFotoExecucao.class);
        // CLEAR_TOP removes the screens above an existing ActivityListaFotoExecucao instead of
        // stacking a new list on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * A photo is added only when its path points to an existing file. New photos start with
     * flEnviada 0, so TaskEnviarDados uploads them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled results and other request codes add nothing, but they still reach the
            // reset of mFoto below.
            if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
                if (requestCode == 2) {
                    // The gallery answers with a Uri, which is converted to a file path here; the
                    // result may be null, and the next check handles that.
                    mFoto = DadosCameraGaleria.retornaPathImage(data.getData(), this);
                }

                // A camera shot that was never written to disk, or a gallery Uri that could not be
                // resolved to a file, fails this check and is dropped.
                if (mFoto != null && (new File(mFoto)).isFile()) {
                    ColetaFotoExecucaoFotos foto = new ColetaFotoExecucaoFotos();
                    foto.setPathFoto(mFoto);
                    foto.setFlEnviada(0);
                    mLFotos.add(foto);
                    mRecycle.notifyDataSetChanged();
                }
            }
            // Clearing the path keeps a later result from reusing an old camera path.
            mFoto = "";
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back item is the way out of the screen, since the back key is swallowed.
        if (item.getItemId() == R.id.voltar) {
            voltar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed; the screen is left through voltar or by saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
