package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri returned by the gallery into a file path.
 */
public class DadosCameraGaleria {

    /**
     * A file Uri gives its path. A content Uri gives the MediaStore file when it is readable;
     * otherwise (document providers, scoped storage) the image is copied into the SGDM_LG folder
     * as Galeria_<hash of the Uri>.jpg, so asking twice for the same Uri reuses one copy. Returns
     * null when no path can be obtained.
     */
    public static String retornaPathImage(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }

            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int coluna = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (coluna >= 0) {
                            path = cursor.getString(coluna);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            if (path != null && new File(path).canRead()) {
                return path;
            }
            return copiaImagem(uri, context);
        } catch (Exception e) {
            Log.e(DadosCameraGaleria.class.getSimpleName(), "retornaPathImage", e);
            try {
                return copiaImagem(uri, context);
            } catch (Exception ex) {
                Log.e(DadosCameraGaleria.class.getSimpleName(), "copiaImagem", ex);
                return null;
            }
        }
    }

    private static String copiaImagem(Uri uri, Context context) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        File destino = new File(SupportBase.getAppDir(context), String.format("Galeria_%1$s.jpg", Integer.toHexString(uri.toString().hashCode())));
        OutputStream out = null;
        try {
            out = new FileOutputStream(destino);
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) > 0) {
                out.write(buffer, 0, lidos);
            }
            out.flush();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
        return destino.getAbsolutePath();
    }
}
