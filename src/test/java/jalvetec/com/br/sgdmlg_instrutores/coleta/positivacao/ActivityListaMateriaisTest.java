package jalvetec.com.br.sgdmlg_instrutores.coleta.positivacao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import jalvetec.com.br.sgdmlg_instrutores.util.SupportBase;

/** Issue 8, job 4: POP materials of the visited store, present with a photo or absent with a motive. */
public class ActivityListaMateriaisTest extends AppTestBase {

    @Test
    public void presentWithPhotoOrAbsentWithMotiveIsStored() throws Exception {
        Pesquisa p = fazCheckin();
        db().execSQL("INSERT INTO TB_Vinculo_PositivacaoPop VALUES (1,'WOBBLER OLED',1001),(2,'TOTEM NANOCELL',1001),(3,'FAIXA',1002)");

        ActivityListaMateriais a = inicia(ActivityListaMateriais.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(Arrays.asList("WOBBLER OLED", "TOTEM NANOCELL"), nomes(rv));

        // present: situation, note and a camera photo
        linha(rv, "WOBBLER OLED").performClick();
        idle();
        Dialog d = ultimoDialogo();
        d.findViewById(R.id.spoppresente).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnPositivacaoSim).getVisibility());
        seleciona(d.findViewById(R.id.SpnSituacaoPositivacao), "INSTALADO");
        ((EditText) d.findViewById(R.id.edtObservacaoPositivacao)).setText("NA ENTRADA");
        d.findViewById(R.id.imgFotoPositivacao).performClick();
        Intent camera = proximaIntent();
        // the camera writes the photo it was given (a FileProvider Uri of a file in the app's photo folder)
        Uri saida = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(SupportBase.getAppDir(app), saida.getLastPathSegment()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        pressionaSim();

        // absent: the switch shows the motive
        linha(rv, "TOTEM NANOCELL").performClick();
        idle();
        d = ultimoDialogo();
        d.findViewById(R.id.spoppresente).performClick();
        d.findViewById(R.id.spoppresente).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnPositivacaoNao).getVisibility());
        seleciona(d.findViewById(R.id.spnMotivoPositivacao), "LOJA NÃO PERMITIU");
        pressionaSim();

        Cursor c = db().rawQuery("SELECT codPositivacaoPop, flPresente, codSituacao, codMotivo, obs, foto FROM TB_Coleta_PositivacaoPop"
                + " WHERE codPesquisa = ? ORDER BY codPositivacaoPop", new String[]{p.getId() + ""});
        assertEquals(Arrays.asList("1", "1", "1", null, "NA ENTRADA"), linha(c, 0).subList(0, 5));
        assertEquals(true, linha(c, 0).get(5).matches(".*/foto_positivacao_.*\\.jpg"));
        assertEquals(Arrays.asList("2", "0", null, "2", null, null), linha(c, 1));
        c.close();
        int concluido = app.getResources().getColor(R.color.concluido);
        assertEquals(Arrays.asList(concluido, concluido), cores(rv));
    }

    private static List<String> linha(Cursor c, int i) {
        c.moveToPosition(i);
        List<String> l = new ArrayList<>();
        for (int col = 0; col < c.getColumnCount(); col++) {
            l.add(c.getString(col));
        }
        return l;
    }

    private List<Integer> cores(RecyclerView rv) throws Exception {
        nomes(rv);
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(((ColorDrawable) rv.getChildAt(i).findViewById(R.id.imgstatus).getBackground()).getColor());
        }
        return l;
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
