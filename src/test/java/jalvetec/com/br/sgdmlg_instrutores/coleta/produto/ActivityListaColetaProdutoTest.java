/*
 * Drives the product audit list of a visit through its four levels and back. After a check-in, the
 * test rewrites the synced product table so that two brands share one sub-category, and it links
 * SKUs to two stores. It then taps down from category to SKU, fills in the SKU's dialog and checks
 * the row written to TB_Coleta_Produto. Each voltar menu press is expected to step back exactly
 * one level, and the fourth press leaves for the visit hub.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.produto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Product audit, category -> sub-category -> brand -> SKU and back, the SKU's values stored. */
public class ActivityListaColetaProdutoTest extends AppTestBase {

    @Test
    public void drillsDownToTheSkuStoresItsValuesAndGoesBackUp() throws Exception {
        checkin("MAGAZINE LUIZA PAULISTA");
        // Its id is the value the stored row's codPesquisa is compared with at the end.
        Pesquisa p = new Pesquisa().init(app);
        SQLiteDatabase db = db();
        // the synced products have no brand: give them LG, add a competitor's OLED 55, and link the store's SKUs
        db.execSQL("UPDATE TB_Produto SET codMarca = 1, desMarca = 'LG'");
        db.execSQL("INSERT INTO TB_Produto (codCategoria, desCategoria, codSubCategoria, desSubCategoria, codSku, desSku, desSkuMobile, codMarca, desMarca)"
                + " VALUES (1,'TV OLED',11,'OLED 55',5101,'QN55S95','S95 55',2,'SAMSUNG')");
        // Four links in one multi-row VALUES list; the first level is then expected to hold only
        // categories with a SKU linked to the checked-in store.
        db.execSQL("INSERT INTO TB_Produto_Vinculo (codSku, codLoja, flColetaRegular) VALUES (5001,1001,1),(5002,1001,1),(5101,1001,1),(5003,1002,1)");

        ActivityListaColetaProduto a = inicia(ActivityListaColetaProduto.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(Arrays.asList("TV OLED"), nomes(rv));       // TV NANOCELL's SKU is linked to store 1002 only
        toca(rv, "TV OLED");
        assertEquals(Arrays.asList("OLED 55", "OLED 65"), nomes(rv));
        toca(rv, "OLED 55");
        // Two brands appear because sub-category 11 now holds SKU 5001 under brand 1 and SKU 5101
        // under brand 2.
        assertEquals(Arrays.asList("LG", "SAMSUNG"), nomes(rv));
        toca(rv, "LG");
        assertEquals(Arrays.asList("OLED 55 C1"), nomes(rv));

        toca(rv, "OLED 55 C1");
        idle();
        Dialog d = ultimoDialogo();
        // Marking the SKU present is what makes the lnpreco block, with the price field, visible.
        d.findViewById(R.id.spresente).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnpreco).getVisibility());
        ((EditText) d.findViewById(R.id.edtpreco)).setText("129900");
        ((EditText) d.findViewById(R.id.edtfrentes)).setText("4");
        ((EditText) d.findViewById(R.id.edtestoque)).setText("10");
        ((EditText) d.findViewById(R.id.edtvendas)).setText("2");
        pressionaSim();
        // The typed price 129900 comes back as 1299.0, so the value is divided by 100; flEnviado
        // is still 0 right after saving.
        assertEquals(Arrays.asList(p.getId() + "", "1", "1", "11", "5001", "1", "1299.0", "4", "10", "2", "0"),
                linhaDe("SELECT codPesquisa, codMarca, codCategoria, codSubCategoria, codSku, flPresente, preco, frentes, estoque, vendas, flEnviado"
                        + " FROM TB_Coleta_Produto"));
        // After saving, the SKU's row stays clickable, so the same SKU can be opened again.
        assertTrue(linha(rv, "OLED 55 C1").findViewById(R.id.mrow).isClickable());

        shadowOf(a).clickMenuItem(R.id.voltar);
        assertEquals(Arrays.asList("LG", "SAMSUNG"), nomes(rv));
        shadowOf(a).clickMenuItem(R.id.voltar);
        assertEquals(Arrays.asList("OLED 55", "OLED 65"), nomes(rv));
        shadowOf(a).clickMenuItem(R.id.voltar);
        // Here contains is used rather than equals, so this level is only checked for holding TV
        // OLED, not for its exact list.
        assertTrue(nomes(rv).contains("TV OLED"));
        shadowOf(a).clickMenuItem(R.id.voltar);
        // A fourth voltar from the category level starts the visit hub instead of redrawing the
        // list.
        assertEquals(ActivityColeta.class.getName(), proximaIntent().getComponent().getClassName());
    }
}
