/*
 * Records, removes and lists the SKUs noted for an infomerchan collection, stored in
 * Tb_Coleta_Infomerchan_sku. Writes and the read go through the inherited executaNoQuery and
 * executaQuery with values bound to ? placeholders in order. The listing joins each SKU to its
 * collection header to filter by survey and infomerchan, and to Tb_Produto for the SKU
 * description.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaInfomerchanSkuDAOHelper extends DAOHelper {
    private StringBuilder sbQuery;
    private ColetaInfomerchanSku mColetaInfomerchanSku;

    public ColetaInfomerchanSkuDAOHelper(SQLiteDatabase db) throws Exception{
        super(db);
    }

    /**
     * Values bind in column-list order: survey code, collection header id, SKU code.
     */
    public void insert(ColetaInfomerchanSku coletaInfomerchanSku) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO Tb_Coleta_Infomerchan_sku (codPesquisa, codPesquisaInfomerchan, ");
        sbQuery.append("codSku) ");
        sbQuery.append("VALUES(?,?,?)");

        executaNoQuery(sbQuery.toString(),
                coletaInfomerchanSku.getCodPesquisa()
                ,coletaInfomerchanSku.getCodPesquisaInfomerchan()
                ,coletaInfomerchanSku.getCodSku());
    }

    /**
     * Matches on header id and SKU code only, so the survey code plays no part; the log line
     * afterwards writes the SQL and both keys under the tag "query".
     */
    public void delete(ColetaInfomerchanSku coletaInfomerchanSku) throws Exception{

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM Tb_Coleta_Infomerchan_sku WHERE codPesquisaInfomerchan = ? and codSku =? ");

        executaNoQuery(sbQuery.toString(),coletaInfomerchanSku.getCodPesquisaInfomerchan(),coletaInfomerchanSku.getCodSku());

        Log.i("query", sbQuery.toString()+"-"+coletaInfomerchanSku.getCodPesquisaInfomerchan()+"-"+coletaInfomerchanSku.getCodSku());
    }


    /**
     * An SKU without a Tb_Produto row is left out by the inner join; an empty result or null
     * cursor yields an empty list.
     */
    public ArrayList<ColetaInfomerchanSku> listaSkus(Integer codPesquisa, Integer codInfomerchan){
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT cs.id,cs.codPesquisaInfomerchan, cs.codSku, p.desSku ");
        sbQuery.append("FROM Tb_Coleta_Infomerchan_sku cs ");
        sbQuery.append(" inner join Tb_Coleta_infomerchan i on i.id = codPesquisaInfomerchan ");
        sbQuery.append(" inner join Tb_Produto p on p.codSku = cs.codSku ");
        sbQuery.append(" where i.codPesquisa = ? and i.codInfomerchan = ?  ");

        ArrayList<ColetaInfomerchanSku> coletasInfomerchanSku = new ArrayList<>();

        Cursor cursor = executaQuery(sbQuery.toString(),codPesquisa,codInfomerchan);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A fresh object per row keeps entries distinct; the field ends holding the last
                // row read.
                mColetaInfomerchanSku = new ColetaInfomerchanSku();
                mColetaInfomerchanSku.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mColetaInfomerchanSku.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                mColetaInfomerchanSku.setCodPesquisaInfomerchan(cursor.getInt(cursor.getColumnIndex("codPesquisaInfomerchan")));

                // Only desSku is set on the attached Produto.
                Produto mProduto = new Produto();
                mProduto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));

                mColetaInfomerchanSku.setProduto(mProduto);

                coletasInfomerchanSku.add(mColetaInfomerchanSku);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }



        return coletasInfomerchanSku;
    }


}
