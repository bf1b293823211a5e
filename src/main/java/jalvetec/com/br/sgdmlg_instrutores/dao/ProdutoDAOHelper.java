/*
 * Loads the product catalogue into TB_Produto and its per-store links into TB_Produto_Vinculo,
 * then serves the product lists read back from them. Each insert overload writes one row, driven
 * by inserirProduto and inserirProdutoVinculos, which also report progress through
 * Util.manipulaLoading. The InfoVendas category, subcategory and SKU queries narrow step by step
 * and consider only SKUs linked to the given store with flColetaInfovendas = 1. The other queries
 * list SKUs by category and subcategory, or by rows already recorded for an InfoVendas collection
 * or a survey. Every method rebuilds the shared sbQuery field and binds values as ? parameters.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaProdutoTreinados;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoProduto;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ProdutoDAOHelper extends DAOHelper {
    /**
     * Query text buffer shared by all methods; each call replaces it with a new builder, so it
     * only holds the most recent SQL.
     */
    private StringBuilder sbQuery;
    private Produto mProduto;

    public ProdutoDAOHelper(SQLiteDatabase pSQLiteDatabase) throws Exception {
        super(pSQLiteDatabase);
    }

    public void insert(final Produto pProduto) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Produto");
        sbQuery.append(" (");
        sbQuery.append("codBu, desBu, codSubBu, desSubBu, codCategoria, desCategoria, codSubCategoria, desSubCategoria, codSku, desSku, desSkuMobile");
        sbQuery.append(") VALUES(");
        sbQuery.append("?,?,?,?,?,?,?,?,?,?,?");
        sbQuery.append(")");

        // Eleven values bind in the order of the column list; the column list, placeholder count
        // and argument order must change together.
        executaNoQuery(sbQuery.toString(), pProduto.getCodBu(), pProduto.getDesBu(), pProduto.getCodSubBu(), pProduto.getDesSubBu(), pProduto.getCodCategoria(), pProduto.getDesCategoria(), pProduto.getCodSubCategoria()
                , pProduto.getDesSubCategoria(), pProduto.getCodSku(), pProduto.getDesSku(), pProduto.getDesSkuMobile());
    }

    public void insert(final VinculoProduto pVinculoProduto) throws Exception {

        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Produto_Vinculo");
        sbQuery.append(" (");
        sbQuery.append("codSku, codLoja, codTipoFrequenciaColeta, desTipoFrequenciaColeta, precoMinimo, precoMaximo, flPresenca, flPreco, flFrentes, flVendas, flEstoque, flColetaInfovendas, flColetaRegular");
        sbQuery.append(") VALUES(");
        sbQuery.append("?,?,?,?,?,?,?,?,?,?,?,?,?");
        sbQuery.append(")");

        // Thirteen values bind in column order, codSku first and flColetaRegular last; keep the
        // three lists in step when adding a column.
        executaNoQuery(sbQuery.toString(), pVinculoProduto.getCodSku(), pVinculoProduto.getCodLoja(), pVinculoProduto.getCodTipoFrequenciaColeta(), pVinculoProduto.getDesTipoFrequenciaColeta(), pVinculoProduto.getPrecoMinimo(), pVinculoProduto.getPrecoMaximo(), pVinculoProduto.getFlPresenca()
                , pVinculoProduto.getFlPreco(), pVinculoProduto.getFlFrentes(), pVinculoProduto.getFlVendas(), pVinculoProduto.getFlEstoque(), pVinculoProduto.getFlColetaInfovendas(), pVinculoProduto.getFlColetaRegular());
    }

    public void inserirProduto(ArrayList<Produto> produtos, Context context) throws Exception {
        // Called once with the total before the loop, then twice per row with a message formatted
        // from the zero-based index and the total, then with the index; an exception from insert
        // ends the loop and leaves earlier rows in place.
        Util.manipulaLoading(context, produtos.size(), "", 3);
        for (int i = 0; i < produtos.size(); i++) {
            this.insert(produtos.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Produtos"), i, produtos.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    public void inserirProdutoVinculos(ArrayList<VinculoProduto> vinculoProdutos, Context context) throws Exception {
        // Same progress sequence as inserirProduto, with the Vinculo Produtos label put in place
        // of _TIPO.
        Util.manipulaLoading(context, vinculoProdutos.size(), "", 3);
        for (int i = 0; i < vinculoProdutos.size(); i++) {
            this.insert(vinculoProdutos.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Produtos"), i, vinculoProdutos.size()), 1);
            Util.manipulaLoading(context, i, "", 2);
        }
    }

    public ArrayList<CodeData> selCategoriaInfoVendas(Integer codLoja) throws Exception {

        ArrayList<CodeData> categorias = new ArrayList<>();
        // A placeholder entry with code 0 and description SELECIONE always comes first, so the
        // list is never empty and real categories start at index 1; a store with no flagged SKUs
        // returns only this entry.
        CodeData codeData = new CodeData();
        codeData.setDescricao("SELECIONE");
        codeData.setCodigo(0);
        categorias.add(codeData);

        sbQuery = new StringBuilder();
        // DISTINCT collapses the many SKUs sharing a category into one entry, and ORDER BY 2 sorts
        // by description.
        sbQuery.append("SELECT distinct codCategoria, desCategoria ");
        sbQuery.append("FROM TB_Produto P ");
        sbQuery.append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku ");
        sbQuery.append("and pv.codLoja in (?) ");
        sbQuery.append("AND pv.flColetaInfovendas = 1  ");
        sbQuery.append("ORDER BY 2");

        Cursor cursor = this.executaQuery(sbQuery.toString(), codLoja);

        if(null != cursor && cursor.moveToFirst()) {
            do {
                CodeData data = new CodeData();
                data.setCodigo(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                data.setDescricao(cursor.getString(cursor.getColumnIndex("desCategoria")));

                categorias.add(data);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return categorias;
    }

    public ArrayList<CodeData> selSubCategoriaInfoVendas(Integer codLoja, Integer codCategoria) throws Exception {

        ArrayList<CodeData> categorias = new ArrayList<>();
        // The same code-0 SELECIONE entry is placed at index 0 ahead of the subcategories.
        CodeData codeData = new CodeData();
        codeData.setDescricao("SELECIONE");
        codeData.setCodigo(0);
        categorias.add(codeData);

        sbQuery = new StringBuilder();
        sbQuery.append("SELECT DISTINCT codSubCategoria, desSubCategoria FROM TB_Produto p ");
        sbQuery.append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) ");
        sbQuery.append("AND pv.flColetaInfovendas = 1  ");
        // For an inner join the store and flag conditions in ON filter just as WHERE would;
        // codLoja binds first and codCategoria second, following placeholder order.
        sbQuery.append("WHERE codCategoria IN (?) order by 2 ");

        Cursor cursor = this.executaQuery(sbQuery.toString(), codLoja, codCategoria);

        if(null != cursor && cursor.moveToFirst()) {
            do {
                CodeData data = new CodeData();
                data.setCodigo(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                data.setDescricao(cursor.getString(cursor.getColumnIndex("desSubCategoria")));

                categorias.add(data);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return categorias;
    }

    public ArrayList<Produto> selProdutosInfoVendas(Integer codLoja, Integer idColetaInfoVendas, Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT pro.*, ");
        // The left join keeps every flagged SKU of the subcategory whether or not it has a row in
        // this InfoVendas collection, and ifnull turns a missing row's id into -1.
        sbQuery.append("  ifnull(sku.id, -1) as id , ");
        sbQuery.append("  sku.idColetaInfoVendas, ");
        sbQuery.append("  sku.qtdVendida, ");
        sbQuery.append("  sku.vlrPrecoUnitario ");
        sbQuery.append("FROM TB_Produto as pro ");
        sbQuery.append("  INNER JOIN TB_Produto_Vinculo pv on pv.codSku = pro.codSku and pv.codLoja in (?) ");
        sbQuery.append("AND pv.flColetaInfovendas = 1 ");
        sbQuery.append("  LEFT JOIN TB_Coleta_infovendas_sku as sku ON pro.codSku = sku.codSku and sku.idColetaInfoVendas = ? ");
        sbQuery.append("WHERE ");
        sbQuery.append("    pro.codCategoria = ?");
        sbQuery.append("     and pro.codSubCategoria = ? ");

        ArrayList<Produto> produtos = new ArrayList<>();
        // Arguments follow the four placeholders top to bottom: store, collection id, category,
        // subcategory. Only codSku, desSku and desSkuMobile are copied into each Produto.
        Cursor cursor = this.executaQuery(sbQuery.toString(), codLoja, idColetaInfoVendas, codCategoria, codSubCategoria);
        if(null != cursor && cursor.moveToFirst())
        {
            do {
                Produto produto = new Produto();
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                produto.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                produtos.add(produto);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return produtos;
    }

    public ArrayList<Produto> selProdutosInfoVendasSkuVendidos(Integer idColetaInfoVendas) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("select pro.*, ");
        sbQuery.append("ifnull(sku.id, -1) as id , ");
        sbQuery.append("sku.idColetaInfoVendas, ");
        sbQuery.append("sku.qtdVendida, ");
        sbQuery.append("sku.vlrPrecoUnitario ");
        sbQuery.append("from TB_Produto as pro ");
        // The inner join returns only SKUs that already have a row in the given InfoVendas
        // collection, with no store or flag filter; a SKU with several rows there appears once per
        // row.
        sbQuery.append("inner join tb_coleta_infovendas_sku as sku on pro.codSku = sku.codSku and sku.idColetaInfoVendas = ? ");

        ArrayList<Produto> produtos = new ArrayList<>();
        Cursor cursor = this.executaQuery(sbQuery.toString(), idColetaInfoVendas);
        if(null != cursor && cursor.moveToFirst())
        {
            do {
                Produto produto = new Produto();
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                produto.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                produtos.add(produto);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return produtos;
    }

    public ArrayList<Produto> selListaSkus(Integer codCategoria, Integer codSubCategoria) throws Exception {
        sbQuery = new StringBuilder();
        // Returns every SKU of the category and subcategory with no store filter, each with
        // isSelected 0.
        sbQuery.append("select * from TB_produto where codCategoria = ? and codSubCategoria = ? ");

        ArrayList<Produto> produtos = new ArrayList<>();
        Cursor cursor = this.executaQuery(sbQuery.toString(), codCategoria, codSubCategoria);
        if(null != cursor && cursor.moveToFirst())
        {
            do {
                Produto produto = new Produto();
                produto.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                produto.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                produto.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                produto.setDesSubBu(cursor.getString(cursor.getColumnIndex("desSubBu")));
                produto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                produto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                produto.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                produto.setIsSelected(0); //não selecionado

                produtos.add(produto);

            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return produtos;
    }

    public ArrayList<Produto> selListaSkusTreinados(Integer codPesquisa) throws Exception {
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT p.*,  cp.codPesquisa,  cp.id  ");
        // The inner join keeps only SKUs with a TB_Coleta_Produtos row for the survey; a SKU
        // recorded twice for it appears twice.
        sbQuery.append("from TB_Produto p inner join TB_Coleta_Produtos cp on cp.codsku = p.codsku where cp.codPesquisa = ? ");

        ArrayList<Produto> produtos = new ArrayList<>();
        Cursor cursor = this.executaQuery(sbQuery.toString(), codPesquisa);
        if(null != cursor && cursor.moveToFirst())
        {
            do {
                Produto produto = new Produto();
                produto.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                produto.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                produto.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                produto.setDesSubBu(cursor.getString(cursor.getColumnIndex("desSubBu")));
                produto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                produto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                produto.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));

                // Each product carries the survey code and collection row id, and its isSelected
                // of 2 sets it apart from the 0 that selListaSkus assigns.
                ColetaProdutoTreinados treinados = new ColetaProdutoTreinados();
                treinados.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                treinados.setId(cursor.getInt(cursor.getColumnIndex("id")));

                produto.setColetaProdutoTreinados(treinados);
                produto.setIsSelected(2); //treinado

                produtos.add(produto);

            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return produtos;
    }
}
