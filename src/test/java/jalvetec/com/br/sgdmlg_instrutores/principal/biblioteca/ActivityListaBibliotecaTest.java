/*
 * Tests the drawer's library screen. Picking a category and then a sub-category filters the list
 * down to one file row. Downloading runs DownloadArquivosBiblioteca, whose local progress
 * broadcasts are collected until they reach 100, after which the row turns ready and the file sits
 * under Documents/arquivo_download. Opening an image shows a zoomable dialog while a text file is
 * sent out as a VIEW intent through the FileProvider, and each open marks the item read both on
 * the server and in TB_Biblioteca. The Before and After methods set and clear a Robolectric system
 * property around every test.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal.biblioteca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ortiz.touchview.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.download.DownloadArquivosBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.DownloadArquivo;

/** The drawer's library: pick category and sub-category, download a file, open it, mark it read. */
public class ActivityListaBibliotecaTest extends AppTestBase {

    /** A selection reaches the screen once, through the spinner itself (not again from Robolectric's shadow). */
    @Before
    public void selecaoReal() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void selecaoPadrao() {
        // Clearing the property returns other tests run in the same JVM to Robolectric's default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void downloadsOpensAndMarksTheFilesRead() throws Exception {
        // as on a device, the public Documents folder lies under the external storage the FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        ActivityListaBiblioteca b = abreDoMenu(p, R.id.biblioteca);

        // COMERCIAL / CAMPANHAS: banner.png, not on the phone yet
        View linha = escolhe(b, "COMERCIAL", "CAMPANHAS", "BANNER CAMPANHA");
        // A visible download button means the file is not yet on the device.
        assertEquals(View.VISIBLE, linha.findViewById(R.id.download).getVisibility());
        linha = baixa(b, linha, "banner.png");
        linha.findViewById(R.id.mrow).performClick();
        // An image opens in a dialog, so the latest dialog must be showing and contain a
        // TouchImageView.
        Dialog visualizador = ShadowDialog.getLatestDialog();
        assertTrue(visualizador.isShowing());
        assertNotNull(encontra(visualizador.getWindow().getDecorView(), TouchImageView.class));
        // Polls until the server has a read mark from person 101 for library item 3, then checks
        // that the local flag was set too.
        aguarda("read mark on the server", () -> servidor.lido(101, 3));
        assertEquals(1, flLido(3));
        visualizador.dismiss();

        // MANUAIS / TV, then a new category's first sub-category lists its own file
        escolhe(b, "MANUAIS", "TV", "MANUAL TV OLED");
        // COMERCIAL / PREÇOS: tabela_precos.txt opens through the FileProvider
        linha = baixa(b, escolhe(b, "COMERCIAL", "PREÇOS", "TABELA DE PREÇOS"), "tabela_precos.txt");
        // The text file does not open in the app; its row sends a VIEW intent for a FileProvider
        // URI that ends in the downloaded file's path.
        linha.findViewById(R.id.mrow).performClick();
        Intent abre = proximaIntent();
        assertEquals(Intent.ACTION_VIEW, abre.getAction());
        assertEquals("jalvetec.com.br.sgdmlg_instrutores.provider", abre.getData().getAuthority());
        assertTrue(abre.getData().getPath().endsWith("/arquivo_download/tabela_precos.txt"));
        assertTrue((abre.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        aguarda("read mark on the server", () -> servidor.lido(101, 2));
        assertEquals(1, flLido(2));

        // back on the main screen the drawer counts the synced files (2 shared + 1 of the sub-BU)
        shadowOf(b).clickMenuItem(android.R.id.home);
        ActivityPrincipal principal = iniciaProxima();
        TextView contador = (TextView) ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu().findItem(R.id.biblioteca).getActionView();
        assertEquals("3", contador.getText().toString());
    }

    /** Picks the category and sub-category by name and returns the only file row. */
    private View escolhe(ActivityListaBiblioteca b, String categoria, String sub, String arquivo) throws Exception {
        // Category first: its selection fills the sub-category spinner, whose own selection then
        // fills the file list.
        seleciona((Spinner) b.findViewById(R.id.spnbibliotecacategoria), categoria);
        seleciona((Spinner) b.findViewById(R.id.spnbibliotecasubcategoria), sub);
        RecyclerView rv = b.findViewById(R.id.rv);
        // The list must settle to exactly one row whose name starts with the expected file title.
        aguarda(arquivo, () -> rv.getChildCount() == 1
                && ((TextView) rv.getChildAt(0).findViewById(R.id.nome)).getText().toString().startsWith(arquivo));
        return rv.getChildAt(0);
    }

    private void seleciona(Spinner s, String texto) throws Exception {
        aguarda(texto, () -> {
            for (int i = 0; i < s.getCount(); i++) {
                // Each item view is built from the adapter to read its nome text, since the
                // spinner's child views cover only the shown item.
                View v = s.getAdapter().getView(i, null, s);
                if (texto.equals(((TextView) v.findViewById(R.id.nome)).getText().toString())) {
                    // The first match is selected and the poll ends; the idle below then runs the
                    // work the selection listener posted.
                    s.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        idle();
    }

    /** Confirms the download, runs the service the row started and waits for the row to turn ready. */
    private View baixa(ActivityListaBiblioteca b, View linha, String nome) throws Exception {
        linha.findViewById(R.id.download).performClick();
        pressionaSim();
        Intent servico;
        do {   // the main screen's tracker was started before
            servico = shadowOf(app).getNextStartedService();
        } while (servico != null && !servico.getComponent().getClassName().equals(DownloadArquivosBiblioteca.class.getName()));
        // The download service must be given the file name of the row that was clicked.
        assertEquals(nome, servico.getStringExtra("nomearquivo"));
        List<Integer> progresso = new ArrayList<>();
        // The receiver collects every progress value broadcast under MESSAGE_PROGRESS.
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                progresso.add(((DownloadArquivo) i.getParcelableExtra("downloadarquivo")).getProgress());
            }
        };
        // It is registered before the service runs so that no progress broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter(ActivityListaBiblioteca.MESSAGE_PROGRESS));
        Robolectric.buildIntentService(DownloadArquivosBiblioteca.class, servico).create().handleIntent();
        idle();
        // Unregistering keeps a later download from adding its values to this list.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(r);
        // The last broadcast progress must be 100; the first value in the list is not checked.
        assertEquals(Integer.valueOf(100), progresso.get(progresso.size() - 1));
        RecyclerView rv = b.findViewById(R.id.rv);
        // The row is ready only when both the download button and its progress bar are gone.
        aguarda("downloaded", () -> rv.getChildAt(0).findViewById(R.id.download).getVisibility() == View.GONE
                && rv.getChildAt(0).findViewById(R.id.download_progress).getVisibility() == View.GONE);
        // The file must exist as a regular file under arquivo_download in the public Documents
        // folder.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "arquivo_download/" + nome).isFile());
        return rv.getChildAt(0);
    }

    private int flLido(int codBiblioteca) throws Exception {
        SQLiteDatabase db = db();
        // Reads the read flag of a single library item, with the code passed as a query argument,
        // and closes the database in finally.
        try (Cursor c = db.rawQuery("select flLido from TB_Biblioteca where codBiblioteca = ?", new String[]{String.valueOf(codBiblioteca)})) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
