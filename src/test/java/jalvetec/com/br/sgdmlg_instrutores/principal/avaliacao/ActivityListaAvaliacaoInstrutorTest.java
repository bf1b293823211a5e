/*
 * Tests the drawer's instructor evaluation as the admin. The admin drills through hierarchy rows
 * to one instructor, opens the single evaluation form and is stopped from saving without a choice.
 * The form is left half done so that transmission is refused, then finished and transmitted, and
 * the server's recorded payload is checked. Back in the hierarchy the instructor's row shows the
 * done colour and the sent count. The helpers poll the RecyclerViews with aguarda because rows and
 * questions appear only after the screens finish loading.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityColetaFormularioInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.formulario.ActivityListaFormularioInstrutor;

/** The drawer's instructor evaluation (admin, profile 1): drill down, fill the type-6 form, transmit. */
public class ActivityListaAvaliacaoInstrutorTest extends AppTestBase {

    @Test
    public void evaluatesAnInstructorAndTransmits() throws Exception {
        ActivityPrincipal p = entraESincroniza("admin", "789");
        ActivityListaAvaliacaoInstrutor lista = abreDoMenu(p, R.id.nav_avaliacao);
        // admin -> conteudista -> instructors
        linha(lista, "CARLA MENDES").findViewById(R.id.mrow).performClick();
        linha(lista, "ANA SOUZA").findViewById(R.id.mrow).performClick();
        ActivityMenuAvaliacaoInstrutor menu = iniciaProxima();
        assertEquals("ANA SOUZA", menu.getSupportActionBar().getSubtitle().toString());

        // first question answered, the comment left for later: transmitting says a form is pending
        ActivityColetaFormularioInstrutor q = abreFormulario(menu);
        // Saving with no alternative chosen shows the required-selection message and stays on the
        // question.
        clica(q, R.id.fabSalvar);
        assertEquals(app.getString(R.string.coleta_formulario_obrigatorio_selecao), mensagem());
        alternativa(q, "ÓTIMO").performClick();
        clica(q, R.id.fabSalvar);
        aguardaPergunta(q, "COMENTÁRIOS");
        // Leaving through the menu's back item and confirming keeps the answer given so far but
        // leaves the form unfinished.
        shadowOf(q).clickMenuItem(R.id.voltar);
        pressionaSim();
        menu = volta(iniciaProxima());
        clica(menu, R.id.fabtransmissao);
        // Transmission is refused while a form is unfinished.
        assertEquals(app.getString(R.string.formulario_tem_pendencia), mensagem());

        // resumed and finished, then transmitted
        q = abreFormulario(menu);
        // The reopened form starts at its first question with the earlier answer kept, so saving
        // at once moves on to the comment question.
        clica(q, R.id.fabSalvar);
        aguardaPergunta(q, "COMENTÁRIOS");
        encontra(q.findViewById(R.id.containerFormulario), EditText.class).setText("DIDÁTICA MUITO BOA");
        clica(q, R.id.fabSalvar);
        menu = volta(iniciaProxima());
        clica(menu, R.id.fabtransmissao);
        pressionaSim();
        aguarda("transmitted", () -> app.getString(R.string.formulario_enviado).equals(mensagem()));
        // The first recorded evaluation names the instructor (101) as the person evaluated and the
        // admin (301) as the evaluator.
        JsonObject avaliacao = servidor.avaliacoes().get(0);
        assertEquals(101, avaliacao.get("codPessoaAvaliada").getAsInt());
        assertEquals(301, avaliacao.get("codPessoa").getAsInt());
        // Answers follow question order: index 0 holds the chosen alternative's code and index 1
        // the typed comment.
        JsonArray respostas = avaliacao.getAsJsonArray("FORMULARIO").get(0).getAsJsonObject().getAsJsonArray("FORMULARIO_RESPOSTAS");
        assertEquals(1, respostas.get(0).getAsJsonObject().get("codAlternativa").getAsInt());
        assertEquals("DIDÁTICA MUITO BOA", respostas.get(1).getAsJsonObject().get("desResposta").getAsString());

        // back in the hierarchy the instructor shows as evaluated
        lista = volta(menu);
        linha(lista, "CARLA MENDES").findViewById(R.id.mrow).performClick();
        View ana = linha(lista, "ANA SOUZA");
        // The status image's background must be the app's concluido colour, and the row text must
        // report one evaluation sent.
        assertEquals(app.getResources().getColor(R.color.concluido), ((ColorDrawable) ana.findViewById(R.id.imgstatus).getBackground()).getColor());
        assertTrue(((TextView) ana.findViewById(R.id.nome)).getText().toString().contains("Enviados: 1"));
    }

    /** Row of the hierarchy whose text starts with the name. */
    private View linha(Activity a, String nome) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv);
        View[] v = new View[1];
        aguarda(nome, () -> {
            // The match uses startsWith because the row text can hold more than the name, such as
            // the "Enviados: 1" count.
            for (int i = 0; i < rv.getChildCount(); i++)
                if (((TextView) rv.getChildAt(i).findViewById(R.id.nome)).getText().toString().startsWith(nome))
                    return (v[0] = rv.getChildAt(i)) != null;
            return false;
        });
        return v[0];
    }

    /** From the person's menu: the form list, then the evaluation form at its first question. */
    private ActivityColetaFormularioInstrutor abreFormulario(ActivityMenuAvaliacaoInstrutor menu) throws Exception {
        ActivityListaFormularioInstrutor formularios = abre(menu, R.id.fabformulario);
        RecyclerView rv = formularios.findViewById(R.id.rv);
        // Exactly one form must be listed for this person before it is opened.
        aguarda("evaluation form", () -> rv.getChildCount() == 1);
        assertEquals("AVALIAÇÃO DO INSTRUTOR", ((TextView) rv.getChildAt(0).findViewById(R.id.nome)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.mrow).performClick();
        // The form screen is ready once its first question, "DOMÍNIO DO CONTEÚDO", is shown.
        return aguardaPergunta(iniciaProxima(), "DOMÍNIO DO CONTEÚDO");
    }

    private ActivityColetaFormularioInstrutor aguardaPergunta(ActivityColetaFormularioInstrutor q, String pergunta) throws Exception {
        // Ready means the loading view is gone and the first TextView in the form container shows
        // exactly the expected question.
        aguarda(pergunta, () -> q.findViewById(R.id.loading).getVisibility() == View.GONE
                && encontra(q.findViewById(R.id.containerFormulario), TextView.class) != null
                && pergunta.equals(encontra(q.findViewById(R.id.containerFormulario), TextView.class).getText().toString()));
        return q;
    }

    private View alternativa(Activity q, String texto) throws Exception {
        RecyclerView rv = encontra(q.findViewById(R.id.containerFormulario), RecyclerView.class);
        View[] v = new View[1];
        aguarda(texto, () -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (((TextView) rv.getChildAt(i).findViewById(R.id.nomeForm)).getText().toString().equals(texto))
                    return (v[0] = rv.getChildAt(i).findViewById(R.id.row)) != null;
            return false;
        });
        return v[0];
    }
}
