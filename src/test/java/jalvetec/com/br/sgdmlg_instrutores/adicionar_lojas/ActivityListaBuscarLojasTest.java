package jalvetec.com.br.sgdmlg_instrutores.adicionar_lojas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;

/** Job 2 of issue 5: adding a store to today's agenda from the route list. */
public class ActivityListaBuscarLojasTest extends AppTestBase {

    @Test
    public void addsAStoreThatIsInTheRouteAfterTheNextSync() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        ((NavigationView) p.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        ActivityListaRoteiro roteiro = (ActivityListaRoteiro) iniciaProxima();
        shadowOf(roteiro).clickMenuItem(R.id.adicionar_loja);
        ActivityListaBuscarLojas a = (ActivityListaBuscarLojas) iniciaProxima();

        escolhe(a.findViewById(R.id.spnCidade), "SAO PAULO");
        escolhe(a.findViewById(R.id.spnRede), "MAGAZINE LUIZA");
        RecyclerView rv = a.findViewById(R.id.rv);
        aguarda("stores of the server listed", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Color.GREEN, cor(linha(rv, "MAGAZINE LUIZA PAULISTA")));  // already in today's route
        View pinheiros = linha(rv, "MAGAZINE LUIZA PINHEIROS");
        assertEquals(Color.RED, cor(pinheiros));

        pinheiros.findViewById(R.id.mrow).performClick();
        idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BUSCAR_LOJAS");
        AlertDialog d = (AlertDialog) f.getDialog();
        escolhe(d.findViewById(R.id.spntipotreinamento), "PRODUTO");
        escolhe(d.findViewById(R.id.spnpublico), "VENDEDORES");
        escolhe(d.findViewById(R.id.spnhorainicio), "15:00");
        escolhe(d.findViewById(R.id.spnhorafim), "10:00");
        ((EditText) d.findViewById(R.id.edtqtdpessoas)).setText("6");
        ((EditText) d.findViewById(R.id.edtObservacao)).setText("VITRINE NOVA");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("A hora Inicio não pode ser maior que a hora fim",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(servidor.agendaAdicionada().isEmpty());
        assertTrue(d.isShowing());

        escolhe(d.findViewById(R.id.spnhorafim), "17:00");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityListaRoteiro.class.getName(), aguardaProxima().getComponent().getClassName());
        JsonObject agenda = servidor.agendaAdicionada().get(0);
        assertEquals(1007, agenda.get("codLoja").getAsInt());
        assertEquals("15:00", agenda.get("horaInicio").getAsString());
        assertEquals("17:00", agenda.get("horaFim").getAsString());
        assertEquals(6, agenda.get("QtdPrevistos").getAsInt());
        assertEquals("VITRINE NOVA", agenda.get("observacao").getAsString());

        // the next route sync, then the route list
        ActivityPrincipal principal = inicia(ActivityPrincipal.class);
        clica(principal, R.id.fabAtualizar);
        pressionaSim();                                               // "the route will be replaced"
        aguarda("route synced", () -> principal.findViewById(android.support.design.R.id.snackbar_text) != null);
        ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        ActivityListaRoteiro depois = (ActivityListaRoteiro) iniciaProxima();
        RecyclerView lista = depois.findViewById(R.id.rv);
        aguarda("route loaded", () -> lista.getAdapter().getItemCount() == 3);
        linha(lista, "MAGAZINE LUIZA PINHEIROS");
    }

    /** Selects, as a user would, the spinner entry with that text. */
    private void escolhe(Spinner s, String texto) {
        for (int i = 0; i < s.getCount(); i++) {
            if (((CodeData) s.getItemAtPosition(i)).getDescricao().equals(texto)) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(texto + " in the spinner");
    }

    private static int cor(View linha) {
        return ((ColorDrawable) linha.findViewById(R.id.imgstatus).getBackground()).getColor();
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
