/*
 * On process start, logs the user out when the database version in resources is newer than the
 * stored one. It then passes the database path on external storage and that version to
 * SqliteDataBaseHelper.criaDB, and registers the app's primary colour as SupportBase's default.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Login;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class Application extends SupportApplication {
    static File sdcard = Environment.getExternalStorageDirectory();
    /**
     * Resolved once when the class loads; the database file goes at SGDM_LG/<db_name> under this
     * directory.
     */
    static File SDDIRETORIO = new File(sdcard.getAbsolutePath() + "/SGDM_LG");

     @Override
        public void onCreate() {
            super.onCreate();
            try {
                int versaoAtual = getResources().getInteger(R.integer.versao_db);
                if (versaoAtual > SqliteDataBaseHelper.getVersao(this)){
                    new Login().logout(this,false);
                }
                SqliteDataBaseHelper.criaDB(this, Application.SDDIRETORIO.getAbsolutePath() + "/" + getString(R.string.db_name),versaoAtual);
                SupportBase.setDefaultColor(ContextCompat.getColor(this, R.color.colorP));
            }catch (Exception e){
                LogTrace.logCatch(this, this.getClass(), e, false);
            }
        }
    }
