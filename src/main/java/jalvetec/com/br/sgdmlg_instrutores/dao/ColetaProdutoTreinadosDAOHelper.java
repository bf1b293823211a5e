/*
 * Reads and writes product collection records in SQLite for a survey (codPesquisa), using the
 * query helpers inherited from DAOHelper. insert, delete, deleteSku and selColetaJson work on rows
 * of TB_Coleta_Produtos. selectSubCategoria, selectMarca and selectSku drill down from category to
 * subcategory, brand and SKU over TB_Produto joined with TB_Produto_Vinculo for one store, tagging
 * each entry with a status derived from counts of TB_Coleta_Produto rows. validaPreenchimento
 * turns the same per-category counts into one boolean. Each method rebuilds the sbQuery field
 * before use, so no value from an earlier call is read.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProduto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProdutoTreinados;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoProduto;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaProdutoTreinadosDAOHelper extends DAOHelper {

    /**
     * Holds the same handle that is passed to DAOHelper, because insert calls
     * SQLiteDatabase.insert directly instead of going through executaNoQuery.
     */
    private SQLiteDatabase db = null;
    /**
     * Rebuilt at the start of every method. It holds only the table name in insert and the SQL
     * text everywhere else.
     */
    private StringBuilder sbQuery;
    /**
     * Reassigned for each cursor row in the select methods. After a call it points at the last
     * Produto added to the returned list, or keeps an earlier value if no row came back.
     */
    private Produto mProduto;

    public ColetaProdutoTreinadosDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
        this.db = database;
    }

    /**
     * Adds one row to TB_Coleta_Produtos with the survey, category, subcategory and SKU codes,
     * leaving id to SQLite. It returns the row id given by SQLiteDatabase.insert, which reports a
     * failed insert as -1 instead of throwing.
     */
    public Long insert(ColetaProdutoTreinados coletaProdutoTreinados) throws Exception {
        sbQuery = new StringBuilder();
        // Only the table name goes in the builder, since SQLiteDatabase.insert builds the INSERT
        // statement itself from the ContentValues keys.
        sbQuery.append("TB_Coleta_Produtos");

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", coletaProdutoTreinados.getCodPesquisa());
        cv.put("codCategoria", coletaProdutoTreinados.getCodCategoria());
        cv.put("codSubCategoria", coletaProdutoTreinados.getCodSubCategoria());
        cv.put("codSku", coletaProdutoTreinados.getCodSku());

        return db.insert(sbQuery.toString(), null, cv);
    }

    /**
     * Removes the TB_Coleta_Produtos row whose id matches; an id with no row deletes nothing and
     * raises no error.
     */
    public void delete(Integer idColeta) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Produtos WHERE id = ? ");
        executaNoQuery(sbQuery.toString(), idColeta);
    }

    /**
     * Clears every TB_Coleta_Produtos row for one survey, category and subcategory in a single
     * statement, whatever its codSku.
     */
    public void deleteSku(Integer codPesquisa, Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Produtos WHERE codPesquisa = ? and codCategoria = ? and codSubCategoria = ? ");
        executaNoQuery(sbQuery.toString(), codPesquisa, codCategoria, codSubCategoria);
    }

    //onde traz os produtos já treinados
    public ArrayList<Produto> selSkusTreinados(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> listaProdutos = new ArrayList<>();
        sbQuery.append("SELECT p.*, cp.codPesquisa, cp.id from TB_Produto p ").
                append("inner join TB_Coleta_Produtos cp on cp.codsku = p.codsku ").
                append("where cp.codPesquisa = ? ");

        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    mProduto = new Produto();
                    mProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    mProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));

                    ColetaProduto coletaProduto = new ColetaProduto();
                    coletaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                    listaProdutos.add(mProduto);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return listaProdutos;
    }

    /**
     * Lists the subcategories of one category that have SKUs linked to store codLoja with
     * flColetaRegular = 1, each carrying a status of 0, 1 or 2 in its ColetaProduto. The inner
     * query counts linked product rows per subcategory as qtd and counts TB_Coleta_Produto rows
     * with the same category, subcategory and survey as qtdColetado.
     */
    public ArrayList<Produto> selectSubCategoria(Integer codLoja, Integer codPesquisa, Integer codCategoria) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> listaProdutos = new ArrayList<>();
        sbQuery.append("SELECT DISTINCT codCategoria, ").
                append("desCategoria, codSubCategoria, desSubCategoria, ").
                append("CASE ").
                append("WHEN x.qtdColetado = 0 then 0 ").
                append("WHEN x.qtdColetado > 0 AND x.qtdColetado < x.qtd then 1 ").
                append("ELSE 2 ").
                append("END as status ").
                append("FROM ( ").
                append("SELECT   p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria,   COUNT(1) as qtd,   ").
                append("(SELECT count(1) FROM TB_Coleta_Produto pvc ").
                append("WHERE pvc.codCategoria = p.codCategoria AND pvc.codSubCategoria = p.codSubCategoria AND pvc.codPesquisa in (?)) as qtdColetado ").
                append("FROM TB_Produto p ").
                append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) ").
                append("AND pv.flColetaRegular = 1 ").
                append("WHERE p.codCategoria in (?) ").
                append("GROUP BY p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria )x");
        // Arguments bind to the ? marks in text order. The subquery's survey mark comes first, so
        // the order here differs from the method's parameter order. Each in (?) holds a single
        // value and acts as an equality test.
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa, codLoja, codCategoria);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    mProduto = new Produto();
                    mProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    mProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                    mProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                    mProduto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));

                    ColetaProduto coletaProduto = new ColetaProduto();
                    coletaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    // The computed status reaches the caller only through this ColetaProduto,
                    // which has no other field set here.
                    mProduto.setColetaProduto(coletaProduto);

                    listaProdutos.add(mProduto);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return listaProdutos;
    }

    /**
     * Applies the selectSubCategoria counting one level deeper. It groups by brand within one
     * category and subcategory, so qtd and qtdColetado are per brand, and the 0/1/2 status
     * compares that brand's collection rows with its linked products.
     */
    public ArrayList<Produto> selectMarca(Integer codLoja, Integer codPesquisa, Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> listaProdutos = new ArrayList<>();
        sbQuery.append("SELECT distinct codMarca, ").
                append("desMarca, codCategoria, desCategoria, codSubCategoria, desSubCategoria, ").
                append("CASE ").
                append("WHEN x.qtdColetado = 0 then 0 ").
                append("WHEN x.qtdColetado > 0 AND x.qtdColetado < x.qtd then 1 ").
                append("ELSE 2 ").
                append("END as status ").
                append("FROM ( ").
                append("SELECT    p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria,    COUNT(1) as qtd,    ").
                append("(SELECT count(1) FROM TB_Coleta_Produto pvc ").
                append("WHERE pvc.codMarca = p.codMarca AND pvc.codCategoria = p.codCategoria AND pvc.codSubCategoria = p.codSubCategoria ").
                append("AND pvc.codPesquisa in (?)) as qtdColetado ").
                append("FROM TB_Produto p ").
                append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku ").
                append("AND pv.codLoja in (?) ").
                append("AND pv.flColetaRegular = 1 ").
                append("WHERE p.codCategoria in (?) ").
                append("AND p.codSubCategoria in (?) ").
                append("GROUP BY p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria )x");

        // Binding order follows the placeholders in the SQL text: survey for the subquery, then
        // store, category and subcategory.
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa, codLoja, codCategoria, codSubCategoria);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    mProduto = new Produto();
                    mProduto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                    mProduto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                    mProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    mProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                    mProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                    mProduto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));

                    ColetaProduto coletaProduto = new ColetaProduto();
                    coletaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    mProduto.setColetaProduto(coletaProduto);

                    listaProdutos.add(mProduto);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return listaProdutos;
    }

    /**
     * Returns one Produto per SKU linked to the store for regular collection within one brand,
     * category and subcategory. Each Produto carries its link flags and price range in
     * VinculoProduto and any existing collection for the survey in ColetaProduto. The LEFT JOIN
     * keeps SKUs that have no TB_Coleta_Produto row yet.
     */
    public ArrayList<Produto> selectSku(Integer codLoja, Integer codPesquisa, Integer codMarca, Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        ArrayList<Produto> listaProdutos = new ArrayList<>();

        sbQuery.append("SELECT DISTINCT codMarca, ").
                append("desMarca, codCategoria, desCategoria, codSubCategoria, ").
                append("desSubCategoria, codSku, desSku, flConcorrente, flPresenca, ").
                append("flPreco, flFrentes, flEstoque, flVendas, precoMinimo, precoMaximo, ").
                append("ifnull(id,'') as id, ifnull(codPesquisa,'') as codPesquisa, ifnull(codMarcaC,'') as codMarcaC, ").
                append("ifnull(codCategoriaC,'') as codCategoriaC, ifnull(codSubCategoriaC,'') as codSubCategoriaC, ").
                append("ifnull(codSkuC,'') as codSkuC, ifnull(flPresente,'') as flPresente, ifnull(preco,'') as preco, ").
                append("ifnull(frentes,'') as frentes, ifnull(estoque,'') as estoque, ifnull(vendas,'') as vendas, ").
                append("ifnull(flEnviado,'') as flEnviado, CASE WHEN ifnull(codPesquisa, 0) = 0 ").
                append("THEN 0 ").
                append("ELSE 2 ").
                append("END as status ").
                append("FROM ( ").
                append("SELECT   distinct   p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, ").
                append("p.desSubCategoria, p.codSku, p.desSkuMobile as desSku, p.flConcorrente, pv.flPresenca, ").
                append("pv.flPreco, pv.flFrentes, pv.flEstoque, pv.flVendas, ifnull(precoMinimo,'') as precoMinimo, ").
                append("ifnull(precoMaximo,'') as precoMaximo,   ").
                append("cp.codMarca as codMarcaC, cp.codCategoria as codCategoriaC, cp.codSubCategoria as codSubCategoriaC, cp.codSKu as codSkuC, ").
                append("cp.flPresente, cp.preco, cp.estoque, cp.vendas, cp.flEnviado,   cp.id, cp.codPesquisa, ").
                append("cp.codMarca as codMarcaC, cp.codCategoria as codCategoriaC, cp.codSubCategoria as codSubCategoriaC, cp.codSKu as codSkuC, ").
                append("cp.flPresente, cp.preco, cp.frentes, cp.estoque, cp.vendas, cp.flEnviado ").
                append("FROM TB_Produto p ").
                append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku ").
                append("AND pv.codLoja in (?) ").
                append("AND pv.flColetaRegular = 1 ").
                append("LEFT JOIN TB_Coleta_Produto cp on cp.codMarca = p.codMarca ").
                append("AND cp.codCategoria = p.codCategoria ").
                append("AND cp.codSubCategoria = p.codSubCategoria ").
                append("AND cp.codSku = p.codSku ").
                append("AND cp.codPesquisa in (?) ").
                append("WHERE p.codMarca in (?) ").
                append("AND p.codCategoria in (?) ").
                append("and p.codSubCategoria in (?) )x");


        // Here the store comes first, because the INNER JOIN's codLoja mark precedes the LEFT
        // JOIN's codPesquisa mark in the SQL text. Brand, category and subcategory follow in WHERE
        // order.
        Cursor cursor = executaQuery(sbQuery.toString(), codLoja, codPesquisa, codMarca, codCategoria, codSubCategoria);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    mProduto = new Produto();
                    mProduto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                    mProduto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                    mProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    mProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                    mProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                    mProduto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                    mProduto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                    mProduto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));

                    VinculoProduto vinculoProduto = new VinculoProduto();
                    vinculoProduto.setFlPresenca(cursor.getInt(cursor.getColumnIndex("flPresenca")));
                    vinculoProduto.setFlPreco(cursor.getInt(cursor.getColumnIndex("flPreco")));
                    vinculoProduto.setFlFrentes(cursor.getInt(cursor.getColumnIndex("flFrentes")));
                    vinculoProduto.setFlEstoque(cursor.getInt(cursor.getColumnIndex("flEstoque")));
                    vinculoProduto.setFlVendas(cursor.getInt(cursor.getColumnIndex("flVendas")));
                    vinculoProduto.setPrecoMinimo(cursor.getString(cursor.getColumnIndex("precoMinimo")));
                    vinculoProduto.setPrecoMaximo(cursor.getString(cursor.getColumnIndex("precoMaximo")));

                    ColetaProduto coletaProduto = new ColetaProduto();
                    // For a SKU without a collection row, id, the survey and the C-suffixed codes
                    // all read back as 0 through the ifnull mapping.
                    coletaProduto.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    coletaProduto.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    coletaProduto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarcaC")));
                    coletaProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoriaC")));
                    coletaProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoriaC")));
                    coletaProduto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSkuC")));
                    coletaProduto.setFlPresente(cursor.getInt(cursor.getColumnIndex("flPresente")));
                    coletaProduto.setPreco(cursor.getString(cursor.getColumnIndex("preco")));
                    coletaProduto.setFrentes(cursor.getInt(cursor.getColumnIndex("frentes")));
                    coletaProduto.setEstoque(cursor.getInt(cursor.getColumnIndex("estoque")));
                    coletaProduto.setVendas(cursor.getInt(cursor.getColumnIndex("vendas")));
                    coletaProduto.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                    coletaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    mProduto.setColetaProduto(coletaProduto);
                    mProduto.setVinculoProduto(vinculoProduto);
                    listaProdutos.add(mProduto);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return listaProdutos;
    }

    /**
     * Reports whether at least one category of the store's regularly collected products has at
     * least as many TB_Coleta_Produto rows for the survey as linked product rows. The inner query
     * yields qtd and qtdColetado per category, and DISTINCT collapses the outer rows to at most
     * one 0 and one 1.
     */
    public boolean validaPreenchimento(Integer codPesquisa, Integer codLoja) throws Exception {
        sbQuery = new StringBuilder();
        boolean status = false;
        sbQuery.append("SELECT distinct   CASE ").
                append("WHEN x.qtdColetado >= x.qtd then 1 ").
                append("ELSE 0 ").
                append("END as status   FROM (   SELECT     COUNT(1) as qtd,     ").
                append("(SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codCategoria = p.codCategoria ").
                append("AND pvc.codPesquisa in (?)) as qtdColetado   ").
                append("FROM TB_Produto p   ").
                append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) ").
                append("AND flColetaRegular = 1   ").
                append("GROUP BY p.codCategoria, p.desCategoria )x");

       // The survey binds first because the correlated subquery's mark precedes the store mark.
       Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa, codLoja);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Any row with status 1 makes the result true. For example, category A with
                    // qtd 4 and 4 collected gives 1, and B with qtd 3 and 1 collected gives 0, so
                    // the result is true. With no linked products there are no rows, and the
                    // result stays false.
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                        status = true;
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return status;
    }

    /**
     * Loads every TB_Coleta_Produtos row of one survey into ColetaProdutoTreinados objects holding
     * id and the four codes. It returns an empty list when no row matches.
     */
    public ArrayList<ColetaProdutoTreinados> selColetaJson(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * from TB_Coleta_Produtos where codPesquisa = ? ");
        ArrayList<ColetaProdutoTreinados> list = new ArrayList<>();
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ColetaProdutoTreinados coleta = new ColetaProdutoTreinados();
                    coleta.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    coleta.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    coleta.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    coleta.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                    coleta.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));

                    list.add(coleta);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

}
