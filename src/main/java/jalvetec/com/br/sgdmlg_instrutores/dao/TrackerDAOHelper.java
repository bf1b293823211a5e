/*
 * Keeps Tracker readings (person code, timestamp, latitude, longitude, battery) in TB_Tracker,
 * together with the flTrackerEnviado flag. select returns only rows whose flag is 0, and update
 * sets a row's flag to 1 by its id. Once a row is updated, later calls to select no longer return
 * it.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Tracker;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class TrackerDAOHelper extends DAOHelper
{
    private StringBuilder sbQuery;
    private Tracker mTracker;

    public TrackerDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * The flag is stored as the Tracker carries it, and only a row inserted with 0 is visible to
     * select. id is not in the column list, so it is never taken from the Tracker.
     */
    public void insert(Tracker tracker) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Tracker (");
        sbQuery.append("codPessoa, dtaTracker, latitude, longitude, bateria, flTrackerEnviado");
        sbQuery.append(") VALUES (?,?,?,?,?,?) ");

        executaNoQuery(sbQuery.toString(),
                tracker.getCodPessoa(),
                tracker.getDtaTracker(),
                tracker.getLatitude(),
                tracker.getLongitude(),
                tracker.getBateria(),
                tracker.getFlTrackerEnviado()
        );
    }

    /**
     * Only getId is used: no other field is written, and the flag becomes 1 whatever value the
     * object holds.
     */
    public void update(Tracker tracker){
        sbQuery = new StringBuilder();
        sbQuery.append("UPDATE TB_Tracker SET ");
        sbQuery.append("flTrackerEnviado = 1 ");
        sbQuery.append("WHERE id = ?");

        executaNoQuery(sbQuery.toString(),
                tracker.getId()
        );
    }

    /**
     * Each object carries the id read from its row, which is the value update needs to mark that
     * row.
     */
    public ArrayList<Tracker> select() throws Exception {
        ArrayList<Tracker> lTracker = new ArrayList<Tracker>();

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * ");
        sbQuery.append("FROM TB_Tracker ");
        sbQuery.append("WHERE flTrackerEnviado = 0");

        Cursor c = executaQuery(sbQuery.toString());
        if (c != null && c.moveToFirst()) {
            do {
                mTracker = new Tracker();

                mTracker.setId(c.getInt(c.getColumnIndex("id")));
                mTracker.setCodPessoa(c.getInt(c.getColumnIndex("codPessoa")));
                mTracker.setDtaTracker(c.getString(c.getColumnIndex("dtaTracker")));
                mTracker.setLatitude(c.getString(c.getColumnIndex("latitude")));
                mTracker.setLongitude(c.getString(c.getColumnIndex("longitude")));
                mTracker.setBateria(c.getString(c.getColumnIndex("bateria")));
                mTracker.setFlTrackerEnviado(c.getInt(c.getColumnIndex("flTrackerEnviado")));

                lTracker.add(mTracker);
            } while (c.moveToNext());
        }

        c.close();
        return lTracker;
    }
}
