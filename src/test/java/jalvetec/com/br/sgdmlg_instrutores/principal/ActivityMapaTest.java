/*
 * Walks the check-in from the route list through the map screen. abreMapa logs in, syncs, sets the
 * CHECKIN_FOTO configuration and, when given, the store's start hour, then gives a GPS fix and
 * opens ActivityMapa with the intent from the route list. Saving on the map asks for a photo when
 * the configuration requires one and for a justification when the start hour is out of range, then
 * asks to confirm. A confirmed check-in writes rows to TB_CheckInOut and TB_Pesquisa, sets the
 * route's flColeta, reaches servidor and opens the visit hub.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos.FragmentoDialogJustificativaLimiteCheckIn;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;

/** Check-in on the map, in and outside the allowed time range. */
public class ActivityMapaTest extends AppTestBase {

    @Test
    public void checkInNeedsThePhotoThenStoresAndSendsItAndOpensTheVisit() throws Exception {
        ActivityMapa mapa = abreMapa("1", null);

        // The second marker is the store, with the title and latitude from the synced route.
        MarkerOptions loja = mapa().getMarkers().get(1);
        assertEquals("MAGAZINE LUIZA PAULISTA", loja.getTitle());
        assertEquals(-23.5614, loja.getPosition().latitude, 1e-6);
        assertEquals(1, mapa().getPolylines().size());

        clica(mapa, R.id.fabSalvarMap);
        // With CHECKIN_FOTO set to 1 and no photo yet, saving only asks for the photo and writes
        // no check-in row.
        assertEquals(app.getString(R.string.foto_estabelecimento_capturar), mensagem(ultimoDialogo()));
        assertEquals(0, conta("TB_CheckInOut"));

        pressionaSim();                                   // "take photo": the camera is cancelled, so it is asked again
        // The camera request is answered with RESULT_CANCELED and no data, which leaves the
        // check-in still without a photo.
        shadowOf(mapa).receiveResult(proximaIntent(), Activity.RESULT_CANCELED, null);
        clica(mapa, R.id.fabSalvarMap);
        assertEquals(app.getString(R.string.foto_estabelecimento_capturar), mensagem(ultimoDialogo()));
        pressionaSim();                                   // "take photo": the camera answers with one
        fotografa(mapa);

        // With a photo now taken, saving skips the photo request and goes to the confirmation,
        // which names the store.
        clica(mapa, R.id.fabSalvarMap);
        assertEquals("Confirma o CHECKIN na loja MAGAZINE LUIZA PAULISTA?", mensagem(ultimoDialogo()));
        pressionaSim();
        assertEquals(ActivityColeta.class.getName(), aguardaProxima().getComponent().getClassName());

        try (SQLiteDatabase db = db();
             Cursor c = db.rawQuery("select codAgenda, tipo, foto, flEnviado, flFotoEnviada from TB_CheckInOut", null)) {
            // A single row: agenda 9001, tipo 1 for check-in, a photo path containing
            // Foto_CheckIn, and both sent flags at 1 once the check-in and its photo reached
            // servidor.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(9001, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertTrue(c.getString(2).contains("Foto_CheckIn"));
            assertEquals(1, c.getInt(3));
            assertEquals(1, c.getInt(4));
        }
        // The check-in also creates the visit's survey row for agenda 9001, store 1001 and person
        // 101.
        assertEquals(1, conta("TB_Pesquisa where codAgenda = 9001 and codLoja = 1001 and codPessoa = 101"));
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9001 and flColeta = 1"));
        JsonObject enviado = servidor.checkins().get(0);
        assertEquals(1001, enviado.get("codLoja").getAsInt());
        assertEquals(1, enviado.get("tipoCheckinOut").getAsInt());
        assertEquals(1, servidor.fotos().size());
        // The uploaded photo's key starts with the store code, then the Foto_CheckIn file name.
        assertTrue(servidor.fotos().keySet().iterator().next().startsWith("1001/Foto_CheckIn"));
    }

    @Test
    public void checkInWithoutARequiredPhotoIsSentToo() throws Exception {
        // With CHECKIN_FOTO set to 0 no photo is asked for, so the first save goes straight to the
        // confirmation.
        ActivityMapa mapa = abreMapa("0", null);

        clica(mapa, R.id.fabSalvarMap);
        pressionaSim();
        assertEquals(ActivityColeta.class.getName(), aguardaProxima().getComponent().getClassName());
        assertEquals(1, servidor.checkins().size());
        assertEquals(1, conta("TB_CheckInOut where flEnviado = 1"));
    }

    @Test
    public void lateCheckInAsksForTheJustificationStoresItAndGoesOn() throws Exception {
        // The store's start hour is moved twelve hours from now, so the check-in falls outside the
        // allowed time range.
        ActivityMapa mapa = abreMapa("0", horaForaDoLimite());

        clica(mapa, R.id.fabSalvarMap);
        idle();
        // The justification dialog is a DialogFragment found by its tag, after idle has let the
        // fragment transaction run.
        FragmentoDialogJustificativaLimiteCheckIn f = (FragmentoDialogJustificativaLimiteCheckIn)
                mapa.getSupportFragmentManager().findFragmentByTag("FragmentoDialogJustificativaLimiteCheckIn");
        assertNotNull("the late check-in dialog", f);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) f.getDialog();
        // Nothing is stored until the justification is given and the check-in confirmed.
        assertEquals(0, conta("TB_CheckInOut"));
        Spinner motivo = d.findViewById(R.id.spnMotivo);
        assertEquals(2, motivo.getCount());                      // SELECIONE + the delay motive
        motivo.setSelection(1);
        ((TextView) d.findViewById(R.id.coleta_txtComentario)).setText("TRANSITO PARADO");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pressionaSim();                                           // confirms the check-in
        assertEquals(ActivityColeta.class.getName(), aguardaProxima().getComponent().getClassName());

        try (SQLiteDatabase db = db();
             Cursor c = db.rawQuery("select codJustificativa, desJustificativa, tipo, flEnviado, codAgenda from TB_CheckInOut", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The stored code is the chosen spinner item's code, and the typed comment becomes
            // desJustificativa.
            assertEquals(((Justificativa) motivo.getItemAtPosition(1)).getCodJustificativa().intValue(), c.getInt(0));
            assertEquals("TRANSITO PARADO", c.getString(1));
            assertEquals(1, c.getInt(2));
            assertEquals(1, c.getInt(3));
            assertEquals(9001, c.getInt(4));
        }
        assertEquals(1, conta("TB_Pesquisa where codAgenda = 9001 and codLoja = 1001"));
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9001 and flColeta = 1"));
        // The check-in that reached servidor carries code 3, the one motive the spinner offered.
        assertEquals(3, servidor.checkins().get(0).get("codJustificativa").getAsInt());
    }

    // ----- helpers

    private GoogleMap mapa;

    /**
     * From the app's start: login and route sync (the server gives store 1001 the current time as
     * its start hour), CHECKIN_FOTO and, when given, another start hour set, a GPS fix given, then
     * the route list's row of store 1001 and its check-in choice.
     */
    private ActivityMapa abreMapa(String checkinFoto, String horaInicio) throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        // try-with-resources closes this connection before the GPS and route steps start
        // activities.
        try (SQLiteDatabase db = db()) {
            ContentValues v = new ContentValues();
            v.put("descricaoConfiguracao", checkinFoto);
            // Rewrites the existing CHECKIN_FOTO row; update never inserts, so the row must
            // already exist after the sync.
            db.update("TB_Configuracao", v, "tipoConfiguracao = 'CHECKIN_FOTO'", null);
            if (horaInicio != null) {
                v = new ContentValues();
                v.put("horaInicio", horaInicio);
                // Only store 1001's route row gets the new start hour, replacing the current time
                // set by the sync.
                db.update("TB_Roteiro", v, "codLoja = 1001", null);
            }
        }
        posicionaGps();
        escolheNaLoja(abreRoteiro(p), "MAGAZINE LUIZA PAULISTA", DialogInterface.BUTTON_POSITIVE);  // "check-in"
        Intent it = proximaIntent();
        // tipo 1 is the check-in path; check-out from the hub uses 2.
        assertEquals(1, it.getIntExtra("tipo", 0));
        ActivityMapa a = inicia(ActivityMapa.class, it);
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa = m);
        idle();
        return a;
    }

    private GoogleMap mapa() {
        // Fails with a readable message if the map callback never ran.
        assertNotNull("the map is ready", mapa);
        return mapa;
    }

    /** A start hour twelve hours away from now. */
    static String horaForaDoLimite() {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight plus 720, wrapped at 1440: at 14:35, 875 + 720 = 1595, and 1595
        // mod 1440 = 155, which gives 02:35.
        int m = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + 720) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static String mensagem(Dialog d) {
        // Reads the standard message view of an alert dialog; a dialog without one throws
        // NullPointerException here.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
