/*
 * Checks the tracking service that the main screen starts. The service is driven by hand through a
 * ServiceController and given one simulated GPS fix. It is expected to store the fix in
 * TB_Tracker, post it to the test server and flag it sent. After logout it must stop itself. The
 * main looper's clock is moved on five minutes at a time so the service's timed work runs.
 */
package jalvetec.com.br.sgdmlg_instrutores.sincronizacao.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

/** The tracking service that the main screen starts. */
public class ServicoTrackerTest extends AppTestBase {

    @Test
    public void positionGivenWhileRunningIsStoredSentAndTheServiceStopsAfterLogout() throws Exception {
        iniciaServidor();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        entra("instrutor", "123");
        ActivityPrincipal p = inicia(ActivityPrincipal.class, aguardaProxima());
        // Robolectric records started services without running them, so the intent is read from
        // the shadow and the service is created and started below.
        Intent it = shadowOf(app).getNextStartedService();
        assertEquals(ServicoTracker.class.getName(), it.getComponent().getClassName());
        ServiceController<ServicoTracker> servico = Robolectric.buildService(ServicoTracker.class, it).create().startCommand(0, 1);
        idle();

        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-23.5614);
        l.setLongitude(-46.6559);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Waits for both the server copy and a local row flagged sent, so the assertions below see
        // a finished send.
        aguarda("tracker sent", () -> !servidor.trackers().isEmpty() && enviados() == 1);

        // Exactly one tracker entry is expected from the single fix within those five minutes.
        assertEquals(1, servidor.trackers().size());
        JsonObject t = servidor.trackers().get(0);
        assertEquals(101, t.get("codPessoa").getAsInt());
        assertEquals("-23.5614", t.get("latitude").getAsString());
        assertEquals("-46.6559", t.get("longitude").getAsString());
        assertEquals("80.0", t.get("bateria").getAsString());
        // The service keeps running while a login is stored.
        assertFalse(shadowOf(servico.get()).isStoppedBySelf());

        shadowOf(p).clickMenuItem(R.id.sair);
        pressionaSim();
        // After sair, time is moved on again, and the service is expected to stop itself once no
        // login is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue("stops with no login stored", shadowOf(servico.get()).isStoppedBySelf());
    }

    /**
     * Counts TB_Tracker rows flagged sent and closes the database on every call; it runs inside
     * the aguarda condition, so checked exceptions are rethrown unchecked.
     */
    private int enviados() {
        try {
            SQLiteDatabase db = db();
            try (Cursor c = db.rawQuery("select count(*) from TB_Tracker where flTrackerEnviado = 1", null)) {
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                db.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
