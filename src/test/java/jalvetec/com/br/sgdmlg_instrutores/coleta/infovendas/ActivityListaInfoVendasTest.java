package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Issue 8, jobs 3 and 6: sales info invoices with their photo and SKUs. */
public class ActivityListaInfoVendasTest extends AppTestBase {

    /** Job 3: a new invoice needs its photo, leads to its SKUs, and is deleted with them. */
    @Test
    public void newInvoiceNeedsAPhotoAndIsDeletedWithItsSkus() throws Exception {
        Pesquisa p = fazCheckin();
        ActivityListaInfoVendas lista = inicia(ActivityListaInfoVendas.class);
        clica(lista, R.id.fabAdicionar);
        ActivityColetaInfoVendasNF nf = (ActivityColetaInfoVendasNF) iniciaProxima();
        clica(nf, R.id.edtDataNF);
        pressionaSim();
        digita(nf, R.id.edtNumNF, "12345");
        digita(nf, R.id.edtValorNF, "15000");

        clica(nf, R.id.fabSalvar);
        idle();
        assertEquals(app.getString(R.string.snaker_foto_obrigatorio),
                ((TextView) nf.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertNull(proximaIntent());
        assertEquals(0, conta("TB_Coleta_InfoVendas"));

        File foto = escolheFoto(nf, nf.findViewById(R.id.imgCamera));
        clica(nf, R.id.fabSalvar);
        assertEquals(Arrays.asList(p.getId() + "", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "12345", "R$ 150,00", foto.getPath()),
                linhaDe("SELECT codPesquisa, dataNF, numNF, vlrNF, pathFoto FROM TB_Coleta_InfoVendas"));
        ActivityColetaInfoVendasSKUs skus = (ActivityColetaInfoVendasSKUs) iniciaProxima();
        vendeSku(skus, "2", "99900");

        // back to the list: the invoice's dialog shows the SKU sold, and Excluir deletes both
        shadowOf(skus).clickMenuItem(R.id.voltar);
        nf = (ActivityColetaInfoVendasNF) iniciaProxima();
        shadowOf(nf).clickMenuItem(R.id.voltar);
        ActivityListaInfoVendas lista2 = (ActivityListaInfoVendas) iniciaProxima();
        RecyclerView rv = lista2.findViewById(R.id.rv);
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        idle();
        Dialog d = ultimoDialogo();
        assertEquals(Arrays.asList("OLED 55 C1"), nomes(d.findViewById(R.id.rv)));
        pressiona(DialogInterface.BUTTON_NEUTRAL);
        pressionaSim();
        assertEquals(0, conta("TB_Coleta_InfoVendas") + conta("TB_Coleta_InfoVendas_SKU"));
        aguarda("list reloaded empty", () -> rv.getAdapter().getItemCount() == 0
                && lista2.findViewById(R.id.txtNotFound).getVisibility() == View.VISIBLE);
    }

    /** Job 6: the SKU dialog stores quantity and unit price under the invoice. */
    @Test
    public void skuQuantityAndUnitPriceAreStoredWithTheInvoice() throws Exception {
        fazCheckin();
        ActivityListaInfoVendas lista = inicia(ActivityListaInfoVendas.class);
        clica(lista, R.id.fabAdicionar);
        ActivityColetaInfoVendasNF nf = (ActivityColetaInfoVendasNF) iniciaProxima();
        clica(nf, R.id.edtDataNF);
        pressionaSim();
        digita(nf, R.id.edtNumNF, "777");
        digita(nf, R.id.edtValorNF, "5000");
        escolheFoto(nf, nf.findViewById(R.id.imgCamera));
        clica(nf, R.id.fabSalvar);
        ActivityColetaInfoVendasSKUs skus = (ActivityColetaInfoVendasSKUs) iniciaProxima();

        vendeSku(skus, "3", "1250");

        String nota = linhaDe("SELECT id FROM TB_Coleta_InfoVendas").get(0);
        assertEquals(Arrays.asList(nota, "5001", "3", "R$ 12,50"),
                linhaDe("SELECT idColetaInfoVendas, codSku, qtdVendida, vlrPrecoUnitario FROM TB_Coleta_InfoVendas_SKU"));
    }

    /** On the SKU screen: TV OLED / OLED 55 lists SKU 5001 (of this store only), whose dialog takes quantity and price. */
    private void vendeSku(ActivityColetaInfoVendasSKUs skus, String qtd, String valor) throws Exception {
        seleciona(skus.findViewById(R.id.spnCategoria), "TV OLED");
        seleciona(skus.findViewById(R.id.spnSubCategoria), "OLED 55");
        RecyclerView rv = skus.findViewById(R.id.rv);
        assertEquals(Arrays.asList("OLED 55 C1"), nomes(rv));
        linhas(rv).get(0).findViewById(R.id.mrow).performClick();
        idle();
        Dialog d = ultimoDialogo();
        ((EditText) d.findViewById(R.id.qtdVendida)).setText(qtd);
        ((EditText) d.findViewById(R.id.edtValorUnitario)).setText(valor);
        pressionaSim();
    }

    /**
     * From the app's start: login, route sync and check-in at store 1001 on the map; links the SKUs
     * of sales info to the stores (nothing in the app fills TB_Produto_Vinculo). Returns the visit's
     * stored Pesquisa.
     */
    private Pesquisa fazCheckin() throws Exception {
        VisitaCompletaTest.Passos.checkin(entraESincroniza("instrutor", "123"), "MAGAZINE LUIZA PAULISTA");
        db().execSQL("INSERT INTO TB_Produto_Vinculo (codSku, codLoja, flColetaInfovendas) VALUES (5001,1001,1),(5002,1001,1),(5001,1002,0),(5003,1002,1)");
        return new Pesquisa().init(app);
    }

    /** Taps the photo, and the gallery answers with a JPEG file. */
    private File escolheFoto(Activity a, View foto) throws Exception {
        File f = new File(app.getFilesDir(), "nf.jpg");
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

    private List<String> linhaDe(String sql) throws Exception {
        Cursor c = db().rawQuery(sql, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            l.add(c.getString(i));
        }
        c.close();
        return l;
    }

    private int conta(String tabela) throws Exception {
        Cursor c = db().rawQuery("SELECT * FROM " + tabela, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private List<View> linhas(RecyclerView rv) throws Exception {
        aguarda("list loaded", () -> rv.getRootView().findViewById(R.id.loading).getVisibility() == View.GONE);
        // lays the rows out within the bounds the window gave the list (other bounds would make the
        // next window pass lay it out again, possibly while a reload has emptied its list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(rv.getChildAt(i));
        }
        return l;
    }

    private List<String> nomes(RecyclerView rv) throws Exception {
        List<String> nomes = new ArrayList<>();
        for (View v : linhas(rv)) {
            nomes.add(((TextView) v.findViewById(R.id.nome)).getText().toString());
        }
        return nomes;
    }
}
