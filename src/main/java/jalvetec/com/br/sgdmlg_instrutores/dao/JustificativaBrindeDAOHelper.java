/*
 * Stores and lists code and description pairs in TB_Justificativa_brinde. inserir writes a list
 * through insert and reports progress after each row; insert logs each description before writing
 * it. select returns the stored pairs, preceded by the "Selecione" entry that retornaSelecione
 * builds.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.JustificativaBrinde;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class JustificativaBrindeDAOHelper extends DAOHelper{

	/**
	 * Rebuilt by each query method before it is used.
	 */
	private StringBuilder sbQuery;
	private JustificativaBrinde mJustificativaBrinde;
	
	public JustificativaBrindeDAOHelper(SQLiteDatabase database) throws Exception {
		super(database);
	}

	public void insert(JustificativaBrinde justificativaBrinde) throws Exception {
		Log.i("justificativaBrinde", justificativaBrinde.getDesJustificativaBrinde());
		sbQuery = new StringBuilder();
		sbQuery.append("INSERT INTO TB_Justificativa_brinde (codJustificativaBrinde, desJustificativaBrinde) VALUES(?,?)");
		executaNoQuery(sbQuery.toString(), justificativaBrinde.getCodJustificativaBrinde(), justificativaBrinde.getDesJustificativaBrinde());
	}

	/**
	 * Writes the rows in list order. Before the loop the helper receives the size with 3. For each
	 * row it receives a formatted message from the manipulacao resource with 1, and then the index
	 * with 2.
	 */
	public void inserir(List<JustificativaBrinde> listProdutos, Context mContext) throws Exception {
		Util.manipulaLoading(mContext, listProdutos.size(), "", 3);
		for (int i = 0; i < listProdutos.size(); i++) {
			insert(listProdutos.get(i));
			Util.manipulaLoading(mContext, 0,
					String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Justificativas"),i,listProdutos.size()), 1);
			Util.manipulaLoading(mContext, i, "", 2);
		}
	}

	public ArrayList<JustificativaBrinde> select() throws Exception {
		sbQuery = new StringBuilder();
		// DISTINCT hides duplicate code and description pairs, such as a row inserted twice.
		sbQuery.append("SELECT distinct codJustificativaBrinde, desJustificativaBrinde FROM TB_Justificativa_brinde ");
		ArrayList<JustificativaBrinde> listJustificativaBrinde = new ArrayList<JustificativaBrinde>();
		// The placeholder always comes first, so the list is never empty. For example, three
		// stored rows give four entries, with the stored rows at indexes 1 to 3.
		listJustificativaBrinde.add(retornaSelecione());
		Cursor cursor = executaQuery(sbQuery.toString());
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// A new object is created for each row, so reusing the field does not make list
				// entries share state.
				mJustificativaBrinde = new JustificativaBrinde();
				mJustificativaBrinde.setCodJustificativaBrinde(cursor.getInt(cursor.getColumnIndex("codJustificativaBrinde")));
				mJustificativaBrinde.setDesJustificativaBrinde(cursor.getString(cursor.getColumnIndex("desJustificativaBrinde")));
				listJustificativaBrinde.add(mJustificativaBrinde);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return listJustificativaBrinde;
	}
	
	/**
	 * Code 0 marks the placeholder entry. A new object is returned on every call.
	 */
	public JustificativaBrinde retornaSelecione(){
		JustificativaBrinde justificativaBrinde = new JustificativaBrinde();
		justificativaBrinde.setCodJustificativaBrinde(0);
		justificativaBrinde.setDesJustificativaBrinde("Selecione");
		return justificativaBrinde;
	}
}
