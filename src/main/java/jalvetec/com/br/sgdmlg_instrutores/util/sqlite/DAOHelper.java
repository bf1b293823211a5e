package jalvetec.com.br.sgdmlg_instrutores.util.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Base dos DAOs: guarda a conexão e executa as instruções com parâmetros posicionais ("?").
 */
public class DAOHelper {

    private SQLiteDatabase db;

    /**
     * Lê uma linha do cursor; usado com doRead.
     */
    public interface Adapter {
        void onRead(DAOHelper dao, Cursor c) throws Exception;
    }

    public DAOHelper(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Executa a consulta e devolve o cursor. Os argumentos são ligados como texto, na ordem, e um
     * argumento null é ligado como NULL. O cursor é lido uma vez (getCount) antes de retornar, para
     * que um UPDATE passado por aqui também seja executado.
     */
    public Cursor executaQuery(String sql, final Object... args) {
        Cursor c = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; args != null && i < args.length; i++) {
                    if (args[i] == null) {
                        query.bindNull(i + 1);
                    } else {
                        query.bindString(i + 1, args[i].toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        c.getCount();
        return c;
    }

    /**
     * Executa INSERT, UPDATE ou DELETE com os argumentos ligados na ordem (null vira NULL).
     */
    public void executaNoQuery(String sql, Object... args) {
        db.execSQL(sql, args == null ? new Object[0] : args);
    }

    /**
     * Chama o adapter uma vez para cada linha do cursor. Cursor null ou vazio não faz nada; quem
     * chamou fecha o cursor.
     */
    public void doRead(Cursor c, Adapter a) throws Exception {
        if (c != null && c.moveToFirst()) {
            do {
                a.onRead(this, c);
            } while (c.moveToNext());
        }
    }
}
