/*
 * Finds installed apps that appear on a block list stored in the local database and warns the user
 * about them. The constructor stores the Context in a static field that the instance methods and
 * the static validaBlackList all read, so an instance must be built before validaBlackList is
 * called. validaBlackLIst loads the stored list, keeps the entries whose package is installed as a
 * non-system app, and shows an alert naming them.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg_instrutores.dao.BlackListAppDAOHelper;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg_instrutores.util.sqlite.SqliteDataBaseHelper;

public class BlackListAppUtil {
    private SQLiteDatabase db = null;
    public static Context context;
    public static PackageManager pm;
    public static List<ApplicationInfo> packages;

    public BlackListAppUtil(Context context){
        BlackListAppUtil.context = context;
    }

    public ArrayList<BlackListApp> retornaListAppBlackList() throws Exception {
        ArrayList<BlackListApp> arr = new ArrayList<BlackListApp>();

        try {
            pm = context.getPackageManager();
            //get a list of installed apps.
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo packageInfo : packages) {
                // FLAG_SYSTEM is bit 1, so this comparison skips system apps; apps with an empty
                // label or no package name are skipped next.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){continue;}
                if (packageInfo.loadLabel(pm).toString().equals("")){continue;}
                if (packageInfo.packageName == null){continue;}

                BlackListApp app = new BlackListApp();
                app.setNomeApp(packageInfo.loadLabel(pm).toString());
                app.setPackge(packageInfo.packageName);
                // TrafficStats gives per-uid byte counts, stored as strings; the platform returns
                // UNSUPPORTED (-1) where counting is not available.
                app.setDadosEnviados(String.valueOf(TrafficStats.getUidTxBytes(packageInfo.uid)));
                app.setDadosRecebidos(String.valueOf(TrafficStats.getUidRxBytes(packageInfo.uid)));

                Log.i("TRAFICC", packageInfo.loadLabel(pm).toString().trim() + "/" + packageInfo.packageName.toString().trim());
                Log.i("TRAFICC", "Bytes Enviados: " + TrafficStats.getUidTxBytes(packageInfo.uid));
                Log.i("TRAFICC", "Bytes Recebidos: " + TrafficStats.getUidRxBytes(packageInfo.uid));
                arr.add(app);
            }
        }catch (Exception e){
            // Any failure stops the scan, and the apps gathered so far are returned.
            LogTrace.logCatch(context, this.getClass(), e, true);
        }
        return arr;
    }

    public static List<BlackListApp> validaBlackList(List<BlackListApp> listBlack){
        List<BlackListApp> listRetorno = new ArrayList<BlackListApp>();
        List<ApplicationInfo> listNSistema = new ArrayList<ApplicationInfo>();
        try {
            pm = context.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo packageInfo : packages) {
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){continue;}
                listNSistema.add(packageInfo);
            }

            if (listNSistema.size() >= 1){
                for (ApplicationInfo a : listNSistema){

                    for (BlackListApp b : listBlack){
                        // Matching ignores case and trims only the installed name, so a stored
                        // 'Com.Exemplo.App' matches an installed 'com.exemplo.app'; duplicate
                        // stored entries each appear in the result.
                        if (b.getPackge().toLowerCase().toString().equals(a.packageName.toLowerCase().toString().trim())){
                            listRetorno.add(b);
                        }
                    }
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(context, context.getClass(), e, true);
        }
        return listRetorno;
    }

    public boolean validaBlackLIst(){
        try {
            db = SqliteDataBaseHelper.openDB(context);

            List<BlackListApp> list = validaBlackList(new BlackListAppDAOHelper(db).lista());
            // True means the user may continue: no blocked app is installed. False is returned
            // only after the alert listing the app names, one per line, has been shown.
            if (list.size() < 1){
                return true;
            }

            String nApp = "";
            for (BlackListApp a : list){
                nApp = nApp + a.getNomeApp() + "\n";
            }
            Alerta.show(context,"Atenção!", "O(s) aplicativo(s) abaixo, esta(ão) bloqueado(s), para continuar desinstale.\n\n" + nApp);

        } catch (Exception e) {
            LogTrace.logCatch(context, this.getClass(), e, true);
            // Errors also return true, so a failing check does not block the user; the finally
            // block closes the database on every path.
            return true;
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
        return false;
    }
}
