package jalvetec.com.br.sgdmlg_instrutores.coleta.infovendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Pesquisa;

/** Sales info invoices with their photo and SKUs. */
public class ActivityListaInfoVendasTest extends AppTestBase {

    /** A new invoice needs its photo, leads to its SKUs, and is deleted with them. */
    @Test
    public void newInvoiceNeedsAPhotoAndIsDeletedWithItsSkus() throws Exception {
        Pesquisa p = fazCheckin();
        ActivityListaInfoVendas lista = inicia(ActivityListaInfoVendas.class);
        ActivityColetaInfoVendasNF nf = abre(lista, R.id.fabAdicionar);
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

        File foto = daGaleria(nf, nf.findViewById(R.id.imgCamera), "nf.jpg");
        clica(nf, R.id.fabSalvar);
        assertEquals(Arrays.asList(p.getId() + "", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "12345", "R$ 150,00", foto.getPath()),
                linhaDe("SELECT codPesquisa, dataNF, numNF, vlrNF, pathFoto FROM TB_Coleta_InfoVendas"));
        ActivityColetaInfoVendasSKUs skus = iniciaProxima();
        vendeSku(skus, "2", "99900");

        // back to the list: the invoice's dialog shows the SKU sold, and Excluir deletes both
        ActivityListaInfoVendas lista2 = volta(volta(skus));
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

    /** The SKU dialog stores quantity and unit price under the invoice. */
    @Test
    public void skuQuantityAndUnitPriceAreStoredWithTheInvoice() throws Exception {
        fazCheckin();
        ActivityListaInfoVendas lista = inicia(ActivityListaInfoVendas.class);
        ActivityColetaInfoVendasNF nf = abre(lista, R.id.fabAdicionar);
        clica(nf, R.id.edtDataNF);
        pressionaSim();
        digita(nf, R.id.edtNumNF, "777");
        digita(nf, R.id.edtValorNF, "5000");
        daGaleria(nf, nf.findViewById(R.id.imgCamera), "nf.jpg");
        clica(nf, R.id.fabSalvar);
        ActivityColetaInfoVendasSKUs skus = iniciaProxima();

        vendeSku(skus, "3", "1250");

        String nota = linhaDe("SELECT id FROM TB_Coleta_InfoVendas").get(0);
        assertEquals(Arrays.asList(nota, "5001", "3", "R$ 12,50"),
                linhaDe("SELECT idColetaInfoVendas, codSku, qtdVendida, vlrPrecoUnitario FROM TB_Coleta_InfoVendas_SKU"));
    }

    /** On the SKU screen: TV OLED / OLED 55 lists SKU 5001 (of this store only), whose dialog takes quantity and price. */
    private void vendeSku(ActivityColetaInfoVendasSKUs skus, String qtd, String valor) throws Exception {
        escolhe(skus.findViewById(R.id.spnCategoria), "TV OLED");
        escolhe(skus.findViewById(R.id.spnSubCategoria), "OLED 55");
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
        checkin("MAGAZINE LUIZA PAULISTA");
        db().execSQL("INSERT INTO TB_Produto_Vinculo (codSku, codLoja, flColetaInfovendas) VALUES (5001,1001,1),(5002,1001,1),(5001,1002,0),(5003,1002,1)");
        return new Pesquisa().init(app);
    }
}
