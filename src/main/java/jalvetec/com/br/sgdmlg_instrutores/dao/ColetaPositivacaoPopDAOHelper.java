/*
 * Deletes and inserts POP positivity collection rows in TB_Coleta_PositivacaoPop through the
 * inherited executaNoQuery, binding values to ? placeholders in order. Rows are keyed by survey
 * code and codPositivacaoPop, which is the pair delete matches on.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaPositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaPositivacaoPopDAOHelper extends DAOHelper {
    private StringBuilder sbQuery;

    public ColetaPositivacaoPopDAOHelper(SQLiteDatabase db) throws Exception{
        super(db);
    }


    /**
     * Removes every row with this survey and item pair.
     */
    public void delete(ColetaPositivacaoPop coletaPositivacaoPop) throws Exception{

        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_PositivacaoPop WHERE codPesquisa = ?  and codPositivacaoPop = ?");

        executaNoQuery(sbQuery.toString(),
                coletaPositivacaoPop.getCodPesquisa()
                ,coletaPositivacaoPop.getCodPositivacaoPop());

    }

    /**
     * All seven values come from the nested ColetaPositivacaoPop, so it must be non-null;
     * getMotivo, getSituacao and getObservacao fill codMotivo, codSituacao and obs, following the
     * column order.
     */
    public void insert(PositivacaoPop positivacaoPop) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Coleta_PositivacaoPop (codPesquisa, codPositivacaoPop, flPresente, ");
        sbQuery.append("codMotivo,codSituacao, foto, obs)");
        sbQuery.append("VALUES (?,?,?,?,?,?,?) ");

        executaNoQuery(sbQuery.toString(),positivacaoPop.getColetaPositivacaoPop().getCodPesquisa()
                ,positivacaoPop.getColetaPositivacaoPop().getCodPositivacaoPop()
                ,positivacaoPop.getColetaPositivacaoPop().getFlPresente()
                ,positivacaoPop.getColetaPositivacaoPop().getMotivo()
                ,positivacaoPop.getColetaPositivacaoPop().getSituacao()
                ,positivacaoPop.getColetaPositivacaoPop().getFoto()
                ,positivacaoPop.getColetaPositivacaoPop().getObservacao());
    }
}
