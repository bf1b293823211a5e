/*
 * Reads and writes infomerchan records and their collections for a store. Each TB_Infomerchan row
 * holds an infomerchan, one material and a store together. inserir writes such rows with progress
 * reporting, and selListaMateriais later lists the materials of one infomerchan in one store.
 * selListaInfomerchan builds the main list, with one entry per infomerchan of the store, the
 * collection for a given research attached and a completion status. For each entry it calls
 * listVinculo to load the linked SKUs. All query methods share the sbQuery field and rebuild it
 * before writing their SQL.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaInfomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Produto;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.VinculoInfomerchanSku;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class InfomerchanDAOHelper extends DAOHelper {
	/**
	 * Reassigned at the start of every query method. listVinculo overwrites it while
	 * selListaInfomerchan's cursor is still open. This works only because the outer SQL text has
	 * already been handed to executaQuery.
	 */
	private StringBuilder sbQuery;
	private Infomerchan mInfomerchan;

	public InfomerchanDAOHelper(SQLiteDatabase database) throws Exception {
		super(database);
	}

	public void insert(Infomerchan infomerchan) throws Exception {
		sbQuery = new StringBuilder();
		// Placeholder order is infomerchan code, description, material code, material description,
		// store.
		sbQuery.append("INSERT INTO TB_Infomerchan (codInfomerchan, desInfomerchan, codMaterial, desMaterial, codLoja) VALUES(?,?,?,?,?)");
		executaNoQuery(sbQuery.toString(), infomerchan.getCodInfomerchan(), infomerchan.getDesinfoMerchan(), infomerchan.getCodMaterial(), infomerchan.getDesMaterial(), infomerchan.getCodLoja());
	}

	/**
	 * Writes the list in order. Before the loop the loading helper receives the size with 3. After
	 * each row it receives a formatted message from the manipulacao resource, with "_TIPO"
	 * replaced, with 1, and then the index with 2.
	 */
	public void inserir(List<Infomerchan> listInfomerchan, Context mContext) throws Exception {
		Util.manipulaLoading(mContext, listInfomerchan.size(), "", 3);
		for (int i = 0; i < listInfomerchan.size(); i++) {
			insert(listInfomerchan.get(i));
			Util.manipulaLoading(mContext, 0,
					String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Infomerchan"),i,listInfomerchan.size()), 1);
			Util.manipulaLoading(mContext, i, "", 2);
		}
	}

	public ArrayList<Infomerchan> selListaInfomerchan(Integer codPesquisa, Integer codLoja) throws Exception{
		sbQuery = new StringBuilder();
		// The research filter sits in the LEFT JOIN's ON clause rather than in WHERE, so
		// infomerchans with no collection for codPesquisa still come back, with null collection
		// columns. DISTINCT collapses the one-row-per-material layout into one row per infomerchan
		// and collection. Status is 2 only when a collection exists for this research and it has
		// at least one material row and at least one SKU row. Otherwise it is 0; for example, a
		// collection with materials but no SKUs gives 0.
		sbQuery.append("select distinct  i.codInfomerchan, i.desInfomerchan,i.codLoja , c.id ,c.fotoAntes, c.fotoDepois ,c.codPesquisa, c.observacao,  (select count(1) from tb_Coleta_infomerchan_material where codPesquisaInfomerchan = c.id ) > 0 as qtdMaterial," +
				" (select count(1) from tb_Coleta_infomerchan_sku where codPesquisaInfomerchan = c.id ) > 0 as qtdSku, " +
				"case when c.codPesquisa is not null  and" +
				" (select count(1) from tb_Coleta_infomerchan_material where codPesquisaInfomerchan = c.id ) > 0" +
				"  and (select count(1) from tb_Coleta_infomerchan_sku where codPesquisaInfomerchan = c.id ) > 0" +
				"  then 2 else 0 end as status " +
				" from  TB_Infomerchan i left join " +
				" TB_Coleta_Infomerchan c on c.codInfomerchan = i.codInfomerchan and codPesquisa = ? " +
				" where i.codloja = ?  ");
		ArrayList<Infomerchan> listinfomerchan = new ArrayList<Infomerchan>();
		// Bind order follows the placeholders: codPesquisa in the join comes first, then codLoja
		// in the WHERE.
		Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa,codLoja);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Infomerchan infomerchan = new Infomerchan();
				infomerchan.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
				infomerchan.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));
				infomerchan.setDesinfoMerchan(cursor.getString(cursor.getColumnIndex("desInfomerchan")));
				infomerchan.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));
				// A collection object is attached to every entry, even when the join found no
				// collection. Its codPesquisa comes from the parameter, not from the row.
				ColetaInfomerchan coletaInfomerchan = new ColetaInfomerchan();
				coletaInfomerchan.setId(cursor.getInt(cursor.getColumnIndex("id")));
				coletaInfomerchan.setCodPesquisa(codPesquisa);
				coletaInfomerchan.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));
				coletaInfomerchan.setFotoAntes(cursor.getString(cursor.getColumnIndex("fotoAntes")));
				coletaInfomerchan.setFotoDepois(cursor.getString(cursor.getColumnIndex("fotoDepois")));
				coletaInfomerchan.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
				infomerchan.setColetaInfomerchan(coletaInfomerchan);
				// Runs one extra query per infomerchan, restricted to the same store.
				infomerchan.setListaVinculoInfomerchanSku(listVinculo(cursor.getInt(cursor.getColumnIndex("codInfomerchan")), codLoja));
				listinfomerchan.add(infomerchan);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return listinfomerchan;
	}
	
	public ArrayList<Infomerchan> selListaMateriais(Integer codPesquisa, Integer codInfomerchan, Integer codLoja) throws Exception{
		sbQuery = new StringBuilder();
		// DISTINCT returns each material once, even when the same material is stored on several
		// rows.
		sbQuery.append("select distinct codMaterial, desMaterial, 0 as qtd from  TB_Infomerchan i  " +
				" where codloja = ? and codInfomerchan = ? ");
		ArrayList<Infomerchan> listinfomerchan = new ArrayList<Infomerchan>();
		// The store is bound first and the infomerchan second, matching the placeholder order
		// rather than the parameter order.
		Cursor cursor = executaQuery(sbQuery.toString(), codLoja, codInfomerchan);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Infomerchan infomerchan = new Infomerchan();
				infomerchan.setCodMaterial(cursor.getInt(cursor.getColumnIndex("codMaterial")));
				infomerchan.setDesMaterial(cursor.getString(cursor.getColumnIndex("desMaterial")));
				listinfomerchan.add(infomerchan);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return listinfomerchan;
	}
	
	
	public ArrayList<VinculoInfomerchanSku> listVinculo(Integer codInfomerchan, Integer codLoja){
		sbQuery = new StringBuilder();
		// The inner join returns only links whose SKU has a row in TB_produto.
		sbQuery.append("select p.codSku, p.desSku, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria, v.codInfomerchan, "
				+ "v.codLoja from TB_produto p inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku where v.codInfomerchan = ? "
				+ " and codLoja = ?");
		
		ArrayList<VinculoInfomerchanSku> listVinculoInfomerchanSku = new ArrayList<VinculoInfomerchanSku>();
		Cursor cursor = executaQuery(sbQuery.toString(), codInfomerchan, codLoja);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				VinculoInfomerchanSku vinculoInfomerchanSku = new VinculoInfomerchanSku();
				vinculoInfomerchanSku.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
				vinculoInfomerchanSku.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));
				// The SKU code is kept on the link object. The Produto receives only the
				// description and category fields.
				vinculoInfomerchanSku.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
				Produto produto = new Produto();
				produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
				produto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
				produto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
				produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
				produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
				vinculoInfomerchanSku.setProduto(produto);
				listVinculoInfomerchanSku.add(vinculoInfomerchanSku);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return listVinculoInfomerchanSku;
		
	}
}
