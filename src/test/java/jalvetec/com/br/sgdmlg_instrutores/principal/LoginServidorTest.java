/*
 * Tests the login screen against the local back end. An online login stores one TB_Login row and
 * opens the main screen; a wrong password shows the server's message and stores nothing; once a
 * login is stored, a login without the server checks the password against it; and a newer server
 * version offers an update, whose APK DownloadService saves to the public Download folder before
 * an install intent is sent through the FileProvider. logins renders the stored rows as one
 * string, so each test checks the whole table with a single comparison, and alerta skips the
 * loading dialog to reach the real answer.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.download.DownloadService;

/** Login through the replacement back end: online, wrong password, offline, new version. */
public class LoginServidorTest extends AppTestBase {

    @Test
    public void loginOnlineStoresTheLoginAndOpensTheMainScreen() throws Exception {
        iniciaServidor();
        entra("instrutor", "123");
        Intent it = aguardaProxima();

        assertEquals(ActivityPrincipal.class.getName(), it.getComponent().getClassName());
        // The format is "codPessoa usuarioMobile codPerfil", so this is person 101 with profile 3.
        assertEquals("101 instrutor 3", logins());
        Activity p = inicia(ActivityPrincipal.class, it);
        assertNotNull(p.findViewById(R.id.fabAtualizar));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysOnTheLoginScreen() throws Exception {
        iniciaServidor();
        ActivityLogin a = entra("instrutor", "errada");
        ShadowAlertDialog d = alerta();
        assertEquals(app.getString(R.string.erro), d.getTitle().toString());
        assertEquals("Usuário ou senha inválidos!", d.getMessage().toString());
        assertNull(proximaIntent());
        assertFalse(a.isFinishing());
        // An empty string means TB_Login has no rows.
        assertEquals("", logins());
    }

    @Test
    public void loginOfflineWithAStoredLoginChecksThePasswordAndOpensTheMainScreen() throws Exception {
        iniciaServidor();
        entra("instrutor", "123");
        aguardaProxima();
        // With the server stopped, the two logins below can only be checked against the stored
        // login.
        servidor.parar();
        servidor = null;

        entra("instrutor", "errada");
        assertNull("a wrong password is not taken from the stored login", proximaIntent());
        entra("instrutor", "123");
        Intent it = proximaIntent();
        assertNotNull("main screen opened without the server", it);
        assertEquals(ActivityPrincipal.class.getName(), it.getComponent().getClassName());
        inicia(ActivityPrincipal.class, it);
    }

    @Test
    public void newVersionDownloadsTheApkAndOffersToInstallIt() throws Exception {
        // The server reports version 1.0.1, newer than the app's v1.0.0, which makes the login
        // offer the download instead of logging in.
        iniciaServidor().versaoApp("1.0.1");
        entra("instrutor", "123");
        // The dialog title is title_download with "_PROJETO" replaced by the app name.
        assertEquals(app.getString(R.string.title_download).replace("_PROJETO", app.getString(R.string.app_name)),
                alerta().getTitle().toString());
        // No login is stored while the update question is open.
        assertEquals("", logins());

        pressionaSim();
        Intent it = proximaIntent();
        assertEquals(ActivityDownload.class.getName(), it.getComponent().getClassName());
        // as on a device, the public Download folder lies under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ActivityDownload d = inicia(ActivityDownload.class, it);
        Intent servico = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), servico.getComponent().getClassName());
        // The download service is asked for business unit 1.
        assertEquals(1, servico.getIntExtra("codBU", 0));
        // handleIntent runs the download synchronously on the test thread; the install intent it
        // leads to is then awaited.
        Robolectric.buildIntentService(DownloadService.class, servico).create().handleIntent();
        Intent instalar = aguardaProxima();

        // A full progress bar and the completion text, with "_PROJETO" replaced by nome_app, show
        // that the screen received the end of the download.
        assertEquals(100, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
        assertEquals(app.getString(R.string.download_completo).replace("_PROJETO", app.getString(R.string.nome_app)),
                ((TextView) d.findViewById(R.id.txtProgresso)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, instalar.getAction());
        assertEquals("application/vnd.android.package-archive", instalar.getType());
        assertEquals("content://jalvetec.com.br.sgdmlg_instrutores.provider/external/Download/novaversao.apk",
                instalar.getData().toString());
        // Read permission on the content URI must be granted for the installer to open the file.
        assertTrue((instalar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] esperado;
        // The expected bytes are fetched straight from the server's download URL, so the saved APK
        // must match it byte for byte.
        try (InputStream in = new URL(app.getString(R.string.url) + app.getString(R.string.url_download)).openStream()) {
            esperado = in.readAllBytes();
        }
        assertArrayEquals(esperado, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/novaversao.apk").toPath()));
    }

    /** Waits for the alert that follows the login's loading dialog. */
    private ShadowAlertDialog alerta() throws Exception {
        // ProgressDialog is a subclass of AlertDialog and is the latest dialog while the login
        // loads, so it is excluded until the real alert appears.
        aguarda("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** "codPessoa usuarioMobile codPerfil" of each row of TB_Login. */
    private String logins() throws Exception {
        StringBuilder r = new StringBuilder();
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery("select codPessoa, usuarioMobile, codPerfil from TB_Login", null)) {
            while (c.moveToNext()) {
                // Rows are joined with "; ", so two stored logins would read like "101 instrutor
                // 3; 301 admin 1".
                r.append(r.length() > 0 ? "; " : "").append(c.getInt(0)).append(' ').append(c.getString(1)).append(' ').append(c.getInt(2));
            }
        } finally {
            db.close();
        }
        return r.toString();
    }
}
