/*
 * Covers the visit hub. Checks which buttons the route's flags enable and the icons that change
 * once the training or check-out is done. Check-out is refused until the training is finished,
 * then stored and sent. A successful transmission sends the visit and its photo, marks the route
 * row done, and makes the row say so. With the server stopped, the transmission shows an error and
 * leaves every sent flag unset. Two private helpers chain the UI steps: justifica reaches the hub
 * through a justification, and treina runs the training screen.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.tempoTreinamento.ActivityTempoTreinamento;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

/** The visit hub, the check-out and the transmission of the visit. */
public class ActivityColetaTest extends AppTestBase {

    @Test
    public void hubEnablesTheButtonsOfTheRouteFlagsAndMarksWhatIsDone() throws Exception {
        ActivityColeta hub = checkin("CASAS BAHIA CENTRO");           // flFotoExecucao 0, forms and gifts 1

        assertEquals("Loja: CASAS BAHIA CENTRO", hub.getSupportActionBar().getSubtitle().toString());
        // The execution-photo flag of 0 leaves its button unclickable, while the flags of 1 enable
        // forms and gifts.
        assertFalse(hub.findViewById(R.id.fabfotoexecucao).isClickable());
        assertTrue(hub.findViewById(R.id.fabformulario).isClickable());
        assertTrue(hub.findViewById(R.id.fabfloorshare).isClickable());
        assertTrue(hub.findViewById(R.id.fabjustificativa).isClickable());
        assertEquals(R.drawable.menu_treinamento, icone(hub, R.id.fabtreinamento));

        // treina returns the hub instance it goes back to, so the checks below must use the
        // returned reference.
        hub = treina(hub);

        assertEquals(R.drawable.menu_treinamento_ok, icone(hub, R.id.fabtreinamento));
        assertEquals(R.drawable.menu_checkout, icone(hub, R.id.fabcheckout));
    }

    @Test
    public void checkOutOnlyAfterTheTrainingThenStoresTheCheckOutRow() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");

        clica(hub, R.id.fabcheckout);
        idle();
        assertEquals(app.getString(R.string.preencher_tempo), mensagem());
        // A refused check-out starts no activity.
        assertNull(proximaIntent());

        hub = treina(hub);
        clica(hub, R.id.fabcheckout);
        Intent it = proximaIntent();
        // Type 2 identifies a check-out; the stored row and the sent tipoCheckinOut below carry
        // the same 2.
        assertEquals(2, it.getIntExtra("tipo", 0));
        hub = salvaNoMapa(inicia(ActivityMapa.class, it));             // "Confirma o CHECKOUT ..."

        assertEquals(1, conta("TB_CheckInOut where codAgenda = 9001 and tipo = 2 and flEnviado = 1"));
        // Index 1 because the helper's check-in was the first record the server received.
        assertEquals(2, servidor.checkins().get(1).get("tipoCheckinOut").getAsInt());
        // Once checked out, the button is disabled and shows the done icon.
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
        // flColeta becomes 2 after a successful transmission; in the server-down test it stays 1.
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9002 and flColeta = 2"));
        ActivityListaRoteiro lista = inicia(ActivityListaRoteiro.class, it);
        RecyclerView rv = lista.findViewById(R.id.rv);
        aguarda("route loaded", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(app.getResources().getColor(R.color.concluido),
                ((ColorDrawable) linhaDaLoja(rv, "CASAS BAHIA CENTRO").findViewById(R.id.imgstatus).getBackground()).getColor());
        // Tapping a finished store only shows a snackbar instead of opening the visit.
        linhaDaLoja(rv, "CASAS BAHIA CENTRO").findViewById(R.id.mrow).performClick();   // done: says so
        idle();
        assertEquals(app.getString(R.string.pesquisa_ja_realizada),
                ((TextView) lista.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void transmitWithTheServerDownShowsTheErrorAndMarksNothingSent() throws Exception {
        ActivityColeta hub = justifica("CASAS BAHIA CENTRO");
        // Stopping the server makes the transmission's requests fail.
        servidor.parar();

        clica(hub, R.id.fabtransmissao);
        idle();
        pressionaSim();
        // Checks for null first, since there is no latest alert until one is shown; then it waits
        // for the one titled with the error string.
        aguarda("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.erro).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        assertNull(proximaIntent());
        assertEquals(1, conta("TB_Roteiro where codAgenda = 9002 and flColeta = 1"));
        // ifnull counts a null flEnviado as unsent, as well as 0.
        assertEquals(1, conta("TB_Pesquisa where codAgenda = 9002 and flFotoEnviada = 0 and ifnull(flEnviado, 0) = 0"));
    }

    // ----- helpers: the ways from the app's start to the visit hub

    /** Login, route sync, the route list's row, "justificar": closed store, with comment and photo. */
    private ActivityColeta justifica(String loja) throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        posicionaGps();
        ActivityListaRoteiro roteiro = abreRoteiro(p);
        // The store dialog's negative button picks justification instead of check-in.
        escolheNaLoja(roteiro, loja, DialogInterface.BUTTON_NEGATIVE);   // "justificar"
        AlertDialog d = (AlertDialog) ((android.support.v4.app.DialogFragment) roteiro.getSupportFragmentManager()
                .findFragmentByTag("justificativa")).getDialog();
        escolheMotivo(d.findViewById(R.id.spnMotivo), "LOJA FECHADA");
        ((Spinner) d.findViewById(R.id.spnMotivo_detalhe)).setSelection(1);
        ((EditText) d.findViewById(R.id.coleta_txtComentario)).setText("LOJA FECHADA PARA REFORMA");
        // The image click asks for a photo, and fotografa answers that request on the route list
        // activity that owns the dialog.
        d.findViewById(R.id.imgjustificativa).performClick();
        fotografa(roteiro);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the justification starts the hub, whose intent is awaited and then launched.
        return inicia(ActivityColeta.class, aguardaProxima());
    }

    /** The training screen from the hub: start, finish, back to the hub. */
    private ActivityColeta treina(ActivityColeta hub) throws Exception {
        ActivityTempoTreinamento t = abre(hub, R.id.fabtreinamento);
        // The first toggle starts the training and the second finishes it; each needs its
        // confirmation.
        clica(t, R.id.fabPlayStopTreinamento);
        idle();
        pressionaSim();
        clica(t, R.id.fabPlayStopTreinamento);
        idle();
        pressionaSim();
        return volta(t);
    }
}
