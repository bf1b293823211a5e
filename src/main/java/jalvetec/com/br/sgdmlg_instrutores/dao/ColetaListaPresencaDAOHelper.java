/*
 * Manages the attendance list of a training survey and each attendee's form answers, in
 * TB_Coleta_Lista_Presenca and TB_Coleta_Formulario_Presenca. Attendees are added with
 * SQLiteDatabase.insert and ContentValues, while deletes and reads use the inherited
 * executaNoQuery and executaQuery. selColetaJson loads a survey's attendees and, per row, asks one
 * of two status helpers chosen by flAvaliacao, so each entry carries 2 when collected data exists
 * and 0 otherwise. The two valida methods reduce a whole survey to the same 0/2 status inside SQL.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFormularioPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaListaPresencaDAOHelper extends DAOHelper {

    /**
     * Kept alongside the superclass copy because insert calls SQLiteDatabase.insert directly.
     */
    private SQLiteDatabase db = null;
    private StringBuilder sbQuery;

    public ColetaListaPresencaDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Names are stored upper-cased, so a null first or last name throws NullPointerException
     * before anything is written.
     */
    public Integer insert(ColetaListaPresenca col) throws Exception {
        String sql = "TB_Coleta_Lista_Presenca";

        ContentValues val = new ContentValues();
        val.put("codPesquisa", col.getCodPesquisa());
        val.put("nomePrimeiro", col.getNomePrimeiro().toUpperCase());
        val.put("nomeUltimo", col.getNomeUltimo().toUpperCase());
        val.put("dia", col.getDia());
        val.put("mes", col.getMes());
        val.put("IDL", col.getIDL());
        val.put("RG", col.getRG());
        val.put("flAvaliacao", col.getFlAvaliacao());

        // insert returns the new row id, or -1 on failure, which passes through unchanged; an id
        // beyond the int range makes Integer.parseInt throw NumberFormatException.
        long l = db.insert(sql, null, val);
        return Integer.parseInt(String.valueOf(l));
    }

    /**
     * Removes the attendee row, then its form answers keyed by the same id, as two separate
     * statements.
     */
    public void delete(ColetaListaPresenca coletaListaPresenca) throws Exception {
        StringBuilder sbQuery;

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Lista_Presenca WHERE id = ? ");

        executaNoQuery(sbQuery.toString(), coletaListaPresenca.get_id());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Formulario_Presenca WHERE idColetaListaPresenca = ? ");

        executaNoQuery(sbQuery.toString(), coletaListaPresenca.get_id());
    }

    public ArrayList<ColetaListaPresenca> selColetaJson(Integer codTipoTreinamento, Integer codPesquisa) throws Exception {
        StringBuilder sbQuery = new StringBuilder();

        // The subquery counts form questions for the training type, so qtd is the same on every
        // row; codTipoTreinamento binds first because its placeholder comes first in the text.
        // Sorting flAvaliacao descending puts value 1 rows first and, in SQLite, NULLs last.
        sbQuery.append("SELECT p.*, " +
                "(SELECT COUNT(1) AS qtd FROM TB_Formulario_Lista_Presenca WHERE codTipoTreinamento IN (?)) AS qtd " +
                "FROM TB_Coleta_Lista_Presenca p WHERE codPesquisa IN (?)" +
                "order by flAvaliacao desc ");

        Cursor c = executaQuery(sbQuery.toString(), codTipoTreinamento, codPesquisa);

        ArrayList<ColetaListaPresenca> coletaListaPresenca = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaListaPresenca s = new ColetaListaPresenca();
                s.set_id(c.getInt(c.getColumnIndex("id")));
                s.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                s.setNomePrimeiro(c.getString(c.getColumnIndex("nomePrimeiro")));
                s.setNomeUltimo(c.getString(c.getColumnIndex("nomeUltimo")));
                s.setDia(c.getInt(c.getColumnIndex("dia")));
                s.setMes(c.getInt(c.getColumnIndex("mes")));
                s.setQtdPresente(c.getInt(c.getColumnIndex("qtd")));
                s.setIDL(c.getString(c.getColumnIndex("IDL")));
                s.setRG(c.getString(c.getColumnIndex("RG")));
                s.setFlAvaliacao(c.getInt(c.getColumnIndex("flAvaliacao")));
                // Attendees with flAvaliacao 1 count as collected once any form answer exists;
                // others count as collected when their own row has a non-null flAvaliacao.
                s.setStatus(s.getFlAvaliacao() == 1 ? retornaStatusColetaFormularioPresenca(s.get_id()) : retornaStatusColetaPresenca(s.get_id()));

                coletaListaPresenca.add(s);
            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return coletaListaPresenca;
    }

    /**
     * Works as an existence check: the loop only sets 2 for any row found, so one match or many
     * gives the same result.
     */
    private Integer retornaStatusColetaPresenca(Integer id) {
        Integer status = 0;
        Cursor c = executaQuery("SELECT * FROM TB_Coleta_Lista_Presenca " +
                "WHERE id IN (?) AND flAvaliacao NOT NULL ", id);
        if (c != null && c.moveToFirst()) {
            do {
                status = 2;
            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return status;
    }

    /**
     * Same existence pattern over the answers table: 2 if the attendee has at least one answer, 0
     * otherwise.
     */
    public Integer retornaStatusColetaFormularioPresenca(Integer idColetaListaPresenca) throws Exception {
        Integer status = 0;
        Cursor c = executaQuery("SELECT * FROM TB_Coleta_Formulario_Presenca " +
                "WHERE idColetaListaPresenca IN (?) ", idColetaListaPresenca);
        if (c != null && c.moveToFirst()) {
            do {
                status = 2;
            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return status;
    }

    public int validaPreenchimentoLista(Integer codPesquisa) throws Exception {
        // An aggregate without GROUP BY returns exactly one row, so the loop reads a single
        // status: 0 when no attendee of the survey has flAvaliacao set, 2 otherwise.
        String sql = "SELECT case when count(*) = 0 then 0 else 2 end  as status from TB_Coleta_Lista_Presenca where codPesquisa in (?) and flAvaliacao is not null";
        int status = 0;
        Cursor c = executaQuery(sql, codPesquisa);
        if (c != null && c.moveToFirst()) {
            do {
                status = c.getInt(c.getColumnIndex("status"));
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return status;
    }

    public boolean validaPreenchimento(Integer codTipoTreinamento, Integer codPesquisa) throws Exception {
        boolean existe = false;

        // The left join yields one row per answer, or one row for an attendee with none. Example:
        // three attendees, a five-question form and no answers give qtdColetado 3, qtd 0, qtdForm
        // 5, so status 0; if one attendee answers all five, qtdColetado is 7 and qtd 5, so status
        // 2. With no form questions any attendee gives 2; with no attendees it is 0.
        String sql =
                "SELECT " +
                        "      CASE " +
                        "           WHEN qtdColetado = 0 THEN 0" +
                        "           WHEN qtdForm = 0 AND qtdColetado > 0 THEN 2" +
                        "           WHEN qtdForm > 0 AND qtd > 0 THEN 2 ELSE 0 END AS status " +
                        "FROM (" +
                        "   SELECT " +
                        "         COUNT(1) AS qtdColetado, " +
                        "         IFNULL(SUM(CASE WHEN IFNULL(fp.id,0) = 0 THEN 0 ELSE 1 END),0) AS qtd, " +
                        "         (SELECT COUNT(1) AS qtd FROM TB_Formulario_Lista_Presenca WHERE codTipoTreinamento IN (?)) AS qtdForm " +
                        "   FROM TB_Coleta_Lista_Presenca lp " +
                        "   LEFT JOIN TB_Coleta_Formulario_Presenca fp ON fp.idColetaListaPresenca = lp.id " +
                        "   WHERE lp.codPesquisa IN (?) " +
                        ")x ";

        // Parameters bind in text order: training type for the subquery, then survey code.
        Cursor c = executaQuery(sql, codTipoTreinamento, codPesquisa);
        if (c != null && c.moveToFirst()) {
            do {
                int statusImplantacao = c.getInt(c.getColumnIndex("status"));
                if (statusImplantacao == 2) {
                    existe = true;
                }
            } while (c.moveToNext());
        }

        if (c != null)
            c.close();

        return existe;
    }

    /**
     * Returns the stored answers of one attendee, an empty list when there are none.
     */
    public ArrayList<ColetaFormularioPresenca> selecione(Integer idColetaListaPresenca) throws Exception {

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Formulario_Presenca WHERE idColetaListaPresenca IN (?) ");

        ArrayList<ColetaFormularioPresenca> coletaFormularioPresenca = new ArrayList<>();
        Cursor c = executaQuery(sbQuery.toString(), idColetaListaPresenca);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaFormularioPresenca s = new ColetaFormularioPresenca();

                s.setId(c.getInt(c.getColumnIndex("id")));
                s.setIdColetaListaPresenca(c.getInt(c.getColumnIndex("idColetaListaPresenca")));
                s.setCodFormularioListaPresenca(c.getInt(c.getColumnIndex("codFormularioListaPresenca")));
                s.setResposta(c.getString(c.getColumnIndex("resposta")));

                coletaFormularioPresenca.add(s);
            } while (c.moveToNext());
        }

        if (c != null)
            c.close();


        return coletaFormularioPresenca;
    }

}
