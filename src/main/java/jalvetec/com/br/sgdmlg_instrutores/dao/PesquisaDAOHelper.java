/*
 * Stores, removes and re-reads survey rows in the TB_Pesquisa table through the SQL helpers
 * inherited from DAOHelper. Each write ends by calling select, so insert and update hand back the
 * row as it is now stored rather than the object that was passed in. That read-back only finds
 * rows whose data column falls on the date produced by Util.retornaDataFormat("yyyy-MM-dd"), so a
 * written row dated on another day comes back as null.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class PesquisaDAOHelper extends DAOHelper {

    public PesquisaDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Writes every column except id, then looks the row up again by codAgenda and codPessoa.
     * Because select matches its first argument against either codLoja or codAgenda, the lookup
     * can also return a row whose codLoja equals this codAgenda. Null values in the Pesquisa
     * object are handed straight to executaNoQuery.
     */
    public Pesquisa insert(final Pesquisa pesquisa) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO TB_Pesquisa ")
                .append("(codLoja, codPessoa, codAgenda, codBu, data, codJustificativa, desJustificativa, foto, flFotoEnviada, flEnviado, codJustificativaDetalhe, desJustificativaDetalhe) ")
                .append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?) ");
        executaNoQuery(sb.toString(), pesquisa.getCodLoja(), pesquisa.getCodPessoa(), pesquisa.getCodAgenda(), pesquisa.getCodBU(), pesquisa.getData(), pesquisa.getCodJustificativa(), pesquisa.getDesJustificativa(), pesquisa.getFoto(), pesquisa.getFlFotoEnviada(), pesquisa.getFlEnviado(), pesquisa.getCodJustificativaDetalhe(), pesquisa.getDesJustificativaDetalhe());
        return select(pesquisa.getCodAgenda(), pesquisa.getCodPessoa());
    }

    /**
     * Removes every row for this person and store, on any date. Each IN (?) holds a single bound
     * value, so it acts as plain equality: passing 7 and 12 deletes rows with codPessoa 7 and
     * codLoja 12.
     */
    public void delete(Integer _codPessoa, Integer _codLoja) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM TB_Pesquisa ")
                .append("WHERE codPessoa in (?) AND codLoja IN (?)");
        executaNoQuery(sb.toString(), _codPessoa,_codLoja);
    }

    /**
     * Rewrites only the justification, photo and detail columns of the row with this id; codLoja,
     * codPessoa, codAgenda, data and flEnviado keep their stored values. The result is then
     * fetched through select by codLoja and codPessoa, not by id.
     */
    public Pesquisa update(Pesquisa pesquisa) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE TB_Pesquisa ")
                .append("SET codJustificativa = ?, desJustificativa = ?, foto = ?, flFotoEnviada = ?,codJustificativaDetalhe = ?, desJustificativaDetalhe = ? ")
                .append("WHERE id IN (?) ");
        executaNoQuery(sb.toString(), pesquisa.getCodJustificativa(), pesquisa.getDesJustificativa(), pesquisa.getFoto(), pesquisa.getFlFotoEnviada(),pesquisa.getCodJustificativaDetalhe(), pesquisa.getDesJustificativaDetalhe(), pesquisa.getId());
        return select(pesquisa.getCodLoja(), pesquisa.getCodPessoa());
    }

    /**
     * The first argument is bound twice, so a value of 30 matches rows with codLoja 30 or
     * codAgenda 30. The result is further limited to rows for the given person whose data, cut to
     * year-month-day by strftime, equals the formatted date string.
     */
    public Pesquisa select(Integer _codLojaOuAgenda, Integer _codPessoa) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT * ")
                .append("FROM TB_Pesquisa ")
                .append("WHERE (codLoja IN (?) OR codAgenda IN (?)) AND codPessoa IN (?) AND strftime('%Y-%m-%d', data) = ? ");
        Cursor cursor = executaQuery(sb.toString(), _codLojaOuAgenda, _codLojaOuAgenda, _codPessoa, Util.retornaDataFormat("yyyy-MM-dd"));

        // Each pass builds a new object, so when several rows match, the last row the cursor reads
        // is the one returned; with no rows, or a null cursor, the result is null.
        Pesquisa pesquisa = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    pesquisa = new Pesquisa();
                    pesquisa.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pesquisa.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    pesquisa.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    pesquisa.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                    pesquisa.setCodBU(cursor.getInt(cursor.getColumnIndex("codBU")));
                    pesquisa.setData(cursor.getString(cursor.getColumnIndex("data")));
                    pesquisa.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                    pesquisa.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                    pesquisa.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                    pesquisa.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviada")));
                    pesquisa.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                    pesquisa.setCodJustificativaDetalhe(cursor.getInt(cursor.getColumnIndex("codJustificativaDetalhe")));
                    pesquisa.setDesJustificativaDetalhe(cursor.getString(cursor.getColumnIndex("desJustificativaDetalhe")));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return pesquisa;
    }

    /**
     * Same mapping as select, but filtered only by person and date, so it can return a row from
     * any store or agenda of that day; again the last matching row wins.
     */
    public Pesquisa selectAvaliacao(Integer _codPessoa) throws  Exception {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT DISTINCT * FROM TB_Pesquisa p ")
                .append("WHERE p.codPessoa IN (?) AND strftime('%Y-%m-%d', p.data) = ? ");

        Cursor cursor = executaQuery(sb.toString(), _codPessoa, Util.retornaDataFormat("yyyy-MM-dd"));

        Pesquisa pesquisa = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    pesquisa = new Pesquisa();
                    pesquisa.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    pesquisa.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    pesquisa.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    pesquisa.setCodAgenda(cursor.getInt(cursor.getColumnIndex("codAgenda")));
                    pesquisa.setCodBU(cursor.getInt(cursor.getColumnIndex("codBU")));
                    pesquisa.setData(cursor.getString(cursor.getColumnIndex("data")));
                    pesquisa.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                    pesquisa.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                    pesquisa.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                    pesquisa.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviada")));
                    pesquisa.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                    pesquisa.setCodJustificativaDetalhe(cursor.getInt(cursor.getColumnIndex("codJustificativaDetalhe")));
                    pesquisa.setDesJustificativaDetalhe(cursor.getString(cursor.getColumnIndex("desJustificativaDetalhe")));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return pesquisa;
    }
}
