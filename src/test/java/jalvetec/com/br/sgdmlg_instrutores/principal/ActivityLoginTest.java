/*
 * Covers what the login screen does without a server. The launcher start creates the database file
 * with its tables, and the reset menu empties TB_Login after a confirmation. The back key asks
 * before leaving, and the login field itself refuses an empty login. Each test opens the database
 * through db() and closes that connection itself.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;

/** The app's start and the login screen's own jobs (no server needed). */
public class ActivityLoginTest extends AppTestBase {

    @Test
    public void startCreatesTheDatabaseAndShowsTheLoginScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher intent must point at ActivityLogin.
        assertEquals(ActivityLogin.class.getName(), launch.getComponent().getClassName());
        Activity a = inicia(ActivityLogin.class, launch);

        SQLiteDatabase db = db();
        // The database lives in an SGDM_LG folder, and the file must already exist once the login
        // screen has started.
        assertTrue("database file under SGDM_LG on external storage",
                db.getPath().endsWith("/SGDM_LG/" + app.getString(R.string.db_name)) && new File(db.getPath()).isFile());
        // In LIKE the underscore matches any single character, so this counts every table whose
        // name starts with TB followed by at least one more character.
        try (Cursor c = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name like 'TB_%'", null)) {
            c.moveToFirst();
            // 45 is the number of such tables the schema is expected to create.
            assertEquals(45, c.getInt(0));
        } finally {
            db.close();
        }
        assertNotNull(a.findViewById(R.id.edtLogin));
        assertNotNull(a.findViewById(R.id.edtSenha));
        assertNotNull(a.findViewById(R.id.btnLogin));
        // The version label is the package's versionName with a v in front.
        String versao = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("v" + versao, ((TextView) a.findViewById(R.id.versao_app)).getText().toString());
    }

    @Test
    public void resetarDeletesTheStoredLogins() throws Exception {
        SQLiteDatabase db = db();
        // A login row is inserted directly so that resetar has something to delete, and the
        // connection is closed before the activity starts.
        ContentValues v = new ContentValues();
        v.put("codPessoa", 7);
        v.put("usuarioMobile", "ana");
        db.insert("TB_Login", null, v);
        db.close();
        ActivityLogin a = inicia(ActivityLogin.class);

        // The resetar menu item asks for confirmation, and the rows are expected gone only after
        // pressionaSim.
        shadowOf(a).clickMenuItem(R.id.resetar);
        pressionaSim();

        db = db();
        try (Cursor c = db.rawQuery("select count(*) from TB_Login", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        } finally {
            db.close();
        }
        // The snackbar's text view is found by the design library's id.
        TextView snack = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.dados_resetados), snack.getText().toString());
    }

    @Test
    public void backAsksToConfirmLeaving() {
        ActivityLogin a = inicia(ActivityLogin.class);
        a.onBackPressed();
        idle();
        // The exit question is sair_sistema with its _SISTEMA placeholder replaced by the app
        // name.
        assertEquals(app.getString(R.string.sair_sistema).replace("_SISTEMA", app.getString(R.string.nome_app)), mensagem());
        // Back only asks; the activity keeps running until the question is answered.
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyLoginIsRefusedByTheFieldAndSendsNothing() {
        ActivityLogin a = entra("", "");
        EditText login = a.findViewById(R.id.edtLogin);
        // The required-field error is set on the login field, and no next activity is started.
        assertEquals(app.getString(R.string.erro_campo_obrigatorio), login.getError().toString());
        assertNull(proximaIntent());
    }
}
