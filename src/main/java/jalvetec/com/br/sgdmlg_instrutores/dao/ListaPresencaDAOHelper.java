/*
 * Keeps a list of names with a day and month per store code in TB_Lista_Presenca. Rows can be
 * added singly or in bulk, read back for one store, or all removed. Each method rebuilds the
 * shared sbQuery field before running it.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ListaPresencaDAOHelper extends DAOHelper {

    public ListaPresencaDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    private StringBuilder sbQuery;

    public void insert(ListaPresenca listaPresenca) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Lista_Presenca (codLoja, primeiroNome, segundoNome, dia, mes)");
        sbQuery.append(" VALUES(?,?,?,?,?)");

        // The five getters follow the same order as the column list.
        this.executaNoQuery(sbQuery.toString(),
                listaPresenca.getCodLoja(),
                listaPresenca.getPrimeiroNome(),
                listaPresenca.getSegundoNome(),
                listaPresenca.getDia(),
                listaPresenca.getMes());
    }

    /**
     * Inserts elements in list order; an exception from one insert stops the loop and leaves later
     * elements unwritten.
     */
    public void inserir(ArrayList<ListaPresenca> listaPresenca) throws Exception {
        for (int i = 0; i < listaPresenca.size(); i++) {
            insert(listaPresenca.get(i));
        }
    }

    /**
     * Maps each row for the store into a new object, reading columns by name. No matching rows or
     * a null cursor yields an empty list rather than null. IN with a single bound value matches
     * the code exactly.
     */
    public ArrayList<ListaPresenca> select(Integer codLoja) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Lista_Presenca WHERE codLoja IN (?) ");

        ArrayList<ListaPresenca> lista = new ArrayList<>();
        Cursor cursor = this.executaQuery(sbQuery.toString(), codLoja);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ListaPresenca lPresenca = new ListaPresenca();
                    lPresenca.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    lPresenca.setPrimeiroNome(cursor.getString(cursor.getColumnIndex("primeiroNome")));
                    lPresenca.setSegundoNome(cursor.getString(cursor.getColumnIndex("segundoNome")));
                    lPresenca.setDia(cursor.getInt(cursor.getColumnIndex("dia")));
                    lPresenca.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                    lista.add(lPresenca);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return lista;
    }

    /**
     * Has no WHERE clause, so rows for every store are removed.
     */
    public void deletar() throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Lista_Presenca ");
        this.executaNoQuery(sbQuery.toString());
    }
}
