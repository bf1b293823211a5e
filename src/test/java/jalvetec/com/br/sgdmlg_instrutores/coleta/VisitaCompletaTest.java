/*
 * Runs one whole visit through the UI and checks the server's copy. In order: check-in, a
 * two-question form, gifts, attendance, training time, an execution photo, a trained product,
 * check-out, and transmission. Every part must then appear in the single visit payload, and the
 * photo must be uploaded under the store's folder. A second test does the training and check-out
 * without the form and expects the transmission to stop at a pending-fill message and send
 * nothing.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityListaRoteiro;

/** A visit with every part filled is transmitted and the server holds each part. */
public class VisitaCompletaTest extends AppTestBase {

    @Test
    public void visitWithEveryPartIsTransmitted() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");

        // form 1: a select, then a number (dados.json)
        Activity lista = abre(hub, R.id.fabformulario);
        RecyclerView rv = lista.findViewById(R.id.rv);
        aguarda("forms", () -> rv.getAdapter().getItemCount() == 1);
        toca(rv, "AVALIAÇÃO DO TREINAMENTO");
        Activity q = iniciaProxima();
        ViewGroup pergunta = q.findViewById(R.id.containerFormulario);
        aguarda("question", () -> pergunta.getChildCount() > 0);
        // Choosing SIM and saving builds the next question in the same container, so the test
        // waits for its text rather than a new activity.
        linha(encontra(pergunta, RecyclerView.class), "SIM").findViewById(R.id.row).performClick();
        clica(q, R.id.fabSalvar);
        aguarda("second question", () -> textos(pergunta).contains("QUANTOS VENDEDORES"));
        encontra(pergunta, EditText.class).setText("5");
        clica(q, R.id.fabSalvar);
        // Saving the last answer starts another screen, from which volta returns to the hub.
        hub = volta(iniciaProxima());

        // gifts: 3 squeezes
        lista = abre(hub, R.id.fabfloorshare);
        RecyclerView brindes = lista.findViewById(R.id.rv);
        aguarda("gifts", () -> brindes.getAdapter().getItemCount() == 1);
        toca(brindes, "SQUEEZE LG");
        idle();
        ((EditText) ultimoDialogo().findViewById(R.id.qtdShare)).setText("3");
        pressionaSim();
        hub = volta(lista);

        // attendance: João confirmed
        lista = abre(hub, R.id.fablistapresenca);
        RecyclerView presenca = lista.findViewById(R.id.rv);
        aguarda("people", () -> presenca.getAdapter().getItemCount() == 2);
        // The person dialog's positive button confirms attendance and opens the person's screen,
        // saved through its menu.
        toca(presenca, "JOÃO SILVA", DialogInterface.BUTTON_POSITIVE);
        Activity pessoa = iniciaProxima();
        shadowOf(pessoa).clickMenuItem(R.id.salvar);
        idle();
        hub = volta(iniciaProxima());

        // training time
        Activity treino = abre(hub, R.id.fabtreinamento);
        // Two toggles, start then finish, each confirmed, so the training is recorded as finished.
        for (int i = 0; i < 2; i++) {
            clica(treino, R.id.fabPlayStopTreinamento);
            pressionaSim();
        }
        hub = volta(treino);

        // execution photo of the mandatory type
        lista = abre(hub, R.id.fabfotoexecucao);
        Activity foto = abre(lista, R.id.fabAdicionar);
        ((Spinner) foto.findViewById(R.id.spnTipoExecucao)).setSelection(1);   // PONTA DE GÔNDOLA
        clica(foto, R.id.fabCamera);
        File arquivo = fotografa(foto);
        clica(foto, R.id.fabSalvar);
        hub = volta(iniciaProxima());

        // trained product
        lista = abre(hub, R.id.fabproduto);
        Activity busca = abre(lista, R.id.fabAdicionar);
        ((Spinner) busca.findViewById(R.id.spnCategoria)).setSelection(2);     // TV OLED
        // A layout pass makes the category spinner report its selection, so the subcategory
        // spinner is filled before it is set.
        layout(busca);
        ((Spinner) busca.findViewById(R.id.spnSubCategoria)).setSelection(1);  // OLED 55
        layout(busca);
        toca(busca.findViewById(R.id.rv), "OLED 55 C1");
        clica(busca, R.id.fabSalvar);
        hub = volta(iniciaProxima());

        // check-out, then transmission
        hub = salvaNoMapa(abre(hub, R.id.fabcheckout));
        clica(hub, R.id.fabtransmissao);
        pressionaSim();
        assertEquals(ActivityListaRoteiro.class.getName(), aguardaProxima().getComponent().getClassName());

        assertEquals(1, servidor.visitas().size());
        JsonObject v = servidor.visitas().get(0);
        assertEquals(9001, v.get("codAgenda").getAsInt());
        JsonArray formularios = v.getAsJsonArray("FORMULARIO");
        assertEquals(1, formularios.size());
        assertEquals(1, formularios.get(0).getAsJsonObject().get("codFormulario").getAsInt());
        JsonArray respostas = formularios.get(0).getAsJsonObject().getAsJsonArray("FORMULARIO_RESPOSTAS");
        assertEquals(2, respostas.size());
        // Index 1 is the second question's answer, the number typed as "5".
        assertEquals("5", respostas.get(1).getAsJsonObject().get("desResposta").getAsString());
        JsonObject brinde = v.getAsJsonArray("BRINDES").get(0).getAsJsonObject();
        assertEquals(2, brinde.get("codBrinde").getAsInt());
        assertEquals(3, brinde.get("quantidade").getAsInt());
        assertEquals(1, v.getAsJsonArray("LISTA_PRESENCA").size());
        assertEquals("JOÃO", v.getAsJsonArray("LISTA_PRESENCA").get(0).getAsJsonObject().get("nomePrimeiro").getAsString());
        assertEquals("finalizado", v.getAsJsonArray("TEMPO_TREINAMENTO").get(0).getAsJsonObject().get("statusTreinamento").getAsString());
        assertEquals(1, v.getAsJsonArray("FOTO_EXECUCAO").get(0).getAsJsonObject().get("codTipoExecucao").getAsInt());
        assertEquals(5001, v.getAsJsonArray("PRODUTOS_TREINADOS").get(0).getAsJsonObject().get("codSku").getAsInt());
        // Two records: the check-in and the check-out.
        assertEquals(2, v.getAsJsonArray("CHECKINOUT").size());
        // The photo is stored under the store code's folder, "1001/", followed by the captured
        // file's name.
        assertTrue("execution photo uploaded", servidor.fotos().containsKey("1001/" + arquivo.getName()));
    }

    /** The transmission's check of the forms: a type-1 form not finished is pending. */
    @Test
    public void unfinishedFormIsListedAsPendingAndNothingIsSent() throws Exception {
        ActivityColeta hub = checkin("CASAS BAHIA CENTRO");
        Activity treino = abre(hub, R.id.fabtreinamento);
        for (int i = 0; i < 2; i++) {
            clica(treino, R.id.fabPlayStopTreinamento);
            pressionaSim();
        }
        // Training and check-out are done, but no form is filled before transmitting.
        hub = salvaNoMapa(abre(volta(treino), R.id.fabcheckout));

        clica(hub, R.id.fabtransmissao);
        String pendente = mensagem();
        // The message names the missing part; the server must have received no visit.
        assertTrue(pendente, pendente.startsWith(app.getString(R.string.pendente_preenchimento)) && pendente.contains("Formulário"));
        assertEquals(0, servidor.visitas().size());
    }

    /** Lays the screen out (spinners report their selection during layout). */
    private void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        // Measures the decor view at an exact 1000 by 2000 and lays it out, then idle() runs what
        // the layout posted, such as the spinner's selection callback.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 2000);
        idle();
    }
}
