/*
 * Shows one form question at a time, checks and stores its answer in SQLite, then steps forward,
 * steps back or returns to the form list. onCreate loads the current Formulario and starts a Task,
 * which builds the question view in the background; onRetorno then adds that view and wires any
 * photo ImageView. Saving runs onClick, then valida, then gravar, which writes through
 * ColetaFormularioDAOHelper and calls finalizaOuEncaminhaProximaPergunta; that method reloads
 * mFormulario and starts a fresh Task. The methods share mFormulario, pView, mOrdem, mSequencia,
 * the photo paths and the db field. Subclasses can override telaLista, pesquisa, tipoFormulario
 * and marcaAvaliado.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.AvaliacaoInstrutorNivel;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.DadosCameraGaleria;
import jalvetec.com.br.sgdmlg_instrutores.util.DocumentValid;
import jalvetec.com.br.sgdmlg_instrutores.util.EnumTipo;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.MontarPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.OnCallback;

/**
 * Serves as the click listener for both FABs and the photo ImageView, and as the OnCallback that
 * each Task reports back to once the question view is built.
 */
public class ActivityColetaFormularioInstrutor extends AppCompatActivity implements View.OnClickListener,
        OnCallback {

    private FloatingActionButton fabVoltar;
    private FloatingActionButton fabSalvar;
    private LinearLayout containerFormulario;
    private ProgressWheel loading;
    private TextView lblNotFound;
    /**
     * Holds the current question. In it, the first entry's tipoPergunta picks the validation and
     * save path, and SELECT options are entries carrying flChecked. It is replaced on every next
     * or previous step and set to null when loading fails.
     */
    private Formulario mFormulario;
    /**
     * Holds the question view built by Task. Each new Task removes it from containerFormulario in
     * its constructor, and onRetorno adds the new one, so one question view is shown at a time.
     */
    private View pView;
    /**
     * Set by valida to the message for the check that failed; onClick shows it when valida returns
     * false.
     */
    private String mMensagem;
    private Toolbar toolbar;
    /**
     * mOrdem and mSequencia are filled by gravar from the answered entry and read by
     * finalizaOuEncaminhaProximaPergunta. An ordem of 2 ends the form, and the sequencia keys the
     * next question.
     */
    private Integer mOrdem;
    private Integer mSequencia;
    /**
     * mFoto is the path of the photo being taken or just picked. mFotoTemp is the last path
     * actually shown, which is restored into mFoto when a pick is cancelled.
     */
    private String mFoto = "";
    private String mFotoTemp = "";
    /**
     * One shared handle: each database method opens into this field, and the navigation methods
     * close it in their finally blocks.
     */
    private SQLiteDatabase db = null;
    /**
     * Found by seImagem inside pView; it stays null when the question has no image. onClick checks
     * it before opening the camera or gallery.
     */
    private ImageView imageViewFotoCameraGaleria = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Controls are wired before the Task starts, because the Task constructor and onPreExecute
        // use containerFormulario and both FABs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coleta_formulario);
        try {

            iniciarControles();
            new Task(this).execute();

        } catch (Exception err) {
            LogTrace.logCatch(this, getClass(), err, true);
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
        // Loads the current form state. The subtitle is set only when the form has at least one
        // question entry.
        mFormulario = new Formulario().init(this);
        if (mFormulario.getmLFormularioPerguntas() != null && mFormulario.getmLFormularioPerguntas().size() > 0)
            toolbar.setSubtitle(mFormulario.getDesFormulario());
    }

    /**
     * Disables both FABs while the view is built, so no save or back step can run against a
     * half-built question; hideLoading turns them back on.
     */
    private void showLoading() {
        fabVoltar.setClickable(false);
        fabVoltar.setEnabled(false);
        fabSalvar.setClickable(false);
        fabSalvar.setEnabled(false);
        loading.setVisibility(View.VISIBLE);
        lblNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        fabVoltar.setClickable(true);
        fabVoltar.setEnabled(true);
        fabSalvar.setClickable(true);
        fabSalvar.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

        try {

            //BOTÃO SALVAR
            if (v == fabSalvar) {
                // valida runs first because, for TEXT questions, it copies the typed text into the
                // answer that gravar stores.
                if (valida()) {
                    gravar();
                } else
                    Alerta.show(this, getResources().getString(R.string.atencao), mMensagem);
            }

            //BOTÃO VOLTAR
            else if (v == fabVoltar) { saiOuVoltaUmaPergunta(); }

            //ABRIR CÂMERA OU GALERIA
            else if (v == imageViewFotoCameraGaleria && imageViewFotoCameraGaleria != null){

                // The photo source comes from the first entry's sub-type. An unknown name makes
                // valueOf throw, which is logged by the catch below. onActivityResult reads mFoto
                // for request code 1 and the gallery result for request code 2.
                EnumTipo.EnumTipoPhoto type = EnumTipo.EnumTipoPhoto.valueOf(
                        mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().trim().toUpperCase());
                switch (type){
                    case FOTOCAMERA:
                            mFoto = SupportImagem.abrirCameraString(this, "Foto_Formulario", "jalvetec.com.br.sgdmlg_instrutores");
                        break;

                    case FOTOGALLERY:
                        SupportImagem.abrirGaleria(this, 2);
                        break;
                }
            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }


    }


    /**
     * Ação do botão voltar
     */
    private void saiOuVoltaUmaPergunta(){

        try{
            // A first question (flPrimeira of 1) has nothing before it, so back leaves for the
            // list screen. Otherwise the previous question is selected by pesquisa id, agenda code
            // and tipoFormulario and then rebuilt by a new Task. If initFormulario returns false,
            // the configuration error dialog is shown.
            db = SqliteDataBaseHelper.openDB(this);

            // ********************************************* is primeira
            if (mFormulario.getmLFormularioPerguntas().get(0).getFlPrimeira() == 1) {
                Intent intent = new Intent(ActivityColetaFormularioInstrutor.this, telaLista());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            // ******************************************** SENAO is primeira
            else{
                Pesquisa pesquisa = pesquisa();

                    mFormulario = new ColetaFormularioDAOHelper(db)
                            .selectQuestaoAnterior(pesquisa.getId(), pesquisa.getCodAgenda(),
                                    mFormulario, tipoFormulario(), 0);

                    // ********************************************* se o formulário foi iniciado, abre o formulário
                    if (new Formulario().initFormulario(this, mFormulario, false, null)){
                        new Task(this).execute();
                    } else {
                        AlertaDesconfiguracao();
                    }

            }

        } catch (Exception erro) {
            LogTrace.logCatch(this, getClass(), erro, true);
        } finally {
            // The database is closed on both the success and the error paths.
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    /**
     * Se a ordem for 2 conclui o formulário, senão carrega a próxima questão
     */
    private void finalizaOuEncaminhaProximaPergunta(){
      try{
          // An mOrdem of 2 is the final question: its first entry is marked with code 2 and the
          // screen returns to the list. Any other value selects the question after mSequencia and
          // rebuilds the view, or shows the configuration error if initFormulario rejects it.
          db = SqliteDataBaseHelper.openDB(this);
          ColetaFormularioDAOHelper daFormularioHelper = new ColetaFormularioDAOHelper(db);

          // ******************************************** se ordem = 2 que é a final
          if (mOrdem == 2){
              // ******************************************* marca como concluído e finaliza o formulario
              FormularioPerguntas perguntaAtualizar = mFormulario.getmLFormularioPerguntas().get(0);
              // Code 2 marks the form as concluded here; the SELECT edit path in gravar passes 1
              // instead.
              daFormularioHelper.updateConcluidoOuAlterado(perguntaAtualizar, 2);

              Intent intent = new Intent(ActivityColetaFormularioInstrutor.this, telaLista());
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
              finish();

          }
          else{
              Pesquisa pesquisa = pesquisa();
              mFormulario = daFormularioHelper.selectProximaQuestao(pesquisa.getId(), pesquisa.getCodAgenda(),
                          mFormulario, mSequencia, tipoFormulario());

              // ********************************************* se o formulário foi iniciado, abre o formulário
              if (new Formulario().initFormulario(this, mFormulario, false, null)) {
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
     * Gravação e validação pode ser para: texto, select e fotos
     */
    private void gravar() {

        // Stays null when the first entry already has a header with a non-zero id, so the header
        // is neither inserted again nor reattached.
        Long codigoCabecalho = null;

        try{
            db = SqliteDataBaseHelper.openDB(this);
            ColetaFormularioDAOHelper daColetaFormulario = new ColetaFormularioDAOHelper(db);
            Pesquisa pesquisa = pesquisa();

            // ******************************************* Se não existe cabeçalho ou o id do mesmo é zero, insere o cabeçalho
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho() == null
                    || mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId() == 0){

                // The evaluated person must be set on the form before the header row is inserted,
                // so that the header carries it.
                marcaAvaliado(mFormulario);
                codigoCabecalho = daColetaFormulario.insert(mFormulario, pesquisa.getId());
            }

            // ******************************************* valida se cabeçalho foi inserido
            if (codigoCabecalho != null) {
                // Reads the new header back and attaches it to every entry, so the answer inserts
                // that follow can refer to it.
                FormularioColetaCabecalho formularioColetaCabecalho =
                        daColetaFormulario.select(codigoCabecalho);

                for (int indice = 0; indice < mFormulario.getmLFormularioPerguntas().size(); indice++)
                    mFormulario.getmLFormularioPerguntas().get(indice).setFormularioColetaCabecalho(formularioColetaCabecalho);
            }

            // ***** Seta os caminhos das respostas
            for (FormularioPerguntas ql : mFormulario.getmLFormularioPerguntas()) {

                // *************************************************** Se nesta questão houver alguma resposta
                if ((ql.getFormularioColetaResposta().getDesResposta() != null && !ql.getFormularioColetaResposta().getDesResposta().trim().equals(""))
                        || (ql.getFormularioColetaResposta().getFlChecked() == 1)) {

                    // *************************************************** Seta ordem e sequencia para ser usado no método finalizaOuEncaminhaProximaPergunta
                    mOrdem = ql.getOrdem();
                    // If several entries hold an answer, the last one in list order sets these
                    // values. For example, with options at sequencias 1, 2 and 3 and only 2
                    // checked, mSequencia becomes 2.
                    mSequencia = ql.getSequencia();
                }
            }

            // **** Se for SELECT
            if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta()
                    .toString().trim().toUpperCase()) == EnumTipo.SELECT) {

                // *************************************************** Se existe alguma resposta para esta pergunta
                if (daColetaFormulario.consultaSelect(mFormulario, pesquisa.getId())) {
                    // *************************************************** Valida se o usuário selecionou uma nova resposta
                    if (daColetaFormulario.validaSelect(mFormulario, pesquisa.getId())) {

                        // A stored answer already exists and validaSelect reports a new choice.
                        // "Sim" marks the question as altered (code 1), deletes the stored answers
                        // and advances; "Não" only closes the dialog, so nothing is written.
                        Alerta.show(this, getResources().getString(R.string.atencao),
                                getResources().getString(R.string.coleta_formulario_edicao_pergunta),
                                getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Pesquisa pesquisa = pesquisa();
                                            FormularioPerguntas perguntaAtualizar = mFormulario.getmLFormularioPerguntas().get(0);
                                            daColetaFormulario.updateConcluidoOuAlterado(perguntaAtualizar, 1);
                                            daColetaFormulario.deletaPerguntas(mFormulario, pesquisa.getId());
                                            finalizaOuEncaminhaProximaPergunta();

                                        } catch (Exception err) {
                                            LogTrace.logCatch(ActivityColetaFormularioInstrutor.this, getClass(), err, true);
                                        }
                                    }
                                }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        // The stored selection is left as it is and the flow simply moves on.
                        finalizaOuEncaminhaProximaPergunta();
                    }

                } else {

                    // With no stored answer, one row is inserted for each checked option, so a
                    // question with two checked options writes two rows.
                    for (FormularioPerguntas formPergunta : mFormulario.getmLFormularioPerguntas()) {
                        if (formPergunta.getFormularioColetaResposta().getFlChecked() == 1) {
                            daColetaFormulario.insert(formPergunta);
                        }
                    }
                    finalizaOuEncaminhaProximaPergunta();
                }


            }

            // **** Se for TEXT
            else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta()
                    .toString().trim().toUpperCase()) == EnumTipo.TEXT) {

                // *************************************************** se a pergunta for de PREÇO precisa ser feita uma análise no preço de acordo
                // com suas respectivas bandas mínima e máxima
                if (mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase().equals("PRECO")) {

                    // Bloco obtem o valor digitado com a devida formatação
                    Double vlPrecoDigitado = 0.0;
                    // Turns the typed price into a number; an empty answer stays 0.0. For example,
                    // "R$ 1.234,56" loses "R$" and the dot, and the comma becomes a point, giving
                    // 1234.56. Double.parseDouble ignores the leftover spaces. Text that still
                    // isn't numeric throws, and the outer catch logs it without saving.
                    if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString().length() > 0)
                        vlPrecoDigitado = Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0)
                                .getFormularioColetaResposta().getDesResposta().toString().replace("R$", "").replace(".", "").replace(",", ".")));

                    // Bloco devolve o valor da banda mínima
                    Double vlBandaMinima = 0.0;
                    // A band counts only when it is present, non-empty and non-zero after a
                    // comma-to-point swap; "10,5" becomes 10.5. In every other case it stays 0.0.
                    if (mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo() != null
                            && !mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString().equals("")
                            && !Double.isNaN(Double.parseDouble(mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString().replace(",", ".")))
                            && Double.parseDouble(mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString().replace(",", ".")) != 0.0)
                        vlBandaMinima = Double.parseDouble(mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString().replace(",", "."));

                    // Bloco devolve o valor da banda máxima
                    Double vlBandaMaxima = 0.0;
                    if (mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo() != null
                            && !mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString().equals("")
                            && !Double.isNaN(Double.parseDouble(mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString().replace(",", ".")))
                            && Double.parseDouble(mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString().replace(",", ".")) != 0.0)
                        vlBandaMaxima = Double.parseDouble(mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString().replace(",", "."));

                    // Bloco Valida o preço com base na possível infração
                    if (vlBandaMinima != 0.0 && vlBandaMaxima != 0.0) {
                        // The range check runs only when both bands are non-zero. For example,
                        // with a minimum of 5.0, a maximum of 10.0 and a typed 12.0, a
                        // confirmation dialog appears: yes saves the value anyway, and no
                        // dismisses it without saving.
                        if (vlPrecoDigitado < vlBandaMinima || vlPrecoDigitado > vlBandaMaxima) {
                            // Fills the _PRECO, _BANDA_MINIMA and _BANDA_MAXIMA placeholders of
                            // the warning text with the typed answer and both bands.
                            StringBuffer mensagem = new StringBuffer().append(getResources().getString(R.string.valida_preco)
                                    .replace("_PRECO", mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString())
                                    .replace("_BANDA_MINIMA", String.valueOf(vlBandaMinima))
                                    .replace("_BANDA_MAXIMA", String.valueOf(vlBandaMaxima)));
                            Alerta.showT(this, getResources().getString(R.string.atencao),
                                    mensagem.toString(), getResources().getString(R.string.sim),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            inserirDadosTexto();
                                        }
                                    }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            inserirDadosTexto();
                        }
                    } else {
                        inserirDadosTexto();
                    }
                } else {
                    // TEXT questions other than PRECO are saved without a range check.
                    inserirDadosTexto();
                }
            }

            // **** Se for PHOTO
            else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta()
                    .toString().trim().toUpperCase()) == EnumTipo.PHOTO) {

               // A photo answer is already a path held in desResposta (set in onActivityResult),
               // so it goes through the same single-answer save as text.
               inserirDadosTexto();
            }

        } catch (Exception erro) {
            // Any exception here, such as a tipoPergunta name the enum lacks, is logged, and the
            // screen stays on the current question.
            LogTrace.logCatch(this, getClass(), erro, true);

        }

    }

    /**
     * Upserts the first entry's answer: selectValidaTexto decides between update and insert. It
     * then hands off to finalizaOuEncaminhaProximaPergunta, which reopens the db field for its own
     * work and closes it.
     */
    private void inserirDadosTexto() {
        try {

            db = SqliteDataBaseHelper.openDB(this);
            ColetaFormularioDAOHelper daColetaFormulario = new ColetaFormularioDAOHelper(db);
            Pesquisa pesquisa = pesquisa();

            if (daColetaFormulario.selectValidaTexto(mFormulario, pesquisa.getId())) {
                daColetaFormulario.update(mFormulario.getmLFormularioPerguntas().get(0));

            } else {
                daColetaFormulario.insert(mFormulario.getmLFormularioPerguntas().get(0));

            }

            finalizaOuEncaminhaProximaPergunta();

        } catch (Exception err) {
            LogTrace.logCatch(ActivityColetaFormularioInstrutor.this, getClass(), err, true);
        }
    }


    /**
     * Se é SELECT basta o usuário selecionar um item
     * se é TEXT .... verifica o CPF, CNPJ, DATA .... usa classe DocumentValid para isso
     * se é PHOTO ... basta o fato de o usuário ter escolhido a foto
     */
    private boolean valida() throws Exception {
        // flag starts false and the generic message stays set, so a tipoPergunta outside TEXT,
        // SELECT and PHOTO always fails validation.
        boolean flag = false;

        mMensagem = "Erro ao validar os dados";

        if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta()
                .toString().trim().toUpperCase()) == EnumTipo.TEXT) {
            mMensagem = getResources().getString(R.string.campo_obrigatorio);
            // An empty field keeps the required-field message and returns false. A non-empty field
            // is copied into the answer before any format check runs.
            if (MontarPerguntas.getEditText() != null && MontarPerguntas.getEditText().getText().length() > 0) {
                mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta()
                        .setDesResposta(MontarPerguntas.getEditText().getText().toString());

                // The format message is set before the sub-type check, so a failing CPF, CNPJ or
                // DATA check reports the expected format. An unknown sub-type name makes valueOf
                // throw to onClick's catch.
                mMensagem = getResources().getString(R.string.coleta_cpf_cnpj_data_formato)
                        .replace("_TIPO", mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toUpperCase());
                EnumTipo.EnumTipoText enumTipoText = EnumTipo.EnumTipoText.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase());
                switch (enumTipoText) {
                    case CPF:
                        flag = DocumentValid.isValidSsn(DocumentValid.unmask(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString()));
                        break;
                    case CNPJ:
                        flag = DocumentValid.isValidTin(DocumentValid.unmask(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString()));
                        break;
                    case DATA:
                        flag = DocumentValid.validaData(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString());
                        break;
                    // Any other listed sub-type accepts whatever non-empty text was typed.
                    default:
                        flag = true;
                        break;
                }
            }
        } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta()
                .toString().trim().toUpperCase()) == EnumTipo.SELECT) {

            mMensagem = getResources().getString(R.string.coleta_formulario_obrigatorio_selecao);

            // Passes as soon as one option is checked; stops at the first hit.
            for (FormularioPerguntas formPergunta : mFormulario.getmLFormularioPerguntas()) {
                if (formPergunta.getFormularioColetaResposta().getFlChecked() == 1) {
                    flag = true;
                    break;
                }
            }
        } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta()
                .toString().trim().toUpperCase()) == EnumTipo.PHOTO) {

            mMensagem = getResources().getString(R.string.foto_obrigatoria);

            // A photo question passes once a non-blank path is held in desResposta.
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta() != null
                    && !mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString().trim().equals("")) {
                flag = true;
            }
        }

        return flag;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // ***** Set foto da câmera
            if (resultCode == RESULT_OK && requestCode == 1) {
                if (mFoto != null && mFoto.length() >= 1) {
                    mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(mFoto);
                    mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoPath(mFoto);

                    if (imageViewFotoCameraGaleria != null) {
                        Util.mostraImagem(imageViewFotoCameraGaleria, mFoto);
                        mFotoTemp = mFoto;
                    }
                }
            }

            // ***** Set foto da galeria
            if (resultCode == RESULT_OK && requestCode == 2
                    && DadosCameraGaleria.retornaPathImage(data.getData(), this) != null) {
                mFoto = DadosCameraGaleria.retornaPathImage(data.getData(), this);

                if (mFoto != null && mFoto.length() >= 1) {
                    mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(mFoto);
                    mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoPath(mFoto);

                    if (imageViewFotoCameraGaleria != null) {
                        Util.mostraImagem(imageViewFotoCameraGaleria, mFoto);
                        mFotoTemp = mFoto;
                    }
                }
            }

            // ***** Set foto atual
            if (resultCode == RESULT_CANCELED) mFoto = mFotoTemp;


        } catch (Exception erro) {
            LogTrace.logCatch(this, getClass(), erro, true);
        }
    }

    /**
     * Shows a blocking error whose OK button returns to the list screen, clearing the activities
     * above it, and closes this one.
     */
    private void AlertaDesconfiguracao(){
      try{
          Alerta.showErro(this, getResources().getString(R.string.atencao),"O Formulário apresenta erro na configuração, favor contatar o administrator.", "OK",
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {

                          try {

                              Intent intent = new Intent(ActivityColetaFormularioInstrutor.this, telaLista());
                              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(intent);
                              finish();

                          } catch (Exception err) {
                              LogTrace.logCatch(ActivityColetaFormularioInstrutor.this, getClass(), err, true);
                          }
                      }
                  });

      } catch (Exception e) {
        LogTrace.logCatch(this, getClass(), e, true);
      }
    }

    /**
     * Builds the question view off the main thread and reports the result to the activity through
     * OnCallback. Its mMensagem shadows the activity field of the same name.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {

        private String mMensagem = "Erro ao carregar o formulário";
        private OnCallback callback;
        private Context mContext;

        /**
         * Runs on the calling thread before execute, removing the previous question view so that
         * the next one replaces it.
         */
        Task(Context mContext) {
            this.mContext = mContext;
            callback = (OnCallback) mContext;
            if (pView != null) {
                containerFormulario.removeViewInLayout(pView);
                pView = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {

                Thread.sleep(200);

                // A null question list yields false, which makes onRetorno hide the buttons and
                // show the configuration error.
                if (mFormulario.getmLFormularioPerguntas() == null) return false;

                // The builder picks the view layout from the first entry's question type; an
                // unknown type name throws and is caught below.
                pView = MontarPerguntas.get()
                        .contexto(ActivityColetaFormularioInstrutor.this)
                        .enumTipo(EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()))
                        .formulario(mFormulario)
                        .build();

                if (pView != null) {
                    return true;
                }

            } catch (Exception erro) {
                // Replaces the default message with the text returned by logCatch and passes it to
                // the callback.
                mMensagem = LogTrace.logCatch(mContext, getClass(), erro, false);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread: re-enables the FABs, then lets the activity add the view or
            // report the failure.
            hideLoading();
            callback.onRetorno(result, mMensagem);
        }
    }

    /**
     * Searches two levels for the photo ImageView: the children of pView, then the children of
     * each LinearLayout child. Because each non-image child resets the field, the result depends
     * on the last top-level child. If that child is a LinearLayout holding an ImageView, the view
     * is kept. If it is any other view, the field ends null. A LinearLayout with no children
     * leaves the field unchanged.
     */
    private void seImagem(){

        try{

            if (pView != null) {
                // Assumes the built view is a LinearLayout; any other type throws a
                // ClassCastException, which is logged below.
                LinearLayout ll = (LinearLayout) pView;
                for (int i = 0; i < ll.getChildCount(); i++) {
                    View v = ll.getChildAt(i);
                    if( v instanceof LinearLayout){
                        LinearLayout ll2 = (LinearLayout) v;
                        for (int k= 0; k < ll2.getChildCount(); k++){
                            View view = ll2.getChildAt(k);
                            if( view instanceof ImageView){
                                imageViewFotoCameraGaleria = (ImageView) view;
                                break;
                            }else{
                                imageViewFotoCameraGaleria = null;
                            }
                        }
                    }else{
                        imageViewFotoCameraGaleria = null;
                    }
                }
                // Routes taps on the image to onClick, which opens the camera or the gallery.
                if(imageViewFotoCameraGaleria != null){
                    imageViewFotoCameraGaleria.setOnClickListener(this);
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    @Override
    public void onRetorno() {
    }

    @Override
    public void onRetorno(boolean flag, String mensagem) {
        // On success the image is wired before the view is added. On failure both FABs are hidden
        // and mFormulario is cleared before the error dialog appears.
        if (flag){
            seImagem();
            lblNotFound.setVisibility(View.GONE);
            containerFormulario.addView(pView);
        }
        else{
            lblNotFound.setVisibility(View.VISIBLE);
            fabVoltar.setVisibility(View.GONE);
            fabSalvar.setVisibility(View.GONE);
            mFormulario = null;
            AlertaDesconfiguracao();
        }
    }

    @Override
    public void onRetorno(String action, String mensagem, ArrayList<Formulario> lformularios) {
    }

    @Override
    public void onRetorno(String acao, String mensagem, Login login) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.voltar) {
            // The toolbar back item asks for confirmation, which has only an exit button, and then
            // returns to the list screen.
            Alerta.show(this, getResources().getString(R.string.atencao),
                    getResources().getString(R.string.sair_formulario),
                    getResources().getString(R.string.sair), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ActivityColetaFormularioInstrutor.this, telaLista());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The form list that every exit returns to. */
    protected Class<?> telaLista() {
        return ActivityListaFormularioInstrutor.class;
    }

    /** The Pesquisa whose forms this screen collects. */
    protected Pesquisa pesquisa() throws Exception {
        return new Pesquisa().init(this);
    }

    /** The type of the forms this screen collects. */
    protected int tipoFormulario() {
        // Passed as the form type to selectQuestaoAnterior and selectProximaQuestao.
        return 6;
    }

    /** Sets the evaluated person on a form before its header is inserted. */
    protected void marcaAvaliado(Formulario formulario) throws Exception {
        // The evaluated person comes from the stored AvaliacaoInstrutorNivel state.
        AvaliacaoInstrutorNivel review = new AvaliacaoInstrutorNivel().init(this);
        formulario.setCodPessoaAvaliada(review.getCodPessoa());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns false without calling super, so the default back handling
        // doesn't run. Leaving goes through fabVoltar or the menu item instead.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
