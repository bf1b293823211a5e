package jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;

/** Job 5 of issue 5: justifying, from the route list, a store that was not visited. */
public class FragmentoDialogJustificativaTest extends AppTestBase {

    /** FileProvider keeps its roots in a static cache, while each test has its own external storage. */
    @Before
    public void esqueceRaizesDoFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void justifiesAStoreWithMotiveDetailCommentAndPhotoThenOpensTheVisitHub() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5474);
        aqui.setLongitude(-46.6360);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        ActivityListaRoteiro roteiro = (ActivityListaRoteiro) iniciaProxima();
        RecyclerView rv = roteiro.findViewById(R.id.rv);
        aguarda("route loaded", () -> rv.getAdapter().getItemCount() == 2);
        linha(rv, "CASAS BAHIA CENTRO").findViewById(R.id.mrow).performClick();
        idle();
        pressiona(DialogInterface.BUTTON_NEGATIVE);              // "justificar"

        DialogFragment f = (DialogFragment) roteiro.getSupportFragmentManager().findFragmentByTag("justificativa");
        AlertDialog d = (AlertDialog) f.getDialog();
        Spinner motivo = d.findViewById(R.id.spnMotivo);
        seleciona(motivo, "LOJA FECHADA");
        seleciona(d.findViewById(R.id.spnMotivo_detalhe), "REFORMA");
        View foto = d.findViewById(R.id.imgjustificativa);
        assertEquals("the motive asks for a photo", View.VISIBLE, foto.getVisibility());
        EditText comentario = d.findViewById(R.id.coleta_txtComentario);

        comentario.setText("FECHADA");                           // 7 characters
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(comentario.getError() != null);
        comentario.setText("LOJA EM REFORMA GERAL");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.foto_obrigatoria),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, conta("TB_Pesquisa"));

        foto.performClick();                                     // the camera answers with a photo
        Intent camera = proximaIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        fotografa(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(roteiro).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent coleta = aguardaProxima();
        assertEquals(ActivityColeta.class.getName(), coleta.getComponent().getClassName());
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(
                "select codAgenda, codJustificativa, desJustificativa, codJustificativaDetalhe, foto from TB_Pesquisa", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(9002, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals("LOJA EM REFORMA GERAL", c.getString(2));
            assertEquals(12, c.getInt(3));
            assertTrue(new File(c.getString(4)).length() > 0);
        }
        assertEquals(1, conta("TB_CheckInOut where codLoja = 1002 and tipo = 1"));
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9002 and flColeta = 1"));

        ActivityColeta hub = (ActivityColeta) inicia(ActivityColeta.class, coleta);
        assertEquals("Loja: CASAS BAHIA CENTRO", hub.getSupportActionBar().getSubtitle().toString());
        assertTrue("collection closed for a justified visit", !hub.findViewById(R.id.fabformulario).isClickable());
    }

    private void seleciona(Spinner s, String texto) {
        for (int i = 0; i < s.getCount(); i++) {
            Justificativa j = (Justificativa) s.getItemAtPosition(i);
            if (texto.equals(j.getDesJustificativa()) || texto.equals(j.getDesJustificativaDetalhe())) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(texto + " in the spinner");
    }

    /** Writes a JPEG where the camera was told to put it (provider path "external" = external storage). */
    private static void fotografa(Uri destino) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF884422);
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
