/*
 * Checks that the floor share screen lists only the visited store's categories, then that
 * category's brands, and stores a typed quantity. The stored row is keyed by the current visit's
 * id.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Floor share of the visited store, categories then brands, quantity stored. */
public class ActivityListaFloorShareTest extends AppTestBase {

    @Test
    public void quantityOfABrandIsStoredForTheVisit() throws Exception {
        checkin("MAGAZINE LUIZA PAULISTA");
        // The id of p is the codPesquisa the stored row must carry.
        Pesquisa p = new Pesquisa().init(app);
        SQLiteDatabase db = db();
        // store 1001: TV with LG and SAMSUNG; store 1002: AUDIO, and a TV brand of its own
        db.execSQL("INSERT INTO TB_Vinculo_Floor_Share VALUES (1001,1,'TV',10,'LG'),(1001,1,'TV',11,'SAMSUNG'),"
                + "(1002,2,'AUDIO',12,'SONY'),(1002,1,'TV',13,'PHILIPS')");

        ActivityListaFloorShare a = inicia(ActivityListaFloorShare.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(list("TV"), nomes(rv));

        toca(rv, "TV");
        assertEquals(list("LG", "SAMSUNG"), nomes(rv));

        toca(rv, "LG");
        idle();
        ((EditText) ultimoDialogo().findViewById(R.id.qtdShare)).setText("7");
        pressionaSim();

        // linhaDe returns the row's columns as strings, so the numbers are compared as text.
        assertEquals(list(p.getId() + "", "1", "10", "7"),
                linhaDe("SELECT codPesquisa, codPrimeiroNivel, codSegundoNivel, quantidade FROM TB_Coleta_Floor_Share"));
    }

    @SafeVarargs
    private static <T> List<T> list(T... t) {
        return java.util.Arrays.asList(t);
    }
}
