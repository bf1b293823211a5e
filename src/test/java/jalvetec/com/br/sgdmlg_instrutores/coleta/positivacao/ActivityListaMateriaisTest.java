/*
 * Tests the POP materials list of the visited store. One test stores a present material with its
 * situation, note and camera photo, stores an absent one with its motive, and checks both rows
 * turn to the concluido colour. The other keeps a photo taken while the activity is recreated. The
 * helper linha reads a cursor row as strings, and cores reads each row's status colour.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** POP materials of the visited store, present with a photo or absent with a motive. */
public class ActivityListaMateriaisTest extends AppTestBase {

    @Test
    public void presentWithPhotoOrAbsentWithMotiveIsStored() throws Exception {
        checkin("MAGAZINE LUIZA PAULISTA");
        Pesquisa p = new Pesquisa().init(app);
        db().execSQL("INSERT INTO TB_Vinculo_PositivacaoPop VALUES (1,'WOBBLER OLED',1001),(2,'TOTEM NANOCELL',1001),(3,'FAIXA',1002)");

        ActivityListaMateriais a = inicia(ActivityListaMateriais.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(Arrays.asList("WOBBLER OLED", "TOTEM NANOCELL"), nomes(rv));

        // present: situation, note and a camera photo
        toca(rv, "WOBBLER OLED");
        idle();
        Dialog d = ultimoDialogo();
        // One click gives the present section. At 538 and 539 two clicks, on then off, give the
        // absent section with the motive spinner.
        d.findViewById(R.id.spoppresente).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnPositivacaoSim).getVisibility());
        escolhe(d.findViewById(R.id.SpnSituacaoPositivacao), "INSTALADO");
        ((EditText) d.findViewById(R.id.edtObservacaoPositivacao)).setText("NA ENTRADA");
        d.findViewById(R.id.imgFotoPositivacao).performClick();
        fotografa(a);
        pressionaSim();

        // absent: the switch shows the motive
        toca(rv, "TOTEM NANOCELL");
        idle();
        d = ultimoDialogo();
        d.findViewById(R.id.spoppresente).performClick();
        d.findViewById(R.id.spoppresente).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnPositivacaoNao).getVisibility());
        escolhe(d.findViewById(R.id.spnMotivoPositivacao), "LOJA NÃO PERMITIU");
        pressionaSim();

        Cursor c = db().rawQuery("SELECT codPositivacaoPop, flPresente, codSituacao, codMotivo, obs, foto FROM TB_Coleta_PositivacaoPop"
                + " WHERE codPesquisa = ? ORDER BY codPositivacaoPop", new String[]{p.getId() + ""});
        // First row: code 1, present, situation 1 (INSTALADO), no motive, and the note. The photo
        // is matched by pattern because the test does not know its full file name.
        assertEquals(Arrays.asList("1", "1", "1", null, "NA ENTRADA"), linha(c, 0).subList(0, 5));
        assertEquals(true, linha(c, 0).get(5).matches(".*/foto_positivacao_.*\\.jpg"));
        // Second row: code 2, absent, no situation, motive 2 (LOJA NÃO PERMITIU), and no note or
        // photo.
        assertEquals(Arrays.asList("2", "0", null, "2", null, null), linha(c, 1));
        c.close();
        // Both rows switch to the concluido colour once saved.
        int concluido = app.getResources().getColor(R.color.concluido);
        assertEquals(Arrays.asList(concluido, concluido), cores(rv));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRebuiltIsKept() throws Exception {
        checkin("MAGAZINE LUIZA PAULISTA");
        db().execSQL("INSERT INTO TB_Vinculo_PositivacaoPop VALUES (1,'WOBBLER OLED',1001)");
        // Built through a controller so the list activity can be recreated while the camera is
        // open.
        ActivityController<ActivityListaMateriais> c = Robolectric.buildActivity(ActivityListaMateriais.class).setup();
        idle();
        toca(c.get().findViewById(R.id.rv), "WOBBLER OLED");
        idle();
        ultimoDialogo().findViewById(R.id.imgFotoPositivacao).performClick();
        c.recreate(); // e.g. turned while the camera is open
        idle();
        File foto = fotografa(c.get());
        Dialog d = ultimoDialogo();
        d.findViewById(R.id.spoppresente).performClick();
        escolhe(d.findViewById(R.id.SpnSituacaoPositivacao), "INSTALADO");
        pressionaSim();
        assertEquals(1, conta("TB_Coleta_PositivacaoPop where flPresente = 1 and foto = ?", foto.getAbsolutePath()));
        // The latest dialog is still this one, so saving opened no other dialog, such as an error.
        assertSame("no error after the save", d, ultimoDialogo());
    }

    private static List<String> linha(Cursor c, int i) {
        c.moveToPosition(i);
        List<String> l = new ArrayList<>();
        for (int col = 0; col < c.getColumnCount(); col++) {
            // NULL columns come back as null, which the expected lists at 546 and 548 depend on.
            l.add(c.getString(col));
        }
        return l;
    }

    private List<Integer> cores(RecyclerView rv) throws Exception {
        // Its result is discarded and only its effect before the children are read is used.
        nomes(rv);
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Reads rows in child order. The status view's background must be a ColorDrawable or
            // the cast fails.
            l.add(((ColorDrawable) rv.getChildAt(i).findViewById(R.id.imgstatus).getBackground()).getColor());
        }
        return l;
    }
}
