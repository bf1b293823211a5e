/*
 * Reads and writes product collection rows in TB_Coleta_Produto on Android SQLite, and builds the
 * drill-down lists a collector walks through: categories, then subcategories, then brands, then
 * SKUs. Each narrower query takes the codes picked at the level above. Every list is limited to
 * products linked to the store in TB_Produto_Vinculo with flColetaRegular = 1, and the lower
 * levels count or join existing collection rows of the given survey code. Two boolean checks
 * compare, per category, the number of linked products with the number of collected rows.
 * Statements are built into the shared sbQuery field and run through the inherited executaQuery
 * and executaNoQuery helpers.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProdutoTreinados;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaProdutoDAOHelper extends DAOHelper {

    /**
     * Kept alongside the reference handed to the superclass, so insert can call
     * SQLiteDatabase.insert directly.
     */
    private SQLiteDatabase db = null;
    /**
     * Rebuilt at the start of every method, so it only holds the text of the most recent statement
     * and is never read between calls.
     */
    private StringBuilder sbQuery;
    /**
     * Reassigned to a fresh Produto for each cursor row, so after a select it still points at the
     * last row added to the returned list.
     */
    private Produto mProduto;

    /**
     * The same database handle goes to DAOHelper, whose executaQuery and executaNoQuery the other
     * methods rely on, and is also kept here for the direct insert.
     */
    public ColetaProdutoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
            this.db = db;
    }

    /**
     * Maps every collection field except id into ContentValues and returns the new row id from
     * SQLiteDatabase.insert, which is -1 when the row could not be inserted.
     */
    public Long insert(ColetaProduto colRota) throws Exception {
        sbQuery = new StringBuilder();
        // sbQuery holds the table name here, not a statement
        sbQuery.append("TB_Coleta_Produto");

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", colRota.getCodPesquisa());
        cv.put("codMarca", colRota.getCodMarca());
        cv.put("codCategoria", colRota.getCodCategoria());
        cv.put("codSubCategoria", colRota.getCodSubCategoria());
        cv.put("codSku", colRota.getCodSku());
        cv.put("flPresente", colRota.getFlPresente());
        cv.put("preco", colRota.getPreco());
        cv.put("frentes", colRota.getFrentes());
        cv.put("estoque", colRota.getEstoque());
        cv.put("vendas", colRota.getVendas());
        cv.put("flEnviado", colRota.getFlEnviado());

        return db.insert(sbQuery.toString(), null, cv);
    }

    /**
     * Removes one collection row matched only by its id; the other fields of colRota play no part.
     */
    public void delete(ColetaProduto colRota) throws Exception {
        sbQuery = new StringBuilder();

        sbQuery.append("DELETE FROM TB_Coleta_Produto WHERE id = ? ");

        executaNoQuery(sbQuery.toString(), colRota.getId());
    }

    /**
     * Returns one Produto per distinct category among products linked to the store for regular
     * collection, with only codCategoria and desCategoria filled. A single value bound to "in (?)"
     * behaves like equality.
     */
    public ArrayList<Produto> selectCategoria(Integer codLoja) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> itens = new ArrayList<Produto>();

        sbQuery.append("SELECT distinct p.codCategoria, p.desCategoria FROM TB_Produto p " +
                "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku AND pv.codLoja in (?) AND pv.flColetaRegular = 1 ");

        Cursor c = null;
        c = this.executaQuery(sbQuery.toString(), codLoja);
        if (c != null) {
            // When the cursor has no rows, the loop is skipped and the list comes back empty.
            if (c.moveToFirst()) {
                do {
                    mProduto = new Produto();
                    mProduto.setCodCategoria(c.getInt(c.getColumnIndex("codCategoria")));
                    mProduto.setDesCategoria(c.getString(c.getColumnIndex("desCategoria")));

                    new ColetaProdutoTreinados();
                    itens.add(mProduto);
                } while (c.moveToNext());
            }
        }
        c.close();
        return itens;
    }

    /**
     * Lists the subcategories of one category for the store, one Produto each with only
     * codSubCategoria and desSubCategoria set.
     */
    public ArrayList<Produto> selectSubCategoria(Integer codLoja, Integer codPesquisa, Integer codCategoria) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> itens = new ArrayList<Produto>();

        // The inner query groups linked products by subcategory: qtd counts them, and qtdColetado
        // counts the survey's collection rows with the same category and subcategory. The outer
        // CASE turns these into status. For example, with qtd 5: 0 collected gives 0, 3 gives 1,
        // and 5 or more gives 2.
        sbQuery.append(
                "SELECT DISTINCT " +
                        "codCategoria, desCategoria, codSubCategoria, desSubCategoria, " +
                            "CASE WHEN x.qtdColetado = 0 then 0 " +
                            "WHEN x.qtdColetado > 0 AND x.qtdColetado < x.qtd then 1 " +
                            "ELSE 2 END as status " +
                "FROM " +
                    "( " +
                    "SELECT " +
                        "p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria,  " +
                        "COUNT(1) as qtd, " +
                        "(SELECT count(1) FROM TB_Coleta_Produto pvc " +
                            "WHERE pvc.codCategoria = p.codCategoria AND pvc.codSubCategoria = p.codSubCategoria AND pvc.codPesquisa in (?)) as qtdColetado " +
                    "FROM TB_Produto p " +
                    "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) AND pv.flColetaRegular = 1 " +
                    "WHERE p.codCategoria in (?) " +
                    "GROUP BY p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria " +
                    ")x ");

        Cursor c = null;
        // Arguments follow the order of the placeholders in the text, so codPesquisa, used in the
        // correlated subquery, comes before codLoja and codCategoria.
        c = this.executaQuery(sbQuery.toString(), codPesquisa, codLoja, codCategoria);
        if (c != null && c.moveToFirst()) {
            do {
                mProduto = new Produto();
                mProduto.setCodSubCategoria(c.getInt(c.getColumnIndex("codSubCategoria")));
                mProduto.setDesSubCategoria(c.getString(c.getColumnIndex("desSubCategoria")));
                itens.add(mProduto);
            } while (c.moveToNext());
        }
        c.close();
        return itens;
    }

    /**
     * Same pattern one level down: brands within a category and subcategory, where qtdColetado
     * also matches codMarca. Only codMarca and desMarca are copied out.
     */
    public ArrayList<Produto> selectMarca(Integer codLoja, Integer codPesquisa, Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> itens = new ArrayList<Produto>();

        sbQuery.append(
                "SELECT distinct " +
                        "codMarca, desMarca, codCategoria, desCategoria, codSubCategoria, desSubCategoria, " +
                            "CASE WHEN x.qtdColetado = 0 then 0 " +
                            "WHEN x.qtdColetado > 0 AND x.qtdColetado < x.qtd then 1 " +
                            "ELSE 2 END as status " +
                "FROM " +
                    "( " +
                    "SELECT  " +
                        "p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria,  " +
                        "COUNT(1) as qtd, " +
                        "(SELECT count(1) FROM TB_Coleta_Produto pvc " +
                            "WHERE pvc.codMarca = p.codMarca AND pvc.codCategoria = p.codCategoria AND pvc.codSubCategoria = p.codSubCategoria AND pvc.codPesquisa in (?)) as qtdColetado " +
                    "FROM TB_Produto p " +
                    "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku AND pv.codLoja in (?) AND pv.flColetaRegular = 1 " +
                    "WHERE p.codCategoria in (?) AND p.codSubCategoria in (?) " +
                    "GROUP BY p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria " +
                    ")x ");

        Cursor c = null;
        // Placeholder order again: the survey in the subquery, then store, category and
        // subcategory.
        c = this.executaQuery(sbQuery.toString(), codPesquisa, codLoja, codCategoria, codSubCategoria);
        if (c != null && c.moveToFirst()) {
            do {
                mProduto = new Produto();
                mProduto.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                mProduto.setDesMarca(c.getString(c.getColumnIndex("desMarca")));
                itens.add(mProduto);
            } while (c.moveToNext());
        }
        c.close();
        return itens;
    }

    /**
     * Lists the SKUs of one brand, category and subcategory for the store. Each Produto carries
     * the four codes plus desSku, which the query takes from desSkuMobile.
     */
    public ArrayList<Produto> selectSku(Integer codLoja, Integer codPesquisa, Integer codMarca, Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> itens = new ArrayList<Produto>();

        // The LEFT JOIN keeps every linked SKU even when it has no collection row in the survey.
        // In that case the collection columns are null, ifnull turns them into empty strings, and
        // status is 0; a matched row gives status 2.
        sbQuery.append(

                "SELECT DISTINCT " +
                        "codMarca, desMarca, codCategoria, desCategoria, codSubCategoria, desSubCategoria, codSku, desSku, flConcorrente, flPresenca, flPreco, flFrentes, flEstoque, flVendas, precoMinimo, precoMaximo, ifnull(id,'') as id, ifnull(codPesquisa,'') as codPesquisa, ifnull(codMarcaC,'') as codMarcaC, ifnull(codCategoriaC,'') as codCategoriaC, ifnull(codSubCategoriaC,'') as codSubCategoriaC, ifnull(codSkuC,'') as codSkuC, ifnull(flPresente,'') as flPresente, ifnull(preco,'') as preco, ifnull(frentes,'') as frentes, ifnull(estoque,'') as estoque, ifnull(vendas,'') as vendas, ifnull(flEnviado,'') as flEnviado, " +
                             "CASE WHEN ifnull(codPesquisa, 0) = 0 THEN 0 ELSE 2 END as status " +
                "FROM " +
                    "( " +
                    "SELECT " +
                        "distinct " +
                    "p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria, p.codSku, p.desSkuMobile as desSku, p.flConcorrente, pv.flPresenca, pv.flPreco, pv.flFrentes, pv.flEstoque, pv.flVendas, ifnull(precoMinimo,'') as precoMinimo, ifnull(precoMaximo,'') as precoMaximo, " +
                        " " +
                    "cp.codMarca as codMarcaC, cp.codCategoria as codCategoriaC, cp.codSubCategoria as codSubCategoriaC, cp.codSKu as codSkuC, cp.flPresente, cp.preco, cp.estoque, cp.vendas, cp.flEnviado,  " +
                        " " +
                    "cp.id, cp.codPesquisa, cp.codMarca as codMarcaC, cp.codCategoria as codCategoriaC, cp.codSubCategoria as codSubCategoriaC, cp.codSKu as codSkuC, cp.flPresente, cp.preco, cp.frentes, cp.estoque, cp.vendas, cp.flEnviado " +
                    "FROM TB_Produto p " +
                    "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku AND pv.codLoja in (?) AND pv.flColetaRegular = 1 " +
                    "LEFT JOIN TB_Coleta_Produto cp on cp.codMarca = p.codMarca AND cp.codCategoria = p.codCategoria AND cp.codSubCategoria = p.codSubCategoria AND cp.codSku = p.codSku AND cp.codPesquisa in (?) " +
                    "WHERE p.codMarca in (?) AND p.codCategoria in (?) and p.codSubCategoria in (?) " +
                    ")x ");

        Cursor c = null;
        // Here the store's placeholder comes first in the text, so codLoja leads and codPesquisa,
        // bound in the LEFT JOIN, is second.
        c = this.executaQuery(sbQuery.toString(), codLoja, codPesquisa, codMarca, codCategoria, codSubCategoria);
        if (c != null && c.moveToFirst()) {
            do {
                mProduto = new Produto();
                mProduto.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                mProduto.setCodCategoria(c.getInt(c.getColumnIndex("codCategoria")));
                mProduto.setCodSubCategoria(c.getInt(c.getColumnIndex("codSubCategoria")));
                mProduto.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                mProduto.setDesSku(c.getString(c.getColumnIndex("desSku")));
                itens.add(mProduto);
            } while (c.moveToNext());
        }
        c.close();
        return itens;
    }

    /**
     * For each category of the store's linked products, status is 1 when the survey's collection
     * rows for that category reach or pass its linked product count. The method returns true when
     * any row has status 1, and because of DISTINCT the cursor holds at most the values 0 and 1.
     * Example: category A with 4 products and 4 collected, and B with 3 and 0, give rows 1 and 0,
     * so the result is true.
     */
    public boolean validaPreenchimento(Integer codPesquisa, Integer codLoja) throws Exception {
        sbQuery = new StringBuilder();

        sbQuery.append(
                "SELECT distinct  " +
                        " CASE WHEN x.qtdColetado >= x.qtd then 1 ELSE 0 END as status  " +
                        "FROM (  " +
                        "  SELECT  " +
                        "    COUNT(1) as qtd,  " +
                        "    (SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codCategoria = p.codCategoria AND pvc.codPesquisa in (?)) as qtdColetado  " +
                        "  FROM TB_Produto p  " +
                        "  INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) AND flColetaRegular = 1  " +
                        "  GROUP BY p.codCategoria, p.desCategoria )x");

        Cursor c = null;
        // Stays false when the query returns no rows.
        boolean bValorExistente = false;

        c = this.executaQuery(sbQuery.toString(), codPesquisa, codLoja);

        if (c != null && c.moveToFirst()) {
            do {
                // A status of 0 on a later row never clears the flag once it is set.
                if (c.getInt(c.getColumnIndex("status")) == 1) {
                    bValorExistente = true;
                }
            } while (c.moveToNext());
        }
                c.close();
            return bValorExistente;
        }

    /**
     * Same check as validaPreenchimento, except that the store is not passed in: the query looks
     * it up from TB_Pesquisa by the survey id.
     */
    public boolean selColetaJson(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();

        sbQuery.append(
                "SELECT distinct  " +
                        " CASE WHEN x.qtdColetado >= x.qtd then 1 ELSE 0 END as status  " +
                        "FROM (  " +
                        "  SELECT  " +
                        "    COUNT(1) as qtd,  " +
                        "    (SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codCategoria = p.codCategoria AND pvc.codPesquisa in (?)) as qtdColetado  " +
                        "  FROM TB_Produto p  " +
                        "  INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (SELECT codLoja FROM TB_Pesquisa WHERE id = ?) AND flColetaRegular = 1  " +
                        "  GROUP BY p.codCategoria, p.desCategoria )x");

        Cursor c = null;
        boolean bValorExistente = false;

        // The store is the visit's own, taken from TB_Pesquisa, so codPesquisa is bound twice.
        c = this.executaQuery(sbQuery.toString(), codPesquisa, codPesquisa);

        // True when at least one category has as many collected rows as linked products, false for
        // an empty cursor.
        if (c != null && c.moveToFirst()) {
            do {
                if (c.getInt(c.getColumnIndex("status")) == 1) {
                    bValorExistente = true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return bValorExistente;
    }

}
