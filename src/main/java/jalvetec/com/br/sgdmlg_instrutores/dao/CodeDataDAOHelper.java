/*
 * Reads and writes the TB_CodeData code table and builds the lists of CodeData items (codigo,
 * tipo, descricao) that the screens offer as choices, some read from TB_CodeData and others from
 * product, store, city and network tables. Each method builds its SQL in the shared sbQuery field
 * and runs it through executaQuery or executaNoQuery from DAOHelper. It then turns every cursor
 * row into a new CodeData, using the mCodeData field as the holder for the current row. Most list
 * methods put a "Selecione" item with codigo 0 at the top, either from selecione or built inline.
 * Filtered lists such as listaRede and listaSubCategoria take the code chosen in the level above,
 * so a caller fills one list before the next. listaBrindes calls selStatusColeta once per row to
 * mark the gifts already collected in a survey.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

/**
 * Description: Integracao com a tabela TB_CodeData
 */


public class CodeDataDAOHelper extends DAOHelper{
    /**
     * Holds the CodeData being filled for the current cursor row; a new instance is assigned
     * before each row is read, so every list entry is a separate object even though the field is
     * shared.
     */
    private CodeData mCodeData;
    /**
     * Query text buffer shared by all methods; each method assigns a fresh StringBuilder before
     * appending, so no SQL carries over from an earlier call.
     */
    private StringBuilder sbQuery;

    public CodeDataDAOHelper(SQLiteDatabase pSQLLiteDataBase) throws Exception {
        super(pSQLLiteDataBase);
    }

    /* INSERE UM REGISTRO NA TABELA TB_CodeData */
    public void insert(CodeData pCodeData) throws Exception{
        sbQuery = new StringBuilder();

        sbQuery.append("INSERT INTO TB_CodeData (codigo, tipo, descricao) VALUES(?,?,?)");

        // Binds codigo, tipo and descricao to the three placeholders in that order; nothing here
        // checks for an existing row with the same codigo.
        executaNoQuery(sbQuery.toString(), pCodeData.getCodigo(), pCodeData.getTipo(), pCodeData.getDescricao());
    }

    /* INSERE VARIOS REGISTROS NA TABELA TB_CodeData */
    public void inserir(ArrayList<CodeData> altProd, Context pCtxLocal) throws Exception {
        // Starts the progress display with the total row count (mode 3) before any insert, so the
        // per-row updates below have a total to count against.
        Util.manipulaLoading(pCtxLocal, altProd.size(), "",3);
        for (int iPos = 0; iPos < altProd.size(); iPos++) {
            insert(altProd.get(iPos));
            // Builds the progress text from the R.string.manipulacao resource with "_TIPO"
            // replaced, then formats it with the zero-based index and the total. For example, the
            // third of 10 rows gives the values 2 and 10. Mode 2 on the next line then advances
            // the progress to that same index.
            Util.manipulaLoading(pCtxLocal, 0, String.format(pCtxLocal.getResources().getString(R.string.manipulacao).replace("_TIPO", "Outras configurações!"), iPos, altProd.size()), 1);
            Util.manipulaLoading(pCtxLocal, iPos, "",2);
        }
    }

    /* SELECIONA OS REGISTROS DO TIPO INFORMADO, ORDENADOS POR DESCRICAO */
    public ArrayList<CodeData> lista(String pTipo) throws Exception {
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        // The "SELECIONE ..." item from selecione always comes first, so the database rows start
        // at index 1. A type with no rows returns a list holding only that item.
        lstCodeData.add(selecione(pTipo));
        Cursor cCursor;
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_CodeData WHERE tipo = ? order by descricao ");
        // The type is upper-cased before binding, so "cidade" and "CIDADE" match the same rows.
        // The placeholder text above uses pTipo as passed.
        cCursor = executaQuery(sbQuery.toString(), pTipo.toUpperCase());
        if (cCursor != null) {
            // moveToFirst returns false on an empty result, which skips the do-while loop; without
            // this check the first getInt would read from an invalid position.
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codigo")));
                    mCodeData.setTipo(cCursor.getString(cCursor.getColumnIndex("tipo")));
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("descricao")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }

    /* SELECIONA OS REGISTROS DO TIPO INFORMADO, ORDENADOS POR CODIGO */
    public ArrayList<CodeData> selectLista(String pTipo) throws Exception {
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        // Same list as lista, including the leading "SELECIONE" item, but sorted by codigo
        // ascending instead of by descricao.
        lstCodeData.add(selecione(pTipo));
        Cursor cCursor;
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT * FROM TB_CodeData WHERE tipo = ? order by codigo ASC ");
        cCursor = executaQuery(sbQuery.toString(), pTipo.toUpperCase());
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codigo")));
                    mCodeData.setTipo(cCursor.getString(cCursor.getColumnIndex("tipo")));
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("descricao")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }

    public ArrayList<CodeData> listaLoja(String pTipo) throws Exception {
        Cursor cCursor;

        sbQuery = new StringBuilder();

        // Merges the TB_CodeData rows of type CONTROLE_KM_FIM with one row per store from
        // TB_Roteiro, each tagged with the same type. UNION drops rows that are identical in all
        // three columns. With no ORDER BY, the row order is left to SQLite.
        sbQuery.append("SELECT tipo, codigo, descricao FROM TB_CodeData WHERE tipo = 'CONTROLE_KM_FIM' ");
        sbQuery.append(" union ");
        // SQLite takes the result column names from the first SELECT of a compound query, so
        // codLoja and nomFantasia come back as codigo and descricao. The getColumnIndex calls
        // below therefore work for the store rows as well.
        sbQuery.append("select 'CONTROLE_KM_FIM' as tipo, codLoja, nomFantasia from TB_Roteiro");

        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        cCursor = executaQuery(sbQuery.toString());
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codigo")));
                    mCodeData.setTipo(cCursor.getString(cCursor.getColumnIndex("tipo")));
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("descricao")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }

    public ArrayList<CodeData> listaMateriais(Integer pCodLoja, Integer pCodInfomerchan, Integer pCodPesquisaInfomerchan) throws Exception {

        sbQuery = new StringBuilder();

        // Lists the distinct materials of the given store and codInfomerchan. The NOT IN subquery
        // drops every material already recorded in tb_coleta_Infomerchan_material for this
        // codPesquisaInfomerchan, so collected items stop appearing.
        sbQuery.append("SELECT distinct codMaterial, desMaterial FROM  TB_Infomerchan " +
                " WHERE codLoja = ? and codInfomerchan = ? and codMaterial not in (select distinct codMaterial from tb_coleta_Infomerchan_material where codPesquisaInfomerchan = ?) " +
                " order by desMaterial");
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        // Arguments bind in the order of the placeholders: store, codInfomerchan, then the survey
        // code used by the subquery.
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodLoja, pCodInfomerchan, pCodPesquisaInfomerchan);

        // The "Selecione..." item is built inline with codigo 0 and the same tipo as the data
        // rows, and is added before the cursor is read, so it stays first even when the query
        // returns nothing.
        mCodeData = new CodeData();
        mCodeData.setCodigo(0);
        mCodeData.setTipo("categoriaInfomerchanMaterial");
        mCodeData.setDescricao("Selecione...");
        lstCodeData.add(mCodeData);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codMaterial")));
                    mCodeData.setTipo("categoriaInfomerchanMaterial");
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desMaterial")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }

    public ArrayList<CodeData> listaCategoriaIM(Integer pCodLoja, Integer pCodInfomerchan, Integer pCodPesquisaInfomerchan) throws Exception {

        sbQuery = new StringBuilder();

        // Returns the distinct categories of the products linked through Tb_Vinculo_Infomerchan to
        // the store and codInfomerchan. Products whose codSku is already in
        // tb_coleta_Infomerchan_Sku for this survey are excluded, so a category drops out once all
        // of its linked SKUs are collected.
        sbQuery.append("SELECT distinct p.codCategoria, p.desCategoria FROM Tb_Produto p " +
                " inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku " +
                " WHERE codLoja = ? and codInfomerchan = ? and p.codSku not in (select codSku from tb_coleta_Infomerchan_Sku where codPesquisaInfomerchan = ?) " +
                " order by desCategoria");
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodLoja, pCodInfomerchan, pCodPesquisaInfomerchan);

        mCodeData = new CodeData();
        mCodeData.setCodigo(0);
        mCodeData.setTipo("categoriaInfomerchanSku");
        mCodeData.setDescricao("Selecione...");
        lstCodeData.add(mCodeData);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codCategoria")));
                    mCodeData.setTipo("categoriaInfomerchanSku");
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desCategoria")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }

    public ArrayList<CodeData> listaSubCategoriaIM(Integer pCodLoja, Integer pCodInfomerchan, Integer pCodCategoria, Integer pCodPesquisaInfomerchan) throws Exception {

        sbQuery = new StringBuilder();

        // Same join and exclusion as listaCategoriaIM, narrowed to one codCategoria. The four
        // arguments bind in the order store, codInfomerchan, category, survey.
        sbQuery.append("SELECT distinct p.codSubCategoria, p.desSubCategoria FROM Tb_Produto p " +
                " inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku " +
                " WHERE codLoja = ? and codInfomerchan = ? and p.codCategoria = ? and p.codSku not in (select codSku from tb_coleta_Infomerchan_Sku where codPesquisaInfomerchan = ?) " +
                " order by desSubCategoria");
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodLoja, pCodInfomerchan, pCodCategoria, pCodPesquisaInfomerchan);

        mCodeData = new CodeData();
        mCodeData.setCodigo(0);
        mCodeData.setTipo("subCategoriaInfomerchanSku");
        mCodeData.setDescricao("Selecione...");
        lstCodeData.add(mCodeData);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codSubCategoria")));
                    mCodeData.setTipo("subCategoriaInfomerchanSku");
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desSubCategoria")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }



    public ArrayList<CodeData> listaSkuIM(Integer pCodLoja, Integer pCodInfomerchan, Integer pCodSubCategoria, Integer pCodPesquisaInfomerchan) throws Exception {

        sbQuery = new StringBuilder();

        // Lowest level of the category, subcategory and SKU chain. It is filtered by
        // codSubCategoria and returns only the SKUs not yet collected in this survey, each with
        // its description.
        sbQuery.append("SELECT distinct p.codSku, p.desSku FROM Tb_Produto p " +
                " inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku " +
                " WHERE codLoja = ? and codInfomerchan = ? and p.codSubCategoria = ?  and p.codSku not in (select codSku from tb_coleta_Infomerchan_Sku where codPesquisaInfomerchan = ?)" +
                " order by desSku");
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodLoja, pCodInfomerchan, pCodSubCategoria, pCodPesquisaInfomerchan);

        mCodeData = new CodeData();
        mCodeData.setCodigo(0);
        mCodeData.setTipo("skuIM");
        mCodeData.setDescricao("Selecione...");
        lstCodeData.add(mCodeData);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codSku")));
                    mCodeData.setTipo("skuIM");
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desSku")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }


    /* LISTA BRINDES */
    public ArrayList<CodeData> listaBrindes(Integer pCodPesquisa, String pTipo) throws Exception {

        sbQuery = new StringBuilder();

        // Unlike lista, this list has no "SELECIONE" item and no ORDER BY, so rows come back in
        // the order SQLite returns them.
        sbQuery.append("SELECT * FROM TB_CodeData WHERE tipo = ?");

        ArrayList<CodeData> lstCodeData = new ArrayList<CodeData>();
        Cursor cCursor = executaQuery(sbQuery.toString(), pTipo.toUpperCase());
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codigo")));
                    mCodeData.setTipo(cCursor.getString(cCursor.getColumnIndex("tipo")));
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("descricao")));
                    // selStatusColeta reassigns the sbQuery field while this cursor is still open.
                    // That is harmless here because this query's text was already passed to
                    // executaQuery as a string. The status is looked up with the same codigo read
                    // on the line above.
                    mCodeData.setStatusColeta(selStatusColeta(pCodPesquisa, cCursor.getInt(cCursor.getColumnIndex("codigo"))));


                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }
        return lstCodeData;
    }

    /* PESQUISA SE BRINDE JA FOI COLETADO NA PESQUISA */
    public Integer selStatusColeta (Integer pCodPesquisa, Integer pCodBrinde) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM tb_coleta_brindes WHERE codPesquisa = ? and codBrinde = ?");
        // The status stays 0 when no tb_coleta_brindes row matches, or when the cursor is null.
        Integer iStatus = 0;
        new ArrayList<>();
        Cursor cCursor = executaQuery(sbQuery.toString(), pCodPesquisa, pCodBrinde);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                if (cCursor.getCount()>0){
                    // A status of 2 means at least one collection row exists for this survey and
                    // gift.
                    iStatus = 2;
                }
            }
            cCursor.close();
        }

        return iStatus;
    }

    /* ITEM INICIAL "SELECIONE" PARA AS LISTAS */
    public CodeData selecione (String pTipo){
        // Underscores in the type become spaces for the label, so "A_B" yields "SELECIONE A B".
        // Only codigo (0) and descricao are set on this item.
        String sTipo = pTipo.replace("_", " ");
        CodeData codeDataSelecione = new CodeData();
        codeDataSelecione.setCodigo(0);
        codeDataSelecione.setDescricao("SELECIONE " + sTipo);

        return codeDataSelecione;
    }

    /* SELECIONA CIDADES VINCULADAS A REDES */
    public ArrayList<CodeData> listaCidade(String pTipo) throws Exception {
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        lstCodeData.add(selecione(pTipo));
        Cursor cCursor;
        sbQuery = new StringBuilder();

        // Distinct cities from TB_Vinculo_Cidade_Redes, each tagged with the fixed type "CIDADE".
        // The pTipo parameter only feeds the leading "SELECIONE" label.
        sbQuery.append("SELECT distinct codCidade, desCidade FROM TB_Vinculo_Cidade_Redes order by desCidade ");
        cCursor = executaQuery(sbQuery.toString());
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codCidade")));
                    mCodeData.setTipo("CIDADE");
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desCidade")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
                cCursor.close();
            }
        }

        return lstCodeData;
    }

    public ArrayList<CodeData> listaCategoria(String pTipo) throws Exception {
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        lstCodeData.add(selecione(pTipo));
        Cursor cCursor;
        sbQuery = new StringBuilder();

        sbQuery.append("SELECT distinct codCategoria, desCategoria FROM TB_Produto order by desCategoria");
        cCursor = executaQuery(sbQuery.toString());
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codCategoria")));
                    // Stores pTipo exactly as passed, not upper-cased, unlike lista, which copies
                    // the tipo column from the table.
                    mCodeData.setTipo(pTipo);
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desCategoria")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
                cCursor.close();
            }
        }
        return lstCodeData;
    }

    /* SELECIONA REDE CONFORME CIDADE */
    public ArrayList<CodeData> listaRede(String pTipo, Integer pCodCidade) throws Exception{
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        lstCodeData.add(selecione(pTipo));
        Cursor cCursor;
        sbQuery = new StringBuilder();

        // Lists the distinct networks linked to the chosen city, so listaCidade provides the
        // codCidade expected here. A city with no links returns only the "SELECIONE" item.
        sbQuery.append("SELECT distinct codRede, desRede FROM TB_Vinculo_Cidade_Redes where codCidade = ? order by desRede ");
        cCursor = executaQuery(sbQuery.toString(), pCodCidade);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codRede")));
                    mCodeData.setTipo("REDE");
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desRede")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }

        return lstCodeData;
    }

    /* SELECIONA SUBCATEGORIA CONFORME CATEGORIA */
    public ArrayList<CodeData>  listaSubCategoria(String pTipo, Integer pCodCategoria) throws Exception{
        ArrayList<CodeData> lstCodeData = new ArrayList<>();
        lstCodeData.add(selecione(pTipo));
        Cursor cCursor;
        sbQuery = new StringBuilder();

        // Lists the distinct subcategories of one category from TB_Produto; the codCategoria
        // normally comes from an item returned by listaCategoria.
        sbQuery.append("SELECT distinct codSubCategoria, desSubCategoria FROM TB_Produto where codCategoria = ? order by desSubCategoria ");
        cCursor = executaQuery(sbQuery.toString(), pCodCategoria);
        if (cCursor != null) {
            if (cCursor.moveToFirst()) {
                do {
                    mCodeData = new CodeData();
                    mCodeData.setCodigo(cCursor.getInt(cCursor.getColumnIndex("codSubCategoria")));
                    mCodeData.setTipo(pTipo);
                    mCodeData.setDescricao(cCursor.getString(cCursor.getColumnIndex("desSubCategoria")));

                    lstCodeData.add(mCodeData);
                } while (cCursor.moveToNext());
            }
            cCursor.close();
        }

        return lstCodeData;
    }


}
