/*
 * Covers the trained-products list of a visit. The list opens empty from the hub, and a search
 * screen filters products by category and sub-category spinners. Saving the checked products
 * returns to a reloaded list backed by TB_Coleta_Produtos. Once a product is stored, the hub's
 * button shows its done icon, and deleting the last product empties both the table and the list.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.produtosTreinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;

/** The products trained in the visit. */
public class ActivityListaProdutosTreinadosTest extends AppTestBase {

    @Test
    public void searchesChecksSavesListsAndDeletesTrainedProducts() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        ActivityListaProdutosTreinados lista = aguardaCarregar(abre(hub, R.id.fabproduto));
        // No trained product is stored yet, so the empty-list text shows.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());

        ActivityListaBuscarProdutos busca = abre(lista, R.id.fabAdicionar);
        // dados.json: instrutor's unit (HE) has TV NANOCELL and TV OLED; TV OLED has OLED 55 and OLED 65
        escolhe(busca.findViewById(R.id.spnCategoria), "TV OLED");
        escolhe(busca.findViewById(R.id.spnSubCategoria), "OLED 65");
        RecyclerView rv = busca.findViewById(R.id.rv);
        // Only one product sits under OLED 65.
        assertEquals(1, rv.getAdapter().getItemCount());
        clica(busca, R.id.fabSalvar);
        // Saving with nothing checked starts no activity, so the search screen stays open.
        assertNull("nothing checked: stays", proximaIntent());
        // another category drops the sub-category chosen before, and its products
        escolhe(busca.findViewById(R.id.spnCategoria), "TV NANOCELL");
        // Zero rows plus the not-found text show that no product from the earlier sub-category
        // survives the change.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, busca.findViewById(R.id.txtNotFound).getVisibility());
        escolhe(busca.findViewById(R.id.spnCategoria), "TV OLED");

        escolhe(busca.findViewById(R.id.spnSubCategoria), "OLED 55");
        // Tapping the row checks the product; saving then starts the list again, and iniciaProxima
        // launches it.
        toca(rv, "OLED 55 C1");
        clica(busca, R.id.fabSalvar);
        lista = aguardaCarregar(iniciaProxima());
        assertEquals(1, conta("TB_Coleta_Produtos where codCategoria = 1 and codSubCategoria = 11 and codSku = 5001"));
        RecyclerView trein = lista.findViewById(R.id.rv);
        // The row shows the category name as well as the SKU.
        assertTrue(textos(linha(trein, "OLED 55 C1")).contains("TV OLED"));

        hub = volta(lista);
        // The hub's product button switches to its done icon once a product is stored.
        assertEquals(R.drawable.menu_produtos_ok, icone(hub, R.id.fabproduto));
        lista = aguardaCarregar(abre(hub, R.id.fabproduto));
        // The row's choice dialog is answered with its negative button, which here leads to the
        // delete confirmation.
        toca(lista.findViewById(R.id.rv), "OLED 55 C1", DialogInterface.BUTTON_NEGATIVE);
        pressionaSim();
        assertEquals(0, conta("TB_Coleta_Produtos"));
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());
    }
}
