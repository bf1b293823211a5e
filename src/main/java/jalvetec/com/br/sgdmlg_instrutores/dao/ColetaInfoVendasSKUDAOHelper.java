/*
 * Writes, deletes and reads SKU lines of a sales invoice in TB_Coleta_InfoVendas_SKU, one row per
 * object. insert takes the parent invoice ID from the object itself and returns the generated row
 * ID, while the two selLista overloads read either the whole table or the lines filtered by a
 * survey code.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaInfoVendasSKUDAOHelper extends DAOHelper{

    /**
     * Used by insert to call SQLiteDatabase.insert and hand its row ID straight back to the
     * caller.
     */
    private SQLiteDatabase db;
    private StringBuilder sbQuery;
    private Long id;

    public ColetaInfoVendasSKUDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Returns the value of SQLiteDatabase.insert: the new row ID, or -1 if the row was not
     * inserted.
     */
    public Long insert(ColetaInfoVendasSKU coletaInfoVendasSKU) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("TB_Coleta_InfoVendas_SKU");

        ContentValues cv = new ContentValues();
        cv.put("idColetaInfoVendas", coletaInfoVendasSKU.getIdColetaInfoVendas());
        cv.put("codSku", coletaInfoVendasSKU.getCodSku());
        cv.put("qtdVendida", coletaInfoVendasSKU.getQtdVendida());
        cv.put("vlrPrecoUnitario", coletaInfoVendasSKU.getVlrPrecoUnitario());

        return db.insert(sbQuery.toString(), null, cv);
    }

    /**
     * Removes one line by its own ID; the invoice it belongs to stays in place.
     */
    public void delete(ColetaInfoVendasSKU coletaInfoVendasSKU) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_InfoVendas_SKU WHERE id = ? ");
        executaNoQuery(sbQuery.toString(), coletaInfoVendasSKU.getId());
    }

    /**
     * Reuses a single object for every row, so the result carries the last row's values, or none
     * when the table is empty.
     */
    public ColetaInfoVendasSKU selLista() throws Exception {
        ColetaInfoVendasSKU coletaInfoVendasSKU = new ColetaInfoVendasSKU();
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_Coleta_InfoVendas_SKU");
        Cursor cursor = executaQuery(sbQuery.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaInfoVendasSKU.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaInfoVendasSKU.setIdColetaInfoVendas(cursor.getInt(cursor.getColumnIndex("idColetaInfoVendas")));
                coletaInfoVendasSKU.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                coletaInfoVendasSKU.setQtdVendida(cursor.getInt(cursor.getColumnIndex("qtdVendida")));
                coletaInfoVendasSKU.setVlrPrecoUnitario(cursor.getString(cursor.getColumnIndex("vlrPrecoUnitario")));
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return coletaInfoVendasSKU;
    }

    /**
     * Builds a fresh object per matching row; with no matching rows the list comes back empty
     * rather than null.
     */
    public ArrayList<ColetaInfoVendasSKU> selLista(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_Coleta_InfoVendas_SKU where codPesquisa = ?");
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);
        ColetaInfoVendasSKU coletaInfoVendasSKU;

        ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUArrayList = new ArrayList<ColetaInfoVendasSKU>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaInfoVendasSKU = new ColetaInfoVendasSKU();
                coletaInfoVendasSKU.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaInfoVendasSKU.setIdColetaInfoVendas(cursor.getInt(cursor.getColumnIndex("idColetaInfoVendas")));
                coletaInfoVendasSKU.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                coletaInfoVendasSKU.setQtdVendida(cursor.getInt(cursor.getColumnIndex("qtdVendida")));
                coletaInfoVendasSKU.setVlrPrecoUnitario(cursor.getString(cursor.getColumnIndex("vlrPrecoUnitario")));

                coletaInfoVendasSKUArrayList.add(coletaInfoVendasSKU);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return coletaInfoVendasSKUArrayList;
    }
}
