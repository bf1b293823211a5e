/*
 * Maps the categories and brands (marcas) of each store (loja) in TB_Vinculo_Floor_Share and
 * compares that mapping with the counts collected in TB_Coleta_Floor_Share to show collection
 * progress. A coleta row is linked to the mapping by codPrimeiroNivel to codCategoria and
 * codSegundoNivel to codMarca. inserir loads the mapping. selFloorSharePrimeiroNivel lists a
 * store's categories, each with a 0/1/2 status from selFloorSharePrimeiroNivelStatus.
 * selFloorShareSegundoNivel lists one category's brands with any count collected for a pesquisa,
 * and validadaPreenchimento tells whether the whole store has been collected.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class VinculoFloorShareDAOHelper extends DAOHelper
{

    private StringBuilder sbQuery;

    public VinculoFloorShareDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * Stores one row per store, category and brand, so a category repeats once for each of its
     * brands.
     */
    public void insert(VinculoFloorShare vinculoFloorShare) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Vinculo_Floor_Share (");
        sbQuery.append("codLoja, codCategoria, desCategoria, codMarca, desMarca");
        sbQuery.append(") VALUES(?,?,?,?,?)") ;

        executaNoQuery(sbQuery.toString(),
                vinculoFloorShare.getCodLoja(),
                vinculoFloorShare.getCodCategoria(),
                vinculoFloorShare.getDesCategoria(),
                vinculoFloorShare.getCodMarca(),
                vinculoFloorShare.getDesMarca());
    }

    /**
     * Same progress pattern as the other bulk loaders: the list size with 3 before the loop, then
     * per item a formatted message with 1 and the zero-based index with 2.
     */
    public void inserir(ArrayList<VinculoFloorShare> lVinculoFloorShare, Context context) throws Exception
    {
        Util.manipulaLoading(context, lVinculoFloorShare.size(), "", 3);
        for (int i = 0; i < lVinculoFloorShare.size(); i++) {
            VinculoFloorShare vinculoFloorShare = lVinculoFloorShare.get(i);

            insert(vinculoFloorShare);

            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Floor Share"), i, lVinculoFloorShare.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    /**
     * distinct over the category columns collapses the repeats caused by several brands and by the
     * left join, so each category of codLoja appears once. The status stored on each object comes
     * from selFloorSharePrimeiroNivelStatus, which runs two more queries per category.
     */
    public ArrayList<VinculoFloorShare> selFloorSharePrimeiroNivel(Integer codPesquisa, Integer codLoja) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("select ");
        sbQuery.append("distinct ");
        sbQuery.append("v.codCategoria, ");
        sbQuery.append("v.desCategoria, ");
        sbQuery.append("0 as status ");

        sbQuery.append("from TB_vinculo_floor_share v ");

        sbQuery.append("left join TB_Coleta_Floor_Share c on ");
        sbQuery.append("v.codCategoria == c.codPrimeiroNivel and v.codMarca == c.codSegundoNivel where v.codLoja = ? ");

        ArrayList<VinculoFloorShare> lVinculoFloorShare = new ArrayList<VinculoFloorShare>();
        Cursor c = executaQuery(sbQuery.toString(), codLoja);

        if (c != null && c.moveToFirst()) {
            do {
                VinculoFloorShare mVinculoFloorShare = new VinculoFloorShare();
                mVinculoFloorShare.setCodCategoria(c.getInt(c.getColumnIndex("codCategoria")));
                mVinculoFloorShare.setDesCategoria(c.getString(c.getColumnIndex("desCategoria")));
                mVinculoFloorShare.setStatusColeta(selFloorSharePrimeiroNivelStatus(codLoja, c.getInt(c.getColumnIndex("codCategoria")), codPesquisa));
                lVinculoFloorShare.add(mVinculoFloorShare);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        return lVinculoFloorShare;
    }

    // 2 = todas as marcas coletadas, 1 = coleta parcial, 0 = nada coletado
    public Integer selFloorSharePrimeiroNivelStatus(Integer codLoja, Integer codCategoria, Integer codPesquisa) throws Exception {

        // Counts the distinct brands mapped to this category in this store; this number is the
        // target.
        Cursor c = executaQuery("select distinct(codMarca) from TB_Vinculo_Floor_Share where codLoja = ? and codCategoria = ?", codLoja, codCategoria);

        Integer qntMarcas = c.getCount();

        c.close();

        // Counts coleta rows for the category in this pesquisa. This query has no store filter and
        // counts rows rather than brands, so two rows for the same brand count twice.
        c = executaQuery("select * from tb_coleta_floor_share where codPrimeiroNivel = ? and codPesquisa = ? ", codCategoria, codPesquisa);

        Integer qntColetado = c.getCount();

        c.close();

        // Example: with 4 brands, 2 rows give 1, 4 or more give 2 and none give 0. A category with
        // no brands mapped gives 2, since 0 >= 0.
        if(qntColetado >= qntMarcas)
            return 2;
        else if(qntColetado > 0)
            return 1;
        else
            return 0;
    }

    /**
     * Returns one entry per brand of category codPrimeiroNivel in codLoja, each holding a
     * ColetaFloorShare built from the joined columns. The arguments are bound as codPesquisa,
     * codPrimeiroNivel, codLoja to match the order of the placeholders.
     */
    public ArrayList<VinculoFloorShare> selFloorShareSegundoNivel(Integer codPesquisa, Integer codPrimeiroNivel, Integer codLoja) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("select ");
        sbQuery.append("distinct ");
        sbQuery.append("v.codCategoria, ");
        sbQuery.append("v.desCategoria, ");
        sbQuery.append("v.codMarca, ");
        sbQuery.append("v.desMarca, ");
        // A brand with no coleta for the pesquisa leaves c.quantidade NULL, so the CASE yields 0;
        // any stored quantity of 0 or more, including 0, yields 2.
        sbQuery.append("(CASE WHEN c.quantidade >= 0 THEN 2 ELSE 0 END ) as status, ");
        sbQuery.append("c.codPrimeiroNivel, ");
        sbQuery.append("c.codSegundoNivel, ");
        sbQuery.append("c.codPesquisa, ");
        // ifnull turns a missing quantity into -1, so a brand never collected (-1) can be told
        // apart from one collected as 0. Example: a brand collected with 3 gives status 2 and
        // quantidade 3, and an uncollected one gives 0 and -1.
        sbQuery.append("ifnull(c.quantidade, '-1') as quantidade ");

        sbQuery.append("from TB_vinculo_floor_share v ");

        sbQuery.append("left join TB_Coleta_Floor_Share c on ");
        sbQuery.append("v.codCategoria = c.codPrimeiroNivel and v.codMarca = c.codSegundoNivel ");
        // codPesquisa sits in the ON clause rather than in WHERE, so codMarca rows with no coleta
        // for this pesquisa still appear. It is bound first because its placeholder comes before
        // the WHERE ones.
        sbQuery.append("and c.codPesquisa = ?");
        sbQuery.append("WHERE v.codCategoria = ? and v.codLoja = ? ");
        sbQuery.append(" ");

        ArrayList<VinculoFloorShare> lVinculoFloorShare = new ArrayList<VinculoFloorShare>();
        Cursor c = executaQuery(sbQuery.toString(), codPesquisa, codPrimeiroNivel, codLoja);

        if (c != null && c.moveToFirst()) {
            do {
                VinculoFloorShare mVinculoFloorShare = new VinculoFloorShare();
                mVinculoFloorShare.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                mVinculoFloorShare.setDesMarca(c.getString(c.getColumnIndex("desMarca")));
                mVinculoFloorShare.setCodCategoria(c.getInt(c.getColumnIndex("codCategoria")));
                mVinculoFloorShare.setDesCategoria(c.getString(c.getColumnIndex("desCategoria")));
                mVinculoFloorShare.setStatusColeta(c.getInt(c.getColumnIndex("status")));

                ColetaFloorShare coletaFloorShare = new ColetaFloorShare();
                coletaFloorShare.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                coletaFloorShare.setCodPrimeiroNivel(c.getInt(c.getColumnIndex("codPrimeiroNivel")));
                coletaFloorShare.setCodSegundoNivel(c.getInt(c.getColumnIndex("codSegundoNivel")));
                coletaFloorShare.setQuantidade(c.getInt(c.getColumnIndex("quantidade")));

                mVinculoFloorShare.setColetaFloorShare(coletaFloorShare);
                lVinculoFloorShare.add(mVinculoFloorShare);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();

        return lVinculoFloorShare;
    }

    /**
     * The inner query has no GROUP BY, so it returns one row: qtd counts the store's mapping rows
     * and qtdColetado counts the coleta rows joined for codPesquisa. The result is true when
     * qtdColetado >= qtd. Example: 6 mapping rows with 6 matches give true and with 5 give false,
     * and a store with no mapping rows gives 0 >= 0, so true. The binds follow placeholder order,
     * codPesquisa in the ON clause and then codLoja.
     */
    public boolean validadaPreenchimento(Integer codPesquisa, Integer codLoja) throws Exception{

        boolean status = false;

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT  ");
        sbQuery.append("   CASE WHEN x.qtdColetado >= x.qtd THEN 1 ELSE 0 END as status ");
        sbQuery.append("FROM( ");
        sbQuery.append("   SELECT  ");
        sbQuery.append("      COUNT(v.codCategoria) as qtd, ");
        sbQuery.append("      COUNT(c.codPrimeiroNivel) as qtdColetado ");
        sbQuery.append("   FROM TB_vinculo_floor_share v ");
        sbQuery.append("   LEFT JOIN TB_Coleta_Floor_Share c on ");
        sbQuery.append("   v.codCategoria == c.codPrimeiroNivel AND c.codPesquisa IN (?) ");
        sbQuery.append("   AND v.codMarca == c.codSegundoNivel ");
        sbQuery.append("   WHERE v.codLoja IN (?) ");
        sbQuery.append(")x");

        Cursor c = executaQuery(sbQuery.toString(), codPesquisa, codLoja);
        if (c != null && c.moveToFirst()) {
            do {
                int s = c.getInt(c.getColumnIndex("status"));
                if(s == 1)
                    status = true;
            } while (c.moveToNext());
        }

        c.close();

        return status;
    }

}
