package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import jalvetec.com.br.sgdmlg_instrutores.R;

/**
 * Logs a caught exception under the caller's class name and returns the text to show. With
 * mostraAlerta the text is also shown: as an Alerta when the context leads to a live Activity,
 * otherwise as a Toast. Calls from a background thread are posted to the main thread.
 */
public class LogTrace {

    public static String logCatch(Context context, Class<?> classe, Throwable e, boolean mostraAlerta) {
        String mensagem = retornaMensagem(e);

        Log.e(classe != null ? classe.getSimpleName() : LogTrace.class.getSimpleName(), mensagem, e);

        if (mostraAlerta && context != null) {
            mostraMensagem(context, mensagem);
        }
        return mensagem;
    }

    /**
     * The exception's own message, which the tasks fill with the text for the user; without one,
     * the exception's class and details.
     */
    private static String retornaMensagem(Throwable e) {
        if (e == null) {
            return "Erro desconhecido.";
        }
        if (e.getMessage() != null && !e.getMessage().trim().isEmpty()) {
            return e.getMessage();
        }
        return e.toString();
    }

    private static void mostraMensagem(final Context context, final String mensagem) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mostraMensagem(context, mensagem);
                }
            });
            return;
        }
        try {
            Activity activity = retornaActivity(context);
            if (activity != null && !activity.isFinishing()) {
                Alerta.show(activity, activity.getResources().getString(R.string.erro), mensagem);
            } else {
                Toast.makeText(context.getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Log.e(LogTrace.class.getSimpleName(), mensagem, ex);
        }
    }

    /**
     * The Activity behind a context, unwrapping ContextWrappers; null for an application, service
     * or base context.
     */
    static Activity retornaActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
