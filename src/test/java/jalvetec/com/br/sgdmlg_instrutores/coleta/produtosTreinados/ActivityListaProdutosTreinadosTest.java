package jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados;

import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.abre;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.checkin;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.conta;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.icone;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.linha;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.textos;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.volta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;

/** Job 6 of issue 6: the products trained in the visit. */
public class ActivityListaProdutosTreinadosTest extends AppTestBase {

    @Test
    public void searchesChecksSavesListsAndDeletesTrainedProducts() throws Exception {
        ActivityColeta hub = checkin(entraESincroniza("instrutor", "123"), "MAGAZINE LUIZA PAULISTA");
        ActivityListaProdutosTreinados lista = abreLista(hub, R.id.fabproduto);
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());

        ActivityListaBuscarProdutos busca = (ActivityListaBuscarProdutos) abre(lista, R.id.fabAdicionar);
        // dados.json: instrutor's unit (HE) has TV NANOCELL and TV OLED; TV OLED has OLED 55 and OLED 65
        escolhe(busca, R.id.spnCategoria, "TV OLED");
        escolhe(busca, R.id.spnSubCategoria, "OLED 65");
        RecyclerView rv = busca.findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        clica(busca, R.id.fabSalvar);
        assertNull("nothing checked: stays", proximaIntent());

        escolhe(busca, R.id.spnSubCategoria, "OLED 55");
        linha(rv, "OLED 55 C1").findViewById(R.id.mrow).performClick();
        clica(busca, R.id.fabSalvar);
        lista = abreLista(null, 0);
        assertEquals(1, conta("select count(*) from TB_Coleta_Produtos where codCategoria = 1 and codSubCategoria = 11 and codSku = 5001"));
        RecyclerView trein = lista.findViewById(R.id.rv);
        assertTrue(textos(linha(trein, "OLED 55 C1")).contains("TV OLED"));

        hub = (ActivityColeta) volta(lista);
        assertEquals(R.drawable.menu_produtos_ok, icone(hub, R.id.fabproduto));
        lista = abreLista(hub, R.id.fabproduto);
        linha(lista.findViewById(R.id.rv), "OLED 55 C1").findViewById(R.id.mrow).performClick();
        pressiona(DialogInterface.BUTTON_NEGATIVE);
        pressionaSim();
        assertEquals(0, conta("select count(*) from TB_Coleta_Produtos"));
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());
    }

    /** Opens the list (from the view of a screen, or the one the app started) and waits for it. */
    private ActivityListaProdutosTreinados abreLista(android.app.Activity a, int id) throws Exception {
        ActivityListaProdutosTreinados l = (ActivityListaProdutosTreinados) (a == null ? iniciaProxima() : abre(a, id));
        aguarda("list", () -> l.findViewById(R.id.loading).getVisibility() == View.GONE);
        return l;
    }

    /** Picks the item of the spinner by its text, as a tap in its drop-down does. */
    private void escolhe(android.app.Activity a, int id, String texto) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(texto)) {
                s.setSelection(i);
                s.measure(0, 0);
                s.layout(0, 0, 500, 100);
                idle();
                return;
            }
        }
        throw new AssertionError(texto);
    }
}
