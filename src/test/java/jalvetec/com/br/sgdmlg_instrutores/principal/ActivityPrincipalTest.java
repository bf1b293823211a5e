/*
 * Robolectric tests of ActivityPrincipal, each run against a local back end started from a JSON
 * data file. A test logs in through the base-class helpers and then checks one area of the screen:
 * the header, chart, library badge and profile-gated evaluation item; route sync with its
 * confirmation and error alert; drawer items that start their screens; the three ways to log out;
 * and a blocked installed package that stops login. servidorCom starts the server on a copy of the
 * data file with one text swapped, which is how the mixed-case name and the refused password are
 * produced. lojasDeHoje reads the stored route straight from the database to compare with what the
 * server sent.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.agenda.ActivityListaAgenda;
import jalvetec.com.br.sgdmlg_instrutores.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.graficos.GraficoPier;
import jalvetec.com.br.sgdmlg_instrutores.principal.avaliacao.ActivityListaAvaliacaoInstrutor;
import jalvetec.com.br.sgdmlg_instrutores.principal.biblioteca.ActivityListaBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.principal.brindes.ActivityListaBrindesStatus;
import jalvetec.com.br.sgdmlg_instrutores.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import servidor.Servidor;

/** The main screen after login: header and chart, route sync, drawer, logout and blocked apps. */
public class ActivityPrincipalTest extends AppTestBase {

    @Test
    public void mainScreenShowsUserVersionLibraryCountChartAndEvaluationByProfile() throws Exception {
        // The server now sends the name in mixed case, so the header check below passes only if
        // the screen upper-cases the name it receives.
        servidorCom("\"ANA SOUZA\"", "\"Ana Souza\"");
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        // the badge is read when the screen is created: come back to it from the agenda
        abreDoMenu(p, R.id.nav_agenda).onBackPressed();
        // p is replaced by the main screen started again after the agenda, so the badge checked
        // below is the one read on that new creation.
        p = iniciaProxima();

        View header = nav(p).getHeaderView(0);
        assertEquals("ANA SOUZA", texto(header, R.id.nome));
        assertEquals("HE - HOME ENTERTAINMENT", texto(header, R.id.txtBU));
        assertEquals("v1.0.0", texto(header, R.id.txtVersao));
        // The library item's action view holds the count of synced library files, here 3.
        assertEquals("3", ((TextView) menu(p).findItem(R.id.biblioteca).getActionView()).getText().toString());
        LinearLayout grafico = p.findViewById(R.id.container_grafico);
        // Exactly one child proves the pie chart was added once and not stacked on a second load.
        assertEquals(1, grafico.getChildCount());
        assertTrue(grafico.getChildAt(0) instanceof GraficoPier);
        assertEquals(View.GONE, p.findViewById(R.id.loading).getVisibility());
        // "instrutor" is stored with profile 3 (see LoginServidorTest), which hides the evaluation
        // item, while profiles 4 and 1 below show it.
        assertFalse("perfil 3", menu(p).findItem(R.id.id_avaliacao).isVisible());

        assertTrue("perfil 4", menu(principal("conteudista", "456")).findItem(R.id.id_avaliacao).isVisible());
        assertTrue("perfil 1", menu(principal("admin", "789")).findItem(R.id.id_avaliacao).isVisible());
    }

    @Test
    public void refreshStoresTodaysRouteAndListsAsksWhenOneIsStoredAndShowsServerErrors() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        // List.of equality is order-sensitive, so the stores must come back as 1001 then 1002.
        assertEquals(List.of(1001, 1002), lojasDeHoje());
        // Each of these tables must hold at least one row after the first sync; the table name is
        // the failure message.
        for (String t : new String[]{"TB_Formulario", "TB_Formulario_Perguntas", "TB_Produto", "TB_Brindes", "TB_Justificativa",
                "TB_Justificativa_brinde", "TB_CodeData", "TB_Configuracao", "TB_Blacklist", "TB_Tipo_Execucao",
                "TB_Vinculo_Cidade_Redes", "TB_Formulario_Lista_Presenca", "TB_Lista_Presenca", "TB_Biblioteca"}) {
            assertTrue(t, conta(t) > 0);
        }

        // a route is stored now: it asks first, "sim" syncs again
        someSnackbar(p);
        clica(p, R.id.fabAtualizar);
        // With a route already stored, the refresh button asks for confirmation before syncing
        // again.
        assertEquals(app.getString(R.string.roteiro_atualizado_sincronizacao), mensagem());
        pressionaSim();
        aguardaSnackbar(p, app.getString(R.string.roteiro_atualizado));
        assertEquals(List.of(1001, 1002), lojasDeHoje());

        // the server refuses the stored password: error alert with its message
        servidor.parar();
        servidorCom("\"senha\": \"123\"", "\"senha\": \"x\"");
        someSnackbar(p);
        clica(p, R.id.fabAtualizar);
        pressionaSim();
        // Polls until the latest alert exists and carries the error title, since the sync answers
        // in the background.
        aguarda("error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.erro).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Usuário ou senha inválidos!", mensagem());
        // A failed sync leaves no snackbar on screen.
        assertNull(p.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void drawerItemsStartTheirScreens() throws Exception {
        iniciaServidor();
        // Each pair is a drawer item id and the screen class its intent must name.
        Object[][] itens = {{R.id.nav_agenda, ActivityListaAgenda.class}, {R.id.nav_roteiro, ActivityListaRoteiro.class},
                {R.id.nav_formulario, ActivityListaFormularioP.class}, {R.id.biblioteca, ActivityListaBiblioteca.class},
                {R.id.brindes, ActivityListaBrindesStatus.class}, {R.id.nav_avaliacao, ActivityListaAvaliacaoInstrutor.class}};
        entra("admin", "789");
        // The login intent is captured once and reused, because every item below finishes the
        // screen that handled it.
        Intent login = aguardaProxima();
        for (Object[] item : itens) {
            // A fresh main screen is started for each item, since the previous one is finishing.
            ActivityPrincipal p = inicia(ActivityPrincipal.class, login);
            menu(p).performIdentifierAction((Integer) item[0], 0);
            Intent it = proximaIntent();
            assertNotNull(item[1].toString(), it);
            assertEquals(((Class<?>) item[1]).getName(), it.getComponent().getClassName());
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void menuDrawerAndBackAskThenLogOutToTheLoginScreen() throws Exception {
        iniciaServidor();
        // Mode 0 uses the toolbar menu item, mode 1 the drawer item and mode 2 the back button;
        // all three must lead to the same question.
        for (int modo = 0; modo < 3; modo++) {
            entra("instrutor", "123");
            ActivityPrincipal p = inicia(ActivityPrincipal.class, aguardaProxima());
            // Login().init returns non-null while a login is stored, and null once it has been
            // cleared.
            assertNotNull(new Login().init(app));
            if (modo == 0) shadowOf(p).clickMenuItem(R.id.sair);
            else if (modo == 1) menu(p).performIdentifierAction(R.id.nav_sair, 0);
            else p.onBackPressed();
            idle();
            // The expected text is the sair_sistema string with its "_SISTEMA" placeholder
            // replaced by the app name.
            assertEquals(app.getString(R.string.sair_sistema).replace("_SISTEMA", app.getString(R.string.nome_app)), mensagem());
            assertNotNull("still logged in before the answer", new Login().init(app));
            pressionaSim();
            assertNull("modo " + modo, new Login().init(app));
            assertEquals(ActivityLogin.class.getName(), proximaIntent().getComponent().getClassName());
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void blockedInstalledAppStopsTheLoginUntilRemoved() throws Exception {
        ActivityPrincipal p = entraESincroniza("instrutor", "123");
        // Logging out first returns to the login screen with no stored login, so the next login
        // has to pass the package check.
        shadowOf(p).clickMenuItem(R.id.sair);
        pressionaSim();
        assertEquals(ActivityLogin.class.getName(), proximaIntent().getComponent().getClassName());
        // A package with a label is registered in the shadowed package manager so that the login
        // check finds it installed.
        PackageInfo fake = new PackageInfo();
        fake.packageName = "com.lexa.fakegps";
        fake.applicationInfo = new android.content.pm.ApplicationInfo();
        fake.applicationInfo.packageName = fake.packageName;
        fake.applicationInfo.nonLocalizedLabel = "Fake GPS";
        shadowOf(app.getPackageManager()).installPackage(fake);

        Activity login = entra("instrutor", "123");
        String msg = mensagem();
        // The message must ask for removal ("desinstale") and name the blocked app in upper case.
        assertTrue(msg, msg.contains("desinstale") && msg.contains("FAKE GPS LOCATION"));
        // The sleep and idle give any background step of the login time to run, so the null checks
        // below show that no screen was started and no login was stored.
        Thread.sleep(300);
        idle();
        assertNull(proximaIntent());
        assertNull(new Login().init(app));

        // Once the package is deleted, pressing login again on the same screen reaches the main
        // screen.
        shadowOf(app.getPackageManager()).deletePackage("com.lexa.fakegps");
        clica(login, R.id.btnLogin);
        assertEquals(ActivityPrincipal.class.getName(), aguardaProxima().getComponent().getClassName());
    }

    // ---------- helpers ----------

    /** Starts the back end on the data file with one text replaced. */
    private void servidorCom(String de, String para) throws Exception {
        // The edited copy goes to a temporary file that is removed when the JVM exits, so the data
        // file itself is never changed.
        Path dados = Files.createTempFile("dados", ".json");
        dados.toFile().deleteOnExit();
        // String.replace swaps every occurrence of the text, not only the first.
        Files.write(dados, new String(Files.readAllBytes(Paths.get("stubs/server/dados.json")), StandardCharsets.UTF_8)
                .replace(de, para).getBytes(StandardCharsets.UTF_8));
        String url = app.getString(R.string.url);
        servidor = Servidor.iniciar(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")), dados.toString());
    }

    private ActivityPrincipal principal(String login, String senha) throws Exception {
        // Logs in and starts the main screen from the intent the login screen sent.
        entra(login, senha);
        return inicia(ActivityPrincipal.class, aguardaProxima());
    }

    private static NavigationView nav(Activity p) {
        return p.findViewById(R.id.nav_view);
    }

    private static Menu menu(Activity p) {
        return nav(p).getMenu();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<Integer> lojasDeHoje() throws Exception {
        List<Integer> lojas = new ArrayList<>();
        SQLiteDatabase db = db();
        try {
            // Store codes are kept in the order RoteiroDAOHelper.lista returns them; the database
            // is closed in finally even when listing throws.
            for (Roteiro r : new RoteiroDAOHelper(db).lista()) lojas.add(r.getCodLoja());
        } finally {
            db.close();
        }
        return lojas;
    }

    /** Lets the shown snackbar time out, so the next one is new. */
    private void someSnackbar(Activity p) throws Exception {
        // Advancing the main looper by ten seconds lets the shown snackbar time out, and the wait
        // confirms that its text view has left the hierarchy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        aguarda("snackbar gone", () -> p.findViewById(android.support.design.R.id.snackbar_text) == null);
    }

    private void aguardaSnackbar(Activity p, String texto) throws Exception {
        // The one-element array lets the polling lambda hand the found view back to this method.
        TextView[] s = new TextView[1];
        aguarda("snackbar", () -> (s[0] = p.findViewById(android.support.design.R.id.snackbar_text)) != null);
        assertEquals(texto, s[0].getText().toString());
    }
}
