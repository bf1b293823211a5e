/*
 * Records how long a training session for the current agenda lasted, using one button that first
 * starts and then stops the timer. On creation the activity loads the route, sets up the toolbar,
 * opens the database, restores any saved timer for the agenda and picks the button state from the
 * start and end times. After the user confirms, a start writes the current time and inserts a
 * timer row. A stop writes the end time, updates that row with the total duration and its
 * milliseconds, and shows the total. The database stays open for the life of the activity, so
 * later inserts and updates reuse it.
 */
package jalvetec.com.br.sgdmlg_instrutores.coleta.tempoTreinamento;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg_instrutores.dao.TempoTreinamentoDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Timer;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class ActivityTempoTreinamento extends AppCompatActivity {
    // Variaveis
    private FloatingActionButton fabPlayStop;
    private Toolbar toolbar;
    private TextView tvColetaHoraIni,tvColetaHoraFim, tvTempoTotal;
    private Roteiro mRoteiro;
    private SQLiteDatabase db = null;

    /**
     * Recreated on each insereTempo call over the shared db.
     */
    TempoTreinamentoDAOHelper daTempo;

    // Metodos
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_treinamento);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: setUpTextViews reads mRoteiro.getCodAgenda(), so the route must be loaded
     * first.
     */
    private void init() throws Exception {
        setUpPesquisa();
        setupToolbar();
        setUpTextViews();

    }
    private void setUpPesquisa() throws Exception {
        mRoteiro= new Roteiro().init(ActivityTempoTreinamento.this);
    }

    private void setUpDb() throws Exception {
        // Kept open after setup because insereTempo reuses this connection for later inserts and
        // updates.
        db = SqliteDataBaseHelper.openDB(ActivityTempoTreinamento.this);
    }

    private void insereTempo(Boolean inicio){
        try{
            daTempo= new TempoTreinamentoDAOHelper(db);

            // Parsing the duration in UTC makes getTime return the span itself; if retornaDataDiff
            // gives "01:30:00", the result is 1970-01-01 01:30:00 UTC, so 5400000 ms.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Timer timer=new Timer();
            timer.setCodAgenda(mRoteiro.getCodAgenda());
            timer.setHoraInicio(tvColetaHoraIni.getText().toString());
            // A start row has empty end time, duration and millis and status "iniciado"; a stop
            // row fills them in and marks it "finalizado".
            timer.setHoraFim(inicio?"" : tvColetaHoraFim.getText().toString() );
            timer.setStatusTreinamento(inicio?"iniciado":"finalizado");
            timer.setTempoTreinamento(inicio ? "" : Util.retornaDataDiff(tvColetaHoraIni.getText().toString(), tvColetaHoraFim.getText().toString()));

            timer.setMillis(inicio?"":String.valueOf(simpleDateFormat.parse(Util.retornaDataDiff(tvColetaHoraIni.getText().toString(), tvColetaHoraFim.getText().toString())).getTime()));

            // A start inserts a new row; a stop updates the existing row for the same agenda code.
            // Any exception is only printed, and the text views have already been changed.
            if(inicio) daTempo.insert(timer);
            else daTempo.updateTimer(timer);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setUpTextViews() throws Exception {
        tvColetaHoraIni=(TextView)findViewById(R.id.tvColetaHoraIni);
        tvColetaHoraFim=(TextView)findViewById(R.id.tvColetaHoraFim);
        tvTempoTotal=(TextView)findViewById(R.id.tvTempoTotal);
        setUpDb();
        // Restores saved times so reopening the screen shows a running or finished session rather
        // than a fresh one.
        Timer timer= new TempoTreinamentoDAOHelper(db).select(mRoteiro.getCodAgenda());
        if(timer!=null){
            tvColetaHoraIni.setText(timer.getHoraInicio());
            if(!timer.getHoraFim().isEmpty()) tvColetaHoraFim.setText(timer.getHoraFim());
            if(!timer.getTempoTreinamento().isEmpty()) tvTempoTotal.setText("Tempo do treinamento: " + timer.getTempoTreinamento());
        }

        // The second argument is true only when both times are filled: no row gives (true,false)
        // and a start button; started gives (false,false) and a stop button; finished gives
        // (false,true) and a disabled button.
        validatePlay(tvColetaHoraIni.getText().toString().isEmpty(),
                     tvColetaHoraIni.getText().toString().isEmpty()?false:tvColetaHoraFim.getText().toString().isEmpty()?false:true
                    );

    }

    private void validatePlay(Boolean vazio, Boolean completo){
        setUpPlayStop(this,vazio);
        // The start icon is left as the layout provides it; only the stop icon is set here.
        if(!vazio) fabPlayStop.setImageResource(R.drawable.ic_end_treinamento);
        if(completo){
            fabPlayStop.setClickable(false);
            fabPlayStop.setEnabled(false);
        }
        else{
            fabPlayStop.setClickable(true);
            fabPlayStop.setEnabled(true);
        }
    }

    /*
        Toolbar
    */

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("Tempo de Treinamento");
        setSupportActionBar(toolbar);
    }

    /*
        FAB
     */
    private void setUpPlayStop(final Context context,final Boolean isPlay) {
        // Fills the "__STATUS" placeholder in the confirmation message with either the start or
        // the finish wording.
        final String status=isPlay?"iniciar":"finalizar";
        fabPlayStop = (FloatingActionButton) findViewById(R.id.fabPlayStopTreinamento);
        fabPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written until the user confirms in the dialog.
                Alerta.show(context,
                        getString(R.string.tempo_treinamento),
                        getString(R.string.des_play_treinamento).replace("__STATUS", status),
                        getString(R.string.sim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(isPlay){
                                    // The time is put in the view first because insereTempo reads
                                    // the start and end from the text views.
                                    tvColetaHoraIni.setText(Util.retornaDataFormat("kk:mm:ss"));
                                    insereTempo(true);
                                }
                                else{
                                    tvColetaHoraFim.setText(Util.retornaDataFormat("kk:mm:ss"));
                                    insereTempo(false);
                                    try {
                                        tvTempoTotal.setText("Tempo do treinamento: "
                                                        + Util.retornaDataDiff(tvColetaHoraIni.getText().toString(),tvColetaHoraFim.getText().toString()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Re-checks the button after each confirmation, so a start
                                // switches it to stop and a stop disables it.
                                validatePlay(tvColetaHoraIni.getText().toString().isEmpty(),
                                        (tvColetaHoraIni.getText().toString().isEmpty())?false:tvColetaHoraFim.getText().toString().isEmpty()?false:true
                                        );

                            }
                        }
                );
            }
        });

    }

    /*
        Metodos de Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflando o menu
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //evento de clique para o item Voltar
        if (item.getItemId() == R.id.voltar) {

            closeActivity();

            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    /*
        fechando a activity
     */
    private void closeActivity(){
        // Same exit as the back menu item: returns to the collection screen and finishes this one.
        Intent mIntent = new Intent(this, ActivityColeta.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        finish();
    }
}
