/*
 * Reads and writes form definitions, their question and alternative rows, and the collected-answer
 * headers in a local SQLite database through the executaNoQuery and executaQuery helpers inherited
 * from DAOHelper. The bulk insert methods store form and question lists row by row and report
 * progress through Util.manipulaLoading. The select methods join TB_Formulario with
 * TB_Formulario_Coleta_Cabecalho to attach per-survey collection counts, status values and header
 * ids to each Formulario. Each valida method runs one aggregate query whose single row gives a
 * completion or sending verdict, and two update methods mark headers as sent.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Formulario;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioResultado;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

/**
 * Holds no state of its own: each method builds SQL text and passes it, with positional arguments,
 * to the inherited helpers, so the order of the arguments must match the order of the ?
 * placeholders in the text.
 */
public class FormularioDAOHelper extends DAOHelper {
    /**
     * Hands the database to DAOHelper, and any exception from that constructor reaches the caller.
     */
    public FormularioDAOHelper(SQLiteDatabase pSqLiteDatabase) throws Exception {
        super(pSqLiteDatabase);
    }


    /**
     * Stores one form row. The ten getters bind to the ten placeholders in column order, so adding
     * a column means changing the column list, the VALUES count and the argument list together.
     */
    public void insert(Formulario formulario) throws Exception {

        StringBuilder sql = new StringBuilder();

        sql.append("INSERT INTO TB_Formulario (");
        sql.append("codLoja, codFormulario, desFormulario, desSku, codTipoFormulario, desTipoFormulario, flMultiplasRespostas, flValidaNota, flObrigatorio, codAgenda");
        sql.append(") VALUES(?,?,?,?,?,?,?,?,?,?)");


        executaNoQuery(sql.toString(),
                formulario.getCodLoja(),
                formulario.getCodFormulario(),
                formulario.getDesFormulario(),
                formulario.getDesSku(),
                formulario.getCodTipoFormulario(),
                formulario.getDesTipoFormulario(),
                formulario.getFlMultiplasRespostas(),
                formulario.getFlValidaNota(),
                formulario.getFlObrigatorio(),
                formulario.getCodAgenda()
        );

    }

    /**
     * Stores one question row, which pairs a question with one alternative. Fourteen values bind
     * positionally to the fourteen listed columns, starting with codMobileFormulario.
     */
    public void insert(FormularioPerguntas pFormularioPerguntas) throws Exception {

        StringBuilder sql = new StringBuilder();

        sql.append("INSERT INTO TB_Formulario_Perguntas (");
        sql.append("codMobileFormulario, codFormulario, codPergunta, desPergunta, codAlternativa, desAlternativa, sequencia, ordem, tipoPergunta, tipoSubPergunta, vlrMinimo, vlrMaximo, flPrimeira, flCorreta");
        sql.append(") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");


        executaNoQuery(sql.toString(),
                pFormularioPerguntas.getCodMobileFormulario(),
                pFormularioPerguntas.getCodFormulario(),
                pFormularioPerguntas.getCodPergunta(),
                pFormularioPerguntas.getDesPergunta(),
                pFormularioPerguntas.getCodAlternativa(),
                pFormularioPerguntas.getDesAlternativa(),
                pFormularioPerguntas.getSequencia(),
                pFormularioPerguntas.getOrdem(),
                pFormularioPerguntas.getTipoPergunta(),
                pFormularioPerguntas.getTipoSubPergunta(),
                pFormularioPerguntas.getVlrMinimo(),
                pFormularioPerguntas.getVlrMaximo(),
                pFormularioPerguntas.getFlPrimeira(),
                pFormularioPerguntas.getFlCorreta()
        );

    }

    /**
     * Inserts each form of the list in turn. No transaction is opened here, so if one insert
     * throws, the rows already written stay stored and the exception reaches the caller.
     */
    public void inserir(List<Formulario> mList, Context mContext) throws Exception {

        // Called once in mode 3 with the list size before the loop. With an empty list the loop
        // body never runs, and only this call happens.
        Util.manipulaLoading(mContext, mList.size(), "", 3);

        for (int i = 0; i < mList.size(); i++) {

            Formulario mFormulario = mList.get(i);

            this.insert(mFormulario);

            // The manipulacao string gets its _TIPO marker replaced by the entity label and is
            // then formatted with the zero-based index and the total. That text goes to mode 1,
            // and mode 2 then receives the index.
            Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Formulário"), i, mList.size()), 1);

            Util.manipulaLoading(mContext, i, "", 2);
        }


    }

    /**
     * Follows the same flow as inserir but stores question rows, and the progress text names them
     * as Perguntas.
     */
    public void inserirP(List<FormularioPerguntas> mList, Context mContext) throws Exception {

        Util.manipulaLoading(mContext, mList.size(), "", 3);

        for (int i = 0; i < mList.size(); i++) {

            FormularioPerguntas mFormularioPerguntas = mList.get(i);

            this.insert(mFormularioPerguntas);

            Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Perguntas"), i, mList.size()), 1);
            Util.manipulaLoading(mContext, i, "", 2);
        }

    }

    /**
     * Sets flEnviado to 1 on every header whose codPessoaAvaliada equals the given value, whatever
     * its codPesquisa.
     */
    public void updateInstrutor(Integer codagenda) throws Exception {

        StringBuilder sql = new StringBuilder();

        sql.append("UPDATE TB_Formulario_Coleta_Cabecalho SET flEnviado = 1 WHERE codPessoaAvaliada = ? ");

        executaNoQuery(sql.toString(), codagenda);
    }

    /**
     * Sets flEnviado to 1 on every header of the given codPesquisa. IN with one placeholder
     * matches exactly one value, so only that survey code is affected.
     */
    public void update(Integer codagenda) throws Exception {

        StringBuilder sql = new StringBuilder();

        sql.append("UPDATE TB_Formulario_Coleta_Cabecalho SET flEnviado = 1 WHERE codPesquisa IN (?)");

        executaNoQuery(sql.toString(), codagenda);

    }

    /**
     * Lists the forms of one store, form type and agenda, each annotated with how many headers the
     * survey codPesquisa holds for it and with that survey's collection status.
     */
    public ArrayList<Formulario> select(Integer codPesquisa, Integer codLoja, Integer codTipoFormulario, Integer codAgenda) throws Exception {

        ArrayList<Formulario> arrFormulario = new ArrayList<Formulario>();

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT DISTINCT ");
        sql.append("    f.*, ");
        // Counts this form's headers for the survey. For example, a form answered twice under
        // codPesquisa 7 gets contadorStatus 2, and an unanswered one gets 0.
        sql.append("    (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario) as contadorStatus, ");
        sql.append("    CASE ");
        // Status is only reported for single-answer forms (flMultiplasRespostas = 0): a missing
        // header gives 0, and otherwise the header's own status is used. Multi-answer forms always
        // get 0, since their per-header state comes from selectM.
        sql.append("          WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 ");
        sql.append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) ");
        sql.append("    ELSE 0 END AS status ");
        sql.append("FROM TB_Formulario f ");
        // LEFT JOIN keeps forms that have no header for the survey, so they still appear with
        // status 0. A form with several headers can appear once per distinct status.
        sql.append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?)");
        sql.append(" WHERE f.codTipoFormulario IN (?) AND f.codLoja IN (?) and f.codAgenda = ?");

        // codPesquisa is passed twice because it fills both the subquery placeholder and the join
        // placeholder, which come before the WHERE placeholders in the text.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codPesquisa, codTipoFormulario, codLoja, codAgenda);

        // With no matching forms, moveToFirst returns false and an empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Formulario mFormulario = new Formulario();

                mFormulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                mFormulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                mFormulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                mFormulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                mFormulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                mFormulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                mFormulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                mFormulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                mFormulario.setContadorColeta(cursor.getInt(cursor.getColumnIndex("contadorStatus")));
                mFormulario.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));

                arrFormulario.add(mFormulario);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrFormulario;

    }

    /**
     * Works like select but fixes the form type to 2, ignores the agenda and groups by the form
     * columns, so each form yields one row.
     */
    public ArrayList<Formulario> selectPromotor(Integer codPesquisa, Integer codLoja) throws Exception {

        ArrayList<Formulario> arrFormulario = new ArrayList<Formulario>();

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT DISTINCT ");
        sql.append("    f.codLoja, f.codFormulario, f.desFormulario, f.desSku, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, f.flValidaNota,");
        sql.append("    (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario) as contadorStatus, ");
        sql.append("    CASE ");
        sql.append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 ");
        sql.append("         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) ");
        sql.append("    ELSE 0 END AS status ");
        sql.append("FROM TB_Formulario f ");
        sql.append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?)");
        // Only type 2 forms of the given store are considered here, whatever their agenda.
        sql.append(" WHERE f.codLoja IN (?) AND f.codTipoFormulario = 2 ");
        // In SQLite, cc.status is not grouped and not aggregated, so its value is taken from one
        // row of each group. A form with several headers therefore reports the status of just one
        // of them.
        sql.append("GROUP BY f.codLoja, f.codFormulario, f.desFormulario, f.desSku, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, f.flValidaNota  ");

        // Three arguments fill the subquery, join and store placeholders, in that order.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codPesquisa, codLoja);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Formulario mFormulario = new Formulario();

                mFormulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                mFormulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                mFormulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                mFormulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                mFormulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                mFormulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                mFormulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                mFormulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                mFormulario.setContadorColeta(cursor.getInt(cursor.getColumnIndex("contadorStatus")));
                mFormulario.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));

                arrFormulario.add(mFormulario);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrFormulario;

    }


    /**
     * Returns one Formulario per collected header of a given form, store, type and survey, ordered
     * by header id, for forms that can be answered more than once.
     */
    public ArrayList<Formulario> selectM(Integer codPesquisa, Integer codLoja, Integer codFormulario, Integer codTipoFormulario) throws Exception {

        ArrayList<Formulario> arrFormulario = new ArrayList<Formulario>();

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT DISTINCT ");
        sql.append("    f.codLoja, f.codFormulario, f.desFormulario, f.desSku, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, f.flValidaNota, ");
        sql.append("    cc.id, cc.status, cc.flEnviado ");
        sql.append("FROM TB_Formulario f ");
        // INNER JOIN drops a form that has no header, so a form never answered under the survey
        // yields an empty list.
        sql.append("INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?)");
        sql.append(" WHERE f.codTipoFormulario IN (?) AND f.codLoja IN (?) AND f.codFormulario IN (?) ORDER BY cc.id ASC ");

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codTipoFormulario, codLoja, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Formulario mFormulario = new Formulario();

                mFormulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                mFormulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                mFormulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                mFormulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                mFormulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                mFormulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                mFormulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                mFormulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                mFormulario.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));
                // The header id is kept so the caller can tell apart several answer sets of the
                // same form, for example as the idCabecalho for selectValidaNotaFormulario.
                mFormulario.setIdCabecalhoMultiplos(cursor.getInt(cursor.getColumnIndex("id")));
                mFormulario.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                arrFormulario.add(mFormulario);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrFormulario;

    }


    /**
     * Returns the alternatives chosen in one header, limited to questions that have some
     * alternative flagged as correct, each with that alternative's own flCorreta. For example, if
     * question 5 has alternative 2 correct and the answer picked 3, the row is (5, 3, flCorreta of
     * alternative 3).
     */
    public ArrayList<FormularioResultado> selectValidaNotaFormulario(Integer codFormulario, Integer codPesquisa, Integer idCabecalho) throws Exception {

        StringBuilder sql = new StringBuilder();

        ArrayList<FormularioResultado> arrFormularioResultado = new ArrayList<>();

        sql.append("SELECT ");
        sql.append("      p.codFormulario, p.codPergunta, p.codAlternativa, p.flCorreta ");
        sql.append("FROM TB_Formulario_Perguntas p ");
        sql.append("INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = p.codFormulario AND cc.id IN (?) AND cc.codPesquisa IN (?)");
        // Matching on both codPergunta and codAlternativa keeps only the question rows for the
        // alternatives actually answered.
        sql.append("INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = p.codPergunta AND cr.codAlternativa = p.codAlternativa ");
        sql.append("WHERE ");
        sql.append("     p.codFormulario IN (?) ");
        // Questions with no correct alternative, such as open or scale questions, are left out and
        // so do not count toward the grade.
        sql.append("     AND p.codPergunta IN (SELECT codPergunta FROM TB_Formulario_Perguntas WHERE codFormulario = p.codFormulario AND flCorreta = 1) ");

        // The arguments follow the placeholder order: header id, then survey, then form.
        Cursor cursor = executaQuery(sql.toString(), idCabecalho, codPesquisa, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioResultado form = new FormularioResultado();

                form.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                form.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                form.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                form.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));

                arrFormularioResultado.add(form);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return arrFormularioResultado;
    }

    /**
     * Returns true when every type 2 form of the store and agenda has at least one header with
     * status 2 under the survey.
     */
    public boolean validaPreenchimento(Integer codPesquisa, Integer codLoja, Integer codAgenda) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        // For example, with three forms of which two have a status 2 header, qtd is 3 and
        // qtdColetado is 2, so status is 0 and the result is false. With no matching forms both
        // counts are 0, so 0 >= 0 gives status 1 and the result is true.
        sql.append("        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= SUM(IFNULL(x.qtd,0)) THEN 1 ELSE 0 END as status ");
        sql.append("  FROM ( ");
        sql.append("    SELECT ");
        sql.append("      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado ");
        sql.append("    FROM TB_Formulario f ");
        // The status filter sits in the ON clause, so forms without a finished header still count
        // in qtd and only add nothing to qtdColetado. A form with two finished headers adds 2 to
        // both counts.
        sql.append("    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 2 ");
        sql.append("    WHERE ");
        sql.append("        f.codLoja IN (?) AND f.codTipoFormulario IN (2) and f.codAgenda = ? ");
        sql.append(")x ");


        boolean status = false;

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codLoja, codAgenda);

        // The aggregate always yields one row. getColumnIndexOrThrow raises an error if the status
        // column is missing instead of reading a bad index.
        if (cursor != null && cursor.moveToFirst() && (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 1)) {
            status = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Same completion check as validaPreenchimento, but for type 1 forms of the agenda across all
     * stores.
     */
    public boolean validaPreenchimentoDentro(Integer codPesquisa, Integer codAgenda) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= SUM(IFNULL(x.qtd,0)) THEN 1 ELSE 0 END as status ");
        sql.append("  FROM ( ");
        sql.append("    SELECT ");
        sql.append("      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado ");
        sql.append("    FROM TB_Formulario f ");
        sql.append("    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 2 ");
        sql.append("    WHERE ");
        sql.append("        f.codTipoFormulario IN (1) and f.codAgenda = ? ");
        sql.append(")x ");


        boolean status = false;

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codAgenda);

        if (cursor != null && cursor.moveToFirst() && (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 1)) {
            status = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Same completion check, but over the mandatory (flObrigatorio = 1) type 2 forms of the store,
     * whatever their agenda.
     */
    public boolean validaPreenchimentoFora(Integer codPesquisa, Integer codLoja) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= SUM(IFNULL(x.qtd,0)) THEN 1 ELSE 0 END as status ");
        sql.append("  FROM ( ");
        sql.append("    SELECT ");
        sql.append("      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado ");
        sql.append("    FROM TB_Formulario f ");
        sql.append("    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 2 ");
        sql.append("    WHERE ");
        sql.append("         f.codLoja IN (?) AND f.codTipoFormulario = 2 AND f.flObrigatorio = 1 ");
        sql.append(")x");


        boolean status = false;

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codLoja);

        // The loop runs over the single aggregate row, so the result is simply whether that row's
        // status is 1.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                    status = true;
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Returns true when the number of headers already sent for the survey reaches the number of
     * form rows of the store, counting every form type.
     */
    public boolean validaFormularioEnvio(Integer codPesquisa, Integer codLoja) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        // If the store has no forms, qtd is 0 and the SUM over no rows is NULL. The comparison is
        // then not true, the CASE falls to 0, and the result is false.
        sql.append("      CASE WHEN x.qtdColetado >= x.qtd THEN 1 ELSE 0 END as status");
        sql.append(" FROM ( ");
        sql.append("  SELECT ");
        sql.append("    COUNT(f.codFormulario) as qtd, SUM(CASE WHEN flEnviado = 1 THEN 1 ELSE 0 END) as qtdColetado ");
        sql.append("  FROM TB_Formulario f ");
        // With the LEFT JOIN, a form with no header for the survey still adds 1 to qtd, and its
        // NULL flEnviado adds 0 to qtdColetado.
        sql.append("  LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) ");
        sql.append("  WHERE ");
        sql.append("       f.codLoja IN (?) ");
        sql.append(")x");


        boolean status = false;

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codLoja);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                    status = true;
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Compares sent headers against all forms that have a header for the survey, across all
     * stores; codLoja takes no part in the query.
     */
    public boolean validaFormularioEnvioFora(Integer codPesquisa, Integer codLoja) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("      CASE WHEN x.qtdColetado >= x.qtd THEN 1 ELSE 0 END as status");
        sql.append(" FROM ( ");
        sql.append("  SELECT ");
        sql.append("    COUNT(f.codFormulario) as qtd, SUM(CASE WHEN flEnviado = 1 THEN 1 ELSE 0 END) as qtdColetado ");
        sql.append("  FROM TB_Formulario f ");
        sql.append("  LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario ");
        // This condition on cc drops the rows where the LEFT JOIN found no header. As a result,
        // forms never answered under the survey add nothing to qtd.
        sql.append("  WHERE cc.codPesquisa IN (?) ");
        sql.append(")x");


        boolean status = false;

        Cursor cursor = executaQuery(sql.toString(), codPesquisa);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                    status = true;
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * Classifies the survey's unsent headers: 0 when there are none, 1 when some are not at status
     * 2, and 2 when all are at status 2.
     */
    public Integer validaPreenchimentoInstrutor(Integer codPesquisa) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("      CASE ");
        // For example, four unsent headers with three at status 2 give QTD 4 and QTD_OK 3, so
        // status is 1. When the fourth reaches status 2, QTD_OK is 4 and the status becomes 2.
        sql.append("            WHEN QTD = 0 THEN 0 ");
        sql.append("                   ");
        sql.append("                   WHEN QTD > 0  AND QTD_OK < QTD THEN 1 ");
        sql.append("            ELSE 2 ");
        sql.append("             END AS status");
        sql.append(" FROM ( ");
        sql.append("  SELECT ");
        sql.append("         COUNT(1) AS QTD, IFNULL(SUM(CASE WHEN STATUS = 2 THEN 1 ELSE 0 END),0) AS QTD_OK ");
        sql.append("  FROM TB_Formulario_Coleta_Cabecalho ");
        sql.append("   WHERE codPesquisa IN (?) ");
        // Headers already marked as sent by update are ignored, so after sending everything the
        // result returns to 0.
        sql.append("         AND flEnviado = 0 ");
        sql.append("  )x ");


        Integer status = 0;

        Cursor cursor = executaQuery(sql.toString(), codPesquisa);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Only the last row read is kept, and the aggregate yields one row. If no cursor
                // comes back, the initial 0 is returned.
                status = cursor.getInt(cursor.getColumnIndex("status"));

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    public void deletarFormulariosPerguntasSku(String codForm, String codFormulario) throws Exception {
        StringBuilder sql = new StringBuilder();

        String list[] = {codFormulario};

        for (int i = 0; i < list.length; i++) {
            sql = new StringBuilder();
            sql.append("DELETE FROM %s WHERE codFormulario IN (%s) ");

            executaNoQuery(String.format(sql.toString(), list[i], codForm));

        }

    }
}
