/*
 * Opens the visit's gift list from the hub. It checks that only the approved gift is listed, with
 * its available total, and that a handed-out amount above that total is refused. An allowed amount
 * is stored, lowers the total, marks the row and flags the hub's gift icon.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.brindes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;

/** The approved gifts of the visit, with the amount handed out. */
public class ActivityListaBrindesTest extends AppTestBase {

    @Test
    public void listsApprovedGiftsRefusesMoreThanAvailableAndStoresAValidAmount() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        ActivityListaBrindes lista = abre(hub, R.id.fabfloorshare);
        RecyclerView rv = lista.findViewById(R.id.rv);
        // Waits for loading to finish rather than for a count, so the exact count of 1 below
        // proves that the gift still awaiting withdrawal is filtered out.
        aguarda("gifts", () -> lista.findViewById(R.id.loading).getVisibility() == View.GONE);

        // dados.json: instrutor holds SQUEEZE LG approved (status 2, 10 units); CANETA LG still awaits withdrawal
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = linha(rv, "SQUEEZE LG");
        assertTrue(textos(row).contains("Total Disponível: 10"));

        row.findViewById(R.id.mrow).performClick();
        idle();
        Dialog d = ultimoDialogo();
        ((EditText) d.findViewById(R.id.qtdShare)).setText("11");
        // 11 exceeds the 10 available, so the dialog stays open, a toast warns and no row is
        // stored.
        pressionaSim();
        assertTrue("refused", d.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Atenção a quantidade de Brindes distribuidos não pode ser maior"));
        assertEquals(0, conta("TB_Coleta_Brindes"));

        ((EditText) d.findViewById(R.id.qtdShare)).setText("4");
        pressionaSim();
        assertTrue("saved", !d.isShowing());
        assertEquals(1, conta("TB_Coleta_Brindes where codBrinde = 2 and quantidade = 4"));
        row = linha(rv, "SQUEEZE LG");
        // 10 available minus 4 handed out leaves 6.
        assertTrue(textos(row).contains("Total Disponível: 6"));
        assertEquals(app.getResources().getColor(R.color.concluido), ((ColorDrawable) row.findViewById(R.id.ln_status).getBackground()).getColor());

        // Going back, the hub's gift button shows the flagged icon.
        assertEquals(R.drawable.menu_brindes_fleg, icone(volta(lista), R.id.fabfloorshare));
    }
}
