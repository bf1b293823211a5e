/*
 * Saves and loads merchandising-check records in Tb_Coleta_Infomerchan, each tied to a survey and
 * a codInfomerchan, with before and after photo paths and a note. Every method reads or writes the
 * record held inside an Infomerchan through getColetaInfomerchan. insert returns the new row ID,
 * update changes the photos and note of an existing row by its ID, and select looks a record up by
 * survey and code.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class ColetaInfomerchanDAOHelper extends DAOHelper{

	private SQLiteDatabase db;
	private StringBuilder sbQuery;
	
	/**
	 * Holds the result of the latest select; select returns it as is when no row matches, so that
	 * call yields null on a fresh instance or the previous result otherwise.
	 */
	private Infomerchan mInfomerchan;
	
    public ColetaInfomerchanDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

	/**
	 * The parameter shadows the field of the same name, so inserting does not change what select
	 * returns later.
	 */
	public Long insert(Infomerchan mInfomerchan) throws Exception {
		sbQuery = new StringBuilder();
		sbQuery.append("Tb_Coleta_Infomerchan");

	    ContentValues cv = new ContentValues();
	    cv.put("codPesquisa", mInfomerchan.getColetaInfomerchan().getCodPesquisa());
	    cv.put("codInfomerchan", mInfomerchan.getColetaInfomerchan().getCodInfomerchan());
	    cv.put("fotoAntes", mInfomerchan.getColetaInfomerchan().getFotoAntes());
	    cv.put("fotoDepois", mInfomerchan.getColetaInfomerchan().getFotoDepois());
		cv.put("observacao", mInfomerchan.getColetaInfomerchan().getObservacao());

	    // Returns the new row ID, or -1 if SQLiteDatabase.insert could not add the row.
	    return db.insert(sbQuery.toString(), null, cv);
	}
	
	
	 /**
	  * Leaves codPesquisa and codInfomerchan as stored; only the row with the record's ID changes.
	  */
	 public void update(Infomerchan mInfomerchan) throws Exception {
         sbQuery = new StringBuilder();

         sbQuery
                 .append("UPDATE Tb_Coleta_Infomerchan ")
                 .append("SET fotoAntes = ?, fotoDepois = ?  , observacao = ? where id = ? ");

         executaNoQuery(
                 sbQuery.toString(),
				 mInfomerchan.getColetaInfomerchan().getFotoAntes(),
				 mInfomerchan.getColetaInfomerchan().getFotoDepois(),
				 mInfomerchan.getColetaInfomerchan().getObservacao(),
				 mInfomerchan.getColetaInfomerchan().getId()
         );
     }

	
	 public Infomerchan select(Integer codPesquisa, Integer codinfomerchan) throws Exception {

         sbQuery = new StringBuilder();
         sbQuery.append("SELECT id,codInfomerchan,fotoAntes, fotodepois, observacao FROM Tb_Coleta_Infomerchan where codPesquisa = ? and codInfomerchan = ? ");
		 // Writes the query text and both codes to the Android log at info level.
		 Log.i("query1",sbQuery.toString()+"-"+codPesquisa+"-"+codinfomerchan);
         Cursor cursor = executaQuery(sbQuery.toString(),codPesquisa,codinfomerchan);


         if (cursor != null && cursor.moveToFirst()) {
             do {
				 // A new Infomerchan is built for each matching row, so with several matches the
				 // last one is returned.
				 mInfomerchan = new Infomerchan();

				 mInfomerchan.getColetaInfomerchan().setId(cursor.getInt(cursor.getColumnIndex("id")));

				 mInfomerchan.getColetaInfomerchan().setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));

				 mInfomerchan.getColetaInfomerchan().setFotoAntes(cursor.getString(cursor.getColumnIndex("fotoAntes")));

				 mInfomerchan.getColetaInfomerchan().setFotoDepois(cursor.getString(cursor.getColumnIndex("fotoDepois")));

				 mInfomerchan.getColetaInfomerchan().setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));

             } while (cursor.moveToNext());


         }

		 cursor.close();

         return mInfomerchan;
     }
	
}
