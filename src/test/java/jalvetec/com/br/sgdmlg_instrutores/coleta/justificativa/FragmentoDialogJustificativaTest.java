/*
 * Tests the justification dialog opened from the hub. The first test refuses a short comment and a
 * missing photo, stores the justification, greys the hub and transmits a visit carrying only the
 * header and the photo. The second keeps a photo taken across activity recreation, and the third
 * checks that cancelling leaves the visit open. The dialog is always reached through the fragment
 * tagged JUSTIFICATIVA.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.justificativa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;

/** Justifying the visit from the hub, and its transmission. */
public class FragmentoDialogJustificativaTest extends AppTestBase {

    @Test
    public void justifiedVisitGreysTheHubAndSendsOnlyTheHeader() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        clica(hub, R.id.fabjustificativa);
        idle();
        // Views are read from the fragment's own dialog, found by its tag.
        FragmentoDialogJustificativa f = (FragmentoDialogJustificativa) hub.getSupportFragmentManager().findFragmentByTag("JUSTIFICATIVA");
        Dialog d = f.getDialog();
        // dados.json: LOJA FECHADA asks for a photo; its details are FERIADO and REFORMA
        escolheMotivo(d.findViewById(R.id.spnMotivo), "LOJA FECHADA");
        // A motive that asks for a photo makes the photo view visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgjustificativa).getVisibility());
        escolheMotivo(d.findViewById(R.id.spnMotivo_detalhe), "REFORMA");
        EditText comentario = d.findViewById(R.id.coleta_txtComentario);
        comentario.setText("em obras");
        pressionaSim();
        // "em obras" has 8 characters, under the 10 the message names, so the comment field gets
        // an error.
        assertNotNull("under 10 characters: refused", comentario.getError());
        comentario.setText("loja em obras no setor");
        pressionaSim();
        // With the comment valid but no photo, the dialog stays open and TB_Pesquisa gets no
        // justification.
        assertTrue("no photo yet: refused", d.isShowing());
        assertEquals(0, conta("TB_Pesquisa where codJustificativa > 0"));

        d.findViewById(R.id.imgjustificativa).performClick();
        File foto = fotografa(hub);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // Stored values: motive 1, detail 12 (REFORMA), the comment and the photo's path.
        assertEquals(1, conta("TB_Pesquisa where codJustificativa = 1 and codJustificativaDetalhe = 12"
                + " and desJustificativa = 'loja em obras no setor' and foto = ?", foto.getAbsolutePath()));
        // Every listed hub action is unclickable after justifying. Transmission is not in the list
        // and is used next.
        for (int fab : new int[]{R.id.fabformulario, R.id.fabfloorshare, R.id.fablistapresenca, R.id.fabtreinamento,
                R.id.fabfotoexecucao, R.id.fabproduto, R.id.fabcheckout}) {
            assertFalse("greyed out", hub.findViewById(fab).isClickable());
        }

        clica(hub, R.id.fabtransmissao);
        pressionaSim();
        // Confirming the transmission leads on to the route list.
        assertEquals(ActivityListaRoteiro.class.getName(), aguardaProxima().getComponent().getClassName());
        assertEquals(1, servidor.visitas().size());
        JsonObject visita = servidor.visitas().get(0);
        assertEquals(1, visita.get("codJustificativa").getAsInt());
        assertEquals(9001, visita.get("codAgenda").getAsInt());
        for (String parte : new String[]{"FORMULARIO", "BRINDES", "LISTA_PRESENCA", "PRODUTOS_TREINADOS", "FOTO_EXECUCAO", "CHECKINOUT", "TEMPO_TREINAMENTO"}) {
            assertFalse(parte, visita.has(parte));
        }
        // The photo is uploaded under the key 1001, then a slash, then the file name.
        assertTrue("justification photo uploaded", servidor.fotos().containsKey("1001/" + foto.getName()));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRebuiltIsKept() throws Exception {
        // Built through ActivityController, reusing the checked-in hub's intent, so the test can
        // recreate the activity.
        ActivityController<ActivityColeta> c = Robolectric.buildActivity(ActivityColeta.class,
                checkin("MAGAZINE LUIZA PAULISTA").getIntent()).setup();
        clica(c.get(), R.id.fabjustificativa);
        idle();
        escolheMotivo(dialogo(c.get()).findViewById(R.id.spnMotivo), "LOJA FECHADA");
        dialogo(c.get()).findViewById(R.id.imgjustificativa).performClick();
        // Recreating between the camera opening and its result makes the photo arrive at a new
        // activity and dialog.
        c.recreate(); // e.g. turned while the camera is open
        idle();
        File foto = fotografa(c.get());
        Dialog d = dialogo(c.get());
        escolheMotivo(d.findViewById(R.id.spnMotivo), "LOJA FECHADA");
        escolheMotivo(d.findViewById(R.id.spnMotivo_detalhe), "REFORMA");
        ((EditText) d.findViewById(R.id.coleta_txtComentario)).setText("loja em obras no setor");
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, conta("TB_Pesquisa where codJustificativa = 1 and foto = ?", foto.getAbsolutePath()));
    }

    /**
     * Looks the fragment up on every call because recreation gives c.get() a new activity, whose
     * fragment and dialog are new objects.
     */
    private static Dialog dialogo(ActivityColeta hub) {
        return ((FragmentoDialogJustificativa) hub.getSupportFragmentManager().findFragmentByTag("JUSTIFICATIVA")).getDialog();
    }

    @Test
    public void cancelKeepsTheVisitGoing() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        clica(hub, R.id.fabjustificativa);
        idle();
        // The negative button stores no justification.
        pressiona(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, conta("TB_Pesquisa where codJustificativa > 0"));

        Activity presenca = aguardaCarregar(abre(hub, R.id.fablistapresenca));
        // The attendance list still opens with its two people, so the visit goes on.
        assertEquals(2, ((RecyclerView) presenca.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
