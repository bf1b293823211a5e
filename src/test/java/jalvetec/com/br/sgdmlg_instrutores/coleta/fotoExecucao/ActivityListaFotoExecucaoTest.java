package jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao;

import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.abre;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.checkin;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.conta;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.fotografa;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.icone;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.jpeg;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.linha;
import static jalvetec.com.br.sgdmlg_instrutores.coleta.VisitaCompletaTest.Passos.volta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;

/** Job 5 of issue 6: the execution photos of the visit. */
public class ActivityListaFotoExecucaoTest extends AppTestBase {

    @Test
    public void addEditAndDeleteARecordAndTheHubMarksTheMandatoryType() throws Exception {
        ActivityColeta hub = checkin(entraESincroniza("instrutor", "123"), "MAGAZINE LUIZA PAULISTA");
        assertEquals(R.drawable.menu_foto_execucao, icone(hub, R.id.fabfotoexecucao));
        ActivityListaFotoExecucao lista = abreLista(hub, R.id.fabfotoexecucao);
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());

        // dados.json: PONTA DE GÔNDOLA (1, mandatory by FOTO_EXECUCAO_OBRIGATORIA, 1 to 3 photos), VITRINE (2, 1 to 2)
        ActivityColetaFotoExecucao nova = (ActivityColetaFotoExecucao) abre(lista, R.id.fabAdicionar);
        escolhe(nova, "PONTA DE GÔNDOLA");
        clica(nova, R.id.fabSalvar);
        assertEquals(app.getString(R.string.foto_execucao_minimo).replace("_QTD", "1"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(proximaIntent());
        clica(nova, R.id.fabCamera);
        File foto = fotografa(nova);
        assertEquals(1, ((RecyclerView) nova.findViewById(R.id.rv)).getAdapter().getItemCount());
        clica(nova, R.id.fabSalvar);
        lista = abreLista(null, 0);
        assertEquals(1, conta("select count(*) from TB_Coleta_Foto_Execucao e join TB_Coleta_Foto_Execucao_Fotos f on f.idColetaFotoExecucao = e.id"
                + " where e.codTipoExecucao = 1 and f.pathFoto = ? and f.flEnviada = 0", foto.getAbsolutePath()));
        linha(lista.findViewById(R.id.rv), "PONTA DE GÔNDOLA");
        hub = (ActivityColeta) volta(lista);
        assertEquals(R.drawable.menu_foto_execucao_ok, icone(hub, R.id.fabfotoexecucao));

        // edit: another type and a second photo from the gallery
        lista = abreLista(hub, R.id.fabfotoexecucao);
        linha(lista.findViewById(R.id.rv), "PONTA DE GÔNDOLA").findViewById(R.id.mrow).performClick();
        pressionaSim();
        ActivityColetaFotoExecucao edita = (ActivityColetaFotoExecucao) iniciaProxima();
        assertEquals("PONTA DE GÔNDOLA", ((Spinner) edita.findViewById(R.id.spnTipoExecucao)).getSelectedItem().toString());
        assertEquals(1, ((RecyclerView) edita.findViewById(R.id.rv)).getAdapter().getItemCount());
        escolhe(edita, "VITRINE");
        clica(edita, R.id.fabGaleria);
        Intent galeria = shadowOf(edita).getNextStartedActivityForResult().intent;
        assertEquals(galeria, proximaIntent());
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        File daGaleria = jpeg(new File(app.getExternalFilesDir(null), "galeria.jpg"));
        shadowOf(edita).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(daGaleria)));
        clica(edita, R.id.fabSalvar);
        lista = abreLista(null, 0);
        assertEquals(1, conta("select count(*) from TB_Coleta_Foto_Execucao"));
        assertEquals(2, conta("select count(*) from TB_Coleta_Foto_Execucao e join TB_Coleta_Foto_Execucao_Fotos f on f.idColetaFotoExecucao = e.id"
                + " where e.codTipoExecucao = 2"));
        hub = (ActivityColeta) volta(lista);
        assertEquals("the mandatory type has no record now", R.drawable.menu_foto_execucao, icone(hub, R.id.fabfotoexecucao));

        // delete
        lista = abreLista(hub, R.id.fabfotoexecucao);
        linha(lista.findViewById(R.id.rv), "VITRINE").findViewById(R.id.mrow).performClick();
        pressiona(DialogInterface.BUTTON_NEUTRAL);
        pressionaSim();
        assertEquals(0, conta("select count(*) from TB_Coleta_Foto_Execucao"));
        assertEquals(0, conta("select count(*) from TB_Coleta_Foto_Execucao_Fotos"));
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());
    }

    /** Opens the list (from a view of a screen, or the one the app started) and waits for it. */
    private ActivityListaFotoExecucao abreLista(Activity a, int id) throws Exception {
        ActivityListaFotoExecucao l = (ActivityListaFotoExecucao) (a == null ? iniciaProxima() : abre(a, id));
        aguarda("list", () -> l.findViewById(R.id.loading).getVisibility() == View.GONE);
        return l;
    }

    private void escolhe(Activity a, String tipo) {
        Spinner s = a.findViewById(R.id.spnTipoExecucao);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(tipo)) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError(tipo);
    }
}
