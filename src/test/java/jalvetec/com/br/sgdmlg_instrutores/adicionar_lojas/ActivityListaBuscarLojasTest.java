/*
 * Drives the add-store flow with Robolectric: login and route sync, the route list's add-store
 * menu, a city and chain filter, then the status colours of the listed stores. For a store outside
 * the route it opens the scheduling dialog. A reversed time range is refused and nothing reaches
 * the test server. A valid range returns to the route list and posts the agenda, whose fields are
 * checked against the dialog's inputs. A later route sync must bring the added store into the
 * route list.
 */
package jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

/** Adding a store to today's agenda from the route list. */
public class ActivityListaBuscarLojasTest extends AppTestBase {

    @Test
    public void addsAStoreThatIsInTheRouteAfterTheNextSync() throws Exception {
        ActivityListaRoteiro roteiro = abreRoteiro(entraESincroniza("instrutor", "123"));
        shadowOf(roteiro).clickMenuItem(R.id.adicionar_loja);
        ActivityListaBuscarLojas a = iniciaProxima();

        escolhe(a.findViewById(R.id.spnCidade), "SAO PAULO");
        escolhe(a.findViewById(R.id.spnRede), "MAGAZINE LUIZA");
        RecyclerView rv = a.findViewById(R.id.rv);
        // The adapter fills asynchronously, so the test polls; 2 is the number of stores the
        // fixture server returns for this city and chain.
        aguarda("stores of the server listed", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Color.GREEN, cor(linhaDaLoja(rv, "MAGAZINE LUIZA PAULISTA")));  // already in today's route
        View pinheiros = linhaDaLoja(rv, "MAGAZINE LUIZA PINHEIROS");
        // Red marks a store not in today's route; it is the one scheduled below.
        assertEquals(Color.RED, cor(pinheiros));

        pinheiros.findViewById(R.id.mrow).performClick();
        idle();
        // The dialog is found by its fragment tag and only exists after the click has been
        // processed by idle().
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BUSCAR_LOJAS");
        AlertDialog d = (AlertDialog) f.getDialog();
        escolhe(d.findViewById(R.id.spntipotreinamento), "PRODUTO");
        escolhe(d.findViewById(R.id.spnpublico), "VENDEDORES");
        escolhe(d.findViewById(R.id.spnhorainicio), "15:00");
        // A start of 15:00 and an end of 10:00 are reversed on purpose, so the first submit must
        // fail validation.
        escolhe(d.findViewById(R.id.spnhorafim), "10:00");
        ((EditText) d.findViewById(R.id.edtqtdpessoas)).setText("6");
        ((EditText) d.findViewById(R.id.edtObservacao)).setText("VITRINE NOVA");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("A hora Inicio não pode ser maior que a hora fim", mensagem());
        // The refusal must send nothing and keep the dialog open, so the same dialog can be
        // corrected and submitted again.
        assertTrue(servidor.agendaAdicionada().isEmpty());
        assertTrue(d.isShowing());

        // 15:00 to 17:00 is a valid range; the other fields keep their earlier values.
        escolhe(d.findViewById(R.id.spnhorafim), "17:00");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityListaRoteiro.class.getName(), aguardaProxima().getComponent().getClassName());
        JsonObject agenda = servidor.agendaAdicionada().get(0);
        // Each sent field mirrors a dialog input: the chosen store's code, both hours, the people
        // count as QtdPrevistos and the observation text.
        assertEquals(1007, agenda.get("codLoja").getAsInt());
        assertEquals("15:00", agenda.get("horaInicio").getAsString());
        assertEquals("17:00", agenda.get("horaFim").getAsString());
        assertEquals(6, agenda.get("QtdPrevistos").getAsInt());
        assertEquals("VITRINE NOVA", agenda.get("observacao").getAsString());

        // the next route sync, then the route list
        ActivityPrincipal principal = inicia(ActivityPrincipal.class);
        clica(principal, R.id.fabAtualizar);
        // The sync asks for confirmation before it replaces the route, and the test answers yes.
        pressionaSim();                                               // "the route will be replaced"
        aguarda("route synced", () -> principal.findViewById(android.support.design.R.id.snackbar_text) != null);
        ActivityListaRoteiro depois = abreDoMenu(principal, R.id.nav_roteiro);
        RecyclerView lista = depois.findViewById(R.id.rv);
        // The count of 3 includes the added store; the lookup that follows fails the test if
        // PINHEIROS did not come back with the sync.
        aguarda("route loaded", () -> lista.getAdapter().getItemCount() == 3);
        linhaDaLoja(lista, "MAGAZINE LUIZA PINHEIROS");
    }

    /**
     * Reads the row's status colour from the background of imgstatus; the cast only works while
     * that background is a plain ColorDrawable.
     */
    private static int cor(View linha) {
        return ((ColorDrawable) linha.findViewById(R.id.imgstatus).getBackground()).getColor();
    }
}
