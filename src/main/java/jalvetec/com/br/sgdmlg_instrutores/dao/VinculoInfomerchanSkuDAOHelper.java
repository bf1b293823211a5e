/*
 * Writes links between a store, an Infomerchan code and a SKU into the Tb_Vinculo_Infomerchan
 * table, one row per model object, through the statement helper inherited from DAOHelper. The
 * batch method inserts the rows in list order and calls Util.manipulaLoading before the loop and
 * after each row.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoInfomerchanSku;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class VinculoInfomerchanSkuDAOHelper extends DAOHelper{

    /**
     * Rebuilt on every insert call, so it only ever holds the statement from the latest call.
     */
    private StringBuilder sbQuery;
    private VinculoInfomerchanSku mVinculoInfomerchanSku;

    public VinculoInfomerchanSkuDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    public void insert(VinculoInfomerchanSku vinculoInfomerchanSku) throws Exception{
        //query para inserir o vínculo
        sbQuery = new StringBuilder();
        sbQuery.append
                (
                        "INSERT INTO Tb_Vinculo_Infomerchan (codLoja, codInfomerchan, codSku) " +
                                "VALUES(?,?,?)"
                );

        // The values bind to the three placeholders in column order: codLoja, codInfomerchan,
        // codSku.
        this.executaNoQuery
                (
                        sbQuery.toString(),
                        vinculoInfomerchanSku.getCodLoja(),
                        vinculoInfomerchanSku.getCodInfomerchan(),
                        vinculoInfomerchanSku.getCodSku()
                );
    }

    //inserir no banco os vínculos de Infomerchan e SKU
    public void inserir(ArrayList<VinculoInfomerchanSku> json_SKU, Context mContext) throws Exception{
        // Mode 3 with the list size is sent once before any row, so an empty list makes only this
        // call.
        Util.manipulaLoading(mContext,json_SKU.size(),"",3);
        for(int i = 0; i < json_SKU.size(); i++) {
            insert(json_SKU.get(i));
            // The message gets the zero-based index, so for 4 links it is formatted with 0 to 3
            // against 4; an exception from insert ends the loop and propagates to the caller.
            Util.manipulaLoading(mContext,0,
                    String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO","Vinculo Infomerchan"),i,json_SKU.size()),1);
            Util.manipulaLoading(mContext,i,"",2);
        }
    }
}
