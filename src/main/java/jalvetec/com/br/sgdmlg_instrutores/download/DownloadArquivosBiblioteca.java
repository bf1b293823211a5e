/*
 * Downloads one named file from a web service on the service's worker thread and streams it into
 * an arquivo_download folder under the public Documents directory. onHandleIntent reads the file
 * name and list position from the intent, initDownload makes the Retrofit call synchronously, and
 * writeResponseBodyToDisk copies the body in 4 KB chunks. Progress, completion and failure are
 * each sent as a DownloadArquivo broadcast on the local action message_progress_download, tagged
 * with the position so a receiver can update the matching item.
 */
package jalvetec.com.br.sgdmlg_instrutores.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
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
import jalvetec.com.br.sgdmlg_instrutores.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient.Conexao;

public class DownloadArquivosBiblioteca extends IntentService {

    public DownloadArquivosBiblioteca() {
        super("Baixando arquivo pdf");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String nomeArquivo = intent.getStringExtra("nomearquivo");
        // A missing extra defaults to 0, so the results are reported against position 0.
        Integer posicao = intent.getIntExtra("posicao",0);

        initDownload(nomeArquivo,posicao);
    }

    private void initDownload(String nomeArquivo, Integer posicao){
        try {
            Conexao conexaoWs = new Conexao(DownloadArquivosBiblioteca.this);

            Call<ResponseBody> validaCodigoCall = conexaoWs.getDownload(
                    getResources().getString(R.string.url_download_arquivo), //URL
                    nomeArquivo //parametro
            );

            // execute() blocks, which works because onHandleIntent runs off the main thread; an
            // exception here, or a null body making body.contentLength() throw later, ends in the
            // catch below.
            Response<ResponseBody> resp = validaCodigoCall.execute();

            writeResponseBodyToDisk(resp.body(),nomeArquivo,posicao);

        } catch (Exception e) {
            // The resource text has its _ARQUIVO placeholder replaced by the file name and travels
            // as msgError.
            onDownloadFailed(
                    new RuntimeException(getResources().getString(R.string.download_arquivo_biblioteca_erro).replace("_ARQUIVO", nomeArquivo)),
                    posicao
            );
        }
    }

    private boolean writeResponseBodyToDisk(ResponseBody body, String nomeArquivo, Integer posicao) {
        try {
            // The arquivo_download folder is not created here; if it is missing, opening the
            // FileOutputStream throws an IOException, which the inner catch handles.
            File futureStudioIconFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/arquivo_download/" + nomeArquivo);

            long time = System.currentTimeMillis();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            int primeiroDownload = 1;
            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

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
                    // The total is truncated to whole MB while the downloaded amount below is
                    // rounded: 5,500,000 bytes total gives 5.25, so 5, and 3,000,000 received
                    // gives 2.86, so 3.
                    int fileSizeMB = (int)(x / p);

                    double d = fileSizeDownloaded;
                    double o = Math.pow((double)1024, (double)2);
                    int totalDownloadFileSizeMB = (int)(Math.round(d / o));

                    // Multiplying in long before dividing keeps integer precision: 3,000,000 of
                    // 5,500,000 bytes gives 300,000,000 / 5,500,000 = 54; an unknown length (-1)
                    // gives 0.
                    int progress = fileSize > 0 ? (int) ((fileSizeDownloaded * 100) / fileSize) : 0;
                    Log.i("PROGRESS", "" + progress);

                    // envia o progresso no máximo a cada 500 ms
                    if ((System.currentTimeMillis() - time) > 500 * primeiroDownload){
                        DownloadArquivo downloadArquivo = new DownloadArquivo();
                        downloadArquivo.setTotalFileSize(fileSizeMB);
                        downloadArquivo.setCurrentFileSize(totalDownloadFileSizeMB);
                        downloadArquivo.setProgress(progress);
                        downloadArquivo.setOnSuccess(true);
                        downloadArquivo.setPosicao(posicao);
                        sendNotification(downloadArquivo);
                        primeiroDownload++;
                    }
                    outputStream.write(fileReader, 0, read);
                }

                // Completion with progress 100 is broadcast once the stream ends, before the
                // output is flushed and closed.
                onDownloadComplete(posicao);
                outputStream.flush();

                return true;
            } catch (IOException e) {
                onDownloadFailed(
                        new RuntimeException(getResources().getString(R.string.download_arquivo_biblioteca_erro).replace("_ARQUIVO", nomeArquivo)),
                        posicao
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
                    new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO",getResources().getString(R.string.nome_app))),
                    posicao
            );

            return false;
        }
    }

    private void sendNotification(DownloadArquivo downloadArquivo) {
        sendIntent(downloadArquivo);
    }

    private void sendIntent(DownloadArquivo downloadArquivo) {
        Intent intent = new Intent("message_progress_download");
        intent.putExtra("downloadarquivo", downloadArquivo);
        LocalBroadcastManager.getInstance(DownloadArquivosBiblioteca.this).sendBroadcast(intent);
    }

    private void onDownloadComplete(Integer posicao) {
        DownloadArquivo downloadArquivo = new DownloadArquivo();
        downloadArquivo.setProgress(100);
        downloadArquivo.setOnSuccess(true);
        downloadArquivo.setPosicao(posicao);
        sendIntent(downloadArquivo);
    }

    /**
     * Sends progress 0 and only the exception's message; the exception itself is not rethrown.
     */
    private void onDownloadFailed(Exception e, Integer posicao) {
        DownloadArquivo downloadArquivo = new DownloadArquivo();
        downloadArquivo.setOnSuccess(false);
        downloadArquivo.setProgress(0);
        downloadArquivo.setMsgError(e.getMessage());
        downloadArquivo.setPosicao(posicao);
        sendIntent(downloadArquivo);
    }
}
