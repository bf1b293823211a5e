/*
 * Checks and requests five runtime permissions: external storage write and read, camera, fine
 * location and phone state. addPermission collects each permission not yet granted; show then
 * either explains in a dialog and requests on 'OK', or requests directly. The result returns to
 * the activity's permission callback with request code 124. validaPermissao only checks and
 * requests nothing.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckReadPermission {
    public static int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    public static boolean status = true;

    public static void show(final Context context, final AppCompatActivity activity){
        try {
            List<String> permissionsStr = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();

            if (!addPermission(permissionsList,Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) permissionsStr.add("SD CARD ESCRITA");
            if (!addPermission(permissionsList,Manifest.permission.READ_EXTERNAL_STORAGE, activity)) permissionsStr.add("SD CARD LEITURA");
            if (!addPermission(permissionsList,Manifest.permission.CAMERA, activity)) permissionsStr.add("CAMERA");
            if (!addPermission(permissionsList,Manifest.permission.ACCESS_FINE_LOCATION, activity)) permissionsStr.add("LOCALIZAÇÃO");
            if (!addPermission(permissionsList,Manifest.permission.READ_PHONE_STATE, activity)) permissionsStr.add("TELEFONE");

            // Runs only when something is missing. If CAMERA and TELEFONE are both missing without
            // a rationale, the message ends with 'acesso a CAMERA, TELEFONE'.
            if(permissionsList.size() > 0) {
                if(permissionsStr.size() > 0) {
                    String message = "Para que o aplicativo funcione corretamente você precisa conceder acesso a " + permissionsStr.get(0);
                    for (int i = 1; i < permissionsStr.size(); i++) {
                        message = message + ", " + permissionsStr.get(i);
                    }

                    // This overload adds 'Cancelar', which closes the dialog without requesting
                    // anything; only 'OK' triggers the request.
                    Alerta.show(context, "Atenção", message, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        }
                    });
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(context, activity.getClass(), e, true);
        }
    }

    /**
     * Below Android 6.0 nothing is collected and true is returned, because permissions are granted
     * at install. It returns false only for a missing permission whose rationale flag is false, as
     * on the first request or after the user chose not to be asked again.
     */
    public static boolean addPermission(List<String> permissionsList, String permission, AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    public static boolean validaPermissao(AppCompatActivity activity){
        List<String> permissionsList = new ArrayList<String>();

        addPermission(permissionsList,Manifest.permission.CAMERA, activity);
        addPermission(permissionsList,Manifest.permission.READ_EXTERNAL_STORAGE, activity);
        addPermission(permissionsList,Manifest.permission.WRITE_EXTERNAL_STORAGE, activity);
        addPermission(permissionsList,Manifest.permission.ACCESS_FINE_LOCATION, activity);
        addPermission(permissionsList,Manifest.permission.READ_PHONE_STATE, activity);

        // True only when all five permissions are granted, and always true below Android 6.0.
        return permissionsList.size() <= 0;
    }
}
