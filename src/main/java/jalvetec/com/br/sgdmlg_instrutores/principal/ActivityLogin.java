/*
 * Runs the login screen. It binds the username and password fields and the login button, and shows
 * the app version. A tap checks the read permission, validates both fields and calls
 * BlackListAppUtil before trying to authenticate. Authentication first looks up the typed username
 * through LoginDAOHelper. TaskLogin is started only when no stored record exists or the typed
 * password differs from the stored one, and it is given this activity as its OnCallback, whose
 * only overload with a body takes a version, a message and a Login. The options menu can wipe
 * every stored login, and confirming back press ends the process.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.LoginDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskLogin;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg_instrutores.util.CheckReadPermission;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

public class ActivityLogin  extends AppCompatActivity implements View.OnClickListener, OnCallback {

    private EditText editLogin;
    private EditText editSenha;
    private Button btnLogin;
    /**
     * Shared by onClick and the reset dialog: each opens it, uses it for one LoginDAOHelper and
     * closes it in a finally block, so no connection is kept between user actions.
     */
    private SQLiteDatabase db = null;
    private TextView versaoApp;

    private Toolbar toolbar;
    private LinearLayout lnRodape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        try {
            // The prompt is started only on Android 6.0 (API 23) and above, where permissions are
            // granted at run time; onClick checks the permission again before every login anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CheckReadPermission.show(this, this);
            }
            iniciaControles();
        } catch (Exception e){
            // Failures while prompting or binding views go to LogTrace.logCatch instead of
            // crashing onCreate.
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lnRodape = (LinearLayout) findViewById(R.id.rodape);
        editLogin = (EditText) findViewById(R.id.edtLogin);
        editSenha = (EditText) findViewById(R.id.edtSenha);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        versaoApp = (TextView) findViewById(R.id.versao_app);
        btnLogin.setOnClickListener(this);
        // The layout text carries a _VERSAO marker that is replaced by "v" plus the installed
        // versionName; e.g. with versionName 2.3, a text such as "Versão _VERSAO" becomes "Versão
        // v2.3".
        CharSequence versaoNomeFormatado = versaoApp.getText().toString().replace("_VERSAO", String.format("v%1$s", SupportBase.getInfoApp(this).versionName));
        versaoApp.setText(versaoNomeFormatado.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reset asks for confirmation first; only the dialog's positive button touches the
        // database.
        if (item.getItemId() == R.id.resetar){
            Alerta.show(this, getResources().getString(R.string.resetar),
                    getResources().getString(R.string.resetar_dados), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                db = SqliteDataBaseHelper.openDB(ActivityLogin.this);
                                LoginDAOHelper dao = new LoginDAOHelper(db);
                                // With the stored logins gone, the lookup in onClick finds no
                                // record, so the next attempt has to go through TaskLogin instead
                                // of the local shortcut.
                                dao.deleteAll();

                                Login login = new Login();
                                login.logout(ActivityLogin.this, false);

                                Snackbar snackbar;
                                // The success snackbar is anchored to the footer layout, tinted
                                // with the concluido colour and centred, with an ok icon at its
                                // end.
                                snackbar = Snackbar.make(lnRodape, getResources().getString(R.string.dados_resetados), Snackbar.LENGTH_SHORT);
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundResource(R.color.concluido);
                                TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                                tv.setGravity(Gravity.CENTER);
                                snackbar.show();

                            } catch (Exception e){
                                LogTrace.logCatch(ActivityLogin.this, getClass(), e,true);
                            } finally {
                                // Runs whether the delete succeeded or threw, so the connection
                                // opened above is released in both cases.
                                SqliteDataBaseHelper.closeDB(db);
                            }
                        }
                    });
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        // _SISTEMA in the prompt text is replaced by the app name before the dialog is shown.
        Alerta.show(this, getResources().getString(R.string.atencao),
                getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.nome_app)), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming ends the whole process with System.exit, not just this
                        // activity.
                        System.exit(0);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnLogin){
                // Without the permission, the login does not go ahead on this tap: an alert is
                // shown and, on API 23+, the permission prompt is started again.
                if(! CheckReadPermission.validaPermissao(this)){
                    Alerta.show(this, getResources().getString(R.string.atencao),
                            getResources().getString(R.string.permissao));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CheckReadPermission.show(this, this);
                    }
                } else {
                    if (Util.validaEditText(editLogin, this, 0) && Util.validaEditText(editSenha, this, 0)) {
                        BlackListAppUtil blackListAppUtil = new BlackListAppUtil(this);
                        // The login continues only when validaBlackLIst returns true; otherwise
                        // this method does nothing more on this tap.
                        if (blackListAppUtil.validaBlackLIst()) {
                            Login Login2;
                            db = SqliteDataBaseHelper.openDB(this);
                            LoginDAOHelper dao = new LoginDAOHelper(db);
                            Login mLogin = dao.select(editLogin.getText().toString().trim());
                            // Local shortcut: a stored record whose getSenhaMobile equals the
                            // trimmed password redirects at once. E.g. stored "abc" and typed "
                            // abc " match locally, while a missing record or typed "abd" starts
                            // TaskLogin with the trimmed username and password.
                            if (mLogin == null || !editSenha.getText().toString().trim().equals(mLogin.getSenhaMobile())) {
                                TaskLogin taskLogin = new TaskLogin(this);
                                taskLogin.execute(editLogin.getText().toString().trim(), editSenha.getText().toString().trim());
                            } else {
                                Login2 = new Login();
                                Login2.initRedirect(this,mLogin, true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            // Closes the connection whichever branch ran, including the TaskLogin branch, which
            // uses it only for the lookup.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno() {
        // Não implementado para essa classe
    }

    @Override
    public void onRetorno(boolean ok, String mensagem){
        // Não implementado para essa classe
    }

    @Override
    public void onRetorno(String versao, String mensagem, ArrayList<Formulario> formularios){
        // Não implementado para essa classe
    }

    /**
     * Compares the reported version string with the installed versionName. Any difference, higher
     * or lower, offers the download screen instead of logging in. A null versao or mensagem throws
     * inside the try and is only logged.
     */
    @Override
    public void onRetorno(String versao, String mensagem, final Login mLogin) {
        Login Login2;
        try {
            if (!versao.toString().equals(String.valueOf(SupportBase.getInfoApp(this).versionName))) {
                CharSequence textoTitulo = getResources().getString(R.string.title_download).replace("_PROJETO", getResources().getString(R.string.app_name));
                // Fills the download text template: _VERSAO gets the reported version, _PROJETO
                // the app name and _MENSAGEM the message, while _ROTEIRO is removed.
                CharSequence textoDownload = getResources().getString(R.string.download_descricao).replace("_VERSAO", versao).replace("_PROJETO", getResources().getString(R.string.app_name)).replace("_MENSAGEM", mensagem.toString()).replace("_ROTEIRO", "");

                Alerta.showNovaVersao(this, textoTitulo.toString(), textoDownload.toString(), getResources().getString(R.string.instalar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Login loginLocal = new Login();
                        // Logs out with flag false, then opens ActivityDownload carrying the BU
                        // code and description of the returned login. finish() takes this screen
                        // off the back stack.
                        loginLocal.logout(ActivityLogin.this, false);

                        Intent it = new Intent(ActivityLogin.this, ActivityDownload.class);
                        it.putExtra("codBU", mLogin.getCodBU());
                        it.putExtra("desBU", mLogin.getDesBU());
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        finish();
                    }
                });

            } else {
                Login2 = new Login();
                // When the versions match, the flow continues exactly as a local login does,
                // through initRedirect with the returned login.
                Login2.initRedirect(this,mLogin, true);
            }
        } catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }
}
