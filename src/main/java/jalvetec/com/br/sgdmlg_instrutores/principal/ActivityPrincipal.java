/*
 * Runs the main screen shown after login. It binds a navigation drawer whose items open the list
 * screens, fills the drawer header from the current Login and draws a pie chart built by the inner
 * Task. The connection opened in onCreate serves the drawer setup, and the refresh button opens it
 * again. Refresh starts TaskRoteiro with the stored mobile credentials and this activity as its
 * callback. Its Login overload of onRetorno either offers a new version to download or restarts
 * ServicoTracker and shows a confirmation snackbar. Every exit path (back press, the drawer item
 * and the toolbar menu) asks first and then calls Login.logout with flag true.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.agenda.ActivityListaAgenda;
import jalvetec.com.br.sgdmlg_instrutores.dao.BibliotecaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.LoginDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.graficos.GraficoPier;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.ActivityListaAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.biblioteca.ActivityListaBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.principal.brindes.ActivityListaBrindesStatus;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.DadosGrafico;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.servico.ServicoTracker;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

public class ActivityPrincipal extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnCallback {

    private ProgressWheel loading;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    /**
     * Opened in onCreate before iniciaControles, which needs it for the library count and the
     * fallback login lookup.
     */
    private SQLiteDatabase db = null;
    private LinearLayout mContainer;
    /**
     * The chart view currently in mContainer. Task removes it before loading and replaces it
     * afterwards, so repeated runs do not stack charts.
     */
    private View mView;
    /**
     * Public and static, so it holds the drawer of the most recently created ActivityPrincipal and
     * can be reached without an instance.
     */
    public static NavigationView mNavView;
    private FloatingActionButton fabAtualizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_principal);
        try {
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
            // Started after iniciaControles because Task's constructor already uses loading and
            // mContainer.
            new Task(this).execute();
        } catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        // Hidden at once. Task's constructor shows it again and onPostExecute hides it when the
        // chart work ends.
        hideLoading();
        mContainer = (LinearLayout) findViewById(R.id.container_grafico);

        fabAtualizar = (FloatingActionButton) findViewById(R.id.fabAtualizar);
        fabAtualizar.setOnClickListener(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the DrawerLayout; syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        mNavView = (NavigationView) findViewById(R.id.nav_view);
        mNavView.setNavigationItemSelectedListener(this);

        // The library entry shows a count in its action view only when the count is above zero;
        // with zero, the layout's own text stays.
        TextView item = (TextView) mNavView.getMenu().findItem(R.id.biblioteca).getActionView();
        BibliotecaDAOHelper dao = new BibliotecaDAOHelper(db);
        int count = dao.select();
        if (count > 0) {
            item.setText(String.valueOf(count));
        }

        // The Login comes from init first. Only if that yields null is it rebuilt from the record
        // returned by LoginDAOHelper.select(). If both give null, the header shows "Promotor" and
        // an empty BU.
        Login login = new Login().init(this);
        LoginDAOHelper daoLogin = new LoginDAOHelper(db);
        if (login == null){
            login = new Login().initReturn(this, daoLogin.select());
        }

        View header=mNavView.getHeaderView(0);
        TextView nome = (TextView) header.findViewById(R.id.nome);
        TextView bu = (TextView) header.findViewById(R.id.txtBU);
        TextView txtVersao = (TextView) header.findViewById(R.id.txtVersao);
        nome.setText(login !=null ? login.getNomPessoa().toString().toUpperCase(): "Promotor");
        bu.setText(login !=null ? login.getDesBU():"");

        // Avaliação só fica visível para os perfis 4, 12 e 1
        if(login == null || !(login.getCodPerfil().intValue() == 4 ||
                login.getCodPerfil().intValue() == 12 ||
                login.getCodPerfil().intValue() == 1)){
            // A null login also hides the item, because the check short-circuits on login == null
            // before reading getCodPerfil.
            mNavView.getMenu().findItem(R.id.id_avaliacao).setVisible(false);
        }

        // The header text loses its "Versão " prefix and gains the version; e.g. "Versão _VERSAO"
        // with versionName 2.3 becomes "v2.3".
        CharSequence versaoNomeFormatado = txtVersao.getText().toString().replace("Versão ", "").replace("_VERSAO", String.format("v%1$s", SupportBase.getInfoApp(this).versionName));
        txtVersao.setText(versaoNomeFormatado.toString());

        // ServicoTracker is started each time this screen is created; onRetorno later stops and
        // starts it again after a route update.
        startService(new Intent(this, ServicoTracker.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It asks first and, on yes, logs out with flag true.
        Alerta.show(this, getResources().getString(R.string.atencao),
                getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.nome_app)),
                getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Login login = new Login();
                        login.logout(ActivityPrincipal.this, true);
                    }
                });
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The slide animation bundle is built for every selection but is passed only when opening
        // the form list.
        ActivityOptions opcoes = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
        Intent it;
        // Each screen entry starts its activity with CLEAR_TOP and NEW_TASK and then finishes this
        // one, so this screen is not left on the back stack.
        switch (item.getItemId()) {
            case R.id.nav_agenda:
                it = new Intent(this, ActivityListaAgenda.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;
            case R.id.nav_roteiro:
                it = new Intent(this, ActivityListaRoteiro.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;
            case R.id.nav_formulario:
                it = new Intent(this, ActivityListaFormularioP.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it,opcoes.toBundle());
                finish();
                break;
            case R.id.biblioteca:
                it = new Intent(this, ActivityListaBiblioteca.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;
            // Exit from the drawer uses the same confirmation and logout as back press and the
            // toolbar menu.
            case R.id.nav_sair:
                Alerta.show(this, getResources().getString(R.string.atencao),
                        getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.nome_app)),
                        getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Login login = new Login();
                                login.logout(ActivityPrincipal.this, true);
                            }
                        });
                break;
            case R.id.brindes:
                it = new Intent(this, ActivityListaBrindesStatus.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;
            case R.id.nav_avaliacao:
                it = new Intent(this, ActivityListaAvaliacaoInstrutor.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
                break;
            default:
                break;
        }
        // Returning false tells NavigationView not to mark the tapped item as selected. Every case
        // returns this, including exit, which only opens a dialog.
        return false;
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == fabAtualizar) {
            try {
                db = SqliteDataBaseHelper.openDB(this);
                RoteiroDAOHelper dao = new RoteiroDAOHelper(db);
                // The refresh reuses the session's stored mobile user and password, which
                // TaskRoteiro receives as its two string arguments.
                final Login mLogin = new Login().init(this);
                // When local routes already exist, the user is asked before TaskRoteiro starts,
                // and "no" only dismisses the dialog; with an empty list, it runs straight away.
                if (dao.lista().size() > 0) {
                    Alerta.show(this, getResources().getString(R.string.atencao),
                            getResources().getString(R.string.roteiro_atualizado_sincronizacao),
                            getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new TaskRoteiro(ActivityPrincipal.this).execute(mLogin.getUsuarioMobile().toString(), mLogin.getSenhaMobile().toString());
                                }
                            }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    new TaskRoteiro(ActivityPrincipal.this).execute(mLogin.getUsuarioMobile().toString(), mLogin.getSenhaMobile().toString());
                }
            } catch (Exception e){
                LogTrace.logCatch(this, getClass(), e, true);
            }
        }
    }

    @Override
    public void onRetorno(boolean ok, String mensagem) {
        Alerta.show(this, getResources().getString(R.string.erro), mensagem);
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String versao, String mensagem, ArrayList<Formulario> formularios) {

    }

    @Override
    public void onRetorno(String versao, String mensagem, final Login mLogin) {
        try {
            // Any difference between the reported version and the installed versionName offers the
            // download. Equal strings are treated as a successful route update.
            if (!versao.toString().equals(String.valueOf(SupportBase.getInfoApp(this).versionName))) {
                CharSequence textoTitulo = getResources().getString(R.string.title_download).replace("_PROJETO", getResources().getString(R.string.app_name));
                // _VERSAO gets the reported version, _PROJETO the app name and _MENSAGEM the
                // message, while _ROTEIRO is removed from the template.
                CharSequence textoDownload = getResources().getString(R.string.download_descricao).replace("_VERSAO", versao).replace("_PROJETO", getResources().getString(R.string.app_name)).replace("_MENSAGEM", mensagem.toString()).replace("_ROTEIRO", "");

                Alerta.showNovaVersao(ActivityPrincipal.this, textoTitulo.toString(), textoDownload.toString(), getResources().getString(R.string.instalar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Login loginLocal = new Login();
                        // Logs out with flag false, then opens ActivityDownload with the BU code
                        // and description from the returned login, and finishes this screen.
                        loginLocal.logout(ActivityPrincipal.this, false);

                        Intent it = new Intent(ActivityPrincipal.this, ActivityDownload.class);
                        it.putExtra("codBU", mLogin.getCodBU());
                        it.putExtra("desBU", mLogin.getDesBU());
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                        finish();
                    }
                });
            } else {
                // The stop and start pair restarts ServicoTracker after a successful route update,
                // rather than only sending a start to a service that is already running.
                stopService(new Intent(this, ServicoTracker.class));
                startService(new Intent(this, ServicoTracker.class));

                Snackbar snackbar;
                // The snackbar is anchored to the drawer layout with the concluido colour, centred
                // text and an ok icon, and it stays for LENGTH_LONG.
                snackbar = Snackbar.make(drawer, getResources().getString(R.string.roteiro_atualizado), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.concluido);
                TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                tv.setGravity(Gravity.CENTER);
                snackbar.show();
            }
        } catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sair,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar exit item uses the same confirmation and logout with flag true as back
        // press.
        if (item.getItemId() == R.id.sair){
            Alerta.show(this, getResources().getString(R.string.atencao),
                    getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.nome_app)),
                    getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Login login = new Login();
                            login.logout(ActivityPrincipal.this, true);
                        }
                    });
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the chart data off the UI thread, then attaches a GraficoPier view to mContainer. As
     * an inner class, it reads and writes the outer activity's loading, mContainer and mView.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String mMensagem = "";
        private DadosGrafico mDados;

        /**
         * The constructor runs on the caller's thread before execute, so the spinner appears and
         * the old chart is removed before background work begins. It has to be called on the UI
         * thread because it touches views.
         */
        public Task(Context context){
            this.context = context;

            showLoading();
            if (mView != null) {
                mContainer.removeView(mView);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The message defaults to erro_grafico, so a false result without an exception
                // still has text to show.
                mMensagem = context.getResources().getString(R.string.erro_grafico);

                // The chart data are fixed counts: 5 transmitidas, 2 justificadas and 3 pendentes.
                mDados = new DadosGrafico();
                mDados.setTransmitidas(5);
                mDados.setJustificadas(2);
                mDados.setPendentes(3);

                // Success only requires getTransmitidas to return a non-null value; otherwise
                // false is returned with the default message.
                if (mDados.getTransmitidas() != null){
                    return true;
                }
            } catch (Exception e) {
                // On an exception, the text returned by logCatch replaces the default message that
                // onPostExecute will show.
                mMensagem = LogTrace.logCatch(this.context, getClass(), e, false);
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean resultado) {
            // The spinner is hidden first, whatever the result.
            hideLoading();
            try {
                if (resultado) {
                    // The new chart is kept in mView so that the next Task can remove it.
                    mView = new GraficoPier(this.context).addData(mDados);
                    mContainer.addView(mView);
                } else {
                    // A failure with an empty message shows no alert.
                    if (!mMensagem.toString().equals("")) {
                        Alerta.show(this.context, this.context.getResources().getString(R.string.erro), mMensagem);
                    }
                }
            } catch (Exception e){
                LogTrace.logCatch(context, getClass(), e, true);
            }
        }
    }
}
