package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Issue 8, job 2: infomerchan list, exposure with before/after photos and a note, then materials and SKUs. */
public class ActivityListaInfomerchanTest extends AppTestBase {

    @Test
    public void exposureThenMaterialsAndSkusAreStoredAndListed() throws Exception {
        Pesquisa p = fazCheckin();
        SQLiteDatabase db = db();
        db.execSQL("INSERT INTO TB_Infomerchan VALUES (1,'GONDOLA OLED',100,'BANNER',1001),(1,'GONDOLA OLED',101,'DISPLAY',1001),"
                + "(2,'ILHA',102,'TOTEM',1002)");
        // the route sync filled TB_Produto; SKU 5001 (TV OLED / OLED 55) is linked to the display
        db.execSQL("INSERT INTO TB_Vinculo_Infomerchan VALUES (1001,1,5001)");

        ActivityListaInfomerchan lista = inicia(ActivityListaInfomerchan.class);
        RecyclerView rv = lista.findViewById(R.id.rv);
        assertEquals(Arrays.asList("GONDOLA OLED"), nomes(rv));
        linha(rv, "GONDOLA OLED").performClick();
        ActivityMenuInfomerchan menu = (ActivityMenuInfomerchan) iniciaProxima();
        assertFalse(menu.findViewById(R.id.im_materiais).isClickable());

        // exposure: both photos from the gallery and a note
        clica(menu, R.id.im_exposicao);
        idle();
        Dialog d = ultimoDialogo();
        File antes = escolheFoto(menu, d.findViewById(R.id.imImgFotoAntes), "antes.jpg");
        File depois = escolheFoto(menu, d.findViewById(R.id.imImgFotoDepois), "depois.jpg");
        ((EditText) d.findViewById(R.id.imEdtObservacao)).setText("GONDOLA MONTADA");
        pressionaSim();
        assertEquals(Arrays.asList(p.getId() + "", "1", antes.getPath(), depois.getPath(), "GONDOLA MONTADA"),
                linhaDe(db, "SELECT codPesquisa, codInfomerchan, fotoAntes, fotoDepois, observacao FROM Tb_Coleta_Infomerchan"));
        assertTrue(menu.findViewById(R.id.im_materiais).isClickable());

        // a material with its quantity
        clica(menu, R.id.im_materiais);
        ActivityIncluirMateriais mat = (ActivityIncluirMateriais) iniciaProxima();
        clica(mat, R.id.im_incluirsku);
        idle();
        d = ultimoDialogo();
        seleciona(d.findViewById(R.id.imSpnMateriais), "BANNER");
        ((EditText) d.findViewById(R.id.imEdtQtd)).setText("3");
        pressionaSim();
        assertEquals(Arrays.asList("100", "3"), linhaDe(db, "SELECT codMaterial, qtd FROM Tb_Coleta_Infomerchan_Material"));

        // a SKU, chosen by category and sub-category
        shadowOf(mat).clickMenuItem(R.id.voltar);
        menu = (ActivityMenuInfomerchan) iniciaProxima();
        clica(menu, R.id.im_produto);
        ActivityIncluirSku sku = (ActivityIncluirSku) iniciaProxima();
        clica(sku, R.id.im_incluirsku);
        idle();
        d = ultimoDialogo();
        seleciona(d.findViewById(R.id.imSpnCategoria), "TV OLED");
        seleciona(d.findViewById(R.id.imSpnSubCategoria), "OLED 55");
        seleciona(d.findViewById(R.id.imSpnSku), "OLED55C1PSA");
        pressionaSim();
        assertEquals(Arrays.asList("5001"), linhaDe(db, "SELECT codSku FROM Tb_Coleta_Infomerchan_Sku"));

        // both lists, read back from the tables when the screens open again
        shadowOf(sku).clickMenuItem(R.id.voltar);
        menu = (ActivityMenuInfomerchan) iniciaProxima();
        clica(menu, R.id.im_produto);
        sku = (ActivityIncluirSku) iniciaProxima();
        assertEquals(Arrays.asList("OLED55C1PSA"), nomes(sku.findViewById(R.id.rv)));
        shadowOf(sku).clickMenuItem(R.id.voltar);
        menu = (ActivityMenuInfomerchan) iniciaProxima();
        clica(menu, R.id.im_materiais);
        mat = (ActivityIncluirMateriais) iniciaProxima();
        assertEquals(Arrays.asList("BANNER"), nomes(mat.findViewById(R.id.rv)));
    }

    /** Taps the photo, and the gallery answers with a JPEG file. */
    private File escolheFoto(Activity a, View foto, String nome) throws Exception {
        File f = new File(app.getFilesDir(), nome);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        foto.performClick();
        shadowOf(a).receiveResult(proximaIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        return f;
    }

    private void seleciona(Spinner s, String descricao) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(descricao)) {
                s.setSelection(i, false);
                idle();
                return;
            }
        }
        throw new AssertionError("spinner item " + descricao);
    }

    private static List<String> linhaDe(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            l.add(c.getString(i));
        }
        c.close();
        return l;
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
