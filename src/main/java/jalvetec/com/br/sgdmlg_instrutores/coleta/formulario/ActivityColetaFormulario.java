/*
 * Shows one question of a form at a time, builds its input view in the background, checks and
 * saves the answer to SQLite, then moves to the next or previous question. A Task is started from
 * onCreate and again after each navigation step. It swaps the view kept in pView and wires the
 * photo button through seImagem. Saving runs onClick, then valida, then gravar, which writes the
 * header and the answer by question type. Sometimes after a confirmation dialog it calls
 * finalizaOuEncaminhaProximaPergunta, which uses mOrdem and mSequencia set by gravar to end the
 * form or load the next question. Most steps read mFormulario's first question, and navigation
 * replaces mFormulario.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.formulario;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.recycle.RecycleFormularioSelecao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.DadosCameraGaleria;
import jalvetec.com.br.sgdmlg_instrutores.util.DocumentValid;
import jalvetec.com.br.sgdmlg_instrutores.util.EnumTipo;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.MontaPerguntasFormulario;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/**
 * The activity is its own click listener for both floating buttons and for the photo image found
 * in the current question view, and onClick tells them apart by reference.
 */
public class ActivityColetaFormulario extends AppCompatActivity implements View.OnClickListener {

    /**
     * Path of the photo taken or picked. onActivityResult copies it into the first question's
     * answer. A cancelled camera or gallery result sets it to an empty string.
     */
    private String mFoto;
    private FloatingActionButton fabVoltar, fabSalvar;
    private LinearLayout containerFormulario;
    private ImageView imgCamera;

    private Toolbar toolbar;

    private ProgressWheel loading;
    private TextView lblNotFound;

    /**
     * View of the question now on screen. Task builds it and adds it in onPostExecute, and the
     * next Task's constructor removes it before loading another.
     */
    private View pView;
    /**
     * Connection shared by saiOuVoltaUmaPergunta and finalizaOuEncaminhaProximaPergunta, each of
     * which opens it and closes it in its own finally block.
     */
    private SQLiteDatabase db = null;

    public static RecycleFormularioSelecao adapterFormularioSelecao;

    private Pesquisa mPesquisa;
    private Formulario mFormulario;
    /**
     * Set by gravar from the last answered question, then read by
     * finalizaOuEncaminhaProximaPergunta; an ordem of 2 ends the form, otherwise mSequencia picks
     * the next question.
     */
    private Integer mOrdem, mSequencia;
    /**
     * Error text chosen by valida, which onClick shows when the answer is rejected.
     */
    private String mMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before iniciarControles, because every findViewById there looks
        // up views in it.
        setContentView(R.layout.layout_coleta_formulario);

        try {

            iniciarControles();

            // Starts loading the first question only after iniciarControles has set mFormulario
            // and the views that Task's constructor and callbacks use.
            new Task(this).execute();

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    private void iniciarControles() throws Exception {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.formulario));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        lblNotFound = (TextView) findViewById(R.id.lblNotFound);

        fabVoltar = (FloatingActionButton) findViewById(R.id.fabVoltar);
        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        containerFormulario = (LinearLayout) findViewById(R.id.containerFormulario);

        fabVoltar.setOnClickListener(this);
        fabSalvar.setOnClickListener(this);

        // Pesquisa supplies the id and agenda code that every DAO call below uses to scope the
        // collected answers.
        mPesquisa = new Pesquisa().init(this);

        mFormulario = new Formulario().init(this);

        // When init yields null the subtitle is skipped. Task's doInBackground then throws on the
        // null form, the exception is caught, and the configuration error dialog is shown.
        if (mFormulario != null)
            toolbar.setSubtitle(mFormulario.getDesFormulario());
    }

    /**
     * Disables both buttons while a question loads, so save or back cannot act on a form that is
     * being replaced.
     */
    private void showLoading() {
        fabVoltar.setClickable(false);
        fabVoltar.setEnabled(false);
        fabSalvar.setClickable(false);
        fabSalvar.setEnabled(false);

        loading.setVisibility(View.VISIBLE);
        lblNotFound.setVisibility(View.GONE);
    }

    /**
     * The not-found label is left alone here, so onPostExecute decides whether it shows.
     */
    private void hideLoading() {
        loading.setVisibility(View.GONE);
        fabVoltar.setClickable(true);
        fabVoltar.setEnabled(true);
        fabSalvar.setClickable(true);
        fabSalvar.setEnabled(true);
    }

    /**
     * Builds the view for the current mFormulario in the background, then shows it or falls back
     * to the configuration error. Every caller creates a new instance, since an AsyncTask can run
     * only once.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {

        private Context mContext;
        /**
         * Takes the text LogTrace.logCatch returns when building the view throws.
         */
        private String mMensagem = "Erro ao carregar o formulário";

        /**
         * The constructor runs on the calling UI thread, so it removes the previous question view
         * and shows the wheel before the background work starts.
         */
        Task(Context context) {
            this.mContext = context;

            if (pView != null) {
                containerFormulario.removeView(pView);
            }

            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(200);

                if (mFormulario.getmLFormularioPerguntas() != null) {
                    // The whole screen takes its type from the first question. A type outside
                    // EnumTipo makes valueOf throw, and an empty list throws on get(0); both are
                    // caught below and give false.
                    switch (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase())) {
                        case TEXT: {
                            pView = new MontaPerguntasFormulario(mContext).criarPerguntaTexto(mFormulario);
                            break;
                        }
                        case SELECT: {
                            pView = new MontaPerguntasFormulario(mContext).criarPerguntaSelecaoSimples(mFormulario);
                            break;
                        }
                        case PHOTO: {
                            pView = new MontaPerguntasFormulario(mContext).criarPerguntaPhoto(mFormulario);
                            break;
                        }
                        default:
                            return false;

                    }

                    // A builder that returns null also ends in false, which takes the same failure
                    // path as an unknown type.
                    if (pView != null) return true;
                }

            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(mContext, getClass(), e, false);
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            hideLoading();

            if (success) {
                // Runs before the view is added, to find the photo button inside the new pView and
                // attach this listener to it.
                seImagem();
                lblNotFound.setVisibility(View.GONE);
                containerFormulario.addView(pView);
            } else {
                lblNotFound.setVisibility(View.VISIBLE);
                fabVoltar.setVisibility(View.GONE);
                fabSalvar.setVisibility(View.GONE);
                // The form is cleared and both buttons hidden, so the only way out is the dialog's
                // OK, which returns to the form list.
                mFormulario = null;
                AlertaDesconfiguracao();
            }
        }

    }

    @Override
    public void onClick(View v) {
        try {
            if (v == fabSalvar) {
                // An invalid answer never reaches gravar; the alert shows the message valida set
                // for that question type.
                if(valida()){
                    gravar();
                }else{

                    Alerta.show(this, getResources().getString(R.string.atencao), mMensagem);
                }
            } else if (v == fabVoltar) {
                saiOuVoltaUmaPergunta();
            } else if (v == imgCamera) {

                // The sub-type of the first question chooses camera or gallery. Gallery is opened
                // with request code 2, and onActivityResult treats code 1 as the camera result.
                if (mFormulario.getmLFormularioPerguntas().size() > 0) {

                    switch (EnumTipo.EnumTipoPhoto.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase())) {

                        case FOTOCAMERA:
                            // The camera helper returns the target file path at once, and
                            // onActivityResult uses it only when the camera reports RESULT_OK.
                            mFoto = SupportImagem.abrirCameraString(this, "Foto_Formulario", "jalvetec.com.br.sgdmlg_instrutores");
                            break;

                        case FOTOGALLERY:
                            SupportImagem.abrirGaleria(this, 2);
                            break;

                        default:
                            break;
                    }
                }
            }


        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    private void saiOuVoltaUmaPergunta() {
        try {
            db = SqliteDataBaseHelper.openDB(this);

            // A flag of 1 marks the first question. Going back from there clears the stack above
            // the form list and closes this screen instead of querying for a previous question.
            if(mFormulario.getmLFormularioPerguntas().get(0).getFlPrimeira() == 1){
                //É a primeira questão e deve voltar para a lista de formulários
                Intent t = new Intent(this, ActivityListaFormulario.class);
                t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(t);
                finish();
            }else{
                // The DAO returns the question before the current one, and initFormulario must
                // accept it before a new Task rebuilds the screen; if it refuses, the
                // configuration error is shown.
                mFormulario = new ColetaFormularioDAOHelper(db).selectQuestaoAnterior(mPesquisa.getId(), mPesquisa.getCodAgenda(), mFormulario, mFormulario.getCodTipoFormulario(), 0);

                if(new Formulario().initFormulario(this, mFormulario, false, null)){
                    new Task(this).execute();
                }else{
                    AlertaDesconfiguracao();
                }
            }

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Called only after an answer has been stored. It either marks the form finished and leaves,
     * or loads the question that follows mSequencia.
     */
    private void finalizaOuEncaminhaProximaPergunta() {

        try {
            db = SqliteDataBaseHelper.openDB(this);

            ColetaFormularioDAOHelper coletaFormularioDAOHelper = new ColetaFormularioDAOHelper(db);


            // mOrdem is an Integer compared with an int, so it is unboxed; if gravar found no
            // answered question it stays null, and the NullPointerException is caught below.
            if (mOrdem == 2) {
                //se a ordem for igual 2 , é a última pergunta do formulario.

                coletaFormularioDAOHelper.updateConcluidoOuAlterado(mFormulario.getmLFormularioPerguntas().get(0), 2);

                Intent intent = new Intent(this, ActivityListaFormulario.class);

                //Quando o formulário exige validação de nota, segue para a tela de validação.
                if(mFormulario.getFlValidaNota() == 1){
                    intent = new Intent(this, ActivityValidaNotaFormulario.class);
                    // The validation screen gets the current form as an extra, so mFormulario must
                    // be serializable or parcelable for putExtra to accept it.
                    intent.putExtra("formulario", mFormulario);
                }else{
                    intent = new Intent(this, ActivityListaFormulario.class);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            } else {

                // The next question is chosen from the sequence of the last answered option, so
                // with a selection question the checked option decides where the form branches.
                mFormulario = coletaFormularioDAOHelper.selectProximaQuestao(mPesquisa.getId(), mPesquisa.getCodAgenda(), mFormulario, mSequencia, 1);

                if (new Formulario().initFormulario(this, mFormulario, false, null)) {
                    new Task(ActivityColetaFormulario.this).execute();
                } else {
                    AlertaDesconfiguracao();
                }

            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Saves the current answer. The header row is created on first save, then each question type
     * takes its own path. Paths that end in a dialog run their work later in the dialog callbacks,
     * which open their own connections because this method's finally closes dbGravar when it
     * returns.
     */
    private void gravar() {
        SQLiteDatabase dbGravar = null;
        try {

            Long mCodFormularioColetaCaberecalho = null;

            dbGravar = SqliteDataBaseHelper.openDB(this);

            ColetaFormularioDAOHelper coletaFormularioDAOHelper = new ColetaFormularioDAOHelper(dbGravar);

            //Caso seja cabeçalho
            //se não inicializado
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho() == null
                    || mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId() == 0) {

                //codigo do cabecalho
                mCodFormularioColetaCaberecalho = coletaFormularioDAOHelper.insert(mFormulario, mPesquisa.getId());

            }

            // The header is read back by its new id and given to every question in the list, so
            // later inserts and updates can link their answers to it.
            if (mCodFormularioColetaCaberecalho != null) {
                FormularioColetaCabecalho formularioColetaCabecalho = coletaFormularioDAOHelper.select(mCodFormularioColetaCaberecalho);

                for (int i = 0; i < mFormulario.getmLFormularioPerguntas().size(); i++) {
                    mFormulario.getmLFormularioPerguntas().get(i).setFormularioColetaCabecalho(formularioColetaCabecalho);
                }
            }

            //Guarda a ordem e a sequência da última resposta preenchida
            for (FormularioPerguntas formularioPerguntas : mFormulario.getmLFormularioPerguntas()) {

                if ((formularioPerguntas.getFormularioColetaResposta().getDesResposta() != null && !formularioPerguntas.getFormularioColetaResposta().getDesResposta().toString().trim().equals(""))
                        || formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                    mOrdem = formularioPerguntas.getOrdem();
                    mSequencia = formularioPerguntas.getSequencia();
                }

            }

            if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toString().toUpperCase()) == EnumTipo.SELECT) {

                // When consultaSelect reports no stored selection, only the checked options are
                // inserted before moving on.
                if (!coletaFormularioDAOHelper.consultaSelect(mFormulario, mPesquisa.getId())) {


                    for (FormularioPerguntas formularioPerguntas : mFormulario.getmLFormularioPerguntas()) {
                        if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                            coletaFormularioDAOHelper.insert(formularioPerguntas);
                        }
                    }

                    finalizaOuEncaminhaProximaPergunta();
                } else {
                    //FLG_ALTERADO == 1 , alterado
                    //FLG_ALTERADO == 2, inserido
                    if (coletaFormularioDAOHelper.validaSelect(mFormulario, mPesquisa.getId())) {

                        //Vai verificar se as respostas do usuário mudou desde a primeira coleta
                        Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.coleta_formulario_edicao_pergunta),
                                getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {

                                        SQLiteDatabase dbAlteracao = null;
                                        try {
                                            dbAlteracao = SqliteDataBaseHelper.openDB(ActivityColetaFormulario.this);
                                            ColetaFormularioDAOHelper daoAlteracao = new ColetaFormularioDAOHelper(dbAlteracao);
                                            // On yes, the question is flagged as changed with code
                                            // 1, its stored answers are deleted, and the form
                                            // advances, all on a connection opened for this
                                            // callback.
                                            daoAlteracao.updateConcluidoOuAlterado(mFormulario.getmLFormularioPerguntas().get(0), 1);
                                            daoAlteracao.deletaPerguntas(mFormulario, mPesquisa.getId());
                                            finalizaOuEncaminhaProximaPergunta();
                                        } catch (Exception ex) {
                                            LogTrace.logCatch(ActivityColetaFormulario.this, getClass(), ex, true);
                                        } finally {
                                            SqliteDataBaseHelper.closeDB(dbAlteracao);
                                        }
                                    }
                                }, getResources().getString(R.string.nao),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {

                        finalizaOuEncaminhaProximaPergunta();
                    }
                }

            } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toString().toUpperCase()) == EnumTipo.TEXT) {

                // The range check applies only to a PRECO sub-type with both a minimum and a
                // maximum filled in; any other text answer is saved directly.
                if (mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase().equals("PRECO") &&
                        (mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo() != null &&
                                !mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString().equals("")) &&
                        (mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo() != null &&
                                !mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString().equals(""))) {
                    // Price text drops "R$" and the dots, and turns the comma into a decimal
                    // point, for example "R$ 1.234,50" becomes 1234.5. The limits change only the
                    // comma, so "1000,00" becomes 1000.0. Text that still fails to parse throws
                    // and is caught below.
                    if (Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", "."))) <
                            Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().replace(",", "."))) ||
                            Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", "."))) >
                                    Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().replace(",", ".")))) {

                        // The alert replaces _PRECO, _BANDA_MINIMA and _BANDA_MAXIMA in the
                        // template with the raw answer and the two limits as typed.
                        StringBuffer msgAlerta = new StringBuffer()
                                .append(getResources().getString(R.string.valida_preco).replace("_PRECO",mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString())
                                        .replace("_BANDA_MINIMA", mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString())
                                        .replace("_BANDA_MAXIMA", mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString()));

                        Alerta.show(this, getResources().getString(R.string.atencao), msgAlerta.toString(),
                                getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    // An out-of-range price is still saved if the user confirms;
                                    // choosing no only closes the dialog and keeps the screen as
                                    // it is.
                                    public void onClick(DialogInterface dialog, final int id) {
                                        inserirDadosTexto();
                                    }
                                }, getResources().getString(R.string.nao),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        inserirDadosTexto();
                    }

                } else {
                    inserirDadosTexto();
                }
            } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toString().toUpperCase()) == EnumTipo.PHOTO) {
                // Photo answers hold the image path in the text field, so they are saved the same
                // way as text.
                inserirDadosTexto();
            }
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(dbGravar);
        }
    }

    /**
     * Stores the first question's answer, updating it when selectValidaTexto finds a stored one
     * and inserting it otherwise, then advances the form.
     */
    private void inserirDadosTexto() {
        SQLiteDatabase dbTexto = null;
        try {
            dbTexto = SqliteDataBaseHelper.openDB(this);

            ColetaFormularioDAOHelper coletaFormularioDAOHelper = new ColetaFormularioDAOHelper(dbTexto);


            if (coletaFormularioDAOHelper.selectValidaTexto(mFormulario, mPesquisa.getId())) {
                coletaFormularioDAOHelper.update(mFormulario.getmLFormularioPerguntas().get(0));
            } else {
                coletaFormularioDAOHelper.insert(mFormulario.getmLFormularioPerguntas().get(0));
            }

            finalizaOuEncaminhaProximaPergunta();
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(dbTexto);
        }
    }

    /**
     * Returns whether the first question's answer may be saved and leaves the matching error text
     * in mMensagem. A type outside TEXT, SELECT and PHOTO returns false with the generic message.
     */
    private boolean valida() throws Exception {

        boolean valida = false;

        mMensagem = "Erro ao validar os dados";

        if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()) == EnumTipo.TEXT) {

            //Quando a resposta estiver com o campo "vazio" informe "campo obrigatório".
            mMensagem = getResources().getString(R.string.campo_obrigatorio);

            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta() != null &&
                    !mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString().trim().equals("")) {
                //Quando o texto da resposta for válido.
                //Arruma a mensagem pois é uma resposta somente de texto, CPF, CNPJ, Data.

                mMensagem = getResources().getString(R.string.coleta_cpf_cnpj_data_formato).replace("_TIPO", mFormulario.getmLFormularioPerguntas()
                        .get(0).getTipoSubPergunta().toUpperCase());

                //Padão
                valida = true;

                /** Verifica por sub tipo as validações da resposta */
                switch (EnumTipo.EnumTipoText.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toUpperCase())) {

                    case CPF:

                        // The mask characters are removed before the check, so formatted and plain
                        // input are judged the same way.
                        valida = DocumentValid.isValidSsn(DocumentValid.unmask(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString()));

                        break;

                    case CNPJ:

                        valida = DocumentValid.isValidTin(DocumentValid.unmask(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString()));

                        break;

                    case DATA:

                        valida = DocumentValid.validaData(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString());

                        break;
                }
            }

        } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()) == EnumTipo.SELECT) {

            //Quando for seleção informe "escolha uma opção".
            mMensagem = getResources().getString(R.string.coleta_formulario_obrigatorio_selecao);

            // Any one checked option is enough; with none checked the selection message stays and
            // the result is false.
            for (FormularioPerguntas formularioPerguntas : mFormulario.getmLFormularioPerguntas()) {
                if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                    //Se uma das respostas no loop estiver checkada, então a pergunta é validada.
                    valida = true;
                    break;
                }
            }

        } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()) == EnumTipo.PHOTO) {
            //Quando a resposta estiver vazia informe "foto obrigatória".
            mMensagem = getResources().getString(R.string.foto_obrigatoria);

            // A photo counts as present once onActivityResult has written a non-blank path into
            // the answer.
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta() != null &&
                    !mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString().trim().equals("")) {
                valida = true;
            }

        }

        return valida;
    }

    /**
     * Looks only at the direct children of the question view and keeps the first ImageView as the
     * photo button; nested images are not found.
     */
    private void seImagem() {

        try {

            if (pView != null) {
                //A pView vem do Layout linearlayout
                LinearLayout layout = (LinearLayout) pView;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View v = layout.getChildAt(i);
                    if (v instanceof ImageView) {
                        imgCamera = (ImageView) v;
                        break;
                    }
                }

                if (imgCamera != null) {
                    imgCamera.setOnClickListener(this);
                }

            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            //Retorno da camera
            if (resultCode == RESULT_OK && requestCode == 1) {
                // The path from the camera request is written both as the answer text, which
                // valida and the save paths read, and as the photo path, then previewed if the
                // button exists.
                if (mFoto != null && mFoto.length() >= 1) {
                    mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(mFoto);
                    mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoPath(mFoto);

                    if (imgCamera != null) {
                        Util.mostraImagem(imgCamera, mFoto);
                    }
                }
            }

            //Retorno do recurso da galeria
            if (resultCode == RESULT_OK && requestCode == 2) {

                // The gallery result gives a content URI, which is resolved to a file path before
                // it is stored the same way as a camera photo.
                if (DadosCameraGaleria.retornaPathImage(data.getData(), this) != null) {

                    mFoto = DadosCameraGaleria.retornaPathImage(data.getData(), this);
                    if (mFoto != null && mFoto.length() >= 1) {
                        mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(mFoto);
                        mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoPath(mFoto);

                        if (imgCamera != null) {
                            Util.mostraImagem(imgCamera, mFoto);
                        }
                    }
                }
            }

            //Não foi tirada nenhuma foto
            if (resultCode == RESULT_CANCELED) {
                // A cancel clears mFoto but leaves any answer already stored in the question, so
                // an earlier photo still passes valida.
                mFoto = "";
            }


        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * Shows the configuration error. Its OK button clears the stack above the form list, opens it
     * and closes this screen.
     */
    private void AlertaDesconfiguracao() {
        try {
            Alerta.showErro(ActivityColetaFormulario.this, getResources().getString(R.string.atencao), "O Formulário apresenta erro na configuração, favor contatar o administrator.",
                    "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            Intent t = new Intent(ActivityColetaFormulario.this, ActivityListaFormulario.class);
                            t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(t);
                            finish();
                        }
                    });
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling the superclass, so the activity's default back
        // handling does not run, and navigation goes through fabVoltar and saiOuVoltaUmaPergunta.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
