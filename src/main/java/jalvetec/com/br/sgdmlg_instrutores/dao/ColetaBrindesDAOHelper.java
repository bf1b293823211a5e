/*
 * Writes, deletes and reads rows of TB_Coleta_Brindes, which records the quantity of each gift
 * (codBrinde) collected in a survey (codPesquisa). All statements are built in the shared sbQuery
 * field and run through DAOHelper. insert and delete work on a single pair of codPesquisa and
 * codBrinde. selColetaBrinde reads one such pair, and selColetaJson returns every row of one
 * survey.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaBrindes;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

/**
 * Descrição: Realiza integração com a Tabela TB_Coleta_Brindes
 */

public class ColetaBrindesDAOHelper extends DAOHelper{
    private StringBuilder sbQuery;

    public ColetaBrindesDAOHelper(SQLiteDatabase pSQLLiteDataBase) throws Exception {
        super(pSQLLiteDataBase);
    }

    public void insert(ColetaBrindes pColetaBrindes) throws Exception{
        sbQuery = new StringBuilder();

        sbQuery.append("INSERT INTO TB_Coleta_Brindes (codPesquisa, codBrinde, quantidade)" +
                "VALUES (?,?,?) ");

        // Binds the survey, gift and quantity in column order. insert does not look for an
        // existing row, so the same pair can be inserted more than once unless the table prevents
        // it.
        executaNoQuery(sbQuery.toString(), pColetaBrindes.getCodPesquisa(), pColetaBrindes.getCodBrinde(),
                pColetaBrindes.getQuantidade());
    }

    public void delete(ColetaBrindes pColetaBrindes) throws Exception{
        sbQuery = new StringBuilder();

        sbQuery.append("DELETE FROM TB_Coleta_Brindes WHERE codPesquisa = ? and codBrinde = ?");

        // Removes every row for the pair, whatever its quantity. Only the two key getters of the
        // argument are read.
        executaNoQuery(sbQuery.toString(), pColetaBrindes.getCodPesquisa(), pColetaBrindes.getCodBrinde());
    }

    public ColetaBrindes selColetaBrinde (Integer pCodPesquisa, Integer pCodBrinde) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Brindes where codPesquisa = ? and codBrinde = ? ");
        // Returned even when nothing matches, so callers receive an object whose fields were never
        // set rather than null.
        ColetaBrindes mBrindes = new ColetaBrindes();
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodPesquisa, pCodBrinde);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                // With several matching rows, each pass overwrites the same object, so the last
                // row read is what is returned.
                do {
                    mBrindes.setCodPesquisa(cCursor.getInt(cCursor.getColumnIndex("codPesquisa")));
                    mBrindes.setCodBrinde(cCursor.getInt(cCursor.getColumnIndex("codBrinde")));
                    mBrindes.setQuantidade(cCursor.getInt(cCursor.getColumnIndex("quantidade")));
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }

        return mBrindes;
    }

    // RETORNA COLETA BRINDES EXISTENTES POR PESQUISA
    public ArrayList<ColetaBrindes> selColetaJson (Integer pCodPesquisa) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Brindes where codPesquisa = ? ");

        Cursor cCursor = executaQuery(sbQuery.toString(), pCodPesquisa);
        ArrayList<ColetaBrindes> listColeta = new ArrayList<>();
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    // A new object per row is needed here because each row becomes its own list
                    // entry; an empty result gives an empty list, not null.
                    ColetaBrindes mBrindes = new ColetaBrindes();
                    mBrindes.setCodPesquisa(cCursor.getInt(cCursor.getColumnIndex("codPesquisa")));
                    mBrindes.setCodBrinde(cCursor.getInt(cCursor.getColumnIndex("codBrinde")));
                    mBrindes.setQuantidade(cCursor.getInt(cCursor.getColumnIndex("quantidade")));

                    listColeta.add(mBrindes);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }

        return listColeta;
    }
}
