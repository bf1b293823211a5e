/*
 * Shows the progress of the app download and starts the installer when it ends. onCreate sets up
 * the toolbar and the progress views, registers the receiver, and starts DownloadService only on
 * the first creation. Each broadcast either shows an error, moves the bar and the size text
 * forward, or, at progress 100, opens the downloaded file with ACTION_VIEW. onDestroy unregisters
 * the same receiver object that onCreate registered.
 */
package jalvetec.com.br.sgdmlg_instrutores.principal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.TextView;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.download.DownloadService;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Download;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;

/**
 * Downloads the new version of the app. Opened by ActivityLogin and ActivityPrincipal with the
 * extras codBU (Integer) and desBU (String), which are passed on to DownloadService. The service
 * reports through the local broadcast MESSAGE_PROGRESS, and the finished APK is handed to the
 * installer.
 */
public class ActivityDownload extends AppCompatActivity {

    /**
     * The action of the local broadcast that the receiver listens for, so progress reports must be
     * sent with exactly this action to reach the screen.
     */
    public static final String MESSAGE_PROGRESS = "message_progress";

    private ProgressBar progressBar;
    private TextView txtProgresso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.nome_app));
            toolbar.setSubtitle(getIntent().getStringExtra("desBU"));
            setSupportActionBar(toolbar);

            progressBar = (ProgressBar) findViewById(R.id.progress);
            txtProgresso = (TextView) findViewById(R.id.txtProgresso);
            txtProgresso.setText(getResources().getString(R.string.download).replace("_PROJETO", getResources().getString(R.string.nome_app)));

            // The receiver is registered before the service starts, so early progress broadcasts
            // are not missed.
            registerReceiver();

            // A recreated screen (e.g. rotation) keeps listening without starting a second download.
            if (savedInstanceState == null) {
                Intent intent = new Intent(this, DownloadService.class);
                // codBU is read as an int with 0 when the extra is absent, and it is passed on as
                // an int extra.
                intent.putExtra("codBU", getIntent().getIntExtra("codBU", 0));
                intent.putExtra("desBU", getIntent().getStringExtra("desBU"));
                startService(intent);
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops broadcasts from updating views of a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Progress carries the sizes in MB. The final broadcast (progress 100) carries the file Uri
     * and its mime type; a failure carries only the error message.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The only filter registered allows just MESSAGE_PROGRESS, so every broadcast that
                // arrives here passes this check.
                if (intent.getAction().equals(MESSAGE_PROGRESS)) {
                    Download download = intent.getParcelableExtra("download");

                    // When the download fails, only an alert is shown; the bar keeps its last
                    // value and the installer is not started.
                    if (!download.isOnSuccess()) {
                        Alerta.show(ActivityDownload.this, getResources().getString(R.string.erro), download.getMsgOnError());
                        return;
                    }

                    progressBar.setProgress(download.getProgress());

                    // Only exactly 100 is treated as finished; any other value updates the size
                    // text.
                    if (download.getProgress() == 100) {
                        txtProgresso.setText(getResources().getString(R.string.download_completo).replace("_PROJETO", getResources().getString(R.string.nome_app)));

                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(download.getUriFile(), download.getMimeType());
                        // READ_URI permission lets the installer open the file behind the Uri, and
                        // NEW_TASK lets it start in a task of its own.
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } else {
                        // download_notificacao is formatted with the current size first and the
                        // total size second.
                        txtProgresso.setText(String.format(getResources().getString(R.string.download_notificacao), download.getCurrentFileSize(), download.getTotalFileSize()));
                    }
                }
            } catch (Exception e) {
                LogTrace.logCatch(ActivityDownload.this, getClass(), e, true);
            }
        }
    };

    private void registerReceiver() {
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }
}
