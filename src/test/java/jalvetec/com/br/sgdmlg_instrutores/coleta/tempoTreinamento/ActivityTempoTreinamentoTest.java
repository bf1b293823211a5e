/*
 * Checks that check-out from the visit hub is refused until the training time has been started and
 * finished. One play/stop button writes a TB_Tempo_Treinamento row for agenda 9001 on its first
 * confirmed press and completes that row on the second. After that the button is disabled and the
 * hub's training icon shows done.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.tempoTreinamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import jalvetec.com.br.sgdmlg_instrutores.AppTestBase;
import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.principal.ActivityMapa;

/** The training time, started and finished from the visit hub. */
public class ActivityTempoTreinamentoTest extends AppTestBase {

    @Test
    public void startAndFinishStoreTheTimeAndAllowTheCheckOut() throws Exception {
        ActivityColeta hub = checkin("MAGAZINE LUIZA PAULISTA");
        clica(hub, R.id.fabcheckout);
        // Check-out first shows the fill-the-time message and stays on the hub.
        assertEquals(app.getString(R.string.preencher_tempo), mensagem());
        assertNull("no check-out before the time", proximaIntent());

        ActivityTempoTreinamento t = abre(hub, R.id.fabtreinamento);
        clica(t, R.id.fabPlayStopTreinamento);
        pressionaSim();
        // After the first confirmed press the status is iniciado and the end hour is still empty.
        assertEquals(1, conta("TB_Tempo_Treinamento where codAgenda = 9001 and statusTreinamento = 'iniciado' and horaFim = ''"));
        clica(t, R.id.fabPlayStopTreinamento);
        pressionaSim();

        String inicio = ((TextView) t.findViewById(R.id.tvColetaHoraIni)).getText().toString();
        String fim = ((TextView) t.findViewById(R.id.tvColetaHoraFim)).getText().toString();
        // The stored hours must match the ones shown on screen, and the elapsed time must be
        // filled in.
        assertEquals(1, conta("TB_Tempo_Treinamento where codAgenda = 9001 and statusTreinamento = 'finalizado'"
                + " and horaInicio = ? and horaFim = ? and tempoTreinamento <> ''", inicio, fim));
        // Once finished, the button can't start a second timing.
        assertFalse("finished: the button is off", t.findViewById(R.id.fabPlayStopTreinamento).isEnabled());

        hub = volta(t);
        assertEquals(R.drawable.menu_treinamento_ok, icone(hub, R.id.fabtreinamento));
        clica(hub, R.id.fabcheckout);
        Intent checkout = proximaIntent();
        assertEquals(ActivityMapa.class.getName(), checkout.getComponent().getClassName());
        // tipo 2 marks the map opened for check-out; the check-in path in ActivityMapaTest expects
        // 1.
        assertEquals(2, checkout.getIntExtra("tipo", 0));
    }
}
