package jalvetec.com.br.sgdmlg_instrutores.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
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

        // form 1: a select, then a number (dados.json)
        Activity lista = Passos.abre(hub, R.id.fabformulario);
        RecyclerView rv = lista.findViewById(R.id.rv);
        aguarda("forms", () -> rv.getAdapter().getItemCount() == 1);
        Passos.linha(rv, "AVALIAÇÃO DO TREINAMENTO").findViewById(R.id.mrow).performClick();
        Activity q = Passos.proxima();
        ViewGroup pergunta = q.findViewById(R.id.containerFormulario);
        aguarda("question", () -> pergunta.getChildCount() > 0);
        Passos.linha(Passos.encontra(pergunta, RecyclerView.class), "SIM").findViewById(R.id.row).performClick();
        clica(q, R.id.fabSalvar);
        aguarda("second question", () -> Passos.textos(pergunta).contains("QUANTOS VENDEDORES"));
        Passos.encontra(pergunta, EditText.class).setText("5");
        clica(q, R.id.fabSalvar);
        hub = (ActivityColeta) Passos.volta(Passos.proxima());

        // gifts: 3 squeezes
        lista = Passos.abre(hub, R.id.fabfloorshare);
        RecyclerView brindes = lista.findViewById(R.id.rv);
        aguarda("gifts", () -> brindes.getAdapter().getItemCount() == 1);
        Passos.linha(brindes, "SQUEEZE LG").findViewById(R.id.mrow).performClick();
        idle();
        ((EditText) ultimoDialogo().findViewById(R.id.qtdShare)).setText("3");
        pressionaSim();
        hub = (ActivityColeta) Passos.volta(lista);

        // attendance: João confirmed
        lista = Passos.abre(hub, R.id.fablistapresenca);
        RecyclerView presenca = lista.findViewById(R.id.rv);
        aguarda("people", () -> presenca.getAdapter().getItemCount() == 2);
        Passos.linha(presenca, "JOÃO SILVA").findViewById(R.id.mrow).performClick();
        pressionaSim();
        shadowOf(Passos.proxima()).clickMenuItem(R.id.salvar);
        idle();
        hub = (ActivityColeta) Passos.volta(Passos.proxima());

        // training time
        Activity treino = Passos.abre(hub, R.id.fabtreinamento);
        for (int i = 0; i < 2; i++) {
            clica(treino, R.id.fabPlayStopTreinamento);
            pressionaSim();
        }
        hub = (ActivityColeta) Passos.volta(treino);

        // execution photo of the mandatory type
        lista = Passos.abre(hub, R.id.fabfotoexecucao);
        Activity foto = Passos.abre(lista, R.id.fabAdicionar);
        ((Spinner) foto.findViewById(R.id.spnTipoExecucao)).setSelection(1);   // PONTA DE GÔNDOLA
        clica(foto, R.id.fabCamera);
        File arquivo = Passos.fotografa(foto);
        clica(foto, R.id.fabSalvar);
        hub = (ActivityColeta) Passos.volta(Passos.proxima());

        // trained product
        lista = Passos.abre(hub, R.id.fabproduto);
        Activity busca = Passos.abre(lista, R.id.fabAdicionar);
        ((Spinner) busca.findViewById(R.id.spnCategoria)).setSelection(2);     // TV OLED
        Passos.layout(busca);
        ((Spinner) busca.findViewById(R.id.spnSubCategoria)).setSelection(1);  // OLED 55
        Passos.layout(busca);
        Passos.linha(busca.findViewById(R.id.rv), "OLED 55 C1").findViewById(R.id.mrow).performClick();
        clica(busca, R.id.fabSalvar);
        hub = (ActivityColeta) Passos.volta(Passos.proxima());

        // check-out, then transmission
        hub = Passos.salvaNoMapa(Passos.abre(hub, R.id.fabcheckout));
        clica(hub, R.id.fabtransmissao);
        pressionaSim();
        assertEquals(ActivityListaRoteiro.class.getName(), aguardaProxima().getComponent().getClassName());

        assertEquals(1, servidor.visitas().size());
        JsonObject v = servidor.visitas().get(0);
        assertEquals(9001, v.get("codAgenda").getAsInt());
        JsonArray formularios = v.getAsJsonArray("FORMULARIO");
        assertEquals(1, formularios.size());
        assertEquals(1, formularios.get(0).getAsJsonObject().get("codFormulario").getAsInt());
        JsonArray respostas = formularios.get(0).getAsJsonObject().getAsJsonArray("FORMULARIO_RESPOSTAS");
        assertEquals(2, respostas.size());
        assertEquals("5", respostas.get(1).getAsJsonObject().get("desResposta").getAsString());
        JsonObject brinde = v.getAsJsonArray("BRINDES").get(0).getAsJsonObject();
        assertEquals(2, brinde.get("codBrinde").getAsInt());
        assertEquals(3, brinde.get("quantidade").getAsInt());
        assertEquals(1, v.getAsJsonArray("LISTA_PRESENCA").size());
        assertEquals("JOÃO", v.getAsJsonArray("LISTA_PRESENCA").get(0).getAsJsonObject().get("nomePrimeiro").getAsString());
        assertEquals("finalizado", v.getAsJsonArray("TEMPO_TREINAMENTO").get(0).getAsJsonObject().get("statusTreinamento").getAsString());
        assertEquals(1, v.getAsJsonArray("FOTO_EXECUCAO").get(0).getAsJsonObject().get("codTipoExecucao").getAsInt());
        assertEquals(5001, v.getAsJsonArray("PRODUTOS_TREINADOS").get(0).getAsJsonObject().get("codSku").getAsInt());
        assertEquals(2, v.getAsJsonArray("CHECKINOUT").size());
        assertTrue("execution photo uploaded", servidor.fotos().containsKey("1001/" + arquivo.getName()));
    }

    /** The transmission's check of the forms: a type-1 form not finished is pending. */
    @Test
    public void unfinishedFormIsListedAsPendingAndNothingIsSent() throws Exception {
        ActivityColeta hub = Passos.checkin(entraESincroniza("instrutor", "123"), "CASAS BAHIA CENTRO");
        Activity treino = Passos.abre(hub, R.id.fabtreinamento);
        for (int i = 0; i < 2; i++) {
            clica(treino, R.id.fabPlayStopTreinamento);
            pressionaSim();
        }
        hub = Passos.salvaNoMapa(Passos.abre(Passos.volta(treino), R.id.fabcheckout));

        clica(hub, R.id.fabtransmissao);
        String pendente = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(pendente, pendente.startsWith(app.getString(R.string.pendente_preenchimento)) && pendente.contains("Formulário"));
        assertEquals(0, servidor.visitas().size());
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
         * From the main screen after a route sync: gives the device a GPS fix and a battery level,
         * opens the route list from the drawer, taps the store, chooses check-in and saves on the
         * map; returns the visit hub that the check-in opens.
         */
        public static ActivityColeta checkin(ActivityPrincipal p, String loja) throws Exception {
            // the device: a GPS fix at the store and the battery level
            android.app.Application app = RuntimeEnvironment.getApplication();
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location gps = new Location(LocationManager.GPS_PROVIDER);
            gps.setLatitude(-23.5614);
            gps.setLongitude(-46.6559);
            gps.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
            // FileProvider keeps its roots in a static cache: drop the previous test's storage folder
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();

            ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
            ActivityListaRoteiro roteiro = (ActivityListaRoteiro) proxima();
            RecyclerView rv = roteiro.findViewById(R.id.rv);
            espera("route list", () -> rv.getAdapter().getItemCount() > 0);
            linha(rv, loja).findViewById(R.id.mrow).performClick();
            sim();

            return salvaNoMapa(proxima());
        }

        /**
         * On the map (check-in or check-out), with the GPS fix given: saves, confirms; returns the
         * visit hub that it opens once the server took the check-in/out.
         */
        public static ActivityColeta salvaNoMapa(Activity mapa) throws Exception {
            mapa.findViewById(R.id.fabSalvarMap).performClick();
            sim();
            espera("visit hub", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            return (ActivityColeta) proxima();
        }

        /** Lays the screen out (spinners report their selection during layout). */
        public static void layout(Activity a) {
            View v = a.getWindow().getDecorView();
            v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1000, 2000);
            idle();
        }

        /** The first view of the type under v. */
        public static <T extends View> T encontra(View v, Class<T> tipo) {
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
