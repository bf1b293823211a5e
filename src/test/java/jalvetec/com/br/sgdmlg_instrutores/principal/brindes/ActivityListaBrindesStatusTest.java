/*
 * Runs the drawer's gift screen end to end against the test server. After login and sync, two
 * visits are written straight into TB_Coleta_Brindes and the list is opened. Each withdrawal then
 * goes through the dialog that abre finds and fills. After each send the test reads what the
 * server recorded (retiradasBrindes, estoqueBrinde) and what the same RecyclerView shows. Rows are
 * addressed by position, so the checks rely on the name order BONÉ, CANETA, SQUEEZE.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.brindes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

/** The drawer's gift withdrawal: list with status and photo, full and justified partial withdrawals. */
public class ActivityListaBrindesStatusTest extends AppTestBase {

    @Test
    public void withdrawsTheGiftsAndTheStockFollows() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        // two visits handed out 2 and 3 of the 8 BONÉ
        db().execSQL("INSERT INTO TB_Coleta_Brindes (codPesquisa, codBrinde, quantidade) VALUES (1, 4, 2), (2, 4, 3)");
        ActivityListaBrindesStatus a = abreDoMenu(p, R.id.brindes);
        RecyclerView rv = a.findViewById(R.id.rv);
        // The rows load asynchronously, so getChildAt would return null if read before this wait.
        aguarda("gift rows", () -> rv.getChildCount() == 3);
        // by name: BONÉ (to withdraw, no photo), CANETA (to withdraw, photo), SQUEEZE (already approved, photo)
        assertEquals("AGUARDANDO RETIRADA", texto(rv, 0, R.id.txtStatus));
        assertEquals("APROVADO", texto(rv, 2, R.id.txtStatus));
        assertEquals(cor(R.color.concluido), status(rv, 2));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.mrowproduto).getVisibility());
        // The 8 sent minus the 2 + 3 handed out in the inserted visits leaves 3, so the shown
        // total is net of local distribution.
        assertEquals("Total Disponível: 3", texto(rv, 0, R.id.txtQtdBrindes));
        ImageView foto = rv.getChildAt(1).findViewById(R.id.imgproduto);
        // The photo arrives after the row is bound, so this second wait is on the drawable rather
        // than on the row count.
        aguarda("gift photo", () -> foto.getDrawable() != null);

        // CANETA: 15 of 20 without a justification is refused, with one it is sent
        AlertDialog d = abre(a, rv, 1, "15");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the refusal toast is posted before it is read.
        idle();
        assertEquals("Informe o motivo da diferença de brindes", ShadowToast.getTextOfLatestToast());
        assertTrue(servidor.retiradasBrindes().isEmpty());
        ((Spinner) d.findViewById(R.id.spnJustificativaBrinde)).setSelection(1);
        // The spinner's position 1 is expected to go out as codJustificativaBrinde 1, as checked
        // below.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes only after the send goes through, so its dismissal is the cue to read
        // the server.
        aguarda("partial withdrawal sent", () -> !d.isShowing());
        JsonObject retirada = servidor.retiradasBrindes().get(0);
        assertEquals(15, retirada.get("qtdBrindesRetirado").getAsInt());
        assertEquals(1, retirada.get("codJustificativaBrinde").getAsInt());
        // This is the central stock expected after 15 leave it; with the 22 below, it checks that
        // each withdrawal lowers only its own gift.
        assertEquals(85, servidor.estoqueBrinde(1));
        idle();
        assertEquals(cor(R.color.concluido), status(rv, 1));
        assertEquals("APROVADO", texto(rv, 1, R.id.txtStatus));
        // Once approved, the row shows the 15 actually withdrawn rather than the 20 sent.
        assertEquals("Total Disponível: 15", texto(rv, 1, R.id.txtQtdBrindes));

        // BONÉ: the full 8 go without a justification
        AlertDialog d2 = abre(a, rv, 0, "8");
        // Typing the full 8 keeps the justification hidden even though the row showed 3 available,
        // so the dialog compares against the amount sent.
        assertEquals(View.GONE, d2.findViewById(R.id.spnJustificativaBrinde).getVisibility());
        d2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        aguarda("full withdrawal sent", () -> !d2.isShowing());
        assertEquals(22, servidor.estoqueBrinde(4));
        idle();
        assertEquals(cor(R.color.concluido), status(rv, 0));
        assertEquals("APROVADO", texto(rv, 0, R.id.txtStatus));
    }

    /** Taps the row, waits for the withdrawal dialog and types the quantity. */
    private AlertDialog abre(ActivityListaBrindesStatus a, RecyclerView rv, int linha, String qtd) throws Exception {
        rv.getChildAt(linha).findViewById(R.id.mrow).performClick();
        // A one-slot array lets the lambda, which may only capture effectively final locals, hand
        // back the fragment it found.
        DialogFragment[] f = new DialogFragment[1];
        // The conditions short-circuit in order (fragment added under its tag, dialog built,
        // dialog showing), so getDialog is never called on a null fragment.
        aguarda("withdrawal dialog", () -> (f[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("FragmentoDialogBrindesRetirada")) != null
                && f[0].getDialog() != null && f[0].getDialog().isShowing());
        AlertDialog d = (AlertDialog) f[0].getDialog();
        ((EditText) d.findViewById(R.id.qtdShare)).setText(qtd);
        return d;
    }

    private int cor(int id) {
        return app.getResources().getColor(id);
    }

    private static int status(RecyclerView rv, int linha) {
        // The status colour comes from the ln_status background, which must be a ColorDrawable or
        // the cast throws.
        return ((ColorDrawable) rv.getChildAt(linha).findViewById(R.id.ln_status).getBackground()).getColor();
    }

    private static String texto(RecyclerView rv, int linha, int id) {
        return ((TextView) rv.getChildAt(linha).findViewById(id)).getText().toString();
    }
}
