/*
 * Menu screen for one evaluated instructor: the toolbar shows the person's name, and two floating
 * buttons either open the form list or send the filled forms. Sending first checks the stored
 * forms through FormularioDAOHelper and, only when the check returns 2, asks for confirmation and
 * starts TaskEnviarDadosFormulario. The outcome comes back through onRetorno, which re-enables the
 * send button and, on success, calls updateInstrutor for that instructor before confirming. The
 * voltar menu item calls Pesquisa.logout and returns to ActivityListaAvaliacaoInstrutor, and the
 * hardware back key is not passed on.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityListaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutorNivel;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskEnviarDadosFormulario;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallBackEnviaFormulario;

public class ActivityMenuAvaliacaoInstrutor extends AppCompatActivity implements View.OnClickListener, OnCallBackEnviaFormulario {

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_avaliacao_instrutor);

        try{
            iniciaControles();

        }catch (Exception ex){
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    private void iniciaControles() throws Exception{

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        toolbar.setSubtitle(getResources().getString(R.string.avaliacao_instrutor));
        setSupportActionBar(toolbar);

        FloatingActionButton fab_formulario = (FloatingActionButton) findViewById(R.id.fabformulario);
        // Both buttons use this activity as their listener; onClick tells them apart by view id.
        fab_formulario.setOnClickListener(this);

        FloatingActionButton fab_transmissao = (FloatingActionButton) findViewById(R.id.fabtransmissao);
        fab_transmissao.setOnClickListener(this);

        // init may return null; then the subtitle stays avaliacao_instrutor instead of the
        // person's name.
        AvaliacaoInstrutorNivel mAvaliacao = new AvaliacaoInstrutorNivel().init(this);
        if(mAvaliacao != null)
            getSupportActionBar().setSubtitle(mAvaliacao.getNomePessoa());

    }

    @Override
    public void onClick(final View v) {

        try{
            if(v.getId() == R.id.fabformulario){
                Intent intent = new Intent(this, ActivityListaFormularioInstrutor.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }else if(v.getId() == R.id.fabtransmissao){

                // This connection serves only the validation query. It is closed in finally before
                // the confirmation dialog is answered, so the send task does not rely on it.
                final SQLiteDatabase db = SqliteDataBaseHelper.openDB(this);
                try {
                    FormularioDAOHelper sql = new FormularioDAOHelper(db);
                    // Codes handled: 0 and 1 each show an attention alert with its own message,
                    // and 2 opens the send confirmation; any other value shows nothing.
                    Integer retorno = sql.validaPreenchimentoInstrutor(new Pesquisa().init(this).getId());

                    if(retorno == 0){
                        Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.formulario_nao_tem_pendencia));

                    }else if(retorno == 1){
                        Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.formulario_tem_pendencia));

                    }else if (retorno == 2){

                        // Disabled while the dialog is open so another tap cannot stack a second
                        // confirmation; both answers re-enable it.
                        v.setClickable(false);
                        Alerta.showT(this, getResources().getString(R.string.enviar),
                                getResources().getString(R.string.formulario_enviar),
                                getResources().getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The task is started and the button re-enabled at once;
                                        // onRetorno enables it again when the send finishes.
                                        new TaskEnviarDadosFormulario(ActivityMenuAvaliacaoInstrutor.this).execute();
                                        v.setClickable(true);
                                    }
                                },
                                getResources().getString(R.string.nao),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        v.setClickable(true);
                                        dialog.dismiss();
                                    }
                                });
                    }
                } finally {
                    SqliteDataBaseHelper.closeDB(db);
                }
            }

        }catch (Exception ex){
            // Exceptions from either branch, including opening the database, go to
            // LogTrace.logCatch.
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        if(item.getItemId() == R.id.voltar) {
            new Pesquisa().logout(this, false);

            Intent intent = new Intent(this, ActivityListaAvaliacaoInstrutor.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super keeps the default back handling from running, so
        // leaving goes through the voltar menu item, which also calls Pesquisa.logout.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetorno(boolean sucesso, final String mensagem) {

        try {
            FloatingActionButton fab_transmissao = (FloatingActionButton) findViewById(R.id.fabtransmissao);
            // Re-enabled on both outcomes, since onClick disabled it before the confirmation.
            fab_transmissao.setClickable(true);

            if(sucesso){
                final SQLiteDatabase db = SqliteDataBaseHelper.openDB(this);
                try {
                    // The instructor code comes from AvaliacaoInstrutorNivel.init, the same source
                    // as the toolbar subtitle. The local update runs before the success alert, so
                    // the alert shows only after it completes.
                    AvaliacaoInstrutorNivel mInstrutor = new AvaliacaoInstrutorNivel().init(this);
                    FormularioDAOHelper sql = new FormularioDAOHelper(db);
                    sql.updateInstrutor(mInstrutor.getCodPessoa());
                    Alerta.show(this, getResources().getString(R.string.sucesso), getResources().getString(R.string.formulario_enviado));
                } finally {
                    SqliteDataBaseHelper.closeDB(db);
                }

            }else{
                // On failure the message passed to this callback becomes the alert body.
                Alerta.show(this, getResources().getString(R.string.erro), mensagem);
            }

        } catch (Exception ex) {
            // An exception here, for example from the local update, is logged after the button was
            // already re-enabled.
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }
}
