/*
 * Records, removes and lists the materials and quantities collected for an infomerchan item,
 * stored in Tb_Coleta_Infomerchan_material. Each method builds its SQL with ? placeholders and
 * passes the values, in placeholder order, to the inherited executaNoQuery for writes or
 * executaQuery for the read. The listing reaches the survey and infomerchan codes through the
 * collection header row and takes each material's description from the infomerchan catalogue.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaInfomerchanMaterialDAOHelper extends DAOHelper {
    /**
     * Rebuilt at the start of every method, so no query text carries over between calls.
     */
    private StringBuilder sbQuery;
    private ColetaInfomerchanMaterial mColetaInfomerchanMaterial;

    public ColetaInfomerchanMaterialDAOHelper(SQLiteDatabase db) throws Exception{
        super(db);
    }

    /**
     * The four getters are passed in column-list order: survey code, collection header id,
     * material code, quantity.
     */
    public void insert(ColetaInfomerchanMaterial coletaInfomerchanMaterial) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO Tb_Coleta_Infomerchan_material (codPesquisa, codPesquisaInfomerchan, ");
        sbQuery.append("codMaterial, qtd) ");
        sbQuery.append("VALUES(?,?,?,?)");

        executaNoQuery(sbQuery.toString(),
                coletaInfomerchanMaterial.getCodPesquisa()
                ,coletaInfomerchanMaterial.getCodPesquisaInfomerchan()
                ,coletaInfomerchanMaterial.getCodMaterial()
                ,coletaInfomerchanMaterial.getQtd());
    }

    /**
     * Rows match on collection header and material only, so every row with that pair is removed
     * whatever its survey code.
     */
    public void delete(ColetaInfomerchanMaterial coletaInfomerchanMaterial) throws Exception{

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM Tb_Coleta_infomerchan_material WHERE codPesquisaInfomerchan = ? and codMaterial =? ");

        executaNoQuery(sbQuery.toString(),coletaInfomerchanMaterial.getCodPesquisaInfomerchan(),coletaInfomerchanMaterial.getCodMaterial());

        Log.i("query", sbQuery.toString()+"-"+coletaInfomerchanMaterial.getCodPesquisaInfomerchan()+"-"+coletaInfomerchanMaterial.getCodMaterial());
    }


    /**
     * Returns an empty list when nothing matches or the cursor is null; a material with no
     * catalogue row for the same infomerchan is dropped by the inner join.
     */
    public ArrayList<ColetaInfomerchanMaterial> listaMateriais(Integer codPesquisa, Integer codInfomerchan){
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT cs.id,cs.codPesquisaInfomerchan, cs.codMaterial, im.desMaterial, cs.qtd ");
        sbQuery.append("FROM Tb_Coleta_Infomerchan_material cs ");
        sbQuery.append(" inner join Tb_Coleta_infomerchan i on i.id = codPesquisaInfomerchan ");
        sbQuery.append(" inner join Tb_Infomerchan im on im.codInfomerchan = i.codInfomerchan and im.codMaterial = cs.codMaterial ");
        sbQuery.append(" where i.codPesquisa = ? and i.codInfomerchan = ?  ");

        ArrayList<ColetaInfomerchanMaterial> coletaInfomerchanMaterial = new ArrayList<>();

        Cursor cursor = executaQuery(sbQuery.toString(),codPesquisa,codInfomerchan);

        // moveToFirst is false on an empty result, so the do-while body runs only when at least
        // one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A new object per row keeps list entries distinct; the field holds only the last
                // one after the loop.
                mColetaInfomerchanMaterial = new ColetaInfomerchanMaterial();
                mColetaInfomerchanMaterial.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mColetaInfomerchanMaterial.setCodPesquisaInfomerchan(cursor.getInt(cursor.getColumnIndex("codPesquisaInfomerchan")));
                mColetaInfomerchanMaterial.setQtd(cursor.getInt(cursor.getColumnIndex("qtd")));
                mColetaInfomerchanMaterial.setCodMaterial(cursor.getInt(cursor.getColumnIndex("codMaterial")));

                // Only the description is filled on the attached Infomerchan.
                Infomerchan mInfomerchan = new Infomerchan();
                mInfomerchan.setDesMaterial(cursor.getString(cursor.getColumnIndex("desMaterial")));

                mColetaInfomerchanMaterial.setInfomerchan(mInfomerchan);

                coletaInfomerchanMaterial.add(mColetaInfomerchanMaterial);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }



        return coletaInfomerchanMaterial;
    }


}
