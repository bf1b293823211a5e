/*
 * Binds library entries (Biblioteca) to list rows, styling each row by whether its file has been
 * fully downloaded to the public Documents/arquivo_download folder. onBindViewHolder asks
 * validaArquivo whether the file is there, then takes one of two paths. A missing file shows a red
 * status, a download button or a progress circle, and a confirmation dialog that starts the
 * DownloadArquivosBiblioteca service. A present file shows a green status, and a tap on the row
 * opens it, marking the entry read through TaskBibliotecaLido.
 */
package jalvetec.com.br.sgdmlg_instrutores.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.download.DownloadArquivosBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.principal.biblioteca.ActivityListaBiblioteca;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg_instrutores.sincronizacao.tasks.TaskBibliotecaLido;
import jalvetec.com.br.sgdmlg_instrutores.util.Alerta;
import jalvetec.com.br.sgdmlg_instrutores.util.LogTrace;
import jalvetec.com.br.sgdmlg_instrutores.util.SupportImagem;
import jalvetec.com.br.sgdmlg_instrutores.util.Util;

public class RecycleListaBiblioteca extends RecyclerView.Adapter<RecycleListaBiblioteca.ViewHolder> {

    private Context mContext;
    private ArrayList<Biblioteca> mLista;
    private ActivityListaBiblioteca mActivity;
    public SQLiteDatabase db = null;

    /**
     * The activity is the context for resources, dialogs and the download service. The list is
     * kept by reference, so changes the caller makes to it show up after a notify call.
     */
    public RecycleListaBiblioteca(ActivityListaBiblioteca activity,ArrayList<Biblioteca> listaSTr) {
        this.mContext = activity;
        this.mLista = listaSTr;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_lista_arquivo_biblioteca, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecycleListaBiblioteca.ViewHolder viewHolder, final int i) {
        try {

            // Any exception thrown while binding, such as a null file name, falls to the outer
            // catch and is logged, leaving the row partly bound.
            final Biblioteca biblioteca = (Biblioteca) mLista.get(i);
            // The name is shown in bold, then two line breaks, then the description, all rendered
            // as HTML.
            String nomeArquivo = "<strong>" + biblioteca.getDesBiblioteca() + "</strong>";
            String descricao = "<br><br>Descrição: " + biblioteca.getDescricao();
            CharSequence msgNome = Html.fromHtml(nomeArquivo + descricao);
            viewHolder.nome.setText(msgNome);

            // Decided before any view is touched, because every later step branches on it. Calling
            // it may also create the download folder.
            boolean flArquivoExistente = validaArquivo(biblioteca.getNomeArquivo(), biblioteca);

            // Holders are recycled, so the red status and hidden download views are reset here
            // before the branches below override them.
            viewHolder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_vermelho));
            viewHolder.imgStatus.invalidate();
            inativeView(View.GONE, viewHolder.imgDownload, viewHolder.imgDownloadProgress);

            // Tests for a substring, not the suffix, and needs it past index 0: "manual.pdf" gives
            // 6 and gets the PDF icon, while a name that is only ".pdf" gives 0 and falls to the
            // not-found icon.
            if (biblioteca.getNomeArquivo().indexOf(".pdf") > 0) {
                viewHolder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_pdf));
            } else if (biblioteca.getNomeArquivo().indexOf(".png") > 0 || biblioteca.getNomeArquivo().indexOf(".jpg") > 0 ) {
                viewHolder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_imagem));
            } else if (biblioteca.getNomeArquivo().indexOf(".mp4") > 0 || biblioteca.getNomeArquivo().indexOf(".mp3") > 0 ) {
                viewHolder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_video));
            } else {
                viewHolder.imgTipo.setBackground(mActivity.getResources().getDrawable(R.drawable.ic_arquivo_nao_encontrado));
            }

            if (flArquivoExistente == false) {

                // Clears any open-file listener left by a previous bind of this recycled holder,
                // so a missing file can't be opened.
                viewHolder.mRow.setOnClickListener(null);

                // isOnSuccess true with a download object present is treated as a running
                // download, so the progress circle replaces the button and shows the stored
                // percentage. Otherwise the button returns with progress reset to 0.
                if (biblioteca.getmDownloadArquivo() != null && biblioteca.getmDownloadArquivo().isOnSuccess()) {
                    inativeView(View.GONE, viewHolder.imgDownload);
                    inativeView(View.VISIBLE, viewHolder.imgDownloadProgress);
                    viewHolder.mProgress.setProgress(biblioteca.getmDownloadArquivo().getProgress());
                } else {
                    inativeView(View.VISIBLE, viewHolder.imgDownload);
                    inativeView(View.GONE, viewHolder.imgDownloadProgress);
                    viewHolder.mProgress.setProgress(0);
                }

                viewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Acts only when there is no download object or isOnSuccess is false, so a
                        // tap during a running download does nothing.
                        if (biblioteca.getmDownloadArquivo() == null
                                    || (biblioteca.getmDownloadArquivo() != null && biblioteca.getmDownloadArquivo().isOnSuccess() == false)) {

                            // The "_ARQUIVO" placeholder in the message text is replaced with the
                            // entry's file name before the confirmation dialog is shown.
                            Alerta.showT(mActivity,
                                    mActivity.getResources().getString(R.string.download_arquivo_pdf_alerta),
                                    mActivity.getResources().getString(R.string.download_arquivo_pdf_alerta_mensagem)
                                        .replace("_ARQUIVO", biblioteca.getNomeArquivo()),
                                    mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // The service receives the file name and the adapter
                                                // position captured when this row was bound.
                                                mActivity.startService(
                                                        (new Intent(mActivity, DownloadArquivosBiblioteca.class))
                                                            .putExtra("nomearquivo",biblioteca.getNomeArquivo())
                                                            .putExtra("posicao",i));

                                            } catch (Exception e) {
                                                LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                        }
                                        }
                                    }, mActivity.getResources().getString(R.string.nao)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                        }

                    }
                });


            } else {

                viewHolder.imgStatus.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_verde));
                viewHolder.imgStatus.invalidate();
                // A finished file needs neither the button nor the progress circle, even if they
                // were visible in a recycled holder.
                inativeView(View.GONE, viewHolder.imgDownload, viewHolder.imgDownloadProgress);

                viewHolder.mRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // This path must match the one built in validaArquivo, or a file
                            // reported as present would not be found here.
                            File file = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOCUMENTS)
                                    + File.separator + "arquivo_download"
                                    + File.separator + biblioteca.getNomeArquivo());

                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT>=24){
                                intent.setData(FileProvider.getUriForFile(mActivity, "jalvetec.com.br.sgdmlg_instrutores.provider", file));
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                String mime = Util.retornaMimeType(file, mActivity);
                                intent.setDataAndType(Uri.fromFile(file), mime);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            }

                            // .jpg and .png files skip the intent. They are passed through
                            // SupportImagem.ajustOrientationFile and shown in the app's own
                            // gallery, so the intent built above goes unused for them.
                            if (file.getName().indexOf(".jpg") > 0 || file.getName().indexOf(".png")  > 0) {
                                File fileTmp = SupportImagem.ajustOrientationFile(file, 1024, 980);
                                Util.showImageGallery(mActivity, fileTmp);
                            } else {
                                mActivity.startActivity(intent);
                            }

                            // The read task runs only while flLido is 0, so opening the file again
                            // does not run it again.
                            if (biblioteca.getFlLido().intValue() == 0) {
                                new TaskBibliotecaLido(mActivity, biblioteca).execute();
                            }

                        } catch (Exception e){
                            // Any failure to open the file shows a warning alert to the user and
                            // is logged.
                            Alerta.show(mActivity,
                                    mActivity.getResources().getString(R.string.atencao),
                                    mActivity.getResources().getString(R.string.download_arquivo_erro_abrir));
                            LogTrace.logCatch(mActivity, mActivity.getClass(), e, false);
                        }
                    }
                });

            }


        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Applies one visibility code, such as View.GONE or View.VISIBLE, to every view passed in.
     */
    private void inativeView(int codOpcao, View... views) {
        for (View v : views) {
            v.setVisibility(codOpcao);
        }
    }

    /**
     * Caches the row's child views once per inflated layout, so binding doesn't repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        LinearLayout mRow;
        LinearLayout imgStatus;
        LinearLayout imgDownload;
        LinearLayout imgDownloadProgress;
        ProgressBar mProgress;
        ImageView imgTipo;

        public ViewHolder(View view) {
            super(view);
            nome = (TextView) view.findViewById(R.id.nome);
            mRow = (LinearLayout) view.findViewById(R.id.mrow);
            imgStatus = (LinearLayout) view.findViewById(R.id.imgstatus);
            imgDownload = (LinearLayout) view.findViewById(R.id.download);
            imgDownloadProgress = (LinearLayout) view.findViewById(R.id.download_progress);
            mProgress = (ProgressBar) view.findViewById(R.id.progressbarcircular);
            imgTipo = (ImageView) view.findViewById(R.id.imgtipo);
        }
    }


    /**
     * Returns true only when the file is on disk and the entry's in-memory download object reports
     * progress 100. A file that is on disk but has no download object counts as missing, and so
     * does one at 99.
     */
    private boolean validaArquivo(String nomeArquivo, Biblioteca biblioteca) throws Exception {

        boolean flArquivoExistente = false;
        File filePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS)
                        + File.separator + "arquivo_download");

        // Creates the download folder when it is absent, as a side effect of every bind.
        if (filePath.isDirectory() == false) {
            filePath.mkdirs();
        }

        File file = new File(filePath.getAbsolutePath() + File.separator + nomeArquivo);

        if (file.isFile() == true
                && biblioteca.getmDownloadArquivo() != null
                && biblioteca.getmDownloadArquivo().getProgress() == 100) {
            flArquivoExistente = true;
        }

        return flArquivoExistente;
    }

    /**
     * Calls the base implementation with the entry's codBiblioteca as its argument.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(mLista.get(position).getCodBiblioteca());
    }


}
