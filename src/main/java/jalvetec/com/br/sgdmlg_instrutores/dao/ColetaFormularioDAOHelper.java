/*
 * Reads and writes the local SQLite records for filling in forms, where a header row in
 * TB_Formulario_Coleta_Cabecalho ties a survey code and form to its answer rows in
 * TB_Formulario_Coleta_Respostas. The select methods load a form from TB_Formulario and its
 * questions from TB_Formulario_Perguntas, left-joined with any saved header and answers, so every
 * question comes back even when unanswered. Navigation methods such as selectProximaQuestao and
 * selectQuestaoAnterior take the header id from the first question of the form in hand, so a form
 * must be loaded before they are called. The check methods compare the checked alternatives in
 * memory with stored rows, and deletaPerguntas rewrites the stored answers from the form's checked
 * items. Statements go through the parent's executaQuery and executaNoQuery, except the header
 * insert, which uses the database handle directly.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioColetaResposta;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

/**
 * Data access for the collected form answers; every method builds its SQL in a StringBuilder and
 * binds values positionally, so the order of arguments must match the order of the "?" marks.
 */
public class ColetaFormularioDAOHelper extends DAOHelper {

    /**
     * Same handle that is passed to the parent constructor; it is used directly only by the header
     * insert, which needs the row id that SQLiteDatabase.insert returns.
     */
    private SQLiteDatabase db = null;

    /**
     * Keeps the handle both in the parent, for executaQuery and executaNoQuery, and locally, for
     * the ContentValues insert.
     */
    public ColetaFormularioDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Creates a new header with status 1 and flEnviado 0 and returns the new row id, which
     * SQLiteDatabase.insert sets to -1 on failure; answer rows inserted later use this id as their
     * idCabecalho.
     */
    public Long insert(Formulario formulario, Integer codPesquisa) throws Exception {
        StringBuilder sql = new StringBuilder();
        // Only the table name goes in here, since SQLiteDatabase.insert builds the INSERT
        // statement from the ContentValues keys.
        sql.append("TB_Formulario_Coleta_Cabecalho");

        ContentValues contentValues = new ContentValues();
        contentValues.put("codPesquisa", codPesquisa);
        contentValues.put("codFormulario", formulario.getCodFormulario());
        // A new header starts in status 1; updateConcluidoOuAlterado changes it later.
        contentValues.put("status", 1);
        // The flag starts at 0 for every new header.
        contentValues.put("flEnviado", 0);
        contentValues.put("codPessoaAvaliada", formulario.getCodPessoaAvaliada());

        // The null second argument is the nullColumnHack, which is not needed here because the
        // ContentValues are never empty.
        return db.insert(sql.toString(), null, contentValues);
    }

    /**
     * Adds one answer row for a question; the question's header must already hold the id of a
     * saved header, because that id becomes idCabecalho and the lookups in this class join answers
     * to headers on it.
     */
    public void insert(FormularioPerguntas formularioPerguntas) throws Exception {
        StringBuilder sql = new StringBuilder();
        // flFotoEnviado is always written as 0 on insert, whatever the text of the answer.
        sql.append("INSERT INTO TB_Formulario_Coleta_Respostas (idCabecalho, codPergunta, codAlternativa, desResposta, flFotoEnviado) VALUES(?,?,?,?,?)");

        // Binds, in order, the header id, the question code, the alternative code, the answer text
        // and the constant 0.
        executaNoQuery(
                sql.toString(),
                formularioPerguntas.getFormularioColetaCabecalho().getId(),
                formularioPerguntas.getCodPergunta(),
                formularioPerguntas.getCodAlternativa(),
                formularioPerguntas.getFormularioColetaResposta().getDesResposta(),
                0);
    }

    /**
     * Changes only the text of an existing answer, found by the id held in the question's response
     * object; with an id of 0 (an unsaved answer) no row matches and nothing changes.
     */
    public void update(FormularioPerguntas formularioPerguntas) throws Exception {
        StringBuilder sql = new StringBuilder();
        // The alternative, question and header of the answer keep their values; only desResposta
        // is overwritten.
        sql.append("UPDATE TB_Formulario_Coleta_Respostas SET desResposta = ? ");
        sql.append("WHERE id IN (?) ");

        executaNoQuery(
                sql.toString(),
                formularioPerguntas.getFormularioColetaResposta().getDesResposta(),
                formularioPerguntas.getFormularioColetaResposta().getId());
    }

    /**
     * Writes the given status code into the header that the question belongs to, found by that
     * header's id.
     */
    public void updateConcluidoOuAlterado(FormularioPerguntas formularioPerguntas, Integer status) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_Formulario_Coleta_Cabecalho SET status = ? ");
        sql.append("WHERE id IN (?) ");

        // The status value is bound first because its placeholder comes before the WHERE
        // placeholder.
        executaNoQuery(
                sql.toString(),
                status,
                formularioPerguntas.getFormularioColetaCabecalho().getId());
    }

    /**
     * Loads one header by primary key and returns null when no row has that id.
     */
    public FormularioColetaCabecalho select(Long id) throws Exception {
        FormularioColetaCabecalho formularioColetaCabecalho = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append("FROM TB_Formulario_Coleta_Cabecalho ");
        sql.append("WHERE id IN (?)");
        // The id is the only bound value, matched against the header's primary key.
        Cursor cursor = executaQuery(sql.toString(), id);

        // Each pass builds a new object, so if several rows were returned the last one read would
        // be kept.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                formularioColetaCabecalho = new FormularioColetaCabecalho();
                // Columns are looked up by name, so the SELECT * result must contain these exact
                // column names.
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
            }
            while (cursor.moveToNext());
        }

        // The cursor is closed whether or not a row was found, so the Cursor resource is released
        // on every path.
        if (cursor != null) {
            cursor.close();
        }

        // Stays null when the cursor is null or empty.
        return formularioColetaCabecalho;
    }

    /**
     * Loads the form header from TB_Formulario and attaches its questions, choosing the question
     * loader from flMultiplasRespostas; returns null when no row matches.
     */
    public Formulario select(Integer codLoja, Integer codPesquisa, Integer codFormulario, Integer codTipoFormulario, Integer codPessoaAvaliada) throws Exception {
        /** CABEÇALHO*/
        Formulario formulario = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append("FROM TB_Formulario ");
        sql.append("WHERE codTipoFormulario IN (?) AND codFormulario IN (?) ");
        // Only the form type and form code are bound, in that order.
        Cursor cursor = executaQuery(sql.toString(), codTipoFormulario, codFormulario);

        // If several TB_Formulario rows match, each is built in turn and the last one is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));

                // With flMultiplasRespostas equal to 0 the questions come with any saved answers
                // for this survey, from selectPerguntas.
                if (formulario.getFlMultiplasRespostas() == 0) {
                    formulario.setmLFormularioPerguntas(selectPerguntas(formulario, codPesquisa));
                } else {
                    // Any other value gives questions with blank placeholder header and answer
                    // objects, from selectPerguntasMultiplas, so nothing already saved is shown.
                    formulario.setmLFormularioPerguntas(selectPerguntasMultiplas(formulario));
                }
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // Null when no form row matched.
        return formulario;
    }

    /**
     * Same form load as select, but filtered on codLoja as well, and the questions are always read
     * through selectPerguntasMultiplos, which ties the saved answers to one header.
     */
    public Formulario selectMultiplos(Integer codLoja, Integer codPesquisa, Integer codFormulario, Integer codTipoFormulario, Integer codPessoaAvaliada) throws Exception {
        /** CABEÇALHO*/
        Formulario formulario = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append("FROM TB_Formulario ");
        sql.append(" WHERE codLoja IN (?) ");
        sql.append(" AND codTipoFormulario IN (?) AND codFormulario IN (?) ");
        // The three values are bound to the three "?" marks strictly in this order: codLoja,
        // codPessoaAvaliada, codFormulario.
        Cursor cursor = executaQuery(sql.toString(), codLoja, codPessoaAvaliada, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                // The form's type parameter is passed on as the third argument of
                // selectPerguntasMultiplos, where that argument is matched against the header id.
                formulario.setmLFormularioPerguntas(selectPerguntasMultiplos(formulario, codPesquisa, codTipoFormulario));
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return formulario;
    }

    /**
     * Returns every first-level question (flPrimeira = 1) of the form, each paired with the saved
     * header and answer for the given survey code, or with empty values when nothing is saved;
     * returns an empty list, not null, when no question matches.
     */
    public ArrayList<FormularioPerguntas> selectPerguntas(Formulario formulario, Integer codPesquisa) throws Exception {
        ArrayList<FormularioPerguntas> mLFormularioPerguntas = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT");
        sql.append("        fp.*,");
        // The ifnull defaults let unmatched LEFT JOIN rows read cleanly: an empty string read
        // through getInt yields 0, so an unsaved header has id 0, and status defaults to 0
        // directly.
        sql.append("        ifnull(cc.id, '') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, ifnull(cc.flEnviado,'') as flEnviado,");
        // The answer's alternative defaults to -1 rather than 0 so that an unanswered row can be
        // told apart from an answer stored with alternative 0; the flChecked check below depends
        // on this.
        sql.append("        ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado,");
        // flFoto is 1 when the answer text contains ".jpg" or ".png" anywhere, for example
        // "IMG_1.jpg", and 0 otherwise, including when there is no answer.
        sql.append("        CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto ");
        sql.append("FROM TB_Formulario_Perguntas fp ");
        // The header is joined on form and survey code only, so if two headers exist for the same
        // form and survey, each question can appear once per header; DISTINCT removes only fully
        // identical rows.
        sql.append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) ");
        // The answer must match the header, the question and the alternative, so each alternative
        // row of a question carries only its own saved answer.
        sql.append("LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa ");
        // Only questions flagged as first-level are returned; later questions are loaded one at a
        // time through selectProximaPerguntas.
        sql.append("WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 ");
        // The survey code is bound first because its "?" sits in the JOIN clause, before the form
        // code in the WHERE clause.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getCodFormulario());

        // Each row becomes one FormularioPerguntas with its own new header and answer objects.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                // The photo URL is always reset to an empty string here, never read from the
                // database.
                formularioPerguntas.setUrlFotoQuestionario("");

                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                // Reads the aliased join columns, so the header's form code comes from
                // codFormularioC and not from the question's own codFormulario column.
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormularioC")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                // The answer fields use the R and C aliases, because fp.* already supplies columns
                // named codPergunta and codAlternativa.
                formularioColetaResposta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                formularioColetaResposta.setIdCabecalho(cursor.getInt(cursor.getColumnIndex("idCabecalho")));
                formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPerguntaR")));
                formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativaR")));
                formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                formularioColetaResposta.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviado")));
                formularioColetaResposta.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));

                // Starts unchecked and is set only when a saved answer exists.
                formularioColetaResposta.setFlChecked(0);

                // A stored alternative yields codAlternativaR other than -1, so for example a
                // saved answer with alternative 3 marks the item checked while a missing answer
                // (-1) leaves it at 0.
                if (formularioColetaResposta.getCodAlternativa() != null && formularioColetaResposta.getCodAlternativa() != -1) {
                    formularioColetaResposta.setFlChecked(1);
                }

                // Each question holds its own header instance here, unlike selectProximaPerguntas,
                // which shares one instance.
                formularioPerguntas.setFormularioColetaCabecalho(formularioColetaCabecalho);
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);
                mLFormularioPerguntas.add(formularioPerguntas);
            }
            while (cursor.moveToNext());
        }

        // Closed once the rows have been copied into objects; the objects keep no link to the
        // cursor.
        if (cursor != null) {
            cursor.close();
        }

        // Empty when the form has no first-level questions.
        return mLFormularioPerguntas;

    }

    /**
     * Same as selectPerguntas, but the header join is also restricted to a single header id, so
     * saved answers from other headers of the same survey are left out.
     */
    public ArrayList<FormularioPerguntas> selectPerguntasMultiplos(Formulario formulario, Integer codPesquisa, Integer codPessoaAvaliada) throws Exception {
        ArrayList<FormularioPerguntas> mLFormularioPerguntas = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT");
        sql.append("        fp.*,");
        sql.append("        ifnull(cc.id, '') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, ifnull(cc.flEnviado,'') as flEnviado,");
        sql.append("        ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado,");
        sql.append("        CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto ");
        sql.append("FROM TB_Formulario_Perguntas fp ");
        // The second "?" restricts the header to one id, which is how answers from one header are
        // kept apart from those of another header with the same form and survey.
        sql.append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) AND cc.id IN (?) ");
        sql.append("LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa ");
        sql.append("WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 ");
        // Binds the survey code, then the third method parameter as the header id, then the form
        // code, in the order the "?" marks appear.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codPessoaAvaliada, formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setUrlFotoQuestionario("");

                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormularioC")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                formularioColetaResposta.setIdCabecalho(cursor.getInt(cursor.getColumnIndex("idCabecalho")));
                formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPerguntaR")));
                formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativaR")));
                formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                formularioColetaResposta.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviado")));
                formularioColetaResposta.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));

                // Unchecked by default; checked only when a stored alternative was found.
                formularioColetaResposta.setFlChecked(0);

                // The -1 default from the SQL marks questions with no stored answer under this
                // header.
                if (formularioColetaResposta.getCodAlternativa() != null && formularioColetaResposta.getCodAlternativa() != -1) {
                    formularioColetaResposta.setFlChecked(1);
                }

                formularioPerguntas.setFormularioColetaCabecalho(formularioColetaCabecalho);
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);
                mLFormularioPerguntas.add(formularioPerguntas);
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return mLFormularioPerguntas;

    }

    /**
     * Lists the form's first-level questions without looking at any saved data, attaching zeroed
     * header and answer objects so callers can treat each question exactly like an unanswered row
     * from selectPerguntas.
     */
    public ArrayList<FormularioPerguntas> selectPerguntasMultiplas(Formulario formulario) throws Exception {
        ArrayList<FormularioPerguntas> mLFormularioPerguntas = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT");
        sql.append("        fp.* ");
        sql.append("FROM TB_Formulario_Perguntas fp ");
        // Only the form code is bound; no survey or header filter is applied.
        sql.append("WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 ");
        Cursor cursor = executaQuery(sql.toString(), formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setUrlFotoQuestionario("");

                // Header placeholder with id 0, the same value an unsaved header gets from the
                // LEFT JOIN in the other loaders.
                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(0);
                formularioColetaCabecalho.setCodPesquisa(0);
                formularioColetaCabecalho.setCodFormulario(0);
                formularioColetaCabecalho.setStatus(0);
                formularioColetaCabecalho.setFlEnviado(0);
                formularioColetaCabecalho.setCodPessoaAvaliada(0);

                // Answer placeholder with id 0, which update matches to no row.
                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(0);
                formularioColetaResposta.setIdCabecalho(0);
                formularioColetaResposta.setCodPergunta(0);
                // -1 is the same "no answer" marker used by the ifnull default in the joined
                // queries.
                formularioColetaResposta.setCodAlternativa(-1);
                formularioColetaResposta.setDesResposta("");
                formularioColetaResposta.setFlFotoEnviada(0);
                formularioColetaResposta.setFlFoto(0);

                // Unchecked, since these placeholders never carry a stored answer.
                formularioColetaResposta.setFlChecked(0);

                formularioPerguntas.setFormularioColetaCabecalho(formularioColetaCabecalho);
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);
                mLFormularioPerguntas.add(formularioPerguntas);
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return mLFormularioPerguntas;

    }

    /**
     * Loads the rows of the single question whose code equals the third argument, with any answers
     * saved under the header of the form's first current question; the form passed in must have at
     * least one question, otherwise get(0) throws IndexOutOfBoundsException.
     */
    public ArrayList<FormularioPerguntas> selectProximaPerguntas(Formulario formulario, Integer codPesquisa, Integer sequencia) throws Exception {
        ArrayList<FormularioPerguntas> mLFormularioPerguntas = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT");
        sql.append("        fp.*,");
        // flEnviado has no ifnull default here, so an unmatched header returns SQL NULL for that
        // column.
        sql.append("        ifnull(cc.id,'') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, cc.flEnviado,");
        sql.append("        ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado,");
        sql.append("        CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto ");
        sql.append("FROM TB_Formulario_Perguntas fp ");
        // The header is limited to the id already held by the form in memory, so only answers from
        // that header are picked up.
        sql.append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) AND cc.id IN (?)");
        sql.append("LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa ");
        // The sequencia parameter is compared with fp.codPergunta, so it must hold a question
        // code.
        sql.append("WHERE fp.codFormulario IN (?) AND fp.codPergunta IN (?) ");
        // Bound in placeholder order: survey code, current header id, form code, then the
        // requested question code.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId(), formulario.getCodFormulario(), sequencia);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setUrlFotoQuestionario("");

                // The joined header columns are read into this object.
                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormularioC")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                formularioColetaResposta.setIdCabecalho(cursor.getInt(cursor.getColumnIndex("idCabecalho")));
                formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPerguntaR")));
                // As in the other loaders, -1 means no stored answer for this alternative.
                formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativaR")));
                formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                formularioColetaResposta.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviado")));
                formularioColetaResposta.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));
                // Unchecked unless a stored alternative is found just below.
                formularioColetaResposta.setFlChecked(0);

                if (formularioColetaResposta.getCodAlternativa() != null && formularioColetaResposta.getCodAlternativa() != -1) {
                    formularioColetaResposta.setFlChecked(1);
                }

                // Every returned question is given the very same header instance as the first
                // question of the form passed in, so a change to that header through one question
                // is seen through all of them.
                formularioPerguntas.setFormularioColetaCabecalho(formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho());
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);
                mLFormularioPerguntas.add(formularioPerguntas);
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return mLFormularioPerguntas;

    }

    /**
     * Steps back one question: finds the question whose sequencia equals the code of the current
     * first question and that has a stored answer under the current header, then loads it through
     * selectProximaQuestao.
     */
    public Formulario selectQuestaoAnterior(Integer codPesquisa, Integer codLoja, Formulario formulario, Integer codTipoFormulario, Integer codPessoaAvaliada) throws Exception {

        // Stays 0 when no earlier answered question is found, and 0 is then passed on as the
        // question code to load.
        Integer codPergunta = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT distinct(f.codPergunta) as codPergunta ");
        sql.append("FROM TB_Formulario_Perguntas f ");
        // The inner joins keep only questions that have at least one answer row under this header
        // and survey.
        sql.append("INNER JOIN TB_Formulario_Coleta_Cabecalho mf ON mf.codFormulario = f.codFormulario AND mf.codPesquisa IN (?) AND mf.id IN (?) ");
        // When codPessoaAvaliada is not 0 its value is written straight into the SQL text as an
        // extra join condition on mf.codSku; with 0 no condition is added.
        sql.append((codPessoaAvaliada != 0 ? "AND mf.codSku = " + codPessoaAvaliada + " " : "").toString());
        // Matching on codPergunta only means any stored alternative of that question counts as
        // answered.
        sql.append("INNER JOIN TB_Formulario_Coleta_Respostas cr on cr.idCabecalho = mf.id and f.codPergunta = cr.codPergunta ");
        // f.sequencia is compared with the current question's code, so this finds the question
        // that points to the current one.
        sql.append("WHERE  f.codFormulario = ? AND f.sequencia = ? ");
        // Four values are bound: survey code, current header id, form code and the current first
        // question's code.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId(), formulario.getCodFormulario(), formulario.getmLFormularioPerguntas().get(0).getCodPergunta());

        // If several questions qualify, each row overwrites the code, and the last one read is
        // used.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                codPergunta = cursor.getInt(cursor.getColumnIndex("codPergunta"));
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // A single form type is passed into the varargs list of selectProximaQuestao.
        return selectProximaQuestao(codPesquisa, codLoja, formulario, codPergunta, codTipoFormulario);
    }

    /**
     * Loads the form row again and attaches the rows of question codPergunta; returns null when no
     * TB_Formulario row matches the form code and any of the given types.
     */
    public Formulario selectProximaQuestao(Integer codPesquisa, Integer codLoja, Formulario formulario, Integer codPergunta, Integer... codTipoFormulario) throws Exception {
        /** CABEÇALHO*/
        Formulario formularioChecado = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append("FROM TB_Formulario ");
        // The type filter is appended below without a leading space, which SQLite still parses
        // because it follows a closing parenthesis.
        sql.append("WHERE codFormulario IN (?)");
        String sequenciaFormulario = "";
        // The type values are written directly into the SQL text rather than bound, because their
        // count varies.
        sequenciaFormulario += "AND codTipoFormulario IN (";

        // Each type is followed by a comma, for example types 3 and 5 give "AND codTipoFormulario
        // IN (3,5,".
        for (int i = 0; i < codTipoFormulario.length; i++) {
            sequenciaFormulario += codTipoFormulario[i] + ",";
        }

        // Drops the last character and closes the list, so the example becomes "IN (3,5)"; this
        // assumes at least one type was given, since with none the opening parenthesis would be
        // the character dropped.
        sequenciaFormulario = sequenciaFormulario.substring(0, sequenciaFormulario.length() - 1) + ")";

        sql.append(sequenciaFormulario);

        // Only the form code is bound; the types are already in the SQL text.
        Cursor cursor = executaQuery(sql.toString(), formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                formularioChecado = new Formulario();
                formularioChecado.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formularioChecado.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioChecado.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formularioChecado.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formularioChecado.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formularioChecado.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formularioChecado.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formularioChecado.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                // The questions are loaded from the form passed in, not from the new object, so
                // the header id comes from that form's first question.
                formularioChecado.setmLFormularioPerguntas(selectProximaPerguntas(formulario, codPesquisa, codPergunta));
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // Null when no matching form row exists.
        return formularioChecado;
    }

    /**
     * Returns true when at least one answer row is stored for the form's first question under its
     * current header and the given survey code, false otherwise.
     */
    public boolean consultaSelect(Formulario formulario, Integer codPesquisa) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT * ");
        sql.append("FROM TB_Formulario_Coleta_Cabecalho cc ");
        sql.append("INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ");
        sql.append("WHERE ");
        sql.append("     cc.codFormulario IN (?) ");
        sql.append("AND cc.codPesquisa IN (?) ");
        sql.append("AND cr.codPergunta IN (?) ");
        // Four placeholders are bound in order: form code, survey code, question code, header id.
        sql.append("AND cc.id IN (?) ");

        // Both the question code and the header id come from the first question in the list, which
        // must not be empty.
        Cursor cursor = executaQuery(sql.toString(), formulario.getCodFormulario(), codPesquisa, formulario.getmLFormularioPerguntas().get(0).getCodPergunta(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        boolean flagPerguntaExistente = false;

        // Only whether a first row exists matters; its content is not read.
        if (cursor != null && cursor.moveToFirst()) {
            flagPerguntaExistente = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return flagPerguntaExistente;
    }

    /**
     * Reports whether the checked alternatives in memory differ from the answers stored for the
     * first question; requires at least one checked item, since with none the substring call below
     * gets an end index of -1 and throws StringIndexOutOfBoundsException.
     */
    public boolean validaSelect(Formulario formulario, Integer codPesquisa) throws Exception {
        // Collects the codes of the checked alternatives as a comma list, for example "4,7," for
        // alternatives 4 and 7.
        StringBuilder alternativas = new StringBuilder();
        int qtdRespostaNoForm = 0;
        // Walks every item in the list; each counted item must have flChecked exactly 1.
        for (FormularioPerguntas formularioPerguntas : formulario.getmLFormularioPerguntas()) {

            // qtdRespostaNoForm ends as the number of checked items and is compared with the
            // stored count below.
            if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                alternativas.append(formularioPerguntas.getFormularioColetaResposta().getCodAlternativa());
                alternativas.append(",");
                qtdRespostaNoForm++;
            }
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append("FROM TB_Formulario_Coleta_Cabecalho cc ");
        sql.append("INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ");
        sql.append("WHERE ");
        sql.append("     cc.codPesquisa IN (?) ");
        sql.append("AND cc.codFormulario IN (?) ");
        sql.append("AND cr.codPergunta IN (?) ");
        // The trailing comma is cut off and the codes are written into the SQL text, for example
        // "IN (4,7)".
        sql.append("AND cr.codAlternativa IN (" + alternativas.substring(0, alternativas.length() - 1) + ") ");
        sql.append("AND cc.id IN (?) ");

        // Counts stored answers for the question whose alternative is among the checked ones; the
        // survey code comes from the first question's header, not from the method argument.
        Cursor cursor = executaQuery(
                sql.toString(),
                formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getCodPesquisa(),
                formulario.getCodFormulario(),
                formulario.getmLFormularioPerguntas().get(0).getCodPergunta(),
                formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        /** CONSULTA QUE RETORNA AS RESPOSTAS VINDO DO BANCO DE DADOS*/
        StringBuilder sql2 = new StringBuilder();
        // Counts every stored answer for the question, whatever its alternative, under the same
        // header.
        sql2.append("SELECT * ");
        sql2.append("FROM TB_Formulario_Coleta_Cabecalho cc ");
        sql2.append("INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ");
        sql2.append("WHERE ");
        sql2.append("     cc.codPesquisa IN (?) ");
        sql2.append("AND cc.codFormulario IN (?) ");
        sql2.append("AND cr.codPergunta IN (?) ");
        sql2.append("AND cc.id IN (?) ");

        // Bound with the same four values as the first query, so the two counts differ only by the
        // alternative filter.
        Cursor cursor2 = executaQuery(
                sql2.toString(),
                formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getCodPesquisa(),
                formulario.getCodFormulario(),
                formulario.getmLFormularioPerguntas().get(0).getCodPergunta(),
                formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        // False means the stored answers match the form exactly.
        boolean flagPerguntaAlterada = false;

        if (cursor != null && cursor2 != null) {
            // Example: stored {4,9} with form checked {4,7} gives counts 1 and 2, so the answer
            // changed; stored {4,7} with the same form gives 2, 2 and 2 checked, so it is
            // unchanged; stored {4} with form {4,7} gives 1, 1 and 2 checked, so it changed.
            if (cursor.getCount() != cursor2.getCount() || qtdRespostaNoForm != cursor2.getCount()) {
                flagPerguntaAlterada = true;
            }

        }
        // Both cursors are closed after the counts are compared, even when the result was decided
        // early.
        if (cursor != null) {
            cursor.close();
        }
        if (cursor2 != null) {
            cursor2.close();
        }
        return flagPerguntaAlterada;
    }

    /**
     * Replaces stored answers of the current header: deletes every answer whose id is at least the
     * smallest nonzero answer id held by the form's questions, then inserts one row for each
     * checked item.
     */
    public void deletaPerguntas(Formulario formulario, Integer codPesquisa) throws Exception {
        // Starts from the first question's answer id; the list must not be empty.
        Integer id = formulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getId();

        // menor id de resposta diferente de zero
        for (FormularioPerguntas formularioPerguntas : formulario.getmLFormularioPerguntas()) {
            // While the running value is 0, the next item's id is taken as it is, so a leading 0
            // is replaced by the first nonzero id met.
            if (id != 0) {
                // Once nonzero, the value only moves down to a smaller nonzero id; for ids 0, 12,
                // 9 the result is 12 and then 9.
                if (formularioPerguntas.getFormularioColetaResposta().getId() < id && formularioPerguntas.getFormularioColetaResposta().getId() != 0) {
                    id = formularioPerguntas.getFormularioColetaResposta().getId();
                }
            } else {
                // Also taken when this id is 0, so if every answer id is 0 the bound stays 0.
                id = formularioPerguntas.getFormularioColetaResposta().getId();
            }
        }

        // Deleting by id bound removes this question's stored answers together with every answer
        // of the header saved after them, for example those of later questions.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_Formulario_Coleta_Respostas ");
        sql.append("WHERE idCabecalho IN (?) ");
        // With a bound of 0 (no saved answer in the list) every answer of the header is deleted.
        sql.append("AND id >= ? ");
        // The header id comes from the first question's header object.
        executaNoQuery(sql.toString(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId(), id);

        // The inserts run after the delete because the new rows get higher ids than the bound and
        // would otherwise be deleted too.
        for (FormularioPerguntas formularioPerguntas : formulario.getmLFormularioPerguntas()) {
            if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                // Only checked items are written back; unchecked alternatives leave no row.
                insert(formularioPerguntas);
            }
        }

    }

    /**
     * Returns true when any answer row is stored for the form's first question under its current
     * header and the given survey code, the same test consultaSelect makes, here by reading the
     * row count.
     */
    public boolean selectValidaTexto(Formulario formulario, Integer codPesquisa) throws Exception {
        StringBuilder sql2 = new StringBuilder();
        sql2.append("SELECT * ");
        sql2.append("FROM TB_Formulario_Coleta_Cabecalho cc ");
        sql2.append("INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ");
        sql2.append("WHERE ");
        sql2.append("     cc.codPesquisa IN (?) ");
        sql2.append("AND cc.codFormulario IN (?) ");
        sql2.append("AND cr.codPergunta IN (?) ");
        // Bound in order: survey code, form code, first question's code, first question's header
        // id.
        sql2.append("AND cc.id IN (?)");

        Cursor cursor2 = executaQuery(
                sql2.toString(),
                codPesquisa,
                formulario.getCodFormulario(),
                formulario.getmLFormularioPerguntas().get(0).getCodPergunta(),
                formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        boolean flag = false;
        // getCount runs the query to count the matches; any count above zero means an answer
        // exists.
        if (cursor2 != null && cursor2.getCount() > 0) {
            flag = true;
        }

        if (cursor2 != null) {
            cursor2.close();
        }
        // False when the cursor is null or has no rows.
        return flag;
    }

}
