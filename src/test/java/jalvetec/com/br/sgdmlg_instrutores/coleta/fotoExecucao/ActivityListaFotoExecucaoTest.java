/*
 * Drives one visit from check-in through the hub, the execution photo list and its editor to
 * create, edit and delete one record. After each step it checks the rows in
 * TB_Coleta_Foto_Execucao and its photos table, and the hub icon. Each stage reopens the list from
 * the hub, so what it checks is stored state and not what is left on screen.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.fotoExecucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;

/** The execution photos of the visit. */
public class ActivityListaFotoExecucaoTest extends AppTestBase {

    /**
     * One method holds the whole lifecycle because each stage needs what the one before stored:
     * the edit opens the record saved first, and the delete removes the record the edit retyped.
     */
    @Test
    public void addEditAndDeleteARecordAndTheHubMarksTheMandatoryType() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        assertEquals(R.drawable.menu_foto_execucao, icone(hub, R.id.fabfotoexecucao));
        ActivityListaFotoExecucao lista = aguardaCarregar(abre(hub, R.id.fabfotoexecucao));
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());

        // dados.json: PONTA DE GÔNDOLA (1, mandatory by FOTO_EXECUCAO_OBRIGATORIA, 1 to 3 photos), VITRINE (2, 1 to 2)
        ActivityColetaFotoExecucao nova = abre(lista, R.id.fabAdicionar);
        escolhe(nova.findViewById(R.id.spnTipoExecucao), "PONTA DE GÔNDOLA");
        clica(nova, R.id.fabSalvar);
        // Saving with no photo is refused. The expected text is the string resource with _QTD
        // replaced by this type's minimum of 1, and no next screen is started.
        assertEquals(app.getString(R.string.foto_execucao_minimo).replace("_QTD", "1"), mensagem());
        assertNull(proximaIntent());
        clica(nova, R.id.fabCamera);
        File foto = fotografa(nova);
        // The photo just taken is listed before anything is saved.
        assertEquals(1, ((RecyclerView) nova.findViewById(R.id.rv)).getAdapter().getItemCount());
        clica(nova, R.id.fabSalvar);
        lista = aguardaCarregar(iniciaProxima());
        // The join finds exactly one photo row under a type 1 record, with the path of the file
        // taken and flEnviada 0.
        assertEquals(1, conta("TB_Coleta_Foto_Execucao e join TB_Coleta_Foto_Execucao_Fotos f on f.idColetaFotoExecucao = e.id"
                + " where e.codTipoExecucao = 1 and f.pathFoto = ? and f.flEnviada = 0", foto.getAbsolutePath()));
        linha(lista.findViewById(R.id.rv), "PONTA DE GÔNDOLA");
        hub = volta(lista);
        assertEquals(R.drawable.menu_foto_execucao_ok, icone(hub, R.id.fabfotoexecucao));

        // edit: another type and a second photo from the gallery
        lista = aguardaCarregar(abre(hub, R.id.fabfotoexecucao));
        // BUTTON_POSITIVE on the row's dialog opens the editor loaded with the stored type and its
        // one photo.
        toca(lista.findViewById(R.id.rv), "PONTA DE GÔNDOLA", DialogInterface.BUTTON_POSITIVE);
        ActivityColetaFotoExecucao edita = iniciaProxima();
        assertEquals("PONTA DE GÔNDOLA", ((Spinner) edita.findViewById(R.id.spnTipoExecucao)).getSelectedItem().toString());
        assertEquals(1, ((RecyclerView) edita.findViewById(R.id.rv)).getAdapter().getItemCount());
        escolhe(edita.findViewById(R.id.spnTipoExecucao), "VITRINE");
        daGaleria(edita, edita.findViewById(R.id.fabGaleria), "galeria.jpg");
        clica(edita, R.id.fabSalvar);
        lista = aguardaCarregar(iniciaProxima());
        // Still one record, so editing changed the type in place, and both photos, the camera one
        // and the gallery one, now sit under type 2.
        assertEquals(1, conta("TB_Coleta_Foto_Execucao"));
        assertEquals(2, conta("TB_Coleta_Foto_Execucao e join TB_Coleta_Foto_Execucao_Fotos f on f.idColetaFotoExecucao = e.id"
                + " where e.codTipoExecucao = 2"));
        hub = volta(lista);
        // With the only record now VITRINE, no record has the mandatory type and the icon falls
        // back.
        assertEquals("the mandatory type has no record now", R.drawable.menu_foto_execucao, icone(hub, R.id.fabfotoexecucao));

        // delete
        lista = aguardaCarregar(abre(hub, R.id.fabfotoexecucao));
        // BUTTON_NEUTRAL followed by the confirmation deletes the record and its photo rows, and
        // the empty-list text shows again.
        toca(lista.findViewById(R.id.rv), "VITRINE", DialogInterface.BUTTON_NEUTRAL);
        pressionaSim();
        assertEquals(0, conta("TB_Coleta_Foto_Execucao"));
        assertEquals(0, conta("TB_Coleta_Foto_Execucao_Fotos"));
        assertEquals(View.VISIBLE, lista.findViewById(R.id.txtNotFound).getVisibility());
    }
}
