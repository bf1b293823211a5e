/*
 * Stores kilometer-control records in TB_ControleKM and reads them back through the inherited
 * executaQuery, executaNoQuery and doRead helpers. insert writes one record; UpdateStatus sets
 * flEnviada to 1 on records matching a store and control type. The three readers differ only in
 * their WHERE clause and return shape. selectKMJson and selectKM return lists for a store, and
 * selectControleInicio returns a single record for a store and type. The readers catch their own
 * exceptions and report them through LogTrace with mContext, so callers get an empty list or null
 * instead of an exception.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ControleKM;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ControleKmDAOHelper extends DAOHelper {

    /**
     * Context handed to LogTrace.logCatch when a read fails; no method in this class assigns it.
     */
    Context mContext;

    public ControleKmDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Result holder for selectControleInicio; it is a field because the anonymous Adapter cannot
     * assign a local variable of the enclosing method, and it is shared by every call on this
     * instance.
     */
    ControleKM mcontroleKM = null;

    /**
     * The value list follows the column list position by position, so the two must change
     * together; getDataCheckin is written to the dataControle column and getFlEnviado to
     * flEnviada.
     */
    public void insert(ControleKM controleKM) {
        executaNoQuery("INSERT INTO TB_ControleKM(codPromotor, codLoja, origemSaida, dataControle, latitude, longitude, nomeFoto, tipoControle, quantidadeKM, flEnviada) VALUES (?,?,?,?,?,?,?,?,?,?)"
                , controleKM.getCodPromotor(),
                controleKM.getCodLoja(),
                controleKM.getOrigemSaida(),
                controleKM.getDataCheckin(),
                controleKM.getLatitude(),
                controleKM.getLongitude(),
                controleKM.getNomeFoto(),
                controleKM.getTipoControle(),
                controleKM.getQuantidadeKM(),
                controleKM.getFlEnviado());
    }

    /**
     * Marks every record with this store and control type as sent, not a single row chosen by id;
     * both getters are converted with toString, so neither may be null.
     */
    public void UpdateStatus(ControleKM controleKM) {
        executaNoQuery("UPDATE TB_ControleKM SET flEnviada = 1 WHERE codLoja = ? and tipoControle = ?"
                , controleKM.getCodLoja().toString(), controleKM.getTipoControle().toString());
    }

    /**
     * Returns the store's records with quantidadeKM greater than zero, whether or not they were
     * already sent; on failure it logs and returns whatever was collected before the error,
     * possibly an empty list, never null.
     */
    public ArrayList<ControleKM> selectKMJson(String codPesquisa) throws Exception {

        final ArrayList<ControleKM> model = new ArrayList<>();

        try {
            String query = "Select * from TB_ControleKM where codLoja = ? and quantidadeKM > 0 ";

            Cursor c = executaQuery(query, codPesquisa);

            // onRead maps the cursor row it is given into a new ControleKM and appends it, so list
            // order follows the order in which doRead delivers rows.
            doRead(c, new Adapter() {
                @Override
                public void onRead(DAOHelper dao, Cursor c) throws Exception {
                    ControleKM controleKM = new ControleKM();
                    // Column names here must match the TB_ControleKM schema; note that
                    // dataControle is read into the DataCheckin property, mirroring insert.
                    controleKM.setIdControle(c.getInt(c.getColumnIndex("id")));
                    controleKM.setCodLoja(c.getString(c.getColumnIndex("codLoja")));
                    controleKM.setCodPromotor(c.getString(c.getColumnIndex("codPromotor")));
                    controleKM.setOrigemSaida(c.getString(c.getColumnIndex("origemSaida")));
                    controleKM.setDataCheckin(c.getString(c.getColumnIndex("dataControle")));
                    controleKM.setLatitude(c.getString(c.getColumnIndex("latitude")));
                    controleKM.setLongitude(c.getString(c.getColumnIndex("longitude")));
                    controleKM.settipoControle(c.getString(c.getColumnIndex("tipoControle")));
                    controleKM.setQuantidadeKM(c.getString(c.getColumnIndex("quantidadeKM")));
                    controleKM.setFlEnviado(c.getInt(c.getColumnIndex("flEnviada")));
                    controleKM.setNomeFoto(c.getString(c.getColumnIndex("nomeFoto")));

                    model.add(controleKM);
                }
            });
            //fecha o cursor
            c.close();
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(),e, true);
        }
        return model;
    }

    /**
     * Same mapping as selectKMJson but selects the store's records still unsent (flEnviada = 0),
     * regardless of the kilometer quantity.
     */
    public ArrayList<ControleKM> selectKM(String codPesquisa) throws Exception {

        final ArrayList<ControleKM> model = new ArrayList<>();

        try {
            String query = "Select * from TB_ControleKM where codLoja = ? and flEnviada = 0";

            Cursor c = executaQuery(query, codPesquisa);

            doRead(c, new Adapter() {
                @Override
                public void onRead(DAOHelper dao, Cursor c) throws Exception {
                    ControleKM controleKM = new ControleKM();
                    controleKM.setIdControle(c.getInt(c.getColumnIndex("id")));
                    controleKM.setCodLoja(c.getString(c.getColumnIndex("codLoja")));
                    controleKM.setCodPromotor(c.getString(c.getColumnIndex("codPromotor")));
                    controleKM.setOrigemSaida(c.getString(c.getColumnIndex("origemSaida")));
                    controleKM.setDataCheckin(c.getString(c.getColumnIndex("dataControle")));
                    controleKM.setLatitude(c.getString(c.getColumnIndex("latitude")));
                    controleKM.setLongitude(c.getString(c.getColumnIndex("longitude")));
                    controleKM.settipoControle(c.getString(c.getColumnIndex("tipoControle")));
                    controleKM.setQuantidadeKM(c.getString(c.getColumnIndex("quantidadeKM")));
                    controleKM.setFlEnviado(c.getInt(c.getColumnIndex("flEnviada")));
                    controleKM.setNomeFoto(c.getString(c.getColumnIndex("nomeFoto")));

                    model.add(controleKM);
                }
            });
            //fecha o cursor
            c.close();
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(),e, true);
        }
        return model;
    }

    public ControleKM selectControleInicio(String codLoja, String tipoControle) throws Exception {
        // Reset before querying so a store/type with no record returns null instead of the record
        // left over from an earlier call.
        mcontroleKM = null;
        try {
            String query = "Select * from TB_ControleKM where codLoja = ? and tipoControle = ?  ";

            Cursor c = executaQuery(query, codLoja, tipoControle);

            // Each row replaces mcontroleKM, so when several records match, the last one read is
            // returned; for example, two rows for store "12" and the same type yield the second.
            doRead(c, new Adapter() {
                @Override
                public void onRead(DAOHelper dao, Cursor c) throws Exception {
                    mcontroleKM = new ControleKM();
                    mcontroleKM.setIdControle(c.getInt(c.getColumnIndex("id")));
                    mcontroleKM.setCodLoja(c.getString(c.getColumnIndex("codLoja")));
                    mcontroleKM.setCodPromotor(c.getString(c.getColumnIndex("codPromotor")));
                    mcontroleKM.setOrigemSaida(c.getString(c.getColumnIndex("origemSaida")));
                    mcontroleKM.setDataCheckin(c.getString(c.getColumnIndex("dataControle")));
                    mcontroleKM.setLatitude(c.getString(c.getColumnIndex("latitude")));
                    mcontroleKM.setLongitude(c.getString(c.getColumnIndex("longitude")));
                    mcontroleKM.settipoControle(c.getString(c.getColumnIndex("tipoControle")));
                    mcontroleKM.setQuantidadeKM(c.getString(c.getColumnIndex("quantidadeKM")));
                    mcontroleKM.setFlEnviado(c.getInt(c.getColumnIndex("flEnviada")));
                    mcontroleKM.setNomeFoto(c.getString(c.getColumnIndex("nomeFoto")));
                }
            });
            //fecha o cursor
            c.close();
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(),e, true);
        }
        // Null when no record matched or when the query failed before any row was read.
        return mcontroleKM;
    }

}
