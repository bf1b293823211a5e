/*
 * Reads and writes the store-to-POP-material links in TB_Vinculo_PositivacaoPop and compares them
 * with the collection rows in TB_Coleta_PositivacaoPop. Rows are written one at a time through
 * insert, and inserir drives that loop while reporting progress through Util.manipulaLoading.
 * selListaMateriais pairs each material of a store with its collection for one survey.
 * validaPreenchimento reports whether the collected count reaches the linked count, and every
 * method builds its SQL in the shared sbQuery field with values bound as ? parameters.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaPositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class PositivacaoPopDAOHelper  extends DAOHelper {

    /**
     * Query text buffer shared by all methods; each method replaces it with a new builder before
     * appending, so it only holds the SQL of the latest call.
     */
    private StringBuilder sbQuery;
    private PositivacaoPop mPositivacaoPop;

    public PositivacaoPopDAOHelper(SQLiteDatabase pSQLiteDatabase) throws Exception {
        super(pSQLiteDatabase);
    }

    public void insert(final PositivacaoPop pPositivacaoPop) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Vinculo_PositivacaoPop");
        sbQuery.append(" (");
        sbQuery.append("codPositivacaoPop, desPositivacaoPop, codLoja");
        sbQuery.append(") VALUES(?,?,?) ");

        // Values bind to the placeholders in the order the columns are listed, so the column list,
        // the placeholder count and this argument list must change together.
        executaNoQuery(sbQuery.toString(), pPositivacaoPop.getCodPositivacaoPoP(), pPositivacaoPop.getDesPositivacaoPop(), pPositivacaoPop.getCodLoja());
    }

    public void inserir(List<PositivacaoPop> spm, Context context) throws Exception {
        // Called once with the list size before any insert, then twice per row: with the resource
        // message after _TIPO is replaced and formatted with the zero-based index and the total,
        // then with the index. For 5 rows the last message gets 4 and 5. An exception from insert
        // ends the loop; rows already inserted are not removed here.
        Util.manipulaLoading(context, spm.size(), "", 3);
        for(int i= 0; i < spm.size(); i++) {
            this.insert(spm.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Materiais POP"), i, spm.size()), 1); // definir mensagem
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    public ArrayList<PositivacaoPop> selListaMateriais(Integer codPesquisa, Integer codLoja) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("select p.codLoja, p.codPositivacaoPop, p.desPositivacaoPop, 0 as status, cp.codPesquisa, cp.flPresente, cp.codSituacao, cp.codMotivo, cp.foto, cp.obs ,  case when cp.codPesquisa is null then 0 else 2 end as status,cp.id from  TB_Vinculo_PositivacaoPop p ");
        // The survey filter is in the ON clause, not WHERE, so materials with no collection for
        // that survey still come back, with NULL collection columns; the CASE gives 0 for those
        // rows and 2 when a collection matched.
        sbQuery.append(" LEFT JOIN TB_Coleta_PositivacaoPop cp on cp.codPositivacaoPop = p.codPositivacaoPop and cp.codPesquisa = ? ");
        sbQuery.append(" where p.codLoja = ?");

        ArrayList<PositivacaoPop> positivacaoPops = new ArrayList<>();
        Cursor cursor = this.executaQuery(sbQuery.toString(), codPesquisa, codLoja);
        if(null != cursor && cursor.moveToFirst())
        {
            do {
                PositivacaoPop positivacaoPop = new PositivacaoPop();
                positivacaoPop.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                positivacaoPop.setCodPositivacaoPoP(cursor.getInt(cursor.getColumnIndex("codPositivacaoPop")));
                positivacaoPop.setDesPositivacaoPop(cursor.getString(cursor.getColumnIndex("desPositivacaoPop")));
                positivacaoPop.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));

                // A collection object is attached to every material, even when the join found no
                // row, in which case its fields are read from NULL columns.
                ColetaPositivacaoPop coletaPositivacaoPop = new ColetaPositivacaoPop(); //já verificando se a vinculação e as possíveis coletas
                coletaPositivacaoPop.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaPositivacaoPop.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaPositivacaoPop.setCodPositivacaoPop(cursor.getInt(cursor.getColumnIndex("codPositivacaoPop")));
                coletaPositivacaoPop.setFlPresente(cursor.getInt(cursor.getColumnIndex("flPresente")));
                coletaPositivacaoPop.setSituacao(cursor.getInt(cursor.getColumnIndex("codSituacao")));
                coletaPositivacaoPop.setMotivo(cursor.getInt(cursor.getColumnIndex("codMotivo")));
                coletaPositivacaoPop.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                coletaPositivacaoPop.setObservacao(cursor.getString(cursor.getColumnIndex("obs")));

                positivacaoPop.setColetaPositivacaoPop(coletaPositivacaoPop);

                positivacaoPops.add(positivacaoPop);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return positivacaoPops;
    }

    public boolean validaPreenchimento(final Integer codPesquisa, final Integer codLoja) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT ");
        // Aggregates without GROUP BY give exactly one row, so the loop runs once. COUNT skips
        // NULLs, so qtdColetado counts only joined collections: 4 materials with 3 collected gives
        // 3 >= 4 false and returns false, while a store with no materials gives 0 >= 0 and returns
        // true. A material with two collection rows adds 2 to both counts.
        sbQuery.append("      CASE WHEN qtdColetado >= qtd THEN 1 ELSE 0 END status ");
        sbQuery.append("FROM (");
        sbQuery.append("   SELECT");
        sbQuery.append("        COUNT(pop.codPositivacaoPop) AS qtd,");
        sbQuery.append(" COUNT(cpop.codPositivacaoPop) as qtdColetado");
        sbQuery.append("   FROM TB_Vinculo_PositivacaoPop pop");
        sbQuery.append("   LEFT JOIN TB_Coleta_PositivacaoPop cpop ON pop.codPositivacaoPop = cpop.codPositivacaoPop AND cpop.codPesquisa IN (?)");
        sbQuery.append("   WHERE");
        sbQuery.append("        pop.codLoja IN (?) ");
        sbQuery.append(")x");

        boolean status = false;

        final Cursor cursor = this.executaQuery(sbQuery.toString(), codPesquisa, codLoja);
        if(null != cursor && cursor.moveToFirst())
        {
            do {
                if(cursor.getInt(cursor.getColumnIndex("status")) == 1){
                    status = true;
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return status;
    }
}
