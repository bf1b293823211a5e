/*
 * Downloads a new app package for the business unit code taken from the intent and saves it as
 * novaversao.apk in the public Downloads directory. Progress goes both to a status-bar
 * notification with id 0 and to Download broadcasts on the local action message_progress.
 * onHandleIntent builds the notification and reads the extras, initDownload makes the blocking
 * Retrofit call, and writeResponseBodyToDisk streams the body in 4 KB chunks. The fields carry
 * state between these steps: uri and mimeType are set during the copy and read by
 * onDownloadComplete, and every update reuses the same notification builder and manager.
 */
package jalvetec.com.br.sgdmlg_instrutores.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Download;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class DownloadService extends IntentService {

    /**
     * Assigned in onHandleIntent; every later notification call, including the one in
     * onTaskRemoved, depends on that having run.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private String desBU;
    private Integer codBU;
    private Uri uri;
    private String mimeType;
    /**
     * The last known content length in whole megabytes, truncated, shown as the total in each
     * notification.
     */
    private int totalFileSize;

    public DownloadService() {
        super("Nova versão!");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(getResources().getString(R.string.title_download).replace("_PROJETO",getResources().getString(R.string.nome_app)))
                .setContentText(getResources().getString(R.string.download).replace("_PROJETO",getResources().getString(R.string.nome_app)))
                .setAutoCancel(true);
        // The notification is posted before the request is made, so it is already visible while
        // the connection is being set up.
        notificationManager.notify(0, notificationBuilder.build());

        // A missing extra gives 0, which is still sent as the download parameter.
        codBU = intent.getIntExtra("codBU",0);
        desBU = intent.getStringExtra("desBU");

        initDownload();
    }

    private void initDownload(){
        try {
            Conexao conexaoWs = new Conexao(DownloadService.this);

            Call<ResponseBody> validaCodigoCall = conexaoWs.getDownload(
                    getResources().getString(R.string.url_download), //URL
                    codBU //codBU
            );

            // An exception from the call, or a null body making body.contentLength() throw later,
            // ends in the catch below with the generic download_erro text.
            Response<ResponseBody> resp = validaCodigoCall.execute();

            writeResponseBodyToDisk(resp.body());

        } catch (Exception e) {
            onDownloadFailed(
                    new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO",getResources().getString(R.string.nome_app)))
            );
        }
    }

    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            // Because the name is fixed, each download overwrites the package from the previous
            // one.
            File futureStudioIconFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "novaversao.apk");

            long time = System.currentTimeMillis();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            final long fileSize;
            long fileSizeDownloaded;
            int primeiroDownload = 1;
            try {
                byte[] fileReader = new byte[4096];

                fileSize = body.contentLength();
                fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    fileSizeDownloaded += read;

                    double x = fileSize;
                    double p = Math.pow((double)1024, (double)2);
                    int fileSizeMB = (int)(x / p);

                    totalFileSize = fileSizeMB;

                    double d = fileSizeDownloaded;
                    double o = Math.pow((double)1024, (double)2);
                    // Math.round gives a long, stored here as a double and later cast to int:
                    // 3,000,000 bytes is 2.86 MB, shown as 3, while the total of 5,500,000 bytes
                    // is truncated to 5.
                    double totalDownloadFileSizeMB = Math.round(d / o);

                    // contentLength() is -1 when the length is unknown, so the guard yields 0
                    // instead of a negative value or a division by zero.
                    int progress = fileSize > 0 ? (int) ((fileSizeDownloaded * 100) / fileSize) : 0;
                    Log.i("PROGRESS", "" + progress);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(DownloadService.this, "jalvetec.com.br.sgdmlg_instrutores.provider", futureStudioIconFile);
                    } else {
                        uri = Uri.fromFile(futureStudioIconFile);
                    }

                    // uri and mimeType are recomputed on every chunk and only the last values
                    // reach onDownloadComplete; an empty body never enters this code, so they keep
                    // whatever they held before.
                    mimeType = Util.retornaMimeType(DownloadService.this,futureStudioIconFile);

                    // atualiza a notificação no máximo a cada 500 ms
                    if ((System.currentTimeMillis() - time) > 500 * primeiroDownload){
                        Download download = new Download();
                        download.setTotalFileSize(totalFileSize);
                        download.setCurrentFileSize((int) totalDownloadFileSizeMB);
                        download.setProgress(progress);
                        download.setOnSuccess(true);

                        sendNotification(download);
                        primeiroDownload++;
                    }
                    outputStream.write(fileReader, 0, read);

                    Log.i("TOTAL", "file download: " + totalDownloadFileSizeMB + " of " + totalFileSize);
                }

                // Completion is reported before the flush; the finally block below closes both
                // streams.
                onDownloadComplete();
                outputStream.flush();

                return true;
            } catch (IOException e) {
                onDownloadFailed(
                        new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO",getResources().getString(R.string.nome_app)))
                );

                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            onDownloadFailed(
                    new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO",getResources().getString(R.string.nome_app)))
            );

            return false;
        }
    }

    private void sendNotification(Download download) {
        sendIntent(download);
        // Maximum 100 with the percentage as the current value; false keeps the bar determinate.
        notificationBuilder.setProgress(100, download.getProgress(), false);
        notificationBuilder.setContentText(
                String.format(getResources().getString(R.string.download_notificacao), download.getCurrentFileSize(), download.getTotalFileSize()));
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendIntent(Download download) {
        Intent intent = new Intent("message_progress");
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
    }

    private void onDownloadComplete() {
        Download download = new Download();
        download.setProgress(100);
        download.setOnSuccess(true);
        download.setUriFile(uri);
        download.setMimeType(mimeType);
        sendIntent(download);

        // Cancelling and reposting under the same id 0 replaces the progress notification, and
        // setProgress(0, 0, false) removes the bar.
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(
                getResources().getString(R.string.download_completo).replace("_PROJETO",getResources().getString(R.string.nome_app)));
        notificationManager.notify(0, notificationBuilder.build());

    }

    private void onDownloadFailed(Exception e) {
        Download download = new Download();
        download.setOnSuccess(false);
        // Only the message goes into the broadcast; the notification shows the fixed download_erro
        // text whatever the cause.
        download.setMsgOnError(e.getMessage().toString());
        sendIntent(download);

        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(
                getResources().getString(R.string.download_erro).replace("_PROJETO",getResources().getString(R.string.nome_app)));
        notificationManager.notify(0, notificationBuilder.build());

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes notification 0 when the app's task is removed from recents.
        notificationManager.cancel(0);
    }
}
