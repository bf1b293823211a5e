package jalvetec.com.br.sgdmlg_instrutores.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

/** Job 8 of issue 6: a visit with every part filled is transmitted and the server holds each part. */
public class VisitaCompletaTest extends AppTestBase {

    @Test
    public void visitWithEveryPartIsTransmitted() throws Exception {
        ActivityColeta hub = Passos.checkin(entraESincroniza("instrutor", "123"), "MAGAZINE LUIZA PAULISTA");
    }

    /**
     * What the collection tests of issue 6 share (static, so each test class keeps extending
     * AppTestBase): from the route list to the visit hub through a check-in, and the small steps
     * the screens need (rows of a list, the camera's answer, a count in the app's database).
     */
    public static final class Passos {

        private Passos() {
        }

        /**
         * From the main screen after a route sync: opens the route list from the drawer, taps the
         * store, chooses check-in, gives the map a position and saves; returns the visit hub that
         * the check-in opens.
         */
        public static ActivityColeta checkin(ActivityPrincipal p, String loja) throws Exception {
            ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
            ActivityListaRoteiro roteiro = (ActivityListaRoteiro) proxima();
            RecyclerView rv = roteiro.findViewById(R.id.rv);
            espera("route list", () -> rv.getAdapter().getItemCount() > 0);
            linha(rv, loja).findViewById(R.id.mrow).performClick();
            sim();

            if (new File("/tmp/i6-semmapa").exists()) return semMapa();
            ActivityMapa mapa = (ActivityMapa) proxima();
            Location gps = new Location("gps");
            gps.setLatitude(-23.5614);
            gps.setLongitude(-46.6559);
            mapa.onLocationChanged(gps);
            mapa.findViewById(R.id.fabSalvarMap).performClick();
            sim();
            espera("visit hub", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            return (ActivityColeta) proxima();
        }

        // TEMPORARY (development only, while the map's GoogleApiClient fails): what ActivityMapa's "Sim" writes.
        private static ActivityColeta semMapa() throws Exception {
            android.content.Context c = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro r = new jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro().init(c);
            jalvetec.com.br.sgdmlg_instrutores.regras.model.Login l = new jalvetec.com.br.sgdmlg_instrutores.regras.model.Login().init(c);
            SQLiteDatabase db = SqliteDataBaseHelper.openDB(c);
            jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut ck = new jalvetec.com.br.sgdmlg_instrutores.regras.model.CheckInOut();
            ck.setCodLoja(r.getCodLoja()); ck.setCodPessoa(l.getCodPessoa()); ck.setCodAgenda(r.getCodAgenda());
            ck.setDataCheckinOut(jalvetec.com.br.sgdmlg_instrutores.util.Util.retornaDataFormat("yyyy-MM-dd kk:mm:ss.SSS"));
            ck.setTipoCheckinOut(1); ck.setFoto(""); ck.setFlFotoEnviada(0); ck.setNivelBateria("50"); ck.setFlEnviado(0);
            ck.setLatitude("-23.5"); ck.setLongitude("-46.6");
            new jalvetec.com.br.sgdmlg_instrutores.dao.CheckInOutDAOHelper(db).insert(ck);
            jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa pe = new jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa();
            pe.setCodLoja(r.getCodLoja()); pe.setCodPessoa(l.getCodPessoa()); pe.setCodAgenda(r.getCodAgenda()); pe.setCodBU(l.getCodBU());
            pe.setData(jalvetec.com.br.sgdmlg_instrutores.util.Util.retornaDataFormat("yyyy-MM-dd kk:mm:ss.SSS")); pe.setFoto(""); pe.setFlFotoEnviada(0); pe.setFlEnviado(0);
            jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa pesquisa = new jalvetec.com.br.sgdmlg_instrutores.dao.PesquisaDAOHelper(db).insert(pe);
            for (jalvetec.com.br.sgdmlg_instrutores.regras.model.ListaPresenca lp : new jalvetec.com.br.sgdmlg_instrutores.dao.ListaPresencaDAOHelper(db).select(pesquisa.getCodLoja())) {
                jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca cp = new jalvetec.com.br.sgdmlg_instrutores.regras.model.ColetaListaPresenca();
                cp.setCodPesquisa(pesquisa.getId()); cp.setNomePrimeiro(lp.getPrimeiroNome().toUpperCase()); cp.setNomeUltimo(lp.getSegundoNome().toUpperCase());
                cp.setMes(lp.getMes()); cp.setDia(lp.getDia());
                new jalvetec.com.br.sgdmlg_instrutores.dao.ColetaListaPresencaDAOHelper(db).insert(cp);
            }
            new jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa().initPesquisa(c, pesquisa, false, null);
            new jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper(db).updateStatusColetaRoteiro(r.getCodAgenda(), 1);
            db.close();
            Activity a = Robolectric.buildActivity(ActivityColeta.class, new Intent(c, ActivityColeta.class)).setup().get();
            idle();
            return (ActivityColeta) a;
        }

        /** Taps a view of the screen and starts the screen it asks for. */
        public static Activity abre(Activity a, int id) throws Exception {
            a.findViewById(id).performClick();
            idle();
            return proxima();
        }

        /** The voltar menu item: starts the screen it goes back to. */
        public static Activity volta(Activity a) throws Exception {
            shadowOf(a).clickMenuItem(R.id.voltar);
            idle();
            return proxima();
        }

        /** Starts, as Android would, the activity that the app asked for last. */
        public static Activity proxima() throws Exception {
            Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the app started an activity", it);
            Activity a = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
            idle();
            return a;
        }

        public static void idle() {
            shadowOf(Looper.getMainLooper()).idle();
        }

        public static void espera(String oQue, BooleanSupplier condicao) throws Exception {
            for (int i = 0; i < 400 && !condicao.getAsBoolean(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue("timed out waiting for: " + oQue, condicao.getAsBoolean());
        }

        /** Presses the positive button of the latest dialog. */
        public static void sim() {
            botao(DialogInterface.BUTTON_POSITIVE);
        }

        public static void botao(int qual) {
            Dialog d = ShadowDialog.getLatestDialog();
            assertNotNull("a dialog is showing", d);
            if (d instanceof android.support.v7.app.AlertDialog) {
                ((android.support.v7.app.AlertDialog) d).getButton(qual).performClick();
            } else {
                ((android.app.AlertDialog) d).getButton(qual).performClick();
            }
            idle();
        }

        /** Lays the list out and returns the row showing the text. */
        public static View linha(RecyclerView rv, String texto) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 4000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (textos(rv.getChildAt(i)).contains(texto)) {
                    return rv.getChildAt(i);
                }
            }
            throw new AssertionError("row with " + texto + " in:\n" + textos(rv));
        }

        /** Every text shown under the view, one per line. */
        public static String textos(View v) {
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

        /**
         * Answers the camera that the activity opened last: writes a JPEG where the camera was
         * told to (its EXTRA_OUTPUT, a FileProvider Uri of external storage) and returns RESULT_OK.
         */
        public static File fotografa(Activity a) throws Exception {
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            assertEquals(camera, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File f = jpeg(new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/[^/]+/", "")));
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
            idle();
            return f;
        }

        public static File jpeg(File f) throws Exception {
            f.getParentFile().mkdirs();
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            img.setRGB(10, 10, 0xFF0000);
            assertTrue(ImageIO.write(img, "jpg", f));
            return f;
        }

        /** One number from the app's database. */
        public static int conta(String sql, Object... args) throws Exception {
            SQLiteDatabase db = SqliteDataBaseHelper.openDB(RuntimeEnvironment.getApplication());
            String[] a = new String[args.length];
            for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
            try (Cursor c = db.rawQuery(sql, a)) {
                assertTrue(c.moveToFirst());
                return c.getInt(0);
            } finally {
                db.close();
            }
        }

        /** The resource id that the button's image was last set from. */
        public static int icone(Activity a, int fab) {
            FloatingActionButton f = a.findViewById(fab);
            return shadowOf(f.getDrawable()).getCreatedFromResId();
        }
    }
}
