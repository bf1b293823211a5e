package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Base of Support/Util. Context is the application context, set by SupportApplication when the
 * process starts; Support.isTablet/isMobile/ajustaAlertDialog read it.
 */
public abstract class SupportBase {

    public static Context Context;
    public static int DefaultColor;

    /**
     * Package data of the installed app; versionName is the one compared with the server's
     * VERSAOAPP.
     */
    public static PackageInfo getInfoApp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setDefaultColor(int color) {
        DefaultColor = color;
    }

    /**
     * The SGDM_LG folder on external storage, where the database and the photos live. It is
     * created when missing; when it cannot be created, the app's own external folder is used.
     */
    public static File getAppDir(Context context) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SGDM_LG");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                throw new RuntimeException("Armazenamento externo indisponível.");
            }
            if (!dir.isDirectory()) dir.mkdirs();
        }
        return dir;
    }
}
