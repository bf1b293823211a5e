package jalvetec.com.br.sgdmlg_instrutores.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.tempoTreinamento.ActivityTempoTreinamento;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;

/** Jobs 6, 7 and 8 of issue 5: the visit hub, the check-out and the transmission of the visit. */
public class ActivityColetaTest extends AppTestBase {

    /** FileProvider keeps its roots in a static cache, while each test has its own external storage. */
    @Before
    public void esqueceRaizesDoFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void hubEnablesTheButtonsOfTheRouteFlagsAndMarksWhatIsDone() throws Exception {
        ActivityColeta hub = checkIn("CASAS BAHIA CENTRO");           // flFotoExecucao 0, forms and gifts 1

        assertEquals("Loja: CASAS BAHIA CENTRO", hub.getSupportActionBar().getSubtitle().toString());
        assertFalse(hub.findViewById(R.id.fabfotoexecucao).isClickable());
        assertTrue(hub.findViewById(R.id.fabformulario).isClickable());
        assertTrue(hub.findViewById(R.id.fabfloorshare).isClickable());
        assertTrue(hub.findViewById(R.id.fabjustificativa).isClickable());
        assertEquals(R.drawable.menu_treinamento, icone(hub, R.id.fabtreinamento));

        hub = treina(hub);

        assertEquals(R.drawable.menu_treinamento_ok, icone(hub, R.id.fabtreinamento));
        assertEquals(R.drawable.menu_checkout, icone(hub, R.id.fabcheckout));
    }

    @Test
    public void checkOutOnlyAfterTheTrainingThenStoresTheCheckOutRow() throws Exception {
        ActivityColeta hub = checkIn("MAGAZINE LUIZA PAULISTA");

        clica(hub, R.id.fabcheckout);
        idle();
        assertEquals(app.getString(R.string.preencher_tempo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(proximaIntent());

        hub = treina(hub);
        clica(hub, R.id.fabcheckout);
        Intent it = proximaIntent();
        assertEquals(2, it.getIntExtra("tipo", 0));
        ActivityMapa mapa = inicia(ActivityMapa.class, it);
        clica(mapa, R.id.fabSalvarMap);
        idle();
        pressionaSim();                                               // "Confirma o CHECKOUT ..."
        hub = (ActivityColeta) inicia(ActivityColeta.class, aguardaProxima());

        assertEquals(1, conta("TB_CheckInOut where codAgenda = 9001 and tipo = 2 and flEnviado = 1"));
        assertEquals(2, servidor.checkins().get(1).get("tipoCheckinOut").getAsInt());
        assertFalse(hub.findViewById(R.id.fabcheckout).isClickable());
        assertEquals(R.drawable.menu_checkout_ok, icone(hub, R.id.fabcheckout));
    }

    @Test
    public void transmitSendsThePhotoAndTheVisitAndTheStoreShowsDone() throws Exception {
        ActivityColeta hub = justifica("CASAS BAHIA CENTRO");

        clica(hub, R.id.fabtransmissao);
        idle();
        pressionaSim();                                               // "Enviar pesquisa"
        Intent it = aguardaProxima();

        assertEquals(ActivityListaRoteiro.class.getName(), it.getComponent().getClassName());
        JsonObject visita = servidor.visitas().get(0);
        assertEquals(9002, visita.get("codAgenda").getAsInt());
        assertEquals(1, visita.get("codJustificativa").getAsInt());
        String foto = servidor.fotos().keySet().iterator().next();
        assertTrue(foto, foto.startsWith("1002/Foto_Justificativa"));
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9002 and flColeta = 2"));
        ActivityListaRoteiro lista = (ActivityListaRoteiro) inicia(ActivityListaRoteiro.class, it);
        RecyclerView rv = lista.findViewById(R.id.rv);
        aguarda("route loaded", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(app.getResources().getColor(R.color.concluido),
                ((ColorDrawable) linha(rv, "CASAS BAHIA CENTRO").findViewById(R.id.imgstatus).getBackground()).getColor());
    }

    @Test
    public void transmitWithTheServerDownShowsTheErrorAndMarksNothingSent() throws Exception {
        ActivityColeta hub = justifica("CASAS BAHIA CENTRO");
        servidor.parar();

        clica(hub, R.id.fabtransmissao);
        idle();
        pressionaSim();
        aguarda("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.erro).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        assertNull(proximaIntent());
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9002 and flColeta = 1"));
        assertEquals(1, conta("TB_Pesquisa where codAgenda = 9002 and flFotoEnviada = 0 and ifnull(flEnviado, 0) = 0"));
    }

    // ----- helpers: the ways from the app's start to the visit hub

    /** Login, route sync, the route list's row, check-in, the map with a GPS fix, save and confirm. */
    private ActivityColeta checkIn(String loja) throws Exception {
        ActivityListaRoteiro roteiro = abreRoteiro(loja);
        pressionaSim();                                               // "check-in"
        ActivityMapa mapa = inicia(ActivityMapa.class, proximaIntent());
        clica(mapa, R.id.fabSalvarMap);
        idle();
        pressionaSim();                                               // "Confirma o CHECKIN ..."
        return (ActivityColeta) inicia(ActivityColeta.class, aguardaProxima());
    }

    /** Login, route sync, the route list's row, "justificar": closed store, with comment and photo. */
    private ActivityColeta justifica(String loja) throws Exception {
        ActivityListaRoteiro roteiro = abreRoteiro(loja);
        pressiona(DialogInterface.BUTTON_NEGATIVE);                   // "justificar"
        AlertDialog d = (AlertDialog) ((android.support.v4.app.DialogFragment) roteiro.getSupportFragmentManager()
                .findFragmentByTag("justificativa")).getDialog();
        Spinner motivo = d.findViewById(R.id.spnMotivo);
        for (int i = 0; i < motivo.getCount(); i++) {
            if ("LOJA FECHADA".equals(((Justificativa) motivo.getItemAtPosition(i)).getDesJustificativa())) {
                motivo.setSelection(i);
            }
        }
        idle();
        ((Spinner) d.findViewById(R.id.spnMotivo_detalhe)).setSelection(1);
        ((EditText) d.findViewById(R.id.coleta_txtComentario)).setText("LOJA FECHADA PARA REFORMA");
        d.findViewById(R.id.imgjustificativa).performClick();
        Intent camera = proximaIntent();
        fotografa(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(roteiro).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return (ActivityColeta) inicia(ActivityColeta.class, aguardaProxima());
    }

    private ActivityListaRoteiro abreRoteiro(String loja) throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5550);
        aqui.setLongitude(-46.6450);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        ActivityListaRoteiro roteiro = (ActivityListaRoteiro) iniciaProxima();
        RecyclerView rv = roteiro.findViewById(R.id.rv);
        aguarda("route loaded", () -> rv.getAdapter().getItemCount() == 2);
        linha(rv, loja).findViewById(R.id.mrow).performClick();
        idle();
        return roteiro;
    }

    /** The training screen from the hub: start, finish, back to the hub. */
    private ActivityColeta treina(ActivityColeta hub) throws Exception {
        clica(hub, R.id.fabtreinamento);
        ActivityTempoTreinamento t = (ActivityTempoTreinamento) iniciaProxima();
        clica(t, R.id.fabPlayStopTreinamento);
        idle();
        pressionaSim();
        clica(t, R.id.fabPlayStopTreinamento);
        idle();
        pressionaSim();
        shadowOf(t).clickMenuItem(R.id.voltar);
        return (ActivityColeta) iniciaProxima();
    }

    private static int icone(Activity a, int fab) {
        return shadowOf(((FloatingActionButton) a.findViewById(fab)).getDrawable()).getCreatedFromResId();
    }

    private static void fotografa(Uri destino) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF226644);
        File arquivo = new File(Environment.getExternalStorageDirectory(), destino.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(arquivo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private int conta(String tabelaEFiltro) throws Exception {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("select count(*) from " + tabelaEFiltro, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private View linha(RecyclerView rv, String loja) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.nomeloja)).getText().toString().equals(loja)) {
                return v;
            }
        }
        throw new AssertionError("row of " + loja);
    }
}
