/*
 * Opens the drawer's agenda after login and sync and checks the coming visits' date badges. It
 * also checks that a user with no coming visits sees the not-found text and an empty list.
 * Expected dates are computed from the device's current date, so the test does not depend on a
 * fixed day.
 */
package jalvetec.com.br.sgdmlg_instrutores.agenda;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;

/** The drawer's agenda: the coming days' visits of the synced route. */
public class ActivityListaAgendaTest extends AppTestBase {

    @Test
    public void listsTheComingVisitsWithDateBadges() throws Exception {
        ActivityListaAgenda a = abreAgenda("instrutor", "123");
        RecyclerView rv = a.findViewById(R.id.rv);
        // Both the adapter count and the laid-out child count are awaited, because rows are read
        // through getChildAt, which only sees attached views.
        aguarda("agenda rows", () -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);

        // dados.json: 9003 (store 1003) tomorrow and 9004 (store 1004) in 3 days; today's 9001/9002 are not listed
        Map<String, Integer> dias = new HashMap<>();
        dias.put("FAST SHOP MORUMBI", 1);
        dias.put("MAGAZINE LUIZA CAMPINAS", 3);
        for (int i = 0; i < 2; i++) {
            View row = rv.getChildAt(i);
            Calendar c = Calendar.getInstance();
            // remove() returns the day offset and drops the key, so a repeated or unknown store
            // name gives null and fails the test on unboxing; MORUMBI adds 1, which gives
            // tomorrow.
            c.add(Calendar.DAY_OF_MONTH, dias.remove(texto(row, R.id.loja)));
            // The day is two digits, formatted with Locale.US for ASCII digits; the 5th gives
            // "05".
            assertEquals(String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH)), texto(row, R.id.diadata));
            // Calendar.MONTH is zero-based, so January indexes MESES[0], "Jan".
            assertEquals(MESES[c.get(Calendar.MONTH)], texto(row, R.id.mesdata));
            assertEquals(String.valueOf(c.get(Calendar.YEAR)), texto(row, R.id.anodata));
        }
        assertEquals(View.GONE, a.findViewById(R.id.txtNotFound).getVisibility());
    }

    @Test
    public void withNoComingVisitsShowsTheNotFoundText() throws Exception {
        ActivityListaAgenda a = abreAgenda("conteudista", "456");
        aguarda("not-found text", () -> a.findViewById(R.id.txtNotFound).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    private static final String[] MESES = {"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"};

    private static String texto(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The login chosen picks which fixture user's route is synced.
     */
    private ActivityListaAgenda abreAgenda(String login, String senha) throws Exception {
        return abreDoMenu(entraESincroniza(login, senha), R.id.nav_agenda);
    }
}
