/*
 * Persists sales-invoice records in TB_Coleta_InfoVendas and their SKU lines in
 * TB_Coleta_InfoVendas_SKU. insert stores the invoice and keeps its generated row ID in the id
 * field, and inserir and insertInfoVendasSKU attach SKU lines to that ID, so they must follow an
 * insert on the same instance. The survey-filtered selLista and validadPreenchimento both judge
 * each invoice by whether it has SKU lines, and update changes only the invoice's editable fields.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaInfoVendasDAOHelper extends DAOHelper{

    private SQLiteDatabase db;
    private StringBuilder sbQuery;
    /**
     * Row ID from the most recent insert; SKU lines written by insertInfoVendasSKU are linked to
     * it, and it is null before any insert.
     */
    private Long id;

    public ColetaInfoVendasDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    public Integer insert(ColetaInfoVendas coletaInfoVendas) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("TB_Coleta_InfoVendas");

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", coletaInfoVendas.getCodPesquisa());
        cv.put("dataNF", coletaInfoVendas.getDataNF());
        cv.put("numNF", coletaInfoVendas.getNumNF());
        cv.put("vlrNF", coletaInfoVendas.getVlrNF());
        cv.put("pathFoto", coletaInfoVendas.getPathFoto());
        cv.put("flEnviada", coletaInfoVendas.getFlEnviada());
        // SQLiteDatabase.insert gives the new row ID, or -1 if the row was not inserted.
        this.id = db.insert(sbQuery.toString(), null, cv);


        // Converts the long ID to Integer through its decimal text, so a value beyond the int
        // range makes parseInt throw.
        return Integer.parseInt(this.id+"");
    }

    public void inserir(ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUArrayList) throws Exception {
        for (int i = 0; i < coletaInfoVendasSKUArrayList.size(); i++) {
            insertInfoVendasSKU(coletaInfoVendasSKUArrayList.get(i));
        }
    }

    /**
     * Links the line to this.id, so any parent ID already set on the SKU object is not used.
     */
    public void insertInfoVendasSKU(ColetaInfoVendasSKU coletaInfoVendasSKU) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery
                .append("INSERT INTO TB_Coleta_InfoVendas_SKU (idColetaInfoVendas, codSku, qtdVendida, vlrPrecoUnitario)")
                .append("VALUES (?,?,?,?) ");

        executaNoQuery(
                sbQuery.toString(),
                Integer.parseInt(this.id.toString()),
                coletaInfoVendasSKU.getCodSku(),
                coletaInfoVendasSKU.getQtdVendida(),
                coletaInfoVendasSKU.getVlrPrecoUnitario()
        );
    }

    /**
     * Deletes the invoice and then every SKU line pointing to it, both by the model's ID.
     */
    public void delete(ColetaInfoVendas coletaInfoVendas) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_InfoVendas WHERE id = ? ");
        executaNoQuery(sbQuery.toString(), coletaInfoVendas.getId());

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_InfoVendas_SKU WHERE idColetaInfoVendas = ? ");
        executaNoQuery(sbQuery.toString(), coletaInfoVendas.getId());
    }

    /**
     * Fills a single object from each row in turn, returning the last row's values, or an
     * untouched object for an empty table.
     */
    public ColetaInfoVendas selLista() throws Exception {
        ColetaInfoVendas coletaInfoVendas = new ColetaInfoVendas();
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_Coleta_InfoVendas");
        Cursor cursor = executaQuery(sbQuery.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaInfoVendas.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaInfoVendas.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaInfoVendas.setDataNF(cursor.getString(cursor.getColumnIndex("dataNF")));
                coletaInfoVendas.setNumNF(cursor.getString(cursor.getColumnIndex("numNF")));
                coletaInfoVendas.setVlrNF(cursor.getString(cursor.getColumnIndex("vlrNF")));
                coletaInfoVendas.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                coletaInfoVendas.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return coletaInfoVendas;
    }

    public ArrayList<ColetaInfoVendas> selLista(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();

        // The left join keeps invoices with no SKU lines: their s.codSku is NULL, so the CASE
        // gives flStatus 1, while an invoice joined to a SKU with codSku above 0 gives 2. DISTINCT
        // folds the one row per SKU line into one per invoice and status, and flEnviada is always
        // read as 0 here, whatever is stored.
        sbQuery.append("SELECT distinct t.id, t.codPesquisa, t.dataNF, t.numNF, vlrNF, pathFoto, '0' as flEnviada, case when s.codSku > 0 then 2 else 1 end as flStatus from TB_Coleta_InfoVendas as t left join TB_Coleta_InfoVendas_SKU as s on t.id = s.idColetaInfoVendas where codPesquisa = ?");
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);
        ColetaInfoVendas coletaInfoVendas;

        ArrayList<ColetaInfoVendas> coletaInfoVendasArrayList = new ArrayList<ColetaInfoVendas>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaInfoVendas = new ColetaInfoVendas();
                coletaInfoVendas.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaInfoVendas.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaInfoVendas.setDataNF(cursor.getString(cursor.getColumnIndex("dataNF")));
                coletaInfoVendas.setNumNF(cursor.getString(cursor.getColumnIndex("numNF")));
                coletaInfoVendas.setVlrNF(cursor.getString(cursor.getColumnIndex("vlrNF")));
                coletaInfoVendas.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                coletaInfoVendas.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));
                coletaInfoVendas.setFlStatus(cursor.getInt(cursor.getColumnIndex("flStatus")));

                coletaInfoVendasArrayList.add(coletaInfoVendas);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return coletaInfoVendasArrayList;
    }

    /**
     * Leaves codPesquisa and flEnviada as stored; the row to change is found by the model's ID.
     */
    public void update(ColetaInfoVendas coletaInfoVendas) throws Exception {
        sbQuery = new StringBuilder();

        sbQuery
                .append("UPDATE TB_Coleta_InfoVendas ")
                .append("SET dataNF = ?, numNF = ?, vlrNF = ?, pathFoto = ? where id = ? ");

        executaNoQuery(
                sbQuery.toString(),
                coletaInfoVendas.getDataNF(),
                coletaInfoVendas.getNumNF(),
                coletaInfoVendas.getVlrNF(),
                coletaInfoVendas.getPathFoto(),
                coletaInfoVendas.getId()
        );
    }

    /**
     * Returns 0 when the survey has no invoices, 1 when at least one invoice has no SKU line, and
     * 2 when every invoice has at least one.
     */
    public Integer validadPreenchimento(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();
        // The inner query marks each invoice of the survey with qtdColeto 1 if it has any SKU
        // line, else 0; the outer query counts invoices as qtd and sets status 1 only when that
        // count is positive and the marks add up to it. For example, 3 invoices of which 2 have
        // SKUs give qtd 3 and a sum of 2, so status is 0 and the method returns 1.
        sbQuery.append("SELECT " +
                "      CASE WHEN COUNT(id) > 0 AND SUM(qtdColeto) >= COUNT(id) THEN 1 ELSE 0 END AS status, COUNT(id) as qtd " +
                "FROM" +
                "(" +
                "  SELECT " +
                "      DISTINCT iv.*," +
                "      CASE WHEN (SELECT COUNT(1) FROM TB_Coleta_InfoVendas_SKU ivs WHERE ivs.idColetaInfoVendas = iv.id) > 0 THEN 1 ELSE 0 END AS qtdColeto" +
                "  FROM TB_Coleta_InfoVendas iv" +
                "  WHERE " +
                "       iv.codPesquisa IN (?) " +
                ")X");

        Cursor c = executaQuery(
                sbQuery.toString(),
                codPesquisa
        );


        Integer resultado = 0;

        if(c != null && c.moveToFirst()){

            // A zero count leaves resultado at 0; a positive count with status 0 maps to 1, and
            // with status 1 maps to 2.
            if(c.getInt(c.getColumnIndex("qtd")) != 0) {

                if(c.getInt(c.getColumnIndex("qtd")) > 0 && c.getInt(c.getColumnIndex("status")) == 0) {
                    resultado = 1;

                }else if(c.getInt(c.getColumnIndex("qtd")) > 0 && c.getInt(c.getColumnIndex("status")) == 1) {
                    resultado = 2;
                }

            }
        }
        c.close();

        return resultado;
    }
}
