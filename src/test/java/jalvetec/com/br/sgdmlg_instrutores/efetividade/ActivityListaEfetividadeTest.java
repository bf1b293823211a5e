/*
 * Exercises the effectiveness list, which shows three levels in one RecyclerView: supervisors,
 * then a supervisor's promoters, then a promoter's stores. Four TB_Efetividade rows are spread so
 * that supervisor 201 has two promoters and promoter 301 has two stores. Tapping a store opens its
 * dialog only when a visit exists. After confirming, the store's status colour turns to concluido,
 * and the typed text reappears as its justification even after the activity is started again.
 */
package jalvetec.com.br.sgdmlg_instrutores.efetividade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;

/** Effectiveness, supervisors -> promoters -> stores; a store's dialog, then the list redrawn and reloaded. */
public class ActivityListaEfetividadeTest extends AppTestBase {

    @Test
    public void storeOpensItsDialogAndTheListIsRedrawnAfterIt() throws Exception {
        checkin("MAGAZINE LUIZA PAULISTA");
        // Shared store columns; the trailing comma and space let the promoter code follow
        // directly.
        String loja = "'REDE', 'FANTASIA', 'RAZAO', 'RUA A, 1', 'SAO PAULO', 'SP', ";
        // Only store 1001 gets check-in, check-out and visit times; the other rows keep N/A. The
        // replace calls change the fantasy name so that stores 1001 and 1002 read LOJA UM and LOJA
        // DOIS.
        db().execSQL("INSERT INTO TB_Efetividade (codLoja, desRede, nomFantasia, nomRazaoSocial, endereco, desCidade, desUf, codPromotor, nomPromotor,"
                + " codSupervisor, nomSupervisor, dataTransmissao, justificativa, horaCheckin, horaCheckout, tempoVisita, versao) VALUES"
                + " (1001, " + loja.replace("FANTASIA", "LOJA UM") + "301, 'ANA PROMOTORA', 201, 'CARLOS SUPERVISOR', 'N/A', 'N/A', '08:00', '09:00', '01:00', '1.0.0'),"
                + " (1002, " + loja.replace("FANTASIA", "LOJA DOIS") + "301, 'ANA PROMOTORA', 201, 'CARLOS SUPERVISOR', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A'),"
                + " (1003, " + loja + "302, 'BRUNO PROMOTOR', 201, 'CARLOS SUPERVISOR', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A'),"
                + " (1004, " + loja + "303, 'EDU PROMOTOR', 202, 'DANIELA SUPERVISORA', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A')");

        ActivityListaEfetividade a = inicia(ActivityListaEfetividade.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        // Supervisor 201 appears once although it has three rows, and 202 once for its single row.
        assertEquals(Arrays.asList("CARLOS SUPERVISOR", "DANIELA SUPERVISORA"), nomes(rv));
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        // The first row opens supervisor 201's promoters; promoter 303 belongs to 202 and is left
        // out.
        assertEquals(Arrays.asList("ANA PROMOTORA", "BRUNO PROMOTOR"), nomes(rv));
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        List<String> lojas = nomes(rv);
        assertEquals(2, lojas.size());
        // A store's row text is the chain, the fantasy name, then address, city - UF, then its
        // check-in hour, each on its own line.
        assertTrue(lojas.get(0), lojas.get(0).startsWith("REDE\nLOJA UM\nRUA A, 1, SAO PAULO - SP\nHora Checkin: 08:00"));

        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        idle();
        Dialog d = ultimoDialogo();
        // The store dialog opens because of the check-in made at the start of this test; the
        // second test shows what happens without it.
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.qtdShare)).setText("VISITA CONFERIDA");
        pressionaSim();

        int concluido = app.getResources().getColor(R.color.concluido);
        int naoIniciado = app.getResources().getColor(R.color.nao_iniciado);
        List<View> l = linhas(rv);
        // Only the confirmed store turns concluido; store 1002 keeps nao_iniciado.
        assertEquals(Arrays.asList(concluido, naoIniciado), Arrays.asList(cor(l.get(0)), cor(l.get(1))));

        // opened again: the store keeps its status and the text typed in its dialog
        RecyclerView rv2 = inicia(ActivityListaEfetividade.class).findViewById(R.id.rv);
        // A new activity starts back at the supervisor level, so two taps reach the store list
        // again.
        linhas(rv2).get(0).findViewById(R.id.mrow).performClick();
        linhas(rv2).get(0).findViewById(R.id.mrow).performClick();
        assertEquals(concluido, cor(linhas(rv2).get(0)));
        assertTrue(nomes(rv2).get(0), nomes(rv2).get(0).contains("Justificativa: VISITA CONFERIDA"));
    }

    @Test
    public void withoutAVisitTheStoreDialogSendsBackToTheRoute() throws Exception {
        // No check-in is made in this test, so no visit exists for the store's dialog.
        db().execSQL("INSERT INTO TB_Efetividade (codLoja, desRede, nomFantasia, nomRazaoSocial, endereco, desCidade, desUf, codPromotor, nomPromotor,"
                + " codSupervisor, nomSupervisor, dataTransmissao, justificativa, horaCheckin, horaCheckout, tempoVisita, versao) VALUES"
                + " (1001, 'REDE', 'LOJA UM', 'RAZAO', 'RUA A, 1', 'SAO PAULO', 'SP', 301, 'ANA PROMOTORA', 201, 'CARLOS SUPERVISOR', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A', 'N/A')");
        RecyclerView rv = inicia(ActivityListaEfetividade.class).findViewById(R.id.rv);
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        assertTrue(nomes(rv).get(0), nomes(rv).get(0).startsWith("REDE\nLOJA UM"));
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        idle();
        // Instead of the dialog, the erro_pesquisa message is shown.
        assertEquals(app.getString(R.string.erro_pesquisa), mensagem());
    }

    private static int cor(View linha) {
        // Throws ClassCastException if imgstatus's background is not a ColorDrawable.
        return ((ColorDrawable) linha.findViewById(R.id.imgstatus).getBackground()).getColor();
    }
}
