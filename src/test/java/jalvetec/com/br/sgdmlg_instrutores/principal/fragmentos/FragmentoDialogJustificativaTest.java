/*
 * Tests justifying a store that was not visited, starting from the route list's store dialog with
 * its negative button. The first test fills the justification dialog step by step. It checks that
 * each missing piece blocks saving and writes nothing, then checks the rows the save leaves in the
 * local database and the visit hub it opens. The second test rebuilds the route activity while the
 * camera is out and checks that the returned photo still ends up in the saved record.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

/** Justifying, from the route list, a store that was not visited. */
public class FragmentoDialogJustificativaTest extends AppTestBase {

    @Test
    public void justifiesAStoreWithMotiveDetailCommentAndPhotoThenOpensTheVisitHub() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        posicionaGps();
        ActivityListaRoteiro roteiro = abreRoteiro(p);
        escolheNaLoja(roteiro, "CASAS BAHIA CENTRO", DialogInterface.BUTTON_NEGATIVE);   // "justificar"

        DialogFragment f = (DialogFragment) roteiro.getSupportFragmentManager().findFragmentByTag("justificativa");
        AlertDialog d = (AlertDialog) f.getDialog();
        escolheMotivo(d.findViewById(R.id.spnMotivo), "LOJA FECHADA");
        escolheMotivo(d.findViewById(R.id.spnMotivo_detalhe), "REFORMA");
        View foto = d.findViewById(R.id.imgjustificativa);
        assertEquals("the motive asks for a photo", View.VISIBLE, foto.getVisibility());
        EditText comentario = d.findViewById(R.id.coleta_txtComentario);

        comentario.setText("FECHADA");                           // 7 characters
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A 7-character comment is refused on the field itself, while the 21-character one below
        // passes, so the minimum length lies between 8 and 21.
        assertTrue(comentario.getError() != null);
        comentario.setText("LOJA EM REFORMA GERAL");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With a valid comment, the missing photo is the next refusal and is reported as a
        // message.
        assertEquals(app.getString(R.string.foto_obrigatoria), mensagem());
        // Refusals write nothing: no TB_Pesquisa row exists until every check passes.
        assertEquals(0, conta("TB_Pesquisa"));

        foto.performClick();                                     // the camera answers with a photo
        fotografa(roteiro);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Saving starts the visit hub; the test catches the intent and starts the activity by hand
        // below.
        Intent coleta = aguardaProxima();
        assertEquals(ActivityColeta.class.getName(), coleta.getComponent().getClassName());
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(
                "select codAgenda, codJustificativa, desJustificativa, codJustificativaDetalhe, foto from TB_Pesquisa", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // 9002 is the agenda of CASAS BAHIA CENTRO in the test data, and 1 and 12 are the
            // codes of the chosen motive and detail.
            assertEquals(9002, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals("LOJA EM REFORMA GERAL", c.getString(2));
            assertEquals(12, c.getInt(3));
            // The stored path must point to a non-empty file, so the photo is written to disk, not
            // only referenced.
            assertTrue(new File(c.getString(4)).length() > 0);
        }
        // Justifying also leaves one tipo 1 row in TB_CheckInOut for store 1002 and marks the
        // agenda with flColeta 1.
        assertEquals(1, conta("TB_CheckInOut where codLoja = 1002 and codAgenda = 9002 and tipo = 1"));
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9002 and flColeta = 1"));

        ActivityColeta hub = inicia(ActivityColeta.class, coleta);
        assertEquals("Loja: CASAS BAHIA CENTRO", hub.getSupportActionBar().getSubtitle().toString());
        // For a justified visit, the hub's form button is left unclickable.
        assertTrue("collection closed for a justified visit", !hub.findViewById(R.id.fabformulario).isClickable());
    }

    @Test
    public void aPhotoTakenWhileTheRouteListIsRebuiltIsKept() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        posicionaGps();
        // The route activity is built under a controller from the same intent so that recreate()
        // can be called mid-flow.
        ActivityController<ActivityListaRoteiro> c = Robolectric.buildActivity(ActivityListaRoteiro.class,
                abreRoteiro(p).getIntent()).setup();
        escolheNaLoja(aguardaCarregar(c.get()), "CASAS BAHIA CENTRO", DialogInterface.BUTTON_NEGATIVE);
        // The camera request is sent from the first instance, before the rebuild.
        dialogo(c.get()).findViewById(R.id.imgjustificativa).performClick();
        c.recreate(); // e.g. turned while the camera is open
        idle();
        // The photo result is delivered to the recreated instance held by c.get().
        File foto = fotografa(c.get());
        // The dialog is fetched again because the one from before recreate belonged to the
        // destroyed instance.
        AlertDialog d = dialogo(c.get());
        escolheMotivo(d.findViewById(R.id.spnMotivo), "LOJA FECHADA");
        escolheMotivo(d.findViewById(R.id.spnMotivo_detalhe), "REFORMA");
        ((EditText) d.findViewById(R.id.coleta_txtComentario)).setText("LOJA EM REFORMA GERAL");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The saved row must carry the exact path of the file returned after recreation.
        assertEquals(1, conta("TB_Pesquisa where foto = ?", foto.getAbsolutePath()));
    }

    private static AlertDialog dialogo(ActivityListaRoteiro roteiro) {
        // Throws NullPointerException if no fragment is tagged justificativa.
        return (AlertDialog) ((DialogFragment) roteiro.getSupportFragmentManager().findFragmentByTag("justificativa")).getDialog();
    }
}
