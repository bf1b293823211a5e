/*
 * Stores attendance-list form definitions per training type and reads them back with the answers
 * collected for them. insert(FormularioListaPresenca) and inserir write form rows, and inserir
 * reports progress through Util.manipulaLoading after each row; deletar empties the form table.
 * select reads the forms of one training type and, for each form, calls selectFormularioColeta to
 * attach the answer recorded under a given collection id. Reading a list therefore costs one extra
 * query per form. insert(ColetaFormularioPresenca) writes answers into the table that
 * selectFormularioColeta reads.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaFormularioPresenca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.FormularioListaPresenca;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class FormularioListaPresencaDAOHelper extends DAOHelper {

	
	public FormularioListaPresencaDAOHelper(SQLiteDatabase database) throws Exception {
		super(database);
		
	}

	
	/**
	 * Values are passed in the same order as the five ? placeholders, and the form code is among
	 * them, so the caller supplies the key rather than the table.
	 */
	public void insert(FormularioListaPresenca formularioListaPresenca) throws Exception{
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("INSERT INTO TB_Formulario_Lista_Presenca (");
		sbQuery.append("codFormularioListaPresenca, ");
		sbQuery.append("codTipoTreinamento, ");
		sbQuery.append("desFormularioListaPresenca, ");
		sbQuery.append("qtdAvaliacao, ");
		sbQuery.append("descricaoQtdAvaliacao");
		sbQuery.append(") VALUES(?,?,?,?,?)");

		executaNoQuery(sbQuery.toString(),
				formularioListaPresenca.getCodFormularioListaPresenca(),
				formularioListaPresenca.getCodTipoTreinamento(),
				formularioListaPresenca.getDesFormularioListaPresenca(),
				formularioListaPresenca.getQtdAvaliacao(),
				formularioListaPresenca.getDescricaoQtdAvaliacao());
	}

	/**
	 * Writes the rows one at a time in list order. Before the loop the loading helper receives the
	 * list size with 3. After each row it receives a message, built by replacing "_TIPO" in the
	 * manipulacao resource and formatting it with the index i and the size, with 1, and then the
	 * index with 2.
	 */
	public void inserir(ArrayList<FormularioListaPresenca> listaFormularioListaPresenca,Context mContext) throws Exception {
		Util.manipulaLoading(mContext, listaFormularioListaPresenca.size(), "", 3);
		for (int i = 0; i < listaFormularioListaPresenca.size(); i++) {
			insert(listaFormularioListaPresenca.get(i));
			Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Formulário Lista Presenca"),i,listaFormularioListaPresenca.size()), 1);
			Util.manipulaLoading(mContext, i, "", 2);
		}
	}

	public ArrayList<FormularioListaPresenca> select(Integer codTipoTreinamento, Integer idColetaListaPresenca) throws Exception {
		StringBuilder sbQuery = new StringBuilder();
		// IN with a single placeholder matches exactly one training type, so it acts as an
		// equality test.
		sbQuery.append("SELECT * FROM TB_Formulario_Lista_Presenca WHERE codTipoTreinamento IN (?) ");

		ArrayList<FormularioListaPresenca> listaFormulario = new ArrayList<FormularioListaPresenca>();
		Cursor cursor = executaQuery(sbQuery.toString(), codTipoTreinamento);
		// An empty result skips the loop, and an empty list is returned rather than null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				FormularioListaPresenca formularioListaPresenca = new FormularioListaPresenca();
				formularioListaPresenca.setCodFormularioListaPresenca(cursor.getInt(cursor.getColumnIndex("codFormularioListaPresenca")));
				formularioListaPresenca.setCodTipoTreinamento(cursor.getInt(cursor.getColumnIndex("codTipoTreinamento")));
				formularioListaPresenca.setDesFormularioListaPresenca(cursor.getString(cursor.getColumnIndex("desFormularioListaPresenca")));
				formularioListaPresenca.setQtdAvaliacao(cursor.getInt(cursor.getColumnIndex("qtdAvaliacao")));
				formularioListaPresenca.setDescricaoQtdAvaliacao(cursor.getString(cursor.getColumnIndex("descricaoQtdAvaliacao")));
				// Runs a second query for each form. The attached answer is null when nothing was
				// collected for this form under idColetaListaPresenca.
				formularioListaPresenca.setmColetaFormularioPresenca(selectFormularioColeta(idColetaListaPresenca, formularioListaPresenca.getCodFormularioListaPresenca()));
				listaFormulario.add(formularioListaPresenca);
			} while (cursor.moveToNext());

		}if (cursor != null) {
			cursor.close();
		}
		return listaFormulario;
	}

	public ColetaFormularioPresenca selectFormularioColeta(Integer idColetaListaPresenca,Integer codFormularioListaPresenca) throws Exception {
		StringBuilder sbQueryFomularioColeta = new StringBuilder();
		sbQueryFomularioColeta.append("SELECT * FROM TB_Coleta_Formulario_Presenca WHERE idColetaListaPresenca IN (?) AND codFormularioListaPresenca IN (?) ");
		ColetaFormularioPresenca coletaFormularioPresenca = null;
		Cursor cursor = executaQuery(sbQueryFomularioColeta.toString(), idColetaListaPresenca, codFormularioListaPresenca);
		// When several answers match the pair, each pass replaces the object, so the last row read
		// is returned. With no match the method returns null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				coletaFormularioPresenca = new ColetaFormularioPresenca();
				coletaFormularioPresenca.setId(cursor.getInt(cursor.getColumnIndex("id")));
				coletaFormularioPresenca.setIdColetaListaPresenca(cursor.getInt(cursor.getColumnIndex("idColetaListaPresenca")));
				coletaFormularioPresenca.setCodFormularioListaPresenca(cursor.getInt(cursor.getColumnIndex("codFormularioListaPresenca")));
				coletaFormularioPresenca.setResposta(cursor.getString(cursor.getColumnIndex("resposta")));
			} while (cursor.moveToNext());

		}if (cursor != null) {
			cursor.close();
		}
		return coletaFormularioPresenca;
	}

	/**
	 * Removes every form definition and leaves TB_Coleta_Formulario_Presenca untouched.
	 */
	public void deletar() throws Exception {
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("DELETE FROM TB_Formulario_Lista_Presenca");
		executaNoQuery(sbQuery.toString());
	}

	/**
	 * The id column is not written here, so its value is left to the table. Answers link to a form
	 * through codFormularioListaPresenca, the key selectFormularioColeta filters on.
	 */
	public void insert(ColetaFormularioPresenca coletaFormularioPresenca) throws Exception{
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("INSERT INTO TB_Coleta_Formulario_Presenca (");
		sbQuery.append("idColetaListaPresenca, ");
		sbQuery.append("codFormularioListaPresenca, ");
		sbQuery.append("resposta");
		sbQuery.append(") VALUES(?,?,?)");
		executaNoQuery(sbQuery.toString(),
				coletaFormularioPresenca.getIdColetaListaPresenca(),
				coletaFormularioPresenca.getCodFormularioListaPresenca(),
				coletaFormularioPresenca.getResposta());
	}
}
