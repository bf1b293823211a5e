/*
 * Static helpers that build Android alert dialogs and show them at once. They differ only in which
 * buttons they add, their labels and listeners, and whether back or an outside tap can dismiss the
 * dialog. Each helper makes a fresh AlertDialog.Builder on the given context, sets the title and
 * message, adds the buttons and returns the dialog already on screen, so the caller can keep it to
 * dismiss later. showInflate instead inflates a custom layout with a title, an HTML-sourced
 * message and up to three floating action buttons, and hands control back through an
 * OnShowListener.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jalvetec.com.br.sgdmlg_instrutores.R;

/**
 * The helpers are static and build plain AlertDialog instances through the builder, so the two
 * constructors below only forward to the platform dialog.
 */
public class Alerta extends AlertDialog {
    public Alerta(Context context) {
        super(context);
    }
    public Alerta(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Simplest form: a single 'Fechar' button with a null listener, so tapping it only closes the
     * dialog, and the dialog stays cancelable.
     */
    public static AlertDialog show(Context context, String titulo, String corpo){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setPositiveButton("Fechar",null);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Confirmation form: 'Cancelar' has no listener and just closes, so only the positive button
     * runs onClickListener. The platform places buttons by role, so the order of the setter calls
     * does not change the layout.
     */
    public static AlertDialog show(Context context, String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setNegativeButton("Cancelar", null);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * A single button on a dialog that cannot be cancelled, so the user can leave it only through
     * the positive button and its listener; showErro builds the same dialog.
     */
    public static AlertDialog showNovaVersao(Context context, String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Check the argument order: both labels come before both listeners, unlike the later overload
     * that pairs each label with its own listener.
     */
    public static AlertDialog show(Context context, String titulo, String corpo, String positiveButtonLabel, String negativeLabel, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setNegativeButton(negativeLabel, onClickListener2);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Three buttons, each label followed by its listener; a null listener makes that button only
     * close the dialog.
     */
    public static AlertDialog show(Context context, String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener, String negativeLabel, DialogInterface.OnClickListener onClickListener2, String neutralLabel, DialogInterface.OnClickListener onClickListener3){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setNegativeButton(negativeLabel, onClickListener2);
        alertDialogBuilder.setNeutralButton(neutralLabel, onClickListener3);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Each label is paired with its listener and the dialog stays cancelable; showT with the same
     * parameters is the non-cancelable twin.
     */
    public static AlertDialog show(Context context, String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener, String negativeLabel, DialogInterface.OnClickListener onClickListener2){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setNegativeButton(negativeLabel, onClickListener2);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Same as the previous overload except for setCancelable(false), which forces the user to pick
     * one of the two buttons.
     */
    public static AlertDialog showT(Context context, String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener, String negativeLabel, DialogInterface.OnClickListener onClickListener2){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setNegativeButton(negativeLabel, onClickListener2);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);
        alertDialogBuilder.setCancelable(false);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Non-cancelable version of the three-button overload: back presses and outside taps are
     * ignored.
     */
    public static AlertDialog showT(Context context, String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener, String negativeLabel, DialogInterface.OnClickListener onClickListener2, String neutralLabel, DialogInterface.OnClickListener onClickListener3) {
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);
        alertDialogBuilder.setNegativeButton(negativeLabel, onClickListener2);
        alertDialogBuilder.setNeutralButton(neutralLabel, onClickListener3);
        alertDialogBuilder.setCancelable(false);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Same dialog as showNovaVersao: one positive button, and it cannot be cancelled.
     */
    public static AlertDialog showErro(Context context,String titulo, String corpo, String positiveButtonLabel, DialogInterface.OnClickListener onClickListener){
        // set dialog message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(titulo);
        alertDialogBuilder.setMessage(corpo);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);

        // show alert
        return alertDialogBuilder.show();
    }

    /**
     * Requires context to be an Activity, because the inflater comes from it; any other Context
     * fails the cast, and the exception reaches the caller through throws Exception.
     */
    public static AlertDialog showInflate(Context context, String titulo, String msgTitle, int closeVisibility, int editVisibility, int saveImage, DialogInterface.OnShowListener onShowListeners, boolean cancelable) throws Exception {

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_alerta_inflate, null);

        // Uses the app's own dialog style rather than the default theme the other helpers get.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.MyAlertDialogStyleDialog);
        alertDialogBuilder.setCancelable(cancelable);
        alertDialogBuilder.setTitle(titulo);

        TextView tvTitle = (TextView) view.findViewById(R.id.msg_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.msg_corpo);
        FloatingActionButton fabClose = (FloatingActionButton) view.findViewById(R.id.fab_fechar);
        FloatingActionButton fabEdit = (FloatingActionButton) view.findViewById(R.id.fab_editar);
        FloatingActionButton fabSave = (FloatingActionButton) view.findViewById(R.id.fab_salvar);

        // The visibility arguments act as flags: 0 hides the button, and any other value leaves
        // the layout's default.
        if (closeVisibility == 0){
            fabClose.setVisibility(View.GONE);
        }
        if (editVisibility == 0){
            fabEdit.setVisibility(View.GONE);
        }
        // saveImage is a drawable resource id; 0 means no save button, and any other value
        // replaces its icon.
        if (saveImage != 0){
            fabSave.setImageResource(saveImage);
        }else {
            fabSave.setVisibility(View.GONE);
        }
        tvTitle.setText(titulo);
        // Html.fromHtml decodes tags and entities, and String.valueOf then turns the result into
        // plain text, so styling such as bold is dropped while an entity like &amp; still becomes
        // &.
        tvMsg.setText(String.valueOf(Html.fromHtml(msgTitle)));

        // No builder buttons are added, so the floating buttons are the only controls, and they
        // get no click handlers here.
        alertDialogBuilder.setView(view);

        // show alert
        AlertDialog alertDialog = alertDialogBuilder.create();

        // The listener is attached between create() and show() so that it runs on this first
        // display; it receives the dialog, which is where the floating buttons can be looked up
        // and wired.
        alertDialog.setOnShowListener(onShowListeners);

        alertDialog.show();

        return alertDialog;
    }
}
