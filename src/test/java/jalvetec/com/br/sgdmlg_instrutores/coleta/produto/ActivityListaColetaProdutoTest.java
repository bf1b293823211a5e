package jalvetec.com.br.sgdmlg_instrutores.coleta.produto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Issue 8, job 5: product audit, category -> sub-category -> brand -> SKU and back, the SKU's values stored. */
public class ActivityListaColetaProdutoTest extends AppTestBase {

    @Test
    public void drillsDownToTheSkuStoresItsValuesAndGoesBackUp() throws Exception {
        Pesquisa p = fazCheckin();
        SQLiteDatabase db = db();
        // the synced products have no brand: give them LG, add a competitor's OLED 55, and link the store's SKUs
        db.execSQL("UPDATE TB_Produto SET codMarca = 1, desMarca = 'LG'");
        db.execSQL("INSERT INTO TB_Produto (codCategoria, desCategoria, codSubCategoria, desSubCategoria, codSku, desSku, desSkuMobile, codMarca, desMarca)"
                + " VALUES (1,'TV OLED',11,'OLED 55',5101,'QN55S95','S95 55',2,'SAMSUNG')");
        db.execSQL("INSERT INTO TB_Produto_Vinculo (codSku, codLoja, flColetaRegular) VALUES (5001,1001,1),(5002,1001,1),(5101,1001,1),(5003,1002,1)");

        ActivityListaColetaProduto a = inicia(ActivityListaColetaProduto.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertTrue(nomes(rv).contains("TV OLED"));
        linha(rv, "TV OLED").performClick();
        assertEquals(Arrays.asList("OLED 55", "OLED 65"), nomes(rv));
        linha(rv, "OLED 55").performClick();
        assertEquals(Arrays.asList("LG", "SAMSUNG"), nomes(rv));
        linha(rv, "LG").performClick();
        assertEquals(Arrays.asList("OLED 55 C1"), nomes(rv));

        linha(rv, "OLED 55 C1").performClick();
        idle();
        Dialog d = ultimoDialogo();
        d.findViewById(R.id.spresente).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnpreco).getVisibility());
        ((EditText) d.findViewById(R.id.edtpreco)).setText("129900");
        ((EditText) d.findViewById(R.id.edtfrentes)).setText("4");
        ((EditText) d.findViewById(R.id.edtestoque)).setText("10");
        ((EditText) d.findViewById(R.id.edtvendas)).setText("2");
        pressionaSim();
        Cursor c = db.rawQuery("SELECT codPesquisa, codMarca, codCategoria, codSubCategoria, codSku, flPresente, preco, frentes, estoque, vendas, flEnviado"
                + " FROM TB_Coleta_Produto", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        List<String> linha = new ArrayList<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            linha.add(c.getString(i));
        }
        c.close();
        assertEquals(Arrays.asList(p.getId() + "", "1", "1", "11", "5001", "1", "1299.0", "4", "10", "2", "0"), linha);
        assertTrue(linha(rv, "OLED 55 C1").isClickable());

        shadowOf(a).clickMenuItem(R.id.voltar);
        assertEquals(Arrays.asList("LG", "SAMSUNG"), nomes(rv));
        shadowOf(a).clickMenuItem(R.id.voltar);
        assertEquals(Arrays.asList("OLED 55", "OLED 65"), nomes(rv));
        shadowOf(a).clickMenuItem(R.id.voltar);
        assertTrue(nomes(rv).contains("TV OLED"));
        shadowOf(a).clickMenuItem(R.id.voltar);
        assertEquals(ActivityColeta.class.getName(), proximaIntent().getComponent().getClassName());
    }

    /** From the app's start: login, route sync and check-in at store 1001 on the map; returns the visit's stored Pesquisa. */
    private Pesquisa fazCheckin() throws Exception {
        VisitaCompletaTest.Passos.checkin(entraESincroniza("instrutor", "123"), "MAGAZINE LUIZA PAULISTA");
        return new Pesquisa().init(app);
    }

    private List<String> nomes(RecyclerView rv) throws Exception {
        aguarda("list loaded", () -> rv.getRootView().findViewById(R.id.loading).getVisibility() == View.GONE);
        // lays the rows out within the bounds the window gave the list (other bounds would make the
        // next window pass lay it out again, possibly while a reload has emptied its list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            nomes.add(((TextView) rv.getChildAt(i).findViewById(R.id.nome)).getText().toString());
        }
        return nomes;
    }

    private static View linha(RecyclerView rv, String nome) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.nome)).getText().toString().equals(nome)) {
                return rv.getChildAt(i).findViewById(R.id.mrow);
            }
        }
        throw new AssertionError("row " + nome);
    }
}
