package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jalvetec.com.br.sgdmlg_instrutores.R;

/**
 * Photo helpers: decoding a photo upright and within a size, JPEG/Base64 output for the upload,
 * and the camera and gallery intents.
 */
public class SupportImagem {

    private static final int QUALIDADE_JPEG = 85;

    /**
     * Decodes the photo, turns it upright according to its EXIF orientation and scales it to fit
     * within largura x altura (either orientation), keeping the aspect ratio. Smaller photos are
     * not enlarged. Throws when the file is not a readable image.
     */
    public static Bitmap ajustOrientation(File file, int largura, int altura) throws Exception {
        if (file == null || !file.isFile()) {
            throw new RuntimeException(String.format("Arquivo de imagem não encontrado: %1$s", file == null ? "" : file.getName()));
        }

        int rotacao = retornaRotacao(file);
        // After a 90/270 rotation the width of the photo becomes its height.
        boolean deitada = rotacao == 90 || rotacao == 270;

        BitmapFactory.Options limites = new BitmapFactory.Options();
        limites.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), limites);
        if (limites.outWidth <= 0 || limites.outHeight <= 0) {
            throw new RuntimeException(String.format("Arquivo de imagem inválido: %1$s", file.getName()));
        }

        int larguraFoto = deitada ? limites.outHeight : limites.outWidth;
        int alturaFoto = deitada ? limites.outWidth : limites.outHeight;
        // Landscape and portrait limits, so a portrait photo is not squeezed into a landscape box.
        int maxLargura = larguraFoto >= alturaFoto ? Math.max(largura, altura) : Math.min(largura, altura);
        int maxAltura = larguraFoto >= alturaFoto ? Math.min(largura, altura) : Math.max(largura, altura);

        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inSampleSize = 1;
        while (larguraFoto / (opcoes.inSampleSize * 2) >= maxLargura && alturaFoto / (opcoes.inSampleSize * 2) >= maxAltura) {
            opcoes.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opcoes);
        if (bitmap == null) {
            throw new RuntimeException(String.format("Arquivo de imagem inválido: %1$s", file.getName()));
        }

        Matrix matrix = new Matrix();
        if (rotacao != 0) {
            matrix.postRotate(rotacao);
        }
        int larguraDecod = deitada ? bitmap.getHeight() : bitmap.getWidth();
        int alturaDecod = deitada ? bitmap.getWidth() : bitmap.getHeight();
        float escala = Math.min(1f, Math.min((float) maxLargura / larguraDecod, (float) maxAltura / alturaDecod));
        if (escala < 1f) {
            matrix.postScale(escala, escala);
        }
        if (rotacao == 0 && escala >= 1f) {
            return bitmap;
        }
        Bitmap ajustada = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (ajustada != bitmap) {
            bitmap.recycle();
        }
        return ajustada;
    }

    /**
     * Same adjustment as ajustOrientation, written as a JPEG to a temporary file (app cache), for
     * uploads and viewers that take a File.
     */
    public static File ajustOrientationFile(File file, int largura, int altura) throws Exception {
        Bitmap bitmap = ajustOrientation(file, largura, altura);
        String nome = file.getName().lastIndexOf('.') > 0 ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName();
        File temp = File.createTempFile(nome + "_", ".jpg");
        temp.deleteOnExit();
        FileOutputStream out = new FileOutputStream(temp);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALIDADE_JPEG, out);
            out.flush();
        } finally {
            out.close();
        }
        return temp;
    }

    /**
     * JPEG bytes of the bitmap in Base64 without line breaks (form field img of fotoPHPPasta.php).
     */
    public static String convertBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALIDADE_JPEG, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Starts the camera with request code 1, writing to a new file nome_yyyyMMdd_HHmmss.jpg in the
     * SGDM_LG folder, shared through the FileProvider pkg + ".provider". Returns the file's path;
     * the file exists only after a capture. When the camera cannot be opened the error is shown
     * and "" is returned.
     */
    public static String abrirCameraString(Activity activity, String nome, String pkg) {
        try {
            File foto = criaArquivoFoto(activity, nome);
            activity.startActivityForResult(intentCamera(activity, foto, pkg + ".provider"), 1);
            return foto.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            LogTrace.logCatch(activity, SupportImagem.class, new RuntimeException(activity.getResources().getString(R.string.erro_camera), e), true);
        } catch (Exception e) {
            LogTrace.logCatch(activity, SupportImagem.class, e, true);
        }
        return "";
    }

    public static void abrirGaleria(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(intentGaleria(), requestCode);
        } catch (ActivityNotFoundException e) {
            throw new RuntimeException(activity.getResources().getString(R.string.erro_galeria));
        }
    }

    /**
     * Started from the fragment, so the result comes to the fragment's onActivityResult.
     */
    public static void abrirGaleria(Fragment fragment, int requestCode) {
        try {
            fragment.startActivityForResult(intentGaleria(), requestCode);
        } catch (ActivityNotFoundException e) {
            throw new RuntimeException(fragment.getResources().getString(R.string.erro_galeria));
        }
    }

    /**
     * A new, not yet created file for a photo: SGDM_LG/nome_yyyyMMdd_HHmmss.jpg. The folder is
     * created when missing.
     */
    static File criaArquivoFoto(Context context, String nome) throws Exception {
        File dir = SupportBase.getAppDir(context);
        String data = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(dir, String.format("%1$s_%2$s.jpg", nome, data));
    }

    /**
     * ACTION_IMAGE_CAPTURE writing to foto through the FileProvider; the clip data carries the
     * write grant to the camera app, which API 21 and 22 need.
     */
    static Intent intentCamera(Context context, File foto, String authority) {
        Uri uri = FileProvider.getUriForFile(context, authority, foto);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri("", uri));
        return intent;
    }

    static Intent intentGaleria() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Degrees to turn the photo upright, from its EXIF orientation; 0 when unknown.
     */
    private static int retornaRotacao(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
