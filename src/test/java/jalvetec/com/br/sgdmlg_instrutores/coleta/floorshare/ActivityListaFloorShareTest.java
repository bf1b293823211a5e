package jalvetec.com.br.sgdmlg_instrutores.coleta.floorshare;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Issue 8, job 1: floor share of the visited store, categories then brands, quantity stored. */
public class ActivityListaFloorShareTest extends AppTestBase {

    @Test
    public void quantityOfABrandIsStoredForTheVisit() throws Exception {
        Pesquisa p = fazCheckin();
        SQLiteDatabase db = db();
        // store 1001: TV with LG and SAMSUNG; store 1002: AUDIO, and a TV brand of its own
        db.execSQL("INSERT INTO TB_Vinculo_Floor_Share VALUES (1001,1,'TV',10,'LG'),(1001,1,'TV',11,'SAMSUNG'),"
                + "(1002,2,'AUDIO',12,'SONY'),(1002,1,'TV',13,'PHILIPS')");

        ActivityListaFloorShare a = inicia(ActivityListaFloorShare.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(list("TV"), nomes(rv));

        linha(rv, "TV").performClick();
        assertEquals(list("LG", "SAMSUNG"), nomes(rv));

        linha(rv, "LG").performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.qtdShare)).setText("7");
        pressiona(DialogInterface.BUTTON_POSITIVE);

        Cursor c = db.rawQuery("SELECT codPesquisa, codPrimeiroNivel, codSegundoNivel, quantidade FROM TB_Coleta_Floor_Share", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(list(p.getId(), 1, 10, 7), list(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)));
        c.close();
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

    @SafeVarargs
    private static <T> List<T> list(T... t) {
        return java.util.Arrays.asList(t);
    }
}
