/*
 * Fills the visit's forms through the question screen. Empty saves are refused, the CPF is masked
 * and validated, and a photo is required. The graded form's score is shown and its answers stored,
 * and the row colour turns from the pending colour to green. For the multi-answer form, each
 * filling starts blank, the count is shown, and an earlier filling can be reopened from the
 * dialog. Going back to change a saved answer asks for confirmation and replaces the stored row.
 * Helper pergunta waits for a question to be built, and salvaRecusado captures a refusal.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.formulario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.coleta.formulario.fragmento.FragmentoDialogListaFormulario;

/** The visit's forms, question by question, the score and the multi-answer list. */
public class ActivityColetaFormularioTest extends AppTestBase {

    @Test
    public void fillsAGradedFormShowsItsScoreAndReopensAnEarlierFillingOfAMultiAnswerForm() throws Exception {
        // dados.json: agenda 9002 (store 1002, training type 2) has forms 1, 13 (graded: 2 selects, CPF text, photo) and 14 (multi-answer, also at 9004)
        ActivityColeta hub = checkin("CASAS BAHIA CENTRO");
        ActivityListaFormulario lista = aguardaCarregar(abre(hub, R.id.fabformulario));
        RecyclerView rv = lista.findViewById(R.id.rv);
        // Three forms, per the fixture comment above.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(app.getResources().getColor(R.color.lg), cor(linha(rv, "PROVA DO TREINAMENTO")));
        toca(rv, "PROVA DO TREINAMENTO");

        ActivityColetaFormulario q = pergunta(null);
        // Saving with no alternative chosen is refused.
        assertEquals("Selecione uma opção.", salvaRecusado(q));
        RecyclerView alternativas = encontra(q.findViewById(R.id.containerFormulario), RecyclerView.class);
        linha(alternativas, "LUZ DE FUNDO").findViewById(R.id.row).performClick();
        q = pergunta(q);
        linha(encontra(q.findViewById(R.id.containerFormulario), RecyclerView.class), "1920 x 1080").findViewById(R.id.row).performClick();   // wrong
        q = pergunta(q);

        assertTrue(textos(q.findViewById(R.id.containerFormulario)).contains("CPF DO VENDEDOR"));
        assertEquals("Campo obrigatório.", salvaRecusado(q));
        EditText cpf = encontra(q.findViewById(R.id.containerFormulario), EditText.class);
        cpf.setText("12345678900");
        // The field formats the 11 digits as a CPF while typing.
        assertEquals("123.456.789-00", cpf.getText().toString());
        // 12345678900 fails the check digits; 52998224725 passes and is stored as 529.982.247-25.
        assertEquals("CPF inválido.", salvaRecusado(q));
        cpf.setText("52998224725");
        q = pergunta(q);

        assertTrue(textos(q.findViewById(R.id.containerFormulario)).contains("FOTO DA TURMA"));
        assertEquals("Foto obrigatória.", salvaRecusado(q));
        encontra(q.findViewById(R.id.containerFormulario), ImageView.class).performClick();
        File foto = fotografa(q);
        clica(q, R.id.fabSalvar);
        idle();

        ActivityValidaNotaFormulario nota = iniciaProxima();
        TextView msg = nota.findViewById(R.id.txtMensagem);
        aguarda("score", () -> msg.getVisibility() == View.VISIBLE);
        // One of the two graded selects right gives 5.00, shown in orange.
        assertTrue(msg.getText().toString(), msg.getText().toString().contains("Nota 5.00"));   // 1 of 2 right
        assertEquals(app.getResources().getColor(R.color.laranja), msg.getCurrentTextColor());
        assertEquals(1, conta("TB_Formulario_Coleta_Cabecalho where codFormulario = 13 and status = 2"));
        // Three answers must match: alternative 1 for 131, the masked CPF for 132, and the photo's
        // path for 133, passed as the bind argument.
        assertEquals(3, conta("TB_Formulario_Coleta_Respostas r join TB_Formulario_Coleta_Cabecalho c on c.id = r.idCabecalho"
                + " where c.codFormulario = 13 and ((r.codPergunta = 131 and r.codAlternativa = 1) or (r.codPergunta = 132 and r.desResposta = '529.982.247-25')"
                + " or (r.codPergunta = 133 and r.desResposta = ?))", foto.getAbsolutePath()));

        lista = aguardaCarregar(volta(nota));
        rv = lista.findViewById(R.id.rv);
        assertEquals(Color.GREEN, cor(linha(rv, "PROVA DO TREINAMENTO")));

        // the multi-answer form: two fillings, then the first one reopened from the dialog
        for (String duvida : new String[]{"COMO INSTALAR", "QUAL A GARANTIA"}) {
            toca(rv, "DÚVIDAS DOS VENDEDORES");
            q = pergunta(null);
            EditText texto = encontra(q.findViewById(R.id.containerFormulario), EditText.class);
            assertEquals("a new filling starts blank", "", texto.getText().toString());
            texto.setText(duvida);
            clica(q, R.id.fabSalvar);
            idle();
            lista = aguardaCarregar(iniciaProxima());
            rv = lista.findViewById(R.id.rv);
        }
        View multi = linha(rv, "DÚVIDAS DOS VENDEDORES");
        assertEquals("2", ((TextView) multi.findViewById(R.id.txtcontador)).getText().toString());
        // The multi-answer row's mrowm opens the dialog of earlier fillings.
        multi.findViewById(R.id.mrowm).performClick();
        idle();
        FragmentoDialogListaFormulario dialogo = (FragmentoDialogListaFormulario) lista.getSupportFragmentManager()
                .findFragmentByTag(FragmentoDialogListaFormulario.class.getSimpleName());
        Dialog d = dialogo.getDialog();
        RecyclerView respostas = d.findViewById(R.id.rv);
        aguarda("fillings", () -> respostas.getAdapter().getItemCount() == 2);
        toca(respostas, "1º Resposta");
        q = pergunta(null);
        assertEquals("COMO INSTALAR", encontra(q.findViewById(R.id.containerFormulario), EditText.class).getText().toString());
    }

    @Test
    public void aChangedAnswerIsStoredInPlaceOfTheEarlierOne() throws Exception {
        ActivityColeta hub = checkin("CASAS BAHIA CENTRO");
        toca(aguardaCarregar(abre(hub, R.id.fabformulario)).findViewById(R.id.rv), "PROVA DO TREINAMENTO");
        ActivityColetaFormulario q = pergunta(null);
        linha(encontra(q.findViewById(R.id.containerFormulario), RecyclerView.class), "LUZ DE FUNDO").findViewById(R.id.row).performClick();
        q = pergunta(q);
        // fabVoltar goes back to the earlier question in the same activity.
        clica(q, R.id.fabVoltar);
        // The lambda needs an effectively final copy of q.
        ActivityColetaFormulario primeira = q;
        aguarda("first question", () -> textos(primeira.findViewById(R.id.containerFormulario)).contains("O QUE A TV OLED DISPENSA?"));
        linha(encontra(q.findViewById(R.id.containerFormulario), RecyclerView.class), "CONTROLE REMOTO").findViewById(R.id.row).performClick();
        clica(q, R.id.fabSalvar);
        // Saving over a stored answer first asks for confirmation.
        assertEquals(app.getString(R.string.coleta_formulario_edicao_pergunta), mensagem());
        pressionaSim();
        assertEquals(1, conta("TB_Formulario_Coleta_Respostas where codPergunta = 131 and codAlternativa = 2"));
        // The new alternative replaces the old one; no row with alternative 1 remains.
        assertEquals(0, conta("TB_Formulario_Coleta_Respostas where codPergunta = 131 and codAlternativa = 1"));
    }

    /**
     * The question screen after a save (or, with null, the one the app started last), once its
     * question is built.
     */
    private ActivityColetaFormulario pergunta(ActivityColetaFormulario atual) throws Exception {
        ActivityColetaFormulario q;
        // With null, the question screen is the activity the app just started; otherwise the
        // current one is saved and reused, since the next question is built in the same container.
        if (atual == null) {
            q = iniciaProxima();
        } else {
            clica(atual, R.id.fabSalvar);
            q = atual;
        }
        ActivityColetaFormulario f = q;
        // A question is ready only when loading is gone and the container has children.
        aguarda("question", () -> f.findViewById(R.id.loading).getVisibility() == View.GONE
                && ((ViewGroup) f.findViewById(R.id.containerFormulario)).getChildCount() > 0);
        return q;
    }

    /** Presses save and returns the message that refuses the answer. */
    private String salvaRecusado(ActivityColetaFormulario q) {
        clica(q, R.id.fabSalvar);
        idle();
        // No activity may start, proving the refusal kept the user on the question.
        assertNull(proximaIntent());
        return mensagem();
    }

    private static int cor(View linha) {
        // Same colour read as in the store test: the ColorDrawable background of imgstatus.
        return ((ColorDrawable) linha.findViewById(R.id.imgstatus).getBackground()).getColor();
    }
}
