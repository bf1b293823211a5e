/*
 * Runs the attendance list from the hub: people copied at check-in, filtering, adding with day,
 * month and evaluation checks, editing, deleting, and finally the hub icon. The helpers press the
 * save menu item and read its snackbar, wait for the list to reload, and fill in evaluation marks.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.listaPresenca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;

/** The attendance list of the visit. */
public class ActivityListaPresencaTest extends AppTestBase {

    @Test
    public void listsFiltersAddsEditsAndDeletesPeople() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        ActivityListaPresenca lista = aguardaCarregar(abre(hub, R.id.fablistapresenca));
        RecyclerView rv = lista.findViewById(R.id.rv);
        // dados.json: the attendance list of store 1001, copied at check-in
        assertEquals(2, rv.getAdapter().getItemCount());
        // The row shows birth day 15 and month 3 as "15 / 3".
        assertTrue(textos(linha(rv, "JOÃO SILVA")).contains("Data Nascimento: 15 / 3"));
        // "oliv" leaves only MARIA OLIVEIRA, and clearing the filter brings both back. The test
        // waits until the count changes.
        digita(lista, R.id.filter, "oliv");
        aguarda("filtered", () -> rv.getAdapter().getItemCount() == 1);
        linha(rv, "MARIA OLIVEIRA");
        digita(lista, R.id.filter, "");
        aguarda("unfiltered", () -> rv.getAdapter().getItemCount() == 2);

        // add, with the day and month checks and the evaluation
        ActivityColetaPresenca nova = abre(lista, R.id.fabAdicionar);
        digita(nova, R.id.edtNomePrimeiro, "Carlos");
        digita(nova, R.id.edtNomeUltimo, "Pereira");
        digita(nova, R.id.edtDia, "32");
        digita(nova, R.id.edtMes, "5");
        // Day 32 is refused first, then month 13 with day 10. The month is set back to 5 before
        // the next save.
        assertEquals("O Campo dia não pode ser maior que 31.", salva(nova));
        digita(nova, R.id.edtDia, "10");
        digita(nova, R.id.edtMes, "13");
        assertEquals("O Campo mês não pode ser maior que 12.", salva(nova));
        digita(nova, R.id.edtMes, "5");
        ((Switch) nova.findViewById(R.id.s_avaliacao)).setChecked(true);
        shadowOf(nova).clickMenuItem(R.id.salvar);
        // With the evaluation switched on, saving without marks is refused and no screen starts.
        assertEquals(app.getString(R.string.preencha_todo_presenca), mensagem());
        assertNull(proximaIntent());
        nota(nova.findViewById(R.id.mcontainer), "4");
        lista = salvaEVolta(nova);
        // "Carlos" is stored as 'CARLOS'. Two answer rows of '4' link to him, one per evaluation
        // item found by nota.
        assertEquals(1, conta("TB_Coleta_Lista_Presenca where nomePrimeiro = 'CARLOS' and dia = 10 and mes = 5 and flAvaliacao = 1"));
        assertEquals(2, conta("TB_Coleta_Formulario_Presenca f join TB_Coleta_Lista_Presenca p on p.id = f.idColetaListaPresenca"
                + " where p.nomePrimeiro = 'CARLOS' and f.resposta = '4'"));
        assertEquals(3, ((RecyclerView) lista.findViewById(R.id.rv)).getAdapter().getItemCount());

        // edit
        toca(lista.findViewById(R.id.rv), "JOÃO SILVA", DialogInterface.BUTTON_POSITIVE);
        ActivityColetaPresenca edita = iniciaProxima();
        // The editor loads JOÃO's stored day, 15.
        assertEquals("15", ((TextView) edita.findViewById(R.id.edtDia)).getText().toString());
        digita(edita, R.id.edtDia, "16");
        lista = salvaEVolta(edita);
        // Editing keeps three people and leaves JOÃO's flAvaliacao at 0.
        assertEquals(1, conta("TB_Coleta_Lista_Presenca where nomePrimeiro = 'JOÃO' and dia = 16 and flAvaliacao = 0"));
        assertEquals(3, conta("TB_Coleta_Lista_Presenca"));

        // delete
        toca(lista.findViewById(R.id.rv), "MARIA OLIVEIRA", DialogInterface.BUTTON_NEUTRAL);
        pressionaSim();
        assertEquals(0, conta("TB_Coleta_Lista_Presenca where nomePrimeiro = 'MARIA'"));
        // Deleting MARIA leaves two rows on the list.
        assertEquals(2, ((RecyclerView) lista.findViewById(R.id.rv)).getAdapter().getItemCount());

        // Returning to the hub, the attendance button shows the _fleg icon.
        assertEquals(R.drawable.menu_lista_presenca_fleg, icone(volta(lista), R.id.fablistapresenca));
    }

    /** Presses salvar and returns the snackbar's text. */
    private String salva(ActivityColetaPresenca a) {
        shadowOf(a).clickMenuItem(R.id.salvar);
        // Lets the save run before the snackbar text is read.
        idle();
        return ((TextView) a.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private ActivityListaPresenca salvaEVolta(ActivityColetaPresenca a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.salvar);
        idle();
        // A successful save starts the list again, and this waits for it to load.
        return aguardaCarregar(iniciaProxima());
    }

    /** Taps the given mark in every evaluation item. */
    private void nota(View v, String valor) {
        // A RecyclerView is measured and laid out at 1000 by 1000 so its rows exist as child views
        // before a mark is looked for. Recursion stops there, so a RecyclerView inside another is
        // never reached. Other ViewGroups are searched child by child, and plain views are
        // skipped.
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 1000);
            toca(rv, valor);
            idle();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) nota(((ViewGroup) v).getChildAt(i), valor);
        }
    }
}
