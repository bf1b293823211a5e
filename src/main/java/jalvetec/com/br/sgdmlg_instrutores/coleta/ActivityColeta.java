/*
 * Builds the collection hub for one store visit and routes the instructor to each data-collection
 * screen. On creation it loads the current route, login and survey, then paints each floating
 * button grey, plain or with an "_ok"/"_fleg" icon from what the local SQLite tables already hold.
 * A justification code on the survey overrides everything: the collection buttons are greyed out
 * and transmission skips the completeness checks. Otherwise transmission needs a recorded checkout
 * and a clean result from validaPreenchimento before TaskEnviarDados runs. Each handler opens the
 * database into the shared db field and closes it in its own finally block, so helpers only use db
 * inside that window.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.brindes.ActivityListaBrindes;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao.ActivityListaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.coleta.justificativa.FragmentoDialogJustificativa;
import jalvetec.com.br.sgdmlg_instrutores.coleta.listaPresenca.ActivityListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados.ActivityListaProdutosTreinados;
import jalvetec.com.br.sgdmlg_instrutores.coleta.tempoTreinamento.ActivityTempoTreinamento;
import jalvetec.com.br.sgdmlg_instrutores.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaBrindesDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaListaPresencaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaProdutoTreinadosDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.dao.TempoTreinamentoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskEnviarDados;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

/**
 * Serves as the screen's click listener, the justification dialog's result target
 * (onFinishUserDialog) and an OnCallback receiver, so every button and callback flows through the
 * handlers below.
 */
public class ActivityColeta extends AppCompatActivity implements FragmentoDialogJustificativa.RetornoResultadoFragmentDialog, View.OnClickListener, OnCallback {

    private FloatingActionButton fabFormulario;
    /**
     * Survey for the current visit; its id keys most collection lookups and its justification code
     * decides whether collection is blocked.
     */
    private Pesquisa mPesquisa;
    Intent mServiceIntent;
    private Toolbar toolbar;
    /**
     * Current route entry; its flags (questionnaire, execution photo, gifts) switch the matching
     * buttons on or off, and its agenda code keys the training-time and checkout lookups.
     */
    private Roteiro mRoteiro;
    /**
     * Opened and closed around each handler, so it is only valid between an openDB call and the
     * matching closeDB in the same method.
     */
    private SQLiteDatabase db = null;
    private Login mLogin;
    private FloatingActionButton fabCheckout;
    private FloatingActionButton fabBrindes;
    private FloatingActionButton fablistapresenca;
    private FloatingActionButton fabtreinamento;
    private FloatingActionButton fabProduto;
    private FloatingActionButton fabJustificativa;
    private FloatingActionButton fabTransmissao;
    /**
     * Pending sections found by the last validaPreenchimento call; it is replaced with a new list
     * on every call.
     */
    private ArrayList<String> mListaValidacao;
    /**
     * Holds the pending-items text built by validaPreenchimento; it is only rewritten when
     * something is pending, so it keeps the previous message otherwise.
     */
    private String mMensagemAlerta = "";
    /**
     * Countdown parts written by updateGUI; with a one-second tick these hold the last received
     * remaining time split into day, hour, minute and second.
     */
    long millisUntilFinished = 0;
    long hours = 0;
    long minute = 0;
    long second = 0;
    int day = 0;
    private String TAG = "TREINAMENTO";
    private boolean serviceRunning = false;
    TempoTreinamentoDAOHelper daTempo;
    private FloatingActionButton fabFotoExecucao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coleta);

        try {

            // The database must be open before iniciaControles, because validadJustificativa
            // queries several helpers through db.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();

        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Closing here means db is not usable after onCreate; later handlers reopen it
            // themselves.
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    /**
     * Loads the model objects first, then wires the buttons, and only then runs
     * validadJustificativa, which needs both the objects and the button references.
     */
    private void iniciaControles() throws Exception {
        // Each init(this) fills the object from stored session state; validaObjetos later falls
        // back to the database when one of them comes back null.
        mRoteiro = new Roteiro().init(this);
        mLogin = new Login().init(this);
        mPesquisa = new Pesquisa().init(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);

        fabFormulario = (FloatingActionButton) findViewById(R.id.fabformulario);
        fabFormulario.setOnClickListener(this);

        fabProduto = (FloatingActionButton) findViewById(R.id.fabproduto);
        fabProduto.setOnClickListener(this);

        fabBrindes = (FloatingActionButton) findViewById(R.id.fabfloorshare);
        fabBrindes.setOnClickListener(this);

        fabCheckout = (FloatingActionButton) findViewById(R.id.fabcheckout);
        fabCheckout.setOnClickListener(this);

        fabTransmissao = (FloatingActionButton) findViewById(R.id.fabtransmissao);
        fabTransmissao.setOnClickListener(this);

        fablistapresenca = (FloatingActionButton) findViewById(R.id.fablistapresenca);
        fablistapresenca.setOnClickListener(this);

        fabJustificativa = (FloatingActionButton) findViewById(R.id.fabjustificativa);
        fabJustificativa.setOnClickListener(this);

        fabFotoExecucao = (FloatingActionButton) findViewById(R.id.fabfotoexecucao);
        fabFotoExecucao.setOnClickListener(this);

        /*-----treinamento---*/
        fabtreinamento = (FloatingActionButton) findViewById(R.id.fabtreinamento);
        fabtreinamento.setOnClickListener(this);


        // Button states are worked out before the toolbar is set, so the screen opens already
        // showing what is filled and what is blocked.
        validadJustificativa();

        // Uses mRoteiro after validadJustificativa, which may have reloaded it from the database
        // when init returned null.
        toolbar.setSubtitle("Loja: " + mRoteiro.getNomFantasia());
        setSupportActionBar(toolbar);

    }

    /**
     * Recomputes the look and clickability of every button from the database; it runs at creation
     * and again after the justification dialog closes, so it must be safe to repeat on a screen
     * already drawn.
     */
    private void validadJustificativa() throws Exception {

        // Must run first so that mRoteiro and mPesquisa are set before any of their getters are
        // called below.
        validaObjetos();

        // The justification button is greyed out only when the helper says a justification is not
        // allowed for this survey; otherwise it keeps its layout default.
        JustificativaDAOHelper daHelper = new JustificativaDAOHelper(db);
        if (!daHelper.validaBotaoJustificativa(mPesquisa.getId())) {
            fabJustificativa.setClickable(false);
            fabJustificativa.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabJustificativa.setImageResource(R.drawable.menu_justificativa);
        }

        // A positive justification code means the visit was justified instead of collected, so all
        // seven collection buttons are greyed out and made unclickable; only justification and
        // transmission stay as they were.
        if (mPesquisa.getCodJustificativa() != null && mPesquisa.getCodJustificativa() > 0) {

            fabFotoExecucao.setClickable(false);
            fabFotoExecucao.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao);

            fabFormulario.setClickable(false);
            fabFormulario.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabFormulario.setImageResource(R.drawable.menu_questionario);

            fabCheckout.setClickable(false);
            fabCheckout.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabCheckout.setImageResource(R.drawable.menu_checkout);

            fabBrindes.setClickable(false);
            fabBrindes.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabBrindes.setImageResource(R.drawable.menu_brindes);

            fablistapresenca.setClickable(false);
            fablistapresenca.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fablistapresenca.setImageResource(R.drawable.menu_lista_presenca_miolo);

            fabProduto.setClickable(false);
            fabProduto.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabProduto.setImageResource(R.drawable.menu_produto);

            fabtreinamento.setClickable(false);
            fabtreinamento.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabtreinamento.setImageResource(R.drawable.menu_treinamento);
        } else {


            // A flag of 0 on the route means the questionnaire is not part of this visit, so its
            // button is disabled; 1 leaves it active and lets the check further down mark it as
            // done.
            if (mRoteiro.getFlQuestionario() == 0) {
                fabFormulario.setClickable(false);
                fabFormulario.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabFormulario.setImageResource(R.drawable.menu_questionario);
            }

            if (mRoteiro.getFlFotoExecucao() == 0) {
                fabFotoExecucao.setClickable(false);
                fabFotoExecucao.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao);
            }

            // The training button is never disabled here; it only swaps to the "_ok" icon once
            // training time exists for the agenda.
            TempoTreinamentoDAOHelper daHelper3 = new TempoTreinamentoDAOHelper(db);
            if (daHelper3.validadPreenchimento(mRoteiro.getCodAgenda())) {
                fabtreinamento.setImageResource(R.drawable.menu_treinamento_ok);

            } else {
                fabtreinamento.setImageResource(R.drawable.menu_treinamento);

            }


            // The photo "_ok" icon is only considered when the route requires photos; with the
            // flag at 0 the button was already greyed out above.
            ColetaFotoExecucaoDAOHelper daHelper4 = new ColetaFotoExecucaoDAOHelper(db);

            if (mRoteiro.getFlFotoExecucao() == 1) {
                if (daHelper4.validadPreenchimento(mPesquisa.getId())) {
                    fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao_ok);
                } else {
                    fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao);
                }
            }

            // The questionnaire counts as filled when validaPreenchimentoDentro reports answers
            // for this survey id and agenda code.
            FormularioDAOHelper daHelper6 = new FormularioDAOHelper(db);

            if (mRoteiro.getFlQuestionario() == 1) {
                if (daHelper6.validaPreenchimentoDentro(mPesquisa.getId(), mPesquisa.getCodAgenda())) {
                    fabFormulario.setImageResource(R.drawable.menu_questionario_ok);
                }
            }

            // Gifts are optional per route: flag 1 keeps the button active and flags it once any
            // gift row exists for the survey, any other value greys it out.
            if (mRoteiro.getFlBrindes() == 1) {
                ColetaBrindesDAOHelper daHelper2 = new ColetaBrindesDAOHelper(db);
                if (daHelper2.selColetaJson(mPesquisa.getId()).size() > 0) {
                    fabBrindes.setImageResource(R.drawable.menu_brindes_fleg);
                }
            } else {
                fabBrindes.setClickable(false);
                fabBrindes.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabBrindes.setImageResource(R.drawable.menu_brindes);
            }


            // Logs the attendance count for debugging; the same query runs again just below for
            // the actual decision.
            ColetaListaPresencaDAOHelper daHelper7 = new ColetaListaPresencaDAOHelper(db);
            Log.i("retorno", "" + daHelper7.validaPreenchimentoLista(mPesquisa.getId()));

            // A count above zero marks the attendance list as started.
            if (daHelper7.validaPreenchimentoLista(mPesquisa.getId()) > 0) {
                fablistapresenca.setImageResource(R.drawable.menu_lista_presenca_fleg);
            }


            ColetaProdutoTreinadosDAOHelper daHelper8 = new ColetaProdutoTreinadosDAOHelper(db);
            if (daHelper8.selColetaJson(mPesquisa.getId()).size() > 0) {
                fabProduto.setImageResource(R.drawable.menu_produtos_ok);
            }

            // Once any checkout row exists for the agenda, the checkout button is locked and
            // greyed with the "_ok" icon, so a visit can only be checked out once.
            CheckInOutDAOHelper daHelper5 = new CheckInOutDAOHelper(db);
            if (daHelper5.select(mRoteiro.getCodAgenda()).size() > 0) {
                fabCheckout.setClickable(false);
                fabCheckout.setImageResource(R.drawable.menu_checkout_ok);
                fabCheckout.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            }
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored button references; each collection
     * button opens its own screen and closes this one.
     */
    @Override
    public void onClick(View v) {

        try {
            // Opened for the whole handler and closed in the finally at the bottom, including the
            // checkout and transmission branches that query helpers.
            db = SqliteDataBaseHelper.openDB(this);
            if (v == fabFormulario) {
                Intent it = new Intent(this, ActivityListaFormulario.class);
                // Because this activity finishes right after starting the next screen, coming back
                // means a new instance whose onCreate recomputes all button states.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();


            } else if (v == fabBrindes) {
                Intent it = new Intent(this, ActivityListaBrindes.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();

            } else if (v == fablistapresenca) {
                Intent it = new Intent(this, ActivityListaPresenca.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
            } else if (v == fabtreinamento) {
                Intent it = new Intent(this, ActivityTempoTreinamento.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();


            } else if (v == fabFotoExecucao) {
                Intent it = new Intent(this, ActivityListaFotoExecucao.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
            } else if (v == fabProduto) {

                Intent it = new Intent(this, ActivityListaProdutosTreinados.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                finish();
            } else if (v == fabJustificativa) {
                // Clickable is turned off while the dialog is built and shown, then turned back
                // on; the dialog is non-cancelable, so it must finish through its own actions,
                // which end up calling onFinishUserDialog.
                fabJustificativa.setClickable(false);
                FragmentoDialogJustificativa fragmento = new FragmentoDialogJustificativa();
                fragmento.setCancelable(false);
                // Passes the survey to the dialog through this show overload together with the
                // fragment manager.
                fragmento.show(getSupportFragmentManager(), mPesquisa);
                fabJustificativa.setClickable(true);
            } else if (v == fabCheckout) {
                try {
                    TempoTreinamentoDAOHelper daHelper3 = new TempoTreinamentoDAOHelper(db);
                    if (daHelper3.validadPreenchimento(mRoteiro.getCodAgenda())) {

                        Bundle bundle = new Bundle();
                        // Bundle values "tipo" 2 and the "LIMITE TEMPO CHECKIN" text are handed to
                        // Roteiro.initRoteiro along with the map activity class as the target
                        // screen.
                        bundle.putInt("tipo", 2);
                        bundle.putString("codedata", "LIMITE TEMPO CHECKIN");
                        new Roteiro().initRoteiro(this, mRoteiro, true, bundle, ActivityMapa.class);

                    } else {
                        Alerta.show(this, getString(R.string.atencao), getString(R.string.preencher_tempo));
                    }

                } catch (Exception e) {
                    LogTrace.logCatch(this, this.getClass(), e, true);
                }

            } else if (v == fabTransmissao) {

                // A justified survey goes straight to the send confirmation, with no checkout or
                // completeness checks.
                if (mPesquisa != null && mPesquisa.getCodJustificativa() != null && mPesquisa.getCodJustificativa() > 0) {

                    Alerta.show(this,

                            getResources().getString(R.string.enviar_pesquisa),
                            getResources().getString(R.string.enviar_pesquisa_corpo),
                            getResources().getString(R.string.sim),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Runs in the "yes" button's listener, so nothing is sent
                                    // until the user confirms.
                                    new TaskEnviarDados(ActivityColeta.this, mPesquisa).execute();

                                }
                            },

                            getResources().getString(R.string.nao),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

                } else {

                    // Rebuilds mListaValidacao, needed by the pending-items alert just below; the
                    // return value is not used on this path.
                    db = SqliteDataBaseHelper.openDB(this);
                    validaPreenchimento();

                    ColetaFotoExecucaoDAOHelper daHelper4 = new ColetaFotoExecucaoDAOHelper(db);

                    // A required execution photo that is still missing blocks transmission before
                    // the checkout check; in that case validaPreenchimento has already added the
                    // photo entry, so the list is non-empty.
                    if (mRoteiro.getFlFotoExecucao() == 1 && !daHelper4.validadPreenchimento(mPesquisa.getId())) {
                        if (mListaValidacao.size() > 0) {

                            // Joins the pending items one per line and swaps them in for the
                            // "_ITENS" marker inside transmissao_msg_alerta.
                            StringBuilder sbTexto = new StringBuilder();
                            for (String pendencia : mListaValidacao) {
                                sbTexto.append(pendencia);
                                sbTexto.append("\n");
                            }

                            Alerta.showInflate(this, getResources().getString(R.string.msg_atencao),
                                    getResources().getString(R.string.transmissao_msg_alerta).replace("_ITENS", sbTexto.toString()),
                                    R.drawable.ic_fechar, 0, 0,
                                    new DialogInterface.OnShowListener() {

                                        @Override
                                        public void onShow(final DialogInterface dialog) {
                                            try {

                                                // The custom layout's close button is only reachable
                                                // once the dialog is shown, which is why the
                                                // listener is attached inside onShow instead of
                                                // before showing.
                                                FloatingActionButton fab = (FloatingActionButton) ((AlertDialog) dialog).findViewById(R.id.fab_fechar);
                                                fab.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                LogTrace.logCatch(ActivityColeta.this, this.getClass(), e, true);
                                            }
                                        }
                                    }, false);
                        }
                    } else {

                        // With the photo requirement met, a recorded checkout is the next gate;
                        // without one the user gets checkout_obrigatorio.
                        CheckInOutDAOHelper daHelper5 = new CheckInOutDAOHelper(db);

                        if (daHelper5.select(mRoteiro.getCodAgenda()).size() > 0) {

                            // Runs the validation again after checkout is confirmed; true means
                            // nothing is pending, so the send confirmation is shown.
                            if (validaPreenchimento()) {

                                Alerta.show(this,

                                        getResources().getString(R.string.enviar_pesquisa),
                                        getResources().getString(R.string.enviar_pesquisa_corpo),
                                        getResources().getString(R.string.sim),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                new TaskEnviarDados(ActivityColeta.this, mPesquisa).execute();

                                            }
                                        },

                                        getResources().getString(R.string.nao),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }

                                        });
                            } else {

                                // mMensagemAlerta was just filled by the failed
                                // validaPreenchimento call, so it lists the sections still
                                // missing.
                                Alerta.show(this,
                                        getResources().getString(R.string.atencao),
                                        mMensagemAlerta);

                            }
                        } else {
                            Alerta.show(this,
                                    getResources().getString(R.string.atencao),
                                    getResources().getString(R.string.checkout_obrigatorio));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Also runs after a collection screen was launched and finish() was called, so the
            // database is never left open by this handler.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void stopTreinamento() {

    }


    @Override
    public void onRetorno(boolean sucesso, String mensagem) {

    }

    @Override
    public void onRetorno(String tabela, String metodo, Login login) {

    }

    @Override
    public void onRetorno(String tabela, String metodo, ArrayList<Formulario> mLista) {

    }

    /**
     * Converts the "countdown" extra (milliseconds) into day/hour/minute/second fields and logs
     * them. Example: 3,725,000 ms gives 3725 s, day 0, hours 1 - 0 = 1, minute 62 - 60 = 2, second
     * 3725 - 3720 = 5, which takes the first branch and logs "01 : 02 : 05".
     */
    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            millisUntilFinished = intent.getLongExtra("countdown", 0);
            // Whole seconds; the sub-second remainder is dropped by integer division.
            long dia = millisUntilFinished / 1000;

            // Each part subtracts the next larger unit already counted. Example: 90,061 s gives
            // toDays 1, hours 25 - 24 = 1, minutes 1501 - 1500 = 1, seconds 90061 - 90060 = 1.
            day = (int) TimeUnit.SECONDS.toDays(dia);
            hours = TimeUnit.SECONDS.toHours(dia) - (day * 24);
            minute = TimeUnit.SECONDS.toMinutes(dia) - (TimeUnit.SECONDS.toHours(dia) * 60);
            second = TimeUnit.SECONDS.toSeconds(dia) - (TimeUnit.SECONDS.toMinutes(dia) * 60);


            // Leading zeros are added by string concatenation, picked by branch from the minute,
            // second and hour values.
            if (minute < 10 && second < 10) {
                Log.i(TAG, "Countdown seconds remaining: " + "0" + hours + " : " + "0" + minute + " : " + "0" + second);

            } else if (minute < 10 && second > 10) {
                Log.i(TAG, "Countdown seconds remaining: " + "0" + hours + " : " + "0" + minute + " : " + second);

            } else if (minute > 10 && second > 10 && hours > 10) {
                Log.i(TAG, "Countdown seconds remaining: " + hours + " : " + minute + " : " + second);

            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);

        return true;
    }

    /**
     * Declared as a way out, because the hardware back key is swallowed in onKeyDown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The voltar item runs logout on both a Roteiro and a Pesquisa, with different arguments,
        // and reports the event as handled.
        if (item.getItemId() == R.id.voltar) {
            new Roteiro().logout(this, false, null);
            new Pesquisa().logout(this, true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills in a missing route or survey from the other one through the database, and shows the
     * error dialog when that is impossible or the lookup finds nothing; it uses db, so the caller
     * must have it open.
     */
    private void validaObjetos() throws Exception {
        // With both missing there is no key to look anything up, so it only shows the error
        // dialog.
        if (mRoteiro == null && mPesquisa == null) {
            alertaErroRoteiroPesquisa();
            return;
        }

        if (mRoteiro == null) {
            RoteiroDAOHelper daHelper = new RoteiroDAOHelper(db);
            // The route is found from the survey's store code and person code.
            mRoteiro = new Roteiro().initRoteiroRetorn(this, daHelper.select(mPesquisa.getCodLoja(), mPesquisa.getCodPessoa()));
            if (mRoteiro == null) {
                alertaErroRoteiroPesquisa();
                return;
            }

        }
        // Runs after the route branch, so a route loaded just above can supply the agenda and
        // person codes used to find the survey.
        if (mPesquisa == null) {

            PesquisaDAOHelper daHelper2 = new PesquisaDAOHelper(db);
            mPesquisa = new Pesquisa().initPesquisaReturn(this, daHelper2.select(
                    mRoteiro.getCodAgenda(),
                    mRoteiro.getCodPessoa()));

            if (mPesquisa == null) {
                alertaErroRoteiroPesquisa();
            }
        }
    }

    /**
     * Error dialog whose only button runs the same two logout calls as the voltar menu item, with
     * failures logged instead of thrown out of the click listener.
     */
    private void alertaErroRoteiroPesquisa() throws Exception {
        Alerta.showErro(this, getResources().getString(R.string.roteiro),
                getResources().getString(R.string.erro_roteiro),
                getResources().getString(R.string.voltar_roteiro),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            new Roteiro().logout(ActivityColeta.this, false, null);
                            new Pesquisa().logout(ActivityColeta.this, true);
                        } catch (Exception e) {
                            LogTrace.logCatch(ActivityColeta.this, this.getClass(), e, true);
                        }
                    }
                });
    }

    /**
     * Back is consumed without calling super, so the activity is not closed by the back key; other
     * keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back key is blocked on this screen
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called when the justification dialog finishes; the DB is reopened because each earlier
     * handler closed it.
     */
    @Override
    public void onFinishUserDialog() {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            // Re-running the full button evaluation shows the new justification state, for example
            // greying out every collection button once a justification code is saved on the
            // survey.
            validadJustificativa();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    /**
     * Returns true only when nothing is pending; it also leaves the pending list in
     * mListaValidacao and, when something is missing, the full text in mMensagemAlerta. It reads
     * db, so the caller must have it open.
     */
    private boolean validaPreenchimento() {
        StringBuilder sbValidacao = new StringBuilder();
        // A new list each call, so entries from an earlier check are never shown again.
        mListaValidacao = new ArrayList<>();

        try {

            // A justified survey has nothing to fill, so the list stays empty and the method
            // returns true.
            if (mPesquisa.getCodJustificativa() == null || mPesquisa.getCodJustificativa() <= 0) {


                ColetaFotoExecucaoDAOHelper daHelper4 = new ColetaFotoExecucaoDAOHelper(db);

                if (mRoteiro.getFlFotoExecucao() == 1) {
                    if (!daHelper4.validadPreenchimento(mPesquisa.getId())) {
                        mListaValidacao.add("Foto Execução - Lista Treinamento " + "\n");
                    }
                }

                FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);

                if (mRoteiro.getFlQuestionario() == 1) {
                    if (!formularioDAOHelper.validaPreenchimentoDentro(
                            mPesquisa.getId(),
                            mPesquisa.getCodAgenda())) {
                        mListaValidacao.add("Formulário");
                    }

                }


                ColetaListaPresencaDAOHelper daHelper3 = new ColetaListaPresencaDAOHelper(db);
                // Attendance and trained products are checked on every route regardless of flags,
                // since neither has a route switch here.
                if (daHelper3.validaPreenchimentoLista(mPesquisa.getId()) == 0) {

                    mListaValidacao.add("\nLista Presença");
                }

                ColetaProdutoTreinadosDAOHelper daHelper8 = new ColetaProdutoTreinadosDAOHelper(db);
                // An empty list of trained-product rows for the survey counts as missing.
                if (daHelper8.selColetaJson(mPesquisa.getId()).size() == 0) {

                    mListaValidacao.add("\nProdutos Treinados");

                }
            }
        } catch (Exception e) {
            // A database error is logged and swallowed, so whatever was added before the failure
            // still decides the result.
            LogTrace.logCatch(ActivityColeta.this, this.getClass(), e, true);
        }

        // Example: if the form and the attendance list are missing, the text is
        // pendente_preenchimento + "Formulário\n" + "\nLista Presença\n" and the method returns
        // false.
        if (mListaValidacao.size() > 0) {
            sbValidacao.append(getResources().getString(R.string.pendente_preenchimento));
            for (String pendencia : mListaValidacao) {
                sbValidacao.append(pendencia);
                sbValidacao.append("\n");
            }
            mMensagemAlerta = sbValidacao.toString();
            return false;
        } else {
            return true;
        }
    }


    /**
     * No-argument callback: marks the route's agenda entry with status 2 and returns to the route
     * list, finishing this screen.
     */
    @Override
    public void onRetorno() {

        try {

            db = SqliteDataBaseHelper.openDB(this);
            // Uses the survey's agenda code, so mPesquisa must be set when this callback arrives.
            new RoteiroDAOHelper(db).updateStatusColetaRoteiro(mPesquisa.getCodAgenda(),2);

            // CLEAR_TOP with NEW_TASK brings the route list forward, and finish() closes this
            // screen so it is not left behind.
            Intent it = new Intent(this, ActivityListaRoteiro.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
            finish();

        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


}
