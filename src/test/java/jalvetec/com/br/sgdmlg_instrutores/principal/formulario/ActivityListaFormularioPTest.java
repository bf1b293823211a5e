/*
 * Takes one promoter form through two sittings. The first stops at the photo question, which makes
 * "enviar" refuse. The second reopens that filling from the list of earlier ones, completes it
 * with a photo and sends it. Every step that leaves an activity is followed by iniciaProxima
 * before the next screen's views are used. The final assertions read the posted visit and the
 * stored photos from the test server.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.formulario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;

/** The drawer's promoter forms: fill question by question, list earlier fillings, send. */
public class ActivityListaFormularioPTest extends AppTestBase {

    @Test
    public void fillsThePromoterFormStepByStepAndSendsIt() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        ActivityListaFormularioP lista = abreDoMenu(p, R.id.nav_formulario);
        View linha = linha(lista);
        assertEquals("PESQUISA DE PREÇO", texto(linha, R.id.nome));
        assertEquals("Sku: OLED55C1", texto(linha, R.id.nome_2));

        // first filling: the empty price is refused, the price is kept, the user leaves at the photo
        linha.findViewById(R.id.mrow).performClick();
        ActivityColetaFormularioP q = aguardaPergunta(iniciaProxima(), "PREÇO DA TV OLED 55");
        clica(q, R.id.fabSalvar);
        // An empty price blocks saving, and the same question stays on screen.
        assertEquals(app.getString(R.string.campo_obrigatorio), mensagem());
        // The first EditText in the container is the price field; the price is typed as raw
        // digits.
        encontra(q.findViewById(R.id.containerFormulario), EditText.class).setText("599900");
        clica(q, R.id.fabSalvar);
        aguardaPergunta(q, "FOTO DA GÔNDOLA");
        shadowOf(q).clickMenuItem(R.id.voltar);
        // Confirms leaving; the unfinished filling stays stored, which the next steps rely on.
        pressionaSim();

        // "enviar" with that filling unfinished says so
        lista = iniciaProxima();
        shadowOf(lista).clickMenuItem(R.id.enviar);
        assertEquals(app.getString(R.string.preenchimento_formulario), mensagem());

        // the multi-answer row lists the earlier filling; it is resumed and finished
        linha = linha(lista);
        // The counter counts stored fillings of this form: one, the one that was left.
        assertEquals("1", texto(linha, R.id.txtcontador));
        linha.findViewById(R.id.mrowm).performClick();
        // Runs the looper so the fillings dialog is shown before it is looked up by tag.
        idle();
        DialogFragment dialogo = (DialogFragment) lista.getSupportFragmentManager().findFragmentByTag("FragmentoDialogListaFormularioP");
        RecyclerView rvDialogo = dialogo.getDialog().findViewById(R.id.rv);
        // The dialog's own list loads asynchronously, so the test waits for its one row.
        aguarda("earlier fillings", () -> rvDialogo.getChildCount() == 1);
        assertEquals("1º Resposta", texto(rvDialogo.getChildAt(0), R.id.nome_2));
        rvDialogo.getChildAt(0).findViewById(R.id.mrow).performClick();
        q = aguardaPergunta(iniciaProxima(), "PREÇO DA TV OLED 55");
        // The saved digits come back formatted: 599900 read as cents gives R$5.999,00.
        assertEquals("R$5.999,00", encontra(q.findViewById(R.id.containerFormulario), EditText.class).getText().toString());
        clica(q, R.id.fabSalvar);
        aguardaPergunta(q, "FOTO DA GÔNDOLA");
        // Tapping the photo field requests the camera, and fotografa answers that request.
        encontra(q.findViewById(R.id.containerFormulario), ImageView.class).performClick();
        fotografa(q);
        clica(q, R.id.fabSalvar);

        // all done: "enviar" sends the answers and the photo
        lista = iniciaProxima();
        shadowOf(lista).clickMenuItem(R.id.enviar);
        pressionaSim();
        aguarda("sent", () -> app.getString(R.string.formulario_enviado).equals(mensagem()));
        JsonObject pesquisa = servidor.visitas().get(0);
        assertEquals(101, pesquisa.get("codPessoa").getAsInt());
        // The answers sit in PESQUISA's first FORMULARIO in question order: the price, then the
        // photo.
        JsonArray respostas = pesquisa.getAsJsonArray("FORMULARIO").get(0).getAsJsonObject().getAsJsonArray("FORMULARIO_RESPOSTAS");
        assertEquals(2, respostas.size());
        assertEquals("R$5.999,00", respostas.get(0).getAsJsonObject().get("desResposta").getAsString());
        String foto = respostas.get(1).getAsJsonObject().get("desResposta").getAsString();
        // The photo answer holds only the file name, and the upload is expected under the key f_0/
        // plus that name; the name also serves as the failure message.
        assertTrue(foto, servidor.fotos().containsKey("f_0/" + foto));
    }

    private View linha(ActivityListaFormularioP lista) throws Exception {
        RecyclerView rv = lista.findViewById(R.id.rv);
        aguarda("form list", () -> rv.getChildCount() == 1);
        return rv.getChildAt(0);
    }

    private ActivityColetaFormularioP aguardaPergunta(Activity a, String pergunta) throws Exception {
        // On each poll, waits until loading is hidden and the first TextView in the container
        // reads the wanted question; encontra is evaluated afresh every time.
        aguarda(pergunta, () -> a.findViewById(R.id.loading).getVisibility() == View.GONE
                && encontra(a.findViewById(R.id.containerFormulario), TextView.class) != null
                && pergunta.equals(encontra(a.findViewById(R.id.containerFormulario), TextView.class).getText().toString()));
        // Throws ClassCastException if the given activity is not a form-filling screen.
        return (ActivityColetaFormularioP) a;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

}
