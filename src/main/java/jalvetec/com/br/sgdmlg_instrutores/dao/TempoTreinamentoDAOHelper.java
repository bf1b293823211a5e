/*
 * Reads and writes rows of TB_Tempo_Treinamento, keyed by codAgenda, through the SQL helpers
 * inherited from DAOHelper. insert adds a Timer row, updateTimer rewrites its closing fields and
 * delete removes it. validadPreenchimento and selectAll only consider rows whose statusTreinamento
 * is 'finalizado', while select reads rows in any status. Each method replaces the shared sbQuery
 * field with a fresh builder before appending, so no SQL text carries over from one call to the
 * next.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Timer;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class TempoTreinamentoDAOHelper extends DAOHelper
{

    private StringBuilder sbQuery;
    private CodeData mCodeData;

    /**
     * Hands the database to DAOHelper; every method here goes through its executaQuery or
     * executaNoQuery.
     */
    public TempoTreinamentoDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * Bind values follow the column list order, codAgenda first and tempoTreinamento last, so a
     * column added to the list needs its getter at the same position.
     */
    public void insert(Timer timer) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Tempo_Treinamento (") ;
        sbQuery.append("codAgenda, statusTreinamento, horaInicio, horaFim, millis, tempoTreinamento ");
        sbQuery.append(") VALUES(?,?,?,?,?,?)") ;

        executaNoQuery(sbQuery.toString(),
                timer.getCodAgenda(),
                timer.getStatusTreinamento(),
                timer.getHoraInicio(),
                timer.getHoraFim(),
                timer.getMillis(),
                timer.getTempoTreinamento());
    }

    /**
     * Removes every row with the Timer's codAgenda, not just one; the Timer's other fields play no
     * part.
     */
    public void delete(Timer timer) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Tempo_Treinamento ");
        sbQuery.append("WHERE codAgenda = ? ");

        executaNoQuery(sbQuery.toString(),timer.getCodAgenda());
    }

    /**
     * Returns true when at least one 'finalizado' row exists for codAgenda; the IN (?) with a
     * single placeholder matches only that one value.
     */
    public boolean validadPreenchimento(Integer codAgenda) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Tempo_Treinamento ");
        sbQuery.append("WHERE statusTreinamento = 'finalizado' ");
        sbQuery.append("AND codAgenda IN (?) ");

        Cursor c = executaQuery(sbQuery.toString(), codAgenda);

        boolean status = (c.getCount() > 0 ? true : false);
        c.close();

        return status;
    }

    /**
     * Although it returns a list, LIMIT 1 caps the result at one Timer: the 'finalizado' row for
     * codAgenda that sorts highest on the table's first column. An empty list means no finished
     * row exists.
     */
    public ArrayList<Timer> selectAll(Integer codAgenda) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Tempo_Treinamento ");
        sbQuery.append("WHERE statusTreinamento = 'finalizado' ");
        sbQuery.append("AND codAgenda IN (?) ");
        sbQuery.append("order by 1 desc LIMIT 1");

        ArrayList<Timer> lTimer = new ArrayList<Timer>();
        Cursor c = executaQuery(sbQuery.toString(), codAgenda);
        if (c != null && c.moveToFirst()) {
            do {
                Timer timer = new Timer();
                timer.setCodAgenda(c.getInt(c.getColumnIndex("codAgenda")));
                timer.setStatusTreinamento(c.getString(c.getColumnIndex("statusTreinamento")));
                timer.setHoraInicio(c.getString(c.getColumnIndex("horaInicio")));
                timer.setHoraFim(c.getString(c.getColumnIndex("horaFim")));
                timer.setMillis(c.getString(c.getColumnIndex("millis")));
                timer.setTempoTreinamento(c.getString(c.getColumnIndex("tempoTreinamento")));

                lTimer.add(timer);

            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return lTimer;
    }

    /**
     * Reads rows for codAgenda in any status. Each pass of the loop replaces timer, so with
     * several matching rows the one returned is the last the cursor yields; with none, the result
     * is null.
     */
    public Timer select(Integer codAgenda) {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Tempo_Treinamento ");
        sbQuery.append("WHERE codAgenda IN (?)");

        Timer timer = null;
        Cursor c = executaQuery(sbQuery.toString(), codAgenda);
        if (c != null && c.moveToFirst()) {
            do {
                timer = new Timer();
                timer.setCodAgenda(c.getInt(c.getColumnIndex("codAgenda")));
                timer.setStatusTreinamento(c.getString(c.getColumnIndex("statusTreinamento")));
                timer.setHoraInicio(c.getString(c.getColumnIndex("horaInicio")));
                timer.setHoraFim(c.getString(c.getColumnIndex("horaFim")));
                timer.setMillis(c.getString(c.getColumnIndex("millis")));
                timer.setTempoTreinamento(c.getString(c.getColumnIndex("tempoTreinamento")));

            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return timer;
    }

    /**
     * Rewrites statusTreinamento, horaFim, millis and tempoTreinamento of every row with the
     * Timer's codAgenda, keeping horaInicio. codAgenda is bound last because its placeholder in
     * WHERE follows the four SET ones.
     */
    public void updateTimer (Timer timer){
        sbQuery = new StringBuilder();
        sbQuery.append("UPDATE TB_Tempo_Treinamento SET ");
        sbQuery.append("statusTreinamento = ?, horaFim = ?, millis = ?, tempoTreinamento = ? ");
        sbQuery.append("WHERE codAgenda = ? ");

        executaNoQuery(sbQuery.toString(),
                timer.getStatusTreinamento(),
                timer.getHoraFim(),
                timer.getMillis(),
                timer.getTempoTreinamento(),
                timer.getCodAgenda());
    }

}
