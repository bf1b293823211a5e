/*
 * Keeps a local gift catalogue in TB_Brindes and reads it back with stock figures reduced by
 * quantities recorded in tb_coleta_brindes. The bulk loaders clear the table and then insert each
 * item through insert, and one of them reports progress through Util.manipulaLoading. Two status
 * updates move a row between lists: update fills qtdBrindesRetirado, which listaPendentes filters
 * on, and updateStatus switches the row to status 2, which lista requires. The read methods build
 * Brindes objects column by column and close their cursors before returning. The fields sbQuery
 * and mBrindes are reassigned on every call, so they carry nothing from one call to the next.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Brindes;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaBrindes;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class BrindesDAOHelper extends DAOHelper {

    /**
     * Rebuilt at the start of each query method, so it only ever holds the SQL of the latest call.
     */
    private StringBuilder sbQuery;
    /**
     * Each loop pass assigns a fresh instance before adding it, so every list entry is a distinct
     * object even though this field is shared.
     */
    private Brindes mBrindes;

    public BrindesDAOHelper(SQLiteDatabase pSQLiteDatabase) throws Exception {
        super(pSQLiteDatabase);
    }

    /**
     * The eight getters are bound in the order of the column list, so both lists and the number of
     * placeholders must change together. qtdBrindesRetirado is not written here.
     */
    public void insert(Brindes item) throws Exception {

        executaNoQuery(new StringBuilder()
                        .append("INSERT INTO TB_Brindes " +
                                "(codBrindes, desBrindes, codStatusBrindes, desStatusBrindes, foto, qtdBrindes, codPessoa, flEnviado) " +
                                "VALUES(?,?,?,?,?,?,?,?)")
                        .toString(),
                item.getCodBrindes(),
                item.getDesBrindes(),
                item.getCodStatusBrindes(),
                item.getDesStatusBrindes(),
                item.getFoto(),
                item.getQtdBrindes(),
                item.getCodPessoa(),
                item.getFlEnviado());

        Log.i("BRINDES", item.getDesBrindes());
    }

    /**
     * There is no WHERE clause, so every row is removed. Both bulk loaders call this first, which
     * makes a load replace the table instead of merging into it.
     */
    public void deleteBrindes() {
        executaNoQuery(new StringBuilder()
                .append("DELETE FROM TB_Brindes")
                .toString());
    }

    public void inserirBrindes(final ArrayList<Brindes> dados, Context pContext) throws Exception {

        deleteBrindes();

        // The total is passed with mode 3 before the loop. Inside the loop, mode 1 carries the
        // message and mode 2 carries the position i.
        Util.manipulaLoading(pContext, dados.size(), "", 3);

        for (int i = 0; i < dados.size(); i++) {
            insert(dados.get(i));
            // The manipulacao resource has _TIPO replaced by Brindes and is then formatted with
            // the zero-based i and the total. For 5 items the messages read 0 to 4 of 5. The
            // resource must accept those two arguments.
            Util.manipulaLoading(pContext, 0, String.format(pContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Brindes"), i, dados.size()), 1);
            Util.manipulaLoading(pContext, i, "", 2);
        }
    }

    /**
     * Same delete-then-insert as inserirBrindes but with no progress reporting. An empty list
     * leaves the table empty.
     */
    public void inserirBrindesPesquisaRetorno(final ArrayList<Brindes> dados) throws Exception {

        deleteBrindes();

        for (int i = 0; i < dados.size(); i++) {
            insert(dados.get(i));
        }

    }

    /**
     * Writes the item's qtdBrindes into qtdBrindesRetirado, not into qtdBrindes. A value above 0
     * there, while codStatusBrindes is 1 and flEnviado is 0 or null, makes the row show up in
     * listaPendentes.
     */
    public void update(Brindes item) throws Exception {

        executaQuery(new StringBuilder()
                        .append("UPDATE TB_Brindes SET qtdBrindesRetirado = ? WHERE codBrindes = ? ")
                        .toString(),
                item.getQtdBrindes(),
                item.getCodBrindes());
    }

    /**
     * Sets flEnviado 1, status 2 and APROVADO, and overwrites qtdBrindes. The row then no longer
     * matches listaPendentes, which needs status 1 and flEnviado 0, and it now matches lista,
     * which needs status 2.
     */
    public void updateStatus(Brindes item) throws Exception {

        executaQuery(new StringBuilder()
                        .append("UPDATE TB_Brindes SET flEnviado = 1, " +
                                "codStatusBrindes = 2 " +
                                ", desStatusBrindes= 'APROVADO'" +
                                ", qtdBrindes = ? " +
                                " WHERE codBrindes = ? ")
                        .toString(),
                item.getQtdBrindes(),
                item.getCodBrindes());
    }

    /**
     * Returns only status 2 items, ordered by description. statusColeta is 2 when codPesquisa
     * already has any coleta row for the item, otherwise 0. qtdBrindesAtualizado is stock minus
     * quantities collected under other pesquisas.
     */
    public ArrayList<Brindes> lista(Integer codPesquisa, int status) throws Exception {

        ArrayList<Brindes> lista = new ArrayList<Brindes>();

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * ," +
                "(select case when count(codBrinde) > 0 then 2 else 0 end  from tb_coleta_brindes cb where cb.codBrinde = b.codBrindes and codPesquisa = ? ) as statusColeta" +
                " FROM TB_Brindes b  where codStatusBrindes = 2 " +
                " order by desBrindes ");

        // codPesquisa must not be null, because toString is called on it here and again for each
        // row's coleta query.
        Cursor mCursor = executaQuery(sbQuery.toString(), codPesquisa.toString());

        if (mCursor != null && mCursor.moveToFirst()) {

            do {


                //                Verificação se existe brindes já cadastrada em outra coleta
                Cursor mCursorColeta = executaQuery(new StringBuilder()
                        .append("SELECT sum(ifnull(quantidade,0)) as qtdBrindes " +
                                " from tb_coleta_brindes cb" +
                                " inner join TB_Pesquisa p on p.id = cb.codPesquisa" +
                                " INNER JOIN TB_ROTEIRO R ON R.CODAGENDA = P.CODAGENDA" +
                                " where cb.codBrinde = ?" +
                                " and cb.codPesquisa != ? and flColeta != 2")
                        .toString()
                        , mCursor.getInt(mCursor.getColumnIndex("codBrindes"))
                        , codPesquisa.toString());

                // The sum only counts coletas whose pesquisa joins to TB_ROTEIRO through
                // codAgenda. It leaves out the current pesquisa and rows with flColeta 2 or null,
                // because a null compared with != 2 does not match.
                int iTemBrinde = 0;
                // An aggregate without GROUP BY returns one row even when nothing matches, with a
                // NULL sum in that case.
                if (mCursorColeta.getCount() > 0) {
                    mCursorColeta.moveToFirst();

                    iTemBrinde = mCursorColeta.getInt(mCursorColeta.getColumnIndex("qtdBrindes"));

                }

                mCursorColeta.close();

                mBrindes = new Brindes();

                mBrindes.setCodPessoa(mCursor.getInt(mCursor.getColumnIndex("codPessoa")));
                mBrindes.setCodBrindes(mCursor.getInt(mCursor.getColumnIndex("codBrindes")));
                mBrindes.setDesBrindes(mCursor.getString(mCursor.getColumnIndex("desBrindes")));
                mBrindes.setCodStatusBrindes(mCursor.getInt(mCursor.getColumnIndex("codStatusBrindes")));
                mBrindes.setDesStatusBrindes(mCursor.getString(mCursor.getColumnIndex("desStatusBrindes")));
                mBrindes.setFoto(mCursor.getString(mCursor.getColumnIndex("foto")));
                mBrindes.setQtdBrindes(mCursor.getInt(mCursor.getColumnIndex("qtdBrindes")));
                // Example: qtdBrindes 10 with coletas of 3 and 4 in other pesquisas gives 10 - 7 =
                // 3.
                mBrindes.setQtdBrindesAtualizado(mCursor.getInt(mCursor.getColumnIndex("qtdBrindes")) - iTemBrinde);
                mBrindes.setStatusColeta(mCursor.getInt(mCursor.getColumnIndex("statusColeta")));
                lista.add(mBrindes);

            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return lista;
    }

    /**
     * Returns unsent items with status 1 and a qtdBrindesRetirado above 0. Unlike lista, the
     * amount subtracted comes from coletaBrindesStatus, which applies no pesquisa, join or
     * flColeta filter.
     */
    public ArrayList<Brindes> listaPendentes() throws Exception {

        ArrayList<Brindes> lista = new ArrayList<>();

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT *  FROM TB_Brindes b where ifnull(flEnviado,0) = 0 and codStatusBrindes = 1 and ifnull(qtdBrindesRetirado,0) > 0 " +
                " order by desBrindes ");

        Cursor mCursor = executaQuery(sbQuery.toString());

        if (mCursor != null && mCursor.moveToFirst()) {

            do {

                mBrindes = new Brindes();

                mBrindes.setCodPessoa(mCursor.getInt(mCursor.getColumnIndex("codPessoa")));
                mBrindes.setCodBrindes(mCursor.getInt(mCursor.getColumnIndex("codBrindes")));
                mBrindes.setDesBrindes(mCursor.getString(mCursor.getColumnIndex("desBrindes")));
                mBrindes.setCodStatusBrindes(mCursor.getInt(mCursor.getColumnIndex("codStatusBrindes")));
                mBrindes.setDesStatusBrindes(mCursor.getString(mCursor.getColumnIndex("desStatusBrindes")));
                mBrindes.setFoto(mCursor.getString(mCursor.getColumnIndex("foto")));
                mBrindes.setQtdBrindes(mCursor.getInt(mCursor.getColumnIndex("qtdBrindes")));
                // Subtracts the quantidade of all the item's coleta rows (see coletaBrindesStatus).
                mBrindes.setQtdBrindesAtualizado(mCursor.getInt(mCursor.getColumnIndex("qtdBrindes")) - coletaBrindesStatus(mCursor.getInt(mCursor.getColumnIndex("codBrindes"))).getQuantidade());
                mBrindes.setStatusColeta(0);
                lista.add(mBrindes);

            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return lista;
    }

    /**
     * Returns every row whatever its status or flEnviado, and runs one extra sum query per row.
     * statusColeta is never set, so it keeps the Brindes default.
     */
    public ArrayList<Brindes> listaStatus() throws Exception {
        ArrayList<Brindes> lista = new ArrayList<>();
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Brindes b " +
                " order by desBrindes ");

        Cursor mCursor = executaQuery(sbQuery.toString());
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                Brindes itemStatus = new Brindes();

                itemStatus.setCodPessoa(mCursor.getInt(mCursor.getColumnIndex("codPessoa")));
                itemStatus.setCodBrindes(mCursor.getInt(mCursor.getColumnIndex("codBrindes")));
                itemStatus.setDesBrindes(mCursor.getString(mCursor.getColumnIndex("desBrindes")));
                itemStatus.setCodStatusBrindes(mCursor.getInt(mCursor.getColumnIndex("codStatusBrindes")));
                itemStatus.setDesStatusBrindes(mCursor.getString(mCursor.getColumnIndex("desStatusBrindes")));
                itemStatus.setFoto(mCursor.getString(mCursor.getColumnIndex("foto")));
                itemStatus.setQtdBrindes(mCursor.getInt(mCursor.getColumnIndex("qtdBrindes")));
                itemStatus.setQtdBrindesAtualizado(mCursor.getInt(mCursor.getColumnIndex("qtdBrindes")) - coletaBrindesStatus(mCursor.getInt(mCursor.getColumnIndex("codBrindes"))).getQuantidade());
                lista.add(itemStatus);

            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return lista;
    }

    /**
     * The loop overwrites quantidade on each row, so the result is the quantidade of the last row
     * the cursor returns, not a sum. It is 0 when no row exists. With rows of 3 then 5 it returns
     * 5, and the query fixes no row order.
     */
    public ColetaBrindes coletaBrindes(Integer codBrinde) throws Exception {
        ColetaBrindes mColetaBrindes = new ColetaBrindes();
        mColetaBrindes.setCodBrinde(codBrinde);
        mColetaBrindes.setQuantidade(0);
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT *  FROM tb_coleta_brindes b where codBrinde= ?");

        Cursor mCursor = executaQuery(sbQuery.toString(), codBrinde.toString());

        if (mCursor != null && mCursor.moveToFirst()) {

            do {
                mColetaBrindes.setQuantidade(mCursor.getInt(mCursor.getColumnIndex("quantidade")));

            } while (mCursor.moveToNext());

        }
        if (mCursor != null) {
            mCursor.close();
        }
        return mColetaBrindes;
    }


    /**
     * The quantidade summed over every coleta of the given item, 0 when there is none. codPesquisa
     * is set to 0.
     */
    public ColetaBrindes coletaBrindesStatus(Integer codBrinde) throws Exception {
        ColetaBrindes mColetaBrindes = new ColetaBrindes();
        mColetaBrindes.setCodPesquisa(0);
        mColetaBrindes.setCodBrinde(codBrinde);
        mColetaBrindes.setQuantidade(0);
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT sum(ifnull(quantidade,0)) as quantidade FROM tb_coleta_brindes b where codBrinde= ?");

        Cursor mCursor = executaQuery(sbQuery.toString(), codBrinde.toString());

        // The sum query yields a single row, so this loop runs at most once.
        if (mCursor != null && mCursor.moveToFirst()) {

            do {
                mColetaBrindes.setQuantidade(mCursor.getInt(mCursor.getColumnIndex("quantidade")));

            } while (mCursor.moveToNext());

        }
        if (mCursor != null) {
            mCursor.close();
        }
        return mColetaBrindes;
    }

}
