package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * The single progress dialog of the network tasks: a text and a horizontal bar. show replaces a
 * dialog that is still open, hide may be called at any time and any number of times. The bar stays
 * indeterminate until Util.manipulaLoading gives it a maximum (modo 3).
 */
public class Loading {

    private static ProgressDialog mProgressDialog;

    public static void show(Context context, String mensagem) {
        hide();
        try {
            Activity activity = LogTrace.retornaActivity(context);
            // A dialog needs a window, so without a live Activity nothing is shown.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressNumberFormat(null);
            mProgressDialog.setProgressPercentFormat(null);
            mProgressDialog.setMessage(mensagem);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } catch (Exception e) {
            Log.e(Loading.class.getSimpleName(), "show", e);
            mProgressDialog = null;
        }
    }

    public static void hide() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            // The Activity may already be gone; the dialog went with its window.
            Log.e(Loading.class.getSimpleName(), "hide", e);
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * Called on the main thread by Util.manipulaLoading. modo 3 sets the maximum and restarts the
     * bar, modo 1 the text, modo 2 the progress. Does nothing when no dialog is showing.
     */
    static void atualiza(int valor, String mensagem, int modo) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            return;
        }
        switch (modo) {
            case 1:
                mProgressDialog.setMessage(mensagem);
                break;
            case 2:
                mProgressDialog.setProgress(valor);
                break;
            case 3:
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressNumberFormat("%1d/%2d");
                mProgressDialog.setMax(valor);
                mProgressDialog.setProgress(0);
                break;
        }
    }
}
