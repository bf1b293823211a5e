/*
 * Writes, deletes and reads collected floor-share quantities in TB_Coleta_Floor_Share, keyed by
 * survey, first level and second level. insert and delete take a VinculoFloorShare. They read the
 * survey code and quantity from its nested ColetaFloorShare, and the two level codes from its
 * category and brand codes. selColetaShare reads back a single ColetaFloorShare by its two level
 * codes.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

/**
 * Descrição: Realiza Integração com a Tabela TB_Coleta_Floor_Share
 */
public class ColetaFloorShareDAOHelper extends DAOHelper{
    private StringBuilder sbQuery;

    public ColetaFloorShareDAOHelper(SQLiteDatabase pSQLLiteDataBase) throws Exception {
        super(pSQLLiteDataBase);
    }
    public void insert(VinculoFloorShare pShare) throws Exception{
        sbQuery = new StringBuilder();

        sbQuery.append("INSERT INTO TB_Coleta_Floor_Share (codPesquisa, codPrimeiroNivel, codSegundoNivel, quantidade)" +
                "VALUES (?,?,?,?) ");

        // Maps codCategoria to codPrimeiroNivel and codMarca to codSegundoNivel.
        // getColetaFloorShare() must be non-null, or the first getter call throws.
        executaNoQuery(sbQuery.toString(), pShare.getColetaFloorShare().getCodPesquisa(), pShare.getCodCategoria(),
                pShare.getCodMarca(), pShare.getColetaFloorShare().getQuantidade());
    }

    public void delete(VinculoFloorShare pShare) throws Exception{
        sbQuery = new StringBuilder();

        // Uses the same three-part key as insert, so a row just written by insert is the one
        // removed here.
        sbQuery.append("DELETE FROM TB_Coleta_Floor_Share WHERE codPesquisa = ? and codPrimeiroNivel = ? and" +
                " codSegundoNivel = ?");

        executaNoQuery(sbQuery.toString(), pShare.getColetaFloorShare().getCodPesquisa(), pShare.getCodCategoria(),
                pShare.getCodMarca());
    }

    // RETORNA COLETA FLOOR SHARE EXISTENTE POR PRIMEIRO E SEGUNDO NIVEL
    public ColetaFloorShare selColetaShare (Integer pCodPrimeiroNivel, Integer pCodSegundoNivel) throws Exception{
        sbQuery = new StringBuilder();
        // Filters only on the two level codes, not on codPesquisa, so a matching row from any
        // survey fills the result.
        sbQuery.append("SELECT * FROM TB_Coleta_Floor_Share where codPrimeiroNivel = ? and codSegundoNivel = ? ");
        // When nothing matches, a new ColetaFloorShare with no fields set is returned instead of
        // null. With several matches, the loop leaves the values of the last row read.
        ColetaFloorShare mColetaFloorShare = new ColetaFloorShare();
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodPrimeiroNivel, pCodSegundoNivel);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mColetaFloorShare.setCodPesquisa(cCursor.getInt(cCursor.getColumnIndex("codPesquisa")));
                    mColetaFloorShare.setCodPrimeiroNivel(cCursor.getInt(cCursor.getColumnIndex("codPrimeiroNivel")));
                    mColetaFloorShare.setCodSegundoNivel(cCursor.getInt(cCursor.getColumnIndex("codSegundoNivel")));
                    mColetaFloorShare.setQuantidade(cCursor.getInt(cCursor.getColumnIndex("quantidade")));
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }

        return mColetaFloorShare;
    }
}
