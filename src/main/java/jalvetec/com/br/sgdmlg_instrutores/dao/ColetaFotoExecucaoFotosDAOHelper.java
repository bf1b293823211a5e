/*
 * Writes, deletes and reads rows of TB_Coleta_Foto_Execucao_Fotos on their own, using the parent
 * ID carried by each photo object rather than one kept from an earlier insert; inserir simply
 * calls insert for each element of a list.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaFotoExecucaoFotosDAOHelper extends DAOHelper{

    private StringBuilder sbQuery;

    public ColetaFotoExecucaoFotosDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * The parent link comes from getIdColetaFotoExecucao on the photo, so the caller must set it
     * before inserting.
     */
    public void insert(ColetaFotoExecucaoFotos coletaFotoExecucaoFotos) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery
                .append("INSERT INTO TB_Coleta_Foto_Execucao_Fotos (idColetaFotoExecucao, pathFoto, flEnviada)")
                .append("VALUES (?,?,?) ");

        executaNoQuery(
                sbQuery.toString(),
                coletaFotoExecucaoFotos.getIdColetaFotoExecucao(),
                coletaFotoExecucaoFotos.getPathFoto(),
                coletaFotoExecucaoFotos.getFlEnviada()
        );
    }

    public void inserir(ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotos) throws Exception {
        for (int i = 0; i < coletaFotoExecucaoFotos.size(); i++) {
            insert(coletaFotoExecucaoFotos.get(i));
        }
    }

    /**
     * Deletes a single photo by its own row ID; the parent row is left in place.
     */
    public void delete(ColetaFotoExecucaoFotos coletaFotoExecucaoFotos) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Foto_Execucao_Fotos WHERE id = ? ");
        executaNoQuery(sbQuery.toString(), coletaFotoExecucaoFotos.getId());
    }

    /**
     * Overwrites one object for each row of the whole table, so it returns the last row read, or
     * an object with nothing set when there are none.
     */
    public ColetaFotoExecucaoFotos selLista() throws Exception {
        ColetaFotoExecucaoFotos coletaFotoExecucaoFotos = new ColetaFotoExecucaoFotos();
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_Coleta_Foto_Execucao_Fotos");
        Cursor cursor = executaQuery(sbQuery.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaFotoExecucaoFotos.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaFotoExecucaoFotos.setIdColetaFotoExecucao(cursor.getInt(cursor.getColumnIndex("idColetaFotoExecucao")));
                coletaFotoExecucaoFotos.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                coletaFotoExecucaoFotos.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return coletaFotoExecucaoFotos;
    }
}
