/*
 * Groups static helpers: showing and hiding the keyboard, money, weekday and timestamp formatting,
 * a local data folder, great-circle distance, battery level, a database export to external
 * storage, device-size checks, AlertDialog styling and notification builders. It also holds shared
 * static state: two list positions and one Criptho instance built from fixed key and IV bytes.
 * Apart from the shared fields, each method works on its own arguments and app resources.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;

import jalvetec.com.br.sgdmlg_instrutores.R;

public abstract class Support extends SupportBase {

    /**
     * These positions are static and mutable, so any class can read or overwrite them; they start
     * at 0.
     */
    public static int posicaoMPDVLista;
    public static int posicaoSkuLista;
    /**
     * The key and IV bytes come from String.getBytes with the platform default charset. They feed
     * the single shared CRIPTHO instance, which is created when the class loads.
     */
    public static final byte[] KEY_CRIPTY = "KEY_PLACEHOLDER_KEY_PLACEHOLDER_".getBytes();
    public static final byte[] IV_CRIPTY = "IV_PLACEHOLDER__".getBytes();
    public static final Criptho CRIPTHO = new Criptho(KEY_CRIPTY, IV_CRIPTY);

    /**
     * toggleSoftInput toggles, so calling this while the keyboard is already showing can hide it.
     */
    public static void showKeyboard(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The context must be an Activity; any other context throws ClassCastException, which the
     * catch only prints. The window mode keeps the keyboard hidden on later focus changes, and the
     * checks skip the hide call when nothing has focus or there is no window token.
     */
    public static void hideKeyboard(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (((Activity) context).getCurrentFocus() != null) {
                if (((Activity) context).getCurrentFocus().getWindowToken() != null)
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String formataMoeda(double value) {
        // The pattern gives at least two integer digits and exactly two decimals: 5.5 gives
        // "05.50" and 1234.567 gives "1234.57". replace turns a locale's comma separator into a
        // dot.
        DecimalFormat f = new DecimalFormat("00.00");
        return f.format(value).replace(',', '.');
    }

    public static String weekDay(Calendar value) {
        DateFormatSymbols symbols = new DateFormatSymbols();
        // getWeekdays returns 8 entries with index 0 unused, so DAY_OF_WEEK (1 for Sunday through
        // 7 for Saturday) indexes it directly: 2 gives Monday's name in the default locale.
        String[] dayNames = symbols.getWeekdays();
        return dayNames[value.get(Calendar.DAY_OF_WEEK)];
    }

    public static File getDiretorioCarga(Context context) throws Exception {
        // getAppDir comes from SupportBase. mkdir creates only this last folder and its result is
        // not checked, so the returned File may not exist.
        File file = new File(getAppDir(context), "carga");
        if (!file.exists()) file.mkdir();
        return file;
    }

    /**
     * Uses the haversine formula on a sphere of radius 6,371,000 m and returns meters. For points
     * 1 degree of latitude apart on one meridian, dLat is about 0.017453 rad, a about 7.615e-5, c
     * about 0.017453 and d about 111,195 m.
     */
    public static float distance(float StartP_lat, float StartP_lng, float EndP_lat, float EndP_lng) {
        double Radius_Earth = 6371000;//  in Meters
        double dLat = Math.toRadians(EndP_lat - StartP_lat);
        double dLng = Math.toRadians(EndP_lng - StartP_lng);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(StartP_lat)) * Math.cos(Math.toRadians(EndP_lat)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);

        // The atan2 form keeps c numerically stable both for very close points and for nearly
        // opposite points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = Radius_Earth * c;
        return (float) d;
    }

    @SuppressWarnings("ResourceType")
    public static float getBatteryLevel(Context context) {
        // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // subscribing to further updates.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);

        // When either extra is missing, the method returns a fixed 50 instead of a real level.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }
        // Converts the level to a percentage: level 45 on scale 100 gives 45.0. The float casts
        // prevent integer division, which would give 0.
        return ((float) level / (float) scale) * 100.0f;
    }

    public static String getDataCompleta() {
        Calendar c = Calendar.getInstance();
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int mes = c.get(Calendar.MONTH) + 1;
        int ano = c.get(Calendar.YEAR);
        int hora = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int seg = c.get(Calendar.SECOND);
        int mil = c.get(Calendar.MILLISECOND);

        String dt;
        String mn;
        String hr;
        String mi;
        String sg;

        // Day, month, hour, minute and second are zero-padded to two digits. The month had 1 added
        // earlier because Calendar months start at 0.
        dt = (dia < 10 ? "0" : "") + dia;
        mn = (mes < 10 ? "0" : "") + mes;
        hr = (hora < 10 ? "0" : "") + hora;
        mi = (min < 10 ? "0" : "") + min;
        sg = (seg < 10 ? "0" : "") + seg;

        // The result has the form year/MM/dd HH:mm:ss:millis. Milliseconds are not padded, so 7 ms
        // ends in ":7" and 70 ms ends in ":70".
        return "" + ano + "/" + mn + "/" + dt + " "
                + hr + ":"
                + mi + ":"
                + sg + ":"
                + mil;


    }

    public static void copyDbToSd(Context context, String databasePath) {
        // getDatabasePath resolves the name inside the app's database folder. The copy goes to
        // database.db at the root of external storage and overwrites any file already there.
        File input = context.getDatabasePath(databasePath);
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            inputStream = new FileInputStream(input);
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "database.db");
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, which ends the loop. Each chunk of up to 1024 bytes
            // is written as soon as it is read.
            while ((read = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            out.flush();
            out.close();
            inputStream.close();
        } catch (Exception e) {
            // Failures are logged here rather than thrown to the caller.
            Log.e(Support.class.getSimpleName(), "Exception: ", e);
        } finally {
            // The finally block closes both streams again, so they are released even when an
            // exception skipped the closes above. Errors from close are ignored.
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isTablet() {
        // True only when the tablet integer resource equals 1.
        return Context.getResources().getInteger(R.integer.tablet) == 1;
    }

    public static boolean isMobile() {
        return Context.getResources().getInteger(R.integer.mobile) == 1;
    }

    @SuppressWarnings("ResourceType")
    public static void ajustaAlertDialog(AlertDialog dialog) {

        // b indexes the buttons array, and i holds the button id currently being styled.
        int i = -1, b = 0;
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

        Button btn;

        isMobile();
        // copyFrom keeps the window's other attributes while the width becomes MATCH_PARENT and
        // the height WRAP_CONTENT.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        //Alterando botões
        while (b < 3) {
            // Visits the positive, negative and neutral buttons in turn. getButton returns null
            // for a button the dialog lacks or before the dialog is shown, and those buttons are
            // skipped.
            i = buttons[b++];
            btn = dialog.getButton(i);
            if (btn != null) {
                btn.setTypeface(null, Typeface.BOLD);
                btn.setTextSize(13);
                btn.setTextColor(ContextCompat.getColor(Context, R.color.colorP));
            }
        }
    }

    public static NotificationCompat.Builder getNotification(Context context, String title, String message, boolean flag) {
        // Same builder, but with no tap action.
        return getNotification(context, title, message, flag, null);
    }

    public static NotificationCompat.Builder getNotification(Context context, String title, String message, boolean flag, Intent intent) {
        // The title is the app name, a space, then title. The message appears both as the
        // collapsed text and in full through BigTextStyle, and flag sets whether a tap cancels the
        // notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(String.format("%1$s %2$s", context.getString(R.string.app_name), title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(ContextCompat.getColor(context, R.color.colorP))
                .setContentText(message)
                .setAutoCancel(flag);

        // With an intent, a tap opens it on top of a back stack built by TaskStackBuilder. Request
        // code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent has its extras
        // replaced instead of a new one being created.
        if (intent != null) {
            // The stack builder object will contain an artificial back stack for the
            // started Activity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(intent);
            // Gets a PendingIntent containing the entire back stack
            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return notificationBuilder;

    }
}
