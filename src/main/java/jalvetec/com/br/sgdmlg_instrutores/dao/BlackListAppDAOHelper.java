/*
 * Stores and lists the app blacklist in TB_Blacklist, one row per app name and package. inserir
 * passes each list item to insert, and lista reads all rows back as BlackListApp objects. The
 * query text and the last object built are held in instance fields that each call replaces.
 */
package jalvetec.com.br.sgdmlg_instrutores.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.DAOHelper;

public class BlackListAppDAOHelper extends DAOHelper {
    /**
     * Rebuilt by each method, so after a call it holds the text of the last statement run on this
     * instance.
     */
    private StringBuilder sbQuery;
    /**
     * lista sets this to the object for each row and leaves it on the last row read; insert uses
     * its own parameter instead.
     */
    private BlackListApp blackListApp;
    public BlackListAppDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(BlackListApp blackListApp) throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Blacklist (nomeApp, package) VALUES (?,?)");

        executaNoQuery(sbQuery.toString(),
                blackListApp.getNomeApp(),
                blackListApp.getPackge()
        );
    }

    /**
     * The context argument is not used. Items are inserted in list order with no progress report
     * and no transaction opened here.
     */
    public void inserir(List<BlackListApp> listBlackList, Context context) throws Exception {
        for(int i = 0; i < listBlackList.size(); i++){
            this.insert(listBlackList.get(i));

        }
    }

    /**
     * Reads every row and maps the columns by name; an empty table gives an empty list.
     */
    public ArrayList<BlackListApp> lista()throws Exception{
        sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Blacklist");
        ArrayList<BlackListApp> arrayList = new ArrayList<BlackListApp>();
        Cursor cursor = executaQuery(sbQuery.toString());
        if(cursor != null && cursor.moveToFirst()){
            do{
                blackListApp = new BlackListApp();
                blackListApp.setNomeApp(cursor.getString(cursor.getColumnIndex("nomeApp")));
                blackListApp.setPackge(cursor.getString(cursor.getColumnIndex("package")));
                arrayList.add(blackListApp);
            }while(cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }
        return arrayList;
    }
}
