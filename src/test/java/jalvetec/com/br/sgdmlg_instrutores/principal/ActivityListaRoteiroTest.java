package jalvetec.com.br.sgdmlg_instrutores.principal;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;

/** Job 1 of issue 5: today's route list, opened from the drawer after a route sync. */
public class ActivityListaRoteiroTest extends AppTestBase {

    @Test
    public void listsTodaysStoresWithAddressAndStatusColour() throws Exception {
        ActivityListaRoteiro a = abreRoteiro("instrutor", "123");

        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.txtNotFound).getVisibility());
        View linha = linha(rv, "MAGAZINE LUIZA PAULISTA");
        assertEquals("AV. PAULISTA, 1000, SAO PAULO", ((TextView) linha.findViewById(R.id.endereco)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.nao_iniciado),
                ((ColorDrawable) linha.findViewById(R.id.imgstatus).getBackground()).getColor());
    }

    @Test
    public void emptyRouteShowsTheNotFoundText() throws Exception {
        ActivityListaRoteiro a = abreRoteiro("conteudista", "456");

        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNotFound).getVisibility());
    }

    /** Logs in, syncs and opens the route list with the drawer's item. */
    private ActivityListaRoteiro abreRoteiro(String login, String senha) throws Exception {
        ActivityPrincipal p = entraESincroniza(login, senha);
        NavigationView nav = p.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        ActivityListaRoteiro a = (ActivityListaRoteiro) iniciaProxima();
        aguarda("route loaded", () -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        return a;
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
