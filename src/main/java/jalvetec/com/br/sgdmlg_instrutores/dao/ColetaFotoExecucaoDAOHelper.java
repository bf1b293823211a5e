/*
 * Stores and reads photo-execution records in SQLite, where each parent row in
 * TB_Coleta_Foto_Execucao owns photo rows in TB_Coleta_Foto_Execucao_Fotos linked by
 * idColetaFotoExecucao. insert writes the parent and keeps its generated row ID in the id field,
 * then writes every photo with that ID through inserir and insertFotos, so those two depend on
 * insert having run first on the same instance. The survey-filtered selLista rebuilds each parent
 * with its photos by calling selListaFotos once per row. validadPreenchimento checks the parent
 * table against the mandatory execution types listed in TB_Configuracao.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaFotoExecucaoDAOHelper extends DAOHelper {

    /**
     * Kept alongside the base class copy so insert can call SQLiteDatabase.insert directly and
     * read back the generated row ID.
     */
    private SQLiteDatabase db;
    /**
     * Rebuilt at the start of every method that uses it, so it carries no SQL from one call to the
     * next.
     */
    private StringBuilder sbQuery;
    /**
     * Row ID returned by the last insert call; insertFotos links every photo to it, so it is null
     * until insert has run, and insertFotos then throws NullPointerException.
     */
    private Long id;

    public ColetaFotoExecucaoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    public void insert(ColetaFotoExecucao coletaFotoExecucao) throws Exception {
        sbQuery = new StringBuilder();
        // Here the builder holds only the table name, because SQLiteDatabase.insert takes a table
        // and a ContentValues map rather than SQL text.
        sbQuery.append("TB_Coleta_Foto_Execucao");

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", coletaFotoExecucao.getCodPesquisa());
        cv.put("codMarca", coletaFotoExecucao.getCodMarca());
        cv.put("codTipoExecucao", coletaFotoExecucao.getCodTipoExecucao());
        cv.put("codLocalExposicao", coletaFotoExecucao.getCodLocalExposicao());
        // SQLiteDatabase.insert returns the new row ID, or -1 when the row could not be inserted;
        // that value is stored and given to each photo written below.
        this.id = db.insert(sbQuery.toString(), null, cv);

        // Photos are written after the parent so they can reuse the ID just stored; an empty list
        // writes no photo rows.
        inserir(coletaFotoExecucao.getColetaFotoExecucaoFotosArrayList());
    }

    public void inserir(ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotos) throws Exception {
        for (int i = 0; i < coletaFotoExecucaoFotos.size(); i++) {
            insertFotos(coletaFotoExecucaoFotos.get(i));
        }
    }

    /**
     * Writes one photo row tied to the parent most recently inserted by this instance, not to any
     * parent ID held by the photo object itself.
     */
    public void insertFotos(ColetaFotoExecucaoFotos coletaFotoExecucaoFotos) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery
                .append("INSERT INTO TB_Coleta_Foto_Execucao_Fotos (idColetaFotoExecucao, pathFoto, flEnviada)")
                .append("VALUES (?,?,?) ");

        executaNoQuery(
                sbQuery.toString(),
                Integer.parseInt(this.id.toString()),
                coletaFotoExecucaoFotos.getPathFoto(),
                coletaFotoExecucaoFotos.getFlEnviada()
                );
    }

    /**
     * Removes the parent row and then every photo row that points to it, both matched by the same
     * ID taken from the model.
     */
    public void delete(ColetaFotoExecucao coletaFotoExecucao) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Foto_Execucao WHERE id = ? ");
        executaNoQuery(sbQuery.toString(), coletaFotoExecucao.getId());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Foto_Execucao_Fotos WHERE idColetaFotoExecucao = ? ");
        executaNoQuery(sbQuery.toString(), coletaFotoExecucao.getId());
    }

    /**
     * Reads every parent row into one object, overwriting its fields on each pass, so the result
     * holds the last row returned; with an empty table it is a fresh object with nothing set.
     */
    public ColetaFotoExecucao selLista() throws Exception {
        ColetaFotoExecucao coletaFotoExecucao = new ColetaFotoExecucao();
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_Coleta_Foto_Execucao");
        Cursor cursor = executaQuery(sbQuery.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaFotoExecucao.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaFotoExecucao.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaFotoExecucao.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coletaFotoExecucao.setCodTipoExecucao(cursor.getInt(cursor.getColumnIndex("codTipoExecucao")));
                coletaFotoExecucao.setCodLocalExposicao(cursor.getInt(cursor.getColumnIndex("codLocalExposicao")));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return coletaFotoExecucao;
    }

    public ArrayList<ColetaFotoExecucao> selLista(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();

        // The inner join drops parents whose codTipoExecucao has no match in Tb_Tipo_Execucao, and
        // brings in desTipoExecucao for each parent it keeps.
        sbQuery.append("SELECT DISTINCT c.*, t.desTipoExecucao  FROM TB_Coleta_Foto_Execucao as c inner join Tb_Tipo_Execucao as t on c.codTipoExecucao = t.codTipoExecucao where codPesquisa = ?");
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);
        ColetaFotoExecucao coletaFotoExecucao;

        ArrayList<ColetaFotoExecucao> coletaFotoExecucaoArrayList = new ArrayList<ColetaFotoExecucao>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaFotoExecucao = new ColetaFotoExecucao();
                coletaFotoExecucao.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaFotoExecucao.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaFotoExecucao.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coletaFotoExecucao.setCodTipoExecucao(cursor.getInt(cursor.getColumnIndex("codTipoExecucao")));
                coletaFotoExecucao.setCodLocalExposicao(cursor.getInt(cursor.getColumnIndex("codLocalExposicao")));
                coletaFotoExecucao.setDesTipoExecucao(cursor.getString(cursor.getColumnIndex("desTipoExecucao")));
                // Runs one more query per parent to load its photos, so a survey with N parents
                // costs N+1 queries.
                coletaFotoExecucao.setColetaFotoExecucaoFotosArrayList(selListaFotos(coletaFotoExecucao.getId()));

                coletaFotoExecucaoArrayList.add(coletaFotoExecucao);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return coletaFotoExecucaoArrayList;
    }

    /**
     * Returns the photos of one parent in cursor order; an ID with no photos yields an empty list
     * rather than null.
     */
    public ArrayList<ColetaFotoExecucaoFotos> selListaFotos(Integer idColetaFotoExecucao) throws Exception {
        sbQuery = new StringBuilder();

        sbQuery.append("select * from TB_Coleta_Foto_Execucao_Fotos f where f.idColetaFotoExecucao = ?");
        Cursor cursor = executaQuery(sbQuery.toString(), idColetaFotoExecucao);
        ColetaFotoExecucaoFotos coletaFotoExecucaoFotos;

        ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotosArrayList = new ArrayList<ColetaFotoExecucaoFotos>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaFotoExecucaoFotos = new ColetaFotoExecucaoFotos();
                coletaFotoExecucaoFotos.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaFotoExecucaoFotos.setIdColetaFotoExecucao(cursor.getInt(cursor.getColumnIndex("idColetaFotoExecucao")));
                coletaFotoExecucaoFotos.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                coletaFotoExecucaoFotos.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));

                coletaFotoExecucaoFotosArrayList.add(coletaFotoExecucaoFotos);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return coletaFotoExecucaoFotosArrayList;
    }

    // Every mandatory execution type must have at least one record for the survey
    public boolean validadPreenchimento(Integer codPesquisa) throws Exception {

        // Each configuration row holds one mandatory execution type code, cast from text to an
        // integer.
        Cursor cursor = executaQuery("SELECT CAST(descricaoConfiguracao AS INT) as descricaoConfiguracao FROM TB_Configuracao WHERE tipoConfiguracao = 'FOTO_EXECUCAO_OBRIGATORIA'");
        boolean vResposta = false;

        // With no mandatory types configured the method returns false, since vResposta becomes
        // true only after the loop completes.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                sbQuery = new StringBuilder();
                sbQuery.append("SELECT  * FROM TB_Coleta_Foto_Execucao fe WHERE      fe.codPesquisa IN (?) and codTipoExecucao =?");
                Cursor curRegistros = executaQuery(
                        sbQuery.toString(),
                        codPesquisa,
                        cursor.getInt(cursor.getColumnIndex("descricaoConfiguracao")));

                // Stops at the first mandatory type with no record for the survey, closing both
                // cursors before returning false. For example, with types 3 and 5 required and
                // records only for type 3, the check for 5 finds none and the result is false.
                if (curRegistros.getCount() <= 0) {
                    curRegistros.close();
                    cursor.close();
                    return vResposta;
                }
                curRegistros.close();
            } while (cursor.moveToNext());
            // Reached only when every configured type had at least one record for the survey.
            vResposta = true;
        }
        cursor.close();

        return vResposta;
    }
}
