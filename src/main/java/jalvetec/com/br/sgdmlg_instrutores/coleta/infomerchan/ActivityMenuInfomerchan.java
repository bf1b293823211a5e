/*
 * Shows the action menu for one Infomerchan item, which arrives as the Serializable extra
 * "infomerchan", with three floating buttons: exposure dialog, materials and products. Materials
 * and products stay grey and unclickable while the item's ColetaInfomerchan id is null or 0,
 * meaning the exposure has not been saved. FragmentoDialogColetaExposicao handles that save and
 * calls back onFinishUserDialog, which runs the same check again on this activity's mInfomerchan.
 * The materials and products buttons open ActivityIncluirMateriais or ActivityIncluirSku with the
 * same item and finish this screen. The voltar menu item goes back to ActivityListaInfomerchan,
 * and the hardware back key is ignored.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan.fragmento.FragmentoDialogColetaExposicao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

/**
 * The interface is required because the dialog casts its host activity to
 * RetornoResultadoFragmentDialog when it saves.
 */
public class ActivityMenuInfomerchan extends AppCompatActivity implements
        View.OnClickListener,
        FragmentoDialogColetaExposicao.RetornoResultadoFragmentDialog {

    private Pesquisa mPesquisa;
    private Roteiro mRoteiro;
    /**
     * Read from the launching intent's extras; without the "infomerchan" extra iniciaControles
     * throws, and onCreate only logs it.
     */
    private Infomerchan mInfomerchan;
    private Toolbar toolbar;

    private FloatingActionButton fabImFotoExposicao;
    private FloatingActionButton fabImMateriais;
    private FloatingActionButton fabImProdutos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_infomerchan);
        try {

            iniciaControles();

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    /**
     * Throws rather than catching, so any failure stops setup at that point and is logged by
     * onCreate's catch.
     */
    private void iniciaControles() throws Exception {
        mPesquisa = new Pesquisa().init(ActivityMenuInfomerchan.this);
        mRoteiro = new Roteiro().init(ActivityMenuInfomerchan.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The subtitle shows the store name taken from the current Roteiro.
        toolbar.setSubtitle("Loja: "+mRoteiro.getNomFantasia());
        this.setSupportActionBar(toolbar);

        mInfomerchan = (Infomerchan) getIntent().getExtras().getSerializable("infomerchan");

        fabImFotoExposicao = (FloatingActionButton) findViewById(R.id.im_exposicao);
        fabImMateriais = (FloatingActionButton) findViewById(R.id.im_materiais);
        fabImProdutos = (FloatingActionButton) findViewById(R.id.im_produto);

        fabImFotoExposicao.setOnClickListener(this);
        fabImMateriais.setOnClickListener(this);
        fabImProdutos.setOnClickListener(this);

        // materiais e produtos só ficam disponíveis depois que a exposição foi gravada
        if (mInfomerchan.getColetaInfomerchan().getId()==null || mInfomerchan.getColetaInfomerchan().getId()==0) {
            // Both the grey tint and the click state change together, and this rule matches
            // onFinishUserDialog; a change in one place needs the same change in the other.
            fabImMateriais.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabImProdutos.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabImMateriais.setClickable(false);
            fabImProdutos.setClickable(false);
        } else {
            fabImMateriais.setBackgroundTintList(getResources().getColorStateList(R.color.botoes));
            fabImProdutos.setBackgroundTintList(getResources().getColorStateList(R.color.botoes));
            fabImMateriais.setClickable(true);
            fabImProdutos.setClickable(true);
        }


    }

    @Override
    public void onClick(View v) {
        try {
            if (v == fabImFotoExposicao) {
                // Disabled so repeated taps cannot open a second dialog; the dialog re-enables
                // this button, passed to it as its opener view, on save or cancel.
                fabImFotoExposicao.setClickable(false);
                //mostra a dialog da infomerchan
                Bundle args = new Bundle();
                args.putSerializable("infomerchan",mInfomerchan);
                FragmentoDialogColetaExposicao dialog = new FragmentoDialogColetaExposicao();
                // Not cancelable, so the dialog closes only through its own buttons, which are the
                // paths that make the opener clickable again.
                dialog.setCancelable(false);
                dialog.setArguments(args);
                dialog.show(ActivityMenuInfomerchan.this.getSupportFragmentManager(),fabImFotoExposicao);
            } else if (v == fabImMateriais) {
                Bundle args = new Bundle();
                args.putSerializable("infomerchan",mInfomerchan);
                Intent intent = new Intent(ActivityMenuInfomerchan.this,ActivityIncluirMateriais.class);
                intent.putExtra("infomerchan",mInfomerchan);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing here keeps the menu off the back stack; the next screen has to
                // navigate back to it explicitly.
                finish();

            } else if (v == fabImProdutos) {
                // Products receive the same serialized item, so they see the saved
                // ColetaInfomerchan id that enabled this button.
                Intent intent = new Intent(ActivityMenuInfomerchan.this,ActivityIncluirSku.class);
                intent.putExtra("infomerchan",mInfomerchan);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    @Override
    public void onFinishUserDialog() {
        try {
            //atualiza os botões conforme a coleta gravada no mInfomerchan
            if (mInfomerchan.getColetaInfomerchan().getId()==null || mInfomerchan.getColetaInfomerchan().getId()==0) {
                fabImMateriais.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabImProdutos.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabImMateriais.setClickable(false);
                fabImProdutos.setClickable(false);
            } else {
                fabImMateriais.setBackgroundTintList(getResources().getColorStateList(R.color.botoes));
                fabImProdutos.setBackgroundTintList(getResources().getColorStateList(R.color.botoes));
                fabImMateriais.setClickable(true);
                fabImProdutos.setClickable(true);
            }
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
        int id = item.getItemId();

        if (id == R.id.voltar) {
            // With CLEAR_TOP and no SINGLE_TOP, an existing list activity is recreated, so its
            // onCreate loads the items again.
            Intent intent = new Intent(ActivityMenuInfomerchan.this, ActivityListaInfomerchan.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // o botão voltar do aparelho é ignorado; a navegação é feita pelo menu
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
