/*
 * Stores and reads the TB_Tipo_Execucao reference table, which pairs an execution-type code and
 * description with a minimum and maximum photo count. inserir loads a list by calling insert for
 * each item while reporting progress through Util.manipulaLoading. sel returns every row and lista
 * only the rows matching one code, each mapping a cursor row to a new TipoExecucao with the same
 * four columns.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class TipoExecucaoDAOHelper extends DAOHelper
{

    private StringBuilder sbQuery;
    private TipoExecucao mTipoExecucao;

    public TipoExecucaoDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * Binds the four values in column-list order; since it is declared to throw, a failure here
     * ends inserir's loop at that item.
     */
    public void insert(TipoExecucao tipoExecucao) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Tipo_Execucao (") ;
        sbQuery.append("codTipoExecucao, desTipoExecucao, qtdFotoMin, qtdFotoMax ");
        sbQuery.append(") VALUES(?,?,?,?)") ;

        executaNoQuery(sbQuery.toString(),
                tipoExecucao.getCodTipoExecucao(),
                tipoExecucao.getDesTipoExecucao(),
                tipoExecucao.getQtdFotoMin(),
                tipoExecucao.getQtdFotoMax());
    }

    /**
     * Calls Util.manipulaLoading once before the loop with the list size and 3, then after each
     * insert with a message and 1 and with the index and 2. The message is R.string.manipulacao
     * with "_TIPO" replaced by the table label, formatted with the zero-based index and the size;
     * for 5 items the indices passed run 0 to 4 against a size of 5.
     */
    public void inserir(ArrayList<TipoExecucao> lTipoExecucao, Context context) throws Exception
    {
        Util.manipulaLoading(context, lTipoExecucao.size(), "", 3);
        for (int i = 0; i < lTipoExecucao.size(); i++) {
            TipoExecucao tipo = lTipoExecucao.get(i);

            insert(tipo);

            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Tipo Execução!"), i, lTipoExecucao.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    /**
     * Returns every row, unfiltered and unordered, or an empty list when the table has none. The
     * mTipoExecucao field is reassigned for each row, so afterwards it refers to the last object
     * added.
     */
    public ArrayList<TipoExecucao> sel() throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * ");
        sbQuery.append("FROM TB_Tipo_Execucao") ;

        ArrayList<TipoExecucao> lTipoExecucao = new ArrayList<TipoExecucao>();
        Cursor c = executaQuery(sbQuery.toString());

        if (c != null && c.moveToFirst()) {
            do {
                mTipoExecucao = new TipoExecucao();
                mTipoExecucao.setCodTipoExecucao(c.getInt(c.getColumnIndex("codTipoExecucao")));
                mTipoExecucao.setDesTipoExecucao(c.getString(c.getColumnIndex("desTipoExecucao")));
                mTipoExecucao.setQtdFotoMin(c.getInt(c.getColumnIndex("qtdFotoMin")));
                mTipoExecucao.setQtdFotoMax(c.getInt(c.getColumnIndex("qtdFotoMax")));

                lTipoExecucao.add(mTipoExecucao);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return lTipoExecucao;
    }

    /**
     * codTipo is upper-cased before binding, so a null argument throws NullPointerException before
     * any query runs. The value is compared with codTipoExecucao, which the mapping below reads as
     * an int.
     */
    public ArrayList<TipoExecucao> lista(String codTipo) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * ");
        sbQuery.append("FROM TB_Tipo_Execucao ");
        sbQuery.append("WHERE codTipoExecucao = ?") ;

        ArrayList<TipoExecucao> lTipoExecucao = new ArrayList<TipoExecucao>();
        Cursor c = executaQuery(sbQuery.toString(), codTipo.toUpperCase());

        if (c != null && c.moveToFirst()) {
            do {
                mTipoExecucao = new TipoExecucao();
                mTipoExecucao.setCodTipoExecucao(c.getInt(c.getColumnIndex("codTipoExecucao")));
                mTipoExecucao.setDesTipoExecucao(c.getString(c.getColumnIndex("desTipoExecucao")));
                mTipoExecucao.setQtdFotoMin(c.getInt(c.getColumnIndex("qtdFotoMin")));
                mTipoExecucao.setQtdFotoMax(c.getInt(c.getColumnIndex("qtdFotoMax")));

                lTipoExecucao.add(mTipoExecucao);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return lTipoExecucao;
    }

}
