/*
 * Seeds infomerchan rows for two store codes, opens the list during a visit and records an
 * exposure, a material and a SKU through dialogs. It checks each stored row and that both lists
 * are rebuilt from the tables. The menu enforces an order: materials stay unclickable until the
 * exposure is saved.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.infomerchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Infomerchan list, exposure with before/after photos and a note, then materials and SKUs. */
public class ActivityListaInfomerchanTest extends AppTestBase {

    @Test
    public void exposureThenMaterialsAndSkusAreStoredAndListed() throws Exception {
        checkin("MAGAZINE LUIZA PAULISTA");
        Pesquisa p = new Pesquisa().init(app);
        SQLiteDatabase db = db();
        db.execSQL("INSERT INTO TB_Infomerchan VALUES (1,'GONDOLA OLED',100,'BANNER',1001),(1,'GONDOLA OLED',101,'DISPLAY',1001),"
                + "(2,'ILHA',102,'TOTEM',1002)");
        // the route sync filled TB_Produto; SKU 5001 (TV OLED / OLED 55) is linked to the display
        db.execSQL("INSERT INTO TB_Vinculo_Infomerchan VALUES (1001,1,5001)");

        ActivityListaInfomerchan lista = inicia(ActivityListaInfomerchan.class);
        RecyclerView rv = lista.findViewById(R.id.rv);
        // The two GONDOLA OLED rows, one per material, appear as a single entry. ILHA, whose last
        // column is 1002 rather than 1001, does not appear.
        assertEquals(Arrays.asList("GONDOLA OLED"), nomes(rv));
        toca(rv, "GONDOLA OLED");
        ActivityMenuInfomerchan menu = iniciaProxima();
        assertFalse(menu.findViewById(R.id.im_materiais).isClickable());

        // exposure: both photos from the gallery and a note
        clica(menu, R.id.im_exposicao);
        idle();
        Dialog d = ultimoDialogo();
        File antes = daGaleria(menu, d.findViewById(R.id.imImgFotoAntes), "antes.jpg");
        File depois = daGaleria(menu, d.findViewById(R.id.imImgFotoDepois), "depois.jpg");
        ((EditText) d.findViewById(R.id.imEdtObservacao)).setText("GONDOLA MONTADA");
        pressionaSim();
        // The stored row holds the visit id, infomerchan code 1, the two gallery paths in the
        // order they were picked, and the note.
        assertEquals(Arrays.asList(p.getId() + "", "1", antes.getPath(), depois.getPath(), "GONDOLA MONTADA"),
                linhaDe("SELECT codPesquisa, codInfomerchan, fotoAntes, fotoDepois, observacao FROM Tb_Coleta_Infomerchan"));
        assertTrue(menu.findViewById(R.id.im_materiais).isClickable());

        // a material with its quantity
        ActivityIncluirMateriais mat = abre(menu, R.id.im_materiais);
        clica(mat, R.id.im_incluirsku);
        idle();
        d = ultimoDialogo();
        escolhe(d.findViewById(R.id.imSpnMateriais), "BANNER");
        ((EditText) d.findViewById(R.id.imEdtQtd)).setText("3");
        pressionaSim();
        // Choosing BANNER stores its seeded material code 100, not its name, together with the
        // typed quantity.
        assertEquals(Arrays.asList("100", "3"), linhaDe("SELECT codMaterial, qtd FROM Tb_Coleta_Infomerchan_Material"));

        // a SKU, chosen by category and sub-category
        menu = volta(mat);
        ActivityIncluirSku sku = abre(menu, R.id.im_produto);
        clica(sku, R.id.im_incluirsku);
        idle();
        d = ultimoDialogo();
        escolhe(d.findViewById(R.id.imSpnCategoria), "TV OLED");
        escolhe(d.findViewById(R.id.imSpnSubCategoria), "OLED 55");
        // The SKU is reached through the category and sub-category spinners in turn, matching the
        // product seeded for 5001.
        escolhe(d.findViewById(R.id.imSpnSku), "OLED55C1PSA");
        pressionaSim();
        // The code stored is 5001, the one the link row ties to this infomerchan.
        assertEquals(Arrays.asList("5001"), linhaDe("SELECT codSku FROM Tb_Coleta_Infomerchan_Sku"));

        // both lists, read back from the tables when the screens open again
        sku = abre(volta(sku), R.id.im_produto);
        // The list shows the SKU's name, while the table holds only its code.
        assertEquals(Arrays.asList("OLED55C1PSA"), nomes(sku.findViewById(R.id.rv)));
        mat = abre(volta(sku), R.id.im_materiais);
        assertEquals(Arrays.asList("BANNER"), nomes(mat.findViewById(R.id.rv)));
    }
}
