/*
 * Stores check-in and check-out events in TB_CheckInOut with store, person, agenda, date,
 * position, photo, battery level and an optional justification. Two flags are tracked separately:
 * flEnviado for the record and flFotoEnviada for its photo. Rows are written by insert. select()
 * lists the rows of the date Util.retornaDataFormat gives that still have flEnviado 0, and update
 * then sets flEnviado to 1 by id so the row leaves that list. select(codAgenda) returns tipo 2
 * rows for one agenda on that date. Both select methods compare the date through strftime on the
 * stored data column.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class CheckInOutDAOHelper extends DAOHelper {
    /**
     * Both fields are reassigned on every call and carry nothing between calls.
     */
    private CheckInOut mCheckInOut;
    private StringBuilder sbQuery;


    public CheckInOutDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * Thirteen getters are bound in column-list order. Adding a column means changing the column
     * list, the placeholder count and this argument list together.
     */
    public void insert(CheckInOut item) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_CheckInOut " +
                "(codLoja, codPessoa, codAgenda, data, latitude, longitude, tipo, foto, flFotoEnviada, bateria, codJustificativa, desJustificativa, flEnviado) " +
                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");

        executaNoQuery(sbQuery.toString(),
                item.getCodLoja(),
                item.getCodPessoa(),
                item.getCodAgenda(),
                item.getDataCheckinOut(),
                item.getLatitude(),
                item.getLongitude(),
                item.getTipoCheckinOut(),
                item.getFoto(),
                item.getFlFotoEnviada(),
                item.getNivelBateria(),
                item.getCodJustificativa(),
                item.getDesJustificativa(),
                item.getFlEnviado()
        );

    }

    /**
     * Only the id is read from the item. After this, the row is no longer returned by select().
     */
    public void update(CheckInOut item) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("UPDATE TB_CheckInOut SET flEnviado = 1 " +
                "WHERE id = ?");

        executaNoQuery(sbQuery.toString(),
                item.getId()
        );
    }

    /**
     * IN with a single placeholder acts as plain equality. Every row matching all three values is
     * removed.
     */
    public void delete(Integer codPessoa, Integer codLoja, Integer tipo) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_CheckInOut WHERE codPessoa IN (?) AND codLoja IN (?) AND tipo IN (?)");

        executaNoQuery(sbQuery.toString(), codPessoa, codLoja, tipo);
    }


    /**
     * strftime returns NULL for a data value it cannot parse, so such rows never match. flEnviado
     * = 0 also leaves out rows where flEnviado is NULL.
     */
    public ArrayList<CheckInOut> select() throws Exception {

        sbQuery = new StringBuilder();
        // The ifnull calls give 0 and an empty string when no justification was stored. Because id
        // is in the select list, distinct only collapses rows that share an id.
        sbQuery.append("SELECT distinct id, codLoja, codPessoa, codAgenda, data, latitude, longitude, tipo, foto, flFotoEnviada," +
                "bateria, ifnull(codJustificativa,0) as codJustificativa, ifnull(desJustificativa,'') as desJustificativa, flEnviado" +
                " FROM TB_CheckInOut " +
                "WHERE strftime('%Y-%m-%d', data) = ? " +
                "AND flEnviado = 0 ");

        ArrayList<CheckInOut> lista = new ArrayList<>();

        Cursor mCursor = executaQuery(sbQuery.toString(), Util.retornaDataFormat("yyyy-MM-dd"));

        if (mCursor != null && mCursor.moveToFirst()) {

            do {
                mCheckInOut = new CheckInOut();

                mCheckInOut.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
                mCheckInOut.setCodLoja(mCursor.getInt(mCursor.getColumnIndex("codLoja")));
                mCheckInOut.setCodPessoa(mCursor.getInt(mCursor.getColumnIndex("codPessoa")));
                mCheckInOut.setCodAgenda(mCursor.getInt(mCursor.getColumnIndex("codAgenda")));
                mCheckInOut.setDataCheckinOut(mCursor.getString(mCursor.getColumnIndex("data")));
                mCheckInOut.setLatitude(mCursor.getString(mCursor.getColumnIndex("latitude")));
                mCheckInOut.setLongitude(mCursor.getString(mCursor.getColumnIndex("longitude")));
                mCheckInOut.setTipoCheckinOut(mCursor.getInt(mCursor.getColumnIndex("tipo")));
                mCheckInOut.setFoto(mCursor.getString(mCursor.getColumnIndex("foto")));
                mCheckInOut.setFlFotoEnviada(mCursor.getInt(mCursor.getColumnIndex("flFotoEnviada")));
                mCheckInOut.setNivelBateria(mCursor.getString(mCursor.getColumnIndex("bateria")));
                mCheckInOut.setCodJustificativa(mCursor.getInt(mCursor.getColumnIndex("codJustificativa")));
                mCheckInOut.setDesJustificativa(mCursor.getString(mCursor.getColumnIndex("desJustificativa")));
                mCheckInOut.setFlEnviado(mCursor.getInt(mCursor.getColumnIndex("flEnviado")));

                lista.add(mCheckInOut);
            } while (mCursor.moveToNext());
        }

        if (mCursor != null) {
            mCursor.close();
        }

        return lista;
    }

    /**
     * Only flFotoEnviada changes, so a photo can be marked as sent while the record itself still
     * has flEnviado 0, and the reverse.
     */
    public void update_foto(Integer id) throws Exception {

        executaNoQuery((new StringBuilder()
                        .append("UPDATE TB_CheckInOut SET flFotoEnviada = 1 ")
                        .append("WHERE id IN (?) ")
                ).toString(),
                id
        );
    }

    /**
     * Returns rows of tipo 2 for the agenda on the same date whether sent or not. SELECT * has no
     * ifnull, so the justification fields come back exactly as stored.
     */
    public ArrayList<CheckInOut> select(Integer codAgenda) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_CheckInOut " +
                "WHERE strftime('%Y-%m-%d', data) = ? " +
                "AND codAgenda IN (?) " +
                "AND tipo = 2");

        ArrayList<CheckInOut> lista = new ArrayList<>();

        Cursor mCursor = executaQuery(sbQuery.toString(),
                Util.retornaDataFormat("yyyy-MM-dd"),
                codAgenda);

        if (mCursor != null && mCursor.moveToFirst()) {

            do {
                mCheckInOut = new CheckInOut();

                mCheckInOut.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
                mCheckInOut.setCodLoja(mCursor.getInt(mCursor.getColumnIndex("codLoja")));
                mCheckInOut.setCodPessoa(mCursor.getInt(mCursor.getColumnIndex("codPessoa")));
                mCheckInOut.setCodAgenda(mCursor.getInt(mCursor.getColumnIndex("codAgenda")));
                mCheckInOut.setDataCheckinOut(mCursor.getString(mCursor.getColumnIndex("data")));
                mCheckInOut.setLatitude(mCursor.getString(mCursor.getColumnIndex("latitude")));
                mCheckInOut.setLongitude(mCursor.getString(mCursor.getColumnIndex("longitude")));
                mCheckInOut.setTipoCheckinOut(mCursor.getInt(mCursor.getColumnIndex("tipo")));
                mCheckInOut.setFoto(mCursor.getString(mCursor.getColumnIndex("foto")));
                mCheckInOut.setFlFotoEnviada(mCursor.getInt(mCursor.getColumnIndex("flFotoEnviada")));
                mCheckInOut.setNivelBateria(mCursor.getString(mCursor.getColumnIndex("bateria")));
                mCheckInOut.setCodJustificativa(mCursor.getInt(mCursor.getColumnIndex("codJustificativa")));
                mCheckInOut.setDesJustificativa(mCursor.getString(mCursor.getColumnIndex("desJustificativa")));
                mCheckInOut.setFlEnviado(mCursor.getInt(mCursor.getColumnIndex("flEnviado")));

                lista.add(mCheckInOut);
            } while (mCursor.moveToNext());
        }

        if (mCursor != null) {
            mCursor.close();
        }

        return lista;
    }

}
