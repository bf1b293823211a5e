/*
 * Logs in, syncs the route and opens the route list for two accounts. The first account's route
 * holds two stores, and the test checks one store's address line and its not-started colour. The
 * second account's route is empty, so the list must show the not-found text instead of rows.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;

/** Today's route list, opened from the drawer after a route sync. */
public class ActivityListaRoteiroTest extends AppTestBase {

    @Test
    public void listsTodaysStoresWithAddressAndStatusColour() throws Exception {
        ActivityListaRoteiro a = abreRoteiro(entraESincroniza("instrutor", "123"));

        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        // With rows present, the not-found text is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.txtNotFound).getVisibility());
        View linha = linhaDaLoja(rv, "MAGAZINE LUIZA PAULISTA");
        // The address line is street, number and city joined by commas.
        assertEquals("AV. PAULISTA, 1000, SAO PAULO", ((TextView) linha.findViewById(R.id.endereco)).getText().toString());
        // No check-in has been made, so the store shows the nao_iniciado colour.
        assertEquals(app.getResources().getColor(R.color.nao_iniciado),
                ((ColorDrawable) linha.findViewById(R.id.imgstatus).getBackground()).getColor());
    }

    @Test
    public void emptyRouteShowsTheNotFoundText() throws Exception {
        // The conteudista account syncs a route with no stores in it.
        ActivityListaRoteiro a = abreRoteiro(entraESincroniza("conteudista", "456"));

        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNotFound).getVisibility());
    }
}
