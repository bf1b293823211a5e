package jalvetec.com.br.sgdmlg_instrutores;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityLogin;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;
import servidor.Servidor;

/**
 * What every test of the app shares: the Application created from the manifest with the runtime
 * permissions granted, the replacement back end on the port that R.string.url names, and waiting
 * for the app's AsyncTasks and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected Application app;
    protected Servidor servidor;

    @Before
    public void preparaApp() {
        app = RuntimeEnvironment.getApplication();
        if (System.getProperty("app.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        // a phone always has a battery level, and the FileProvider keeps its storage roots in a
        // static cache while each test has its own external storage folder
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // util.Application keeps the database path in a static field, so every test of the JVM
        // gets the same file: start each test from empty tables.
        try {
            SQLiteDatabase db = db();
            java.util.List<String> tabelas = new java.util.ArrayList<>();
            try (android.database.Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name like 'TB_%'", null)) {
                while (c.moveToNext()) {
                    tabelas.add(c.getString(0));
                }
            }
            for (String t : tabelas) {
                db.execSQL("DELETE FROM " + t);
            }
            db.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void paraServidor() {
        if (servidor != null) {
            servidor.parar();
        }
    }

    /** Starts the replacement back end on the port of R.string.url. */
    protected Servidor iniciaServidor() throws Exception {
        String url = app.getString(R.string.url);
        servidor = Servidor.iniciar(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
        return servidor;
    }

    protected SQLiteDatabase db() throws Exception {
        return SqliteDataBaseHelper.openDB(app);
    }

    protected <T extends Activity> T inicia(Class<T> cls) {
        return inicia(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T inicia(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Starts, as Android would, the activity that the app asked for last. */
    protected Activity iniciaProxima() throws Exception {
        Intent it = proximaIntent();
        assertNotNull("the app started an activity", it);
        return inicia(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
    }

    protected Intent proximaIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    protected void aguarda(String oQue, BooleanSupplier condicao) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for: " + oQue, condicao.getAsBoolean());
    }

    /** Waits until the app asks for a new activity and returns its intent. */
    protected Intent aguardaProxima() throws Exception {
        Intent[] it = new Intent[1];
        aguarda("a new activity", () -> (it[0] = proximaIntent()) != null);
        return it[0];
    }

    protected Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest AlertDialog (support or framework). */
    protected void pressiona(int botao) {
        Dialog d = ultimoDialogo();
        assertNotNull("a dialog is showing", d);
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(botao).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(botao).performClick();
        }
        idle();
    }

    protected void pressionaSim() {
        pressiona(DialogInterface.BUTTON_POSITIVE);
    }

    protected static void digita(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    protected static void clica(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view on screen", v);
        v.performClick();
    }

    /** Types the login and password on the login screen and presses its button. */
    protected ActivityLogin entra(String login, String senha) {
        ActivityLogin a = inicia(ActivityLogin.class);
        digita(a, R.id.edtLogin, login);
        digita(a, R.id.edtSenha, senha);
        clica(a, R.id.btnLogin);
        idle();
        return a;
    }

    /**
     * From the app's start: logs in through the back end (started here if it is not up), opens the
     * main screen and syncs the route with its refresh button, as a user would.
     */
    protected ActivityPrincipal entraESincroniza(String login, String senha) throws Exception {
        if (servidor == null) {
            iniciaServidor();
        }
        entra(login, senha);
        Intent it = aguardaProxima();
        ActivityPrincipal p = inicia(ActivityPrincipal.class, it);
        clica(p, R.id.fabAtualizar);
        android.widget.TextView[] snack = new android.widget.TextView[1];
        aguarda("route synced", () -> (snack[0] = p.findViewById(android.support.design.R.id.snackbar_text)) != null);
        org.junit.Assert.assertEquals(app.getString(R.string.roteiro_atualizado), snack[0].getText().toString());
        return p;
    }
}
