package jalvetec.com.br.sgdmlg_instrutores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityLogin;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;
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
            List<String> tabelas = new ArrayList<>();
            try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name like 'TB_%'", null)) {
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
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T iniciaProxima() throws Exception {
        Intent it = proximaIntent();
        assertNotNull("the app started an activity", it);
        return (T) inicia(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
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
        TextView[] snack = new TextView[1];
        aguarda("route synced", () -> (snack[0] = p.findViewById(android.support.design.R.id.snackbar_text)) != null);
        assertEquals(app.getString(R.string.roteiro_atualizado), snack[0].getText().toString());
        return p;
    }

    /** Taps a view of the screen and starts the screen it asks for. */
    protected <T extends Activity> T abre(Activity a, int id) throws Exception {
        clica(a, id);
        idle();
        return iniciaProxima();
    }

    /** The voltar menu item: starts the screen it goes back to. */
    protected <T extends Activity> T volta(Activity a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.voltar);
        idle();
        return iniciaProxima();
    }

    /** Taps the item of the main screen's drawer and starts the screen it asks for. */
    protected <T extends Activity> T abreDoMenu(Activity principal, int item) throws Exception {
        ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return iniciaProxima();
    }

    /** Opens the route list from the drawer and waits until it has loaded. */
    protected ActivityListaRoteiro abreRoteiro(ActivityPrincipal p) throws Exception {
        return aguardaCarregar(abreDoMenu(p, R.id.nav_roteiro));
    }

    /** Waits until the screen's loading wheel (R.id.loading) is gone; returns the screen. */
    protected <T extends Activity> T aguardaCarregar(T a) throws Exception {
        aguarda(a.getClass().getSimpleName() + " loaded", () -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        return a;
    }

    /** Gives the device a GPS fix near store 1001, as of now. */
    protected void posicionaGps() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5610);
        aqui.setLongitude(-46.6550);
        aqui.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    /**
     * From the app's start: logs in as instrutor, syncs the route, gives a GPS fix, taps the store in
     * the route list, chooses check-in and saves on the map; returns the visit hub that opens.
     */
    protected ActivityColeta checkin(String loja) throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        posicionaGps();
        escolheNaLoja(abreRoteiro(p), loja, DialogInterface.BUTTON_POSITIVE);
        return salvaNoMapa(iniciaProxima());
    }

    /** On the map (check-in or check-out): saves, confirms; returns the visit hub it opens once the server took it. */
    protected ActivityColeta salvaNoMapa(Activity mapa) throws Exception {
        clica(mapa, R.id.fabSalvarMap);
        pressionaSim();
        return inicia(ActivityColeta.class, aguardaProxima());
    }

    /** Taps the store's row in the route list and presses that button of its dialog (check-in: positive, justificar: negative). */
    protected void escolheNaLoja(ActivityListaRoteiro roteiro, String loja, int botao) {
        linhaDaLoja(roteiro.findViewById(R.id.rv), loja).findViewById(R.id.mrow).performClick();
        idle();
        pressiona(botao);
    }

    /** Taps (its R.id.mrow) the row of the list that shows the text. */
    protected static void toca(RecyclerView rv, String texto) {
        linha(rv, texto).findViewById(R.id.mrow).performClick();
    }

    /** Taps the row of the list that shows the text and presses that button of the dialog it opens. */
    protected void toca(RecyclerView rv, String texto, int botao) {
        toca(rv, texto);
        idle();
        pressiona(botao);
    }

    /** Lays the list out and returns the row that shows the text. */
    protected static View linha(RecyclerView rv, String texto) {
        return linha(rv, texto, v -> textos(v).contains(texto));
    }

    /** Lays the list out and returns the row of the store (its R.id.nomeloja is that name). */
    protected static View linhaDaLoja(RecyclerView rv, String loja) {
        return linha(rv, loja, v -> loja.equals(((TextView) v.findViewById(R.id.nomeloja)).getText().toString()));
    }

    private static View linha(RecyclerView rv, String texto, Predicate<View> eEla) {
        dispoe(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (eEla.test(rv.getChildAt(i))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("row with " + texto + " in:\n" + textos(rv));
    }

    /**
     * Lays the list out within the bounds its window gave it, if any (other bounds would make the
     * next window pass lay it out again, possibly while a reload has emptied it).
     */
    private static void dispoe(RecyclerView rv) {
        boolean posta = rv.getWidth() > 0 && rv.getHeight() > 0;
        int x = posta ? rv.getLeft() : 0, y = posta ? rv.getTop() : 0;
        int w = posta ? rv.getWidth() : 1000, h = posta ? rv.getHeight() : 4000;
        rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rv.layout(x, y, x + w, y + h);
    }

    /** The rows of the list once its screen has loaded. */
    protected List<View> linhas(RecyclerView rv) throws Exception {
        aguarda("list loaded", () -> rv.getRootView().findViewById(R.id.loading).getVisibility() == View.GONE);
        dispoe(rv);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(rv.getChildAt(i));
        }
        return l;
    }

    /** The R.id.nome text of each of linhas(rv). */
    protected List<String> nomes(RecyclerView rv) throws Exception {
        List<String> nomes = new ArrayList<>();
        for (View v : linhas(rv)) {
            nomes.add(((TextView) v.findViewById(R.id.nome)).getText().toString());
        }
        return nomes;
    }

    /** Every text shown under the view, one per line. */
    protected static String textos(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The first view of the type under v (depth first), or null. */
    protected static <T extends View> T encontra(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) {
            return tipo.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = encontra(((ViewGroup) v).getChildAt(i), tipo);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks the spinner's item whose text is that, as a tap in its drop-down does. */
    protected void escolhe(Spinner s, String texto) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(texto)) {
                s.setSelection(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError("spinner item " + texto);
    }

    /** Picks the motive (or the motive's detail) of a justification spinner by its description. */
    protected void escolheMotivo(Spinner s, String texto) {
        for (int i = 0; i < s.getCount(); i++) {
            Justificativa j = (Justificativa) s.getItemAtPosition(i);
            if (texto.equals(j.getDesJustificativa()) || texto.equals(j.getDesJustificativaDetalhe())) {
                s.setSelection(i);
                s.measure(0, 0);
                s.layout(0, 0, 500, 100);
                idle();
                return;
            }
        }
        throw new AssertionError(texto + " in the spinner");
    }

    /**
     * Answers the camera that the app opened last: writes a JPEG where it was told to (its
     * EXTRA_OUTPUT, a FileProvider Uri of external storage) and returns RESULT_OK to the activity.
     */
    protected File fotografa(Activity a) throws Exception {
        Intent camera = proximaIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = jpeg(new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/[^/]+/", "")));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return f;
    }

    /** Taps the view, and the gallery answers the activity with a new JPEG file of that name. */
    protected File daGaleria(Activity a, View foto, String nome) throws Exception {
        foto.performClick();
        Intent galeria = proximaIntent();
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        File f = jpeg(new File(app.getFilesDir(), nome));
        shadowOf(a).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        return f;
    }

    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, 0xFF0000);
        assertTrue(ImageIO.write(img, "jpg", f));
        return f;
    }

    /** Counts, in the app's database, the rows of "select count(*) from " + tabelaEFiltro with the ? values. */
    protected int conta(String tabelaEFiltro, Object... valores) throws Exception {
        String[] v = new String[valores.length];
        for (int i = 0; i < v.length; i++) v[i] = String.valueOf(valores[i]);
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("select count(*) from " + tabelaEFiltro, v)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    /** The one row that the query returns, as texts. */
    protected List<String> linhaDe(String sql) throws Exception {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            List<String> l = new ArrayList<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                l.add(c.getString(i));
            }
            return l;
        }
    }

    /** The drawable resource that the button's image was last set from. */
    protected static int icone(Activity a, int fab) {
        return shadowOf(((FloatingActionButton) a.findViewById(fab)).getDrawable()).getCreatedFromResId();
    }

    /** The message of the latest alert (util.Alerta), null while none has shown. */
    protected static String mensagem() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }
}
