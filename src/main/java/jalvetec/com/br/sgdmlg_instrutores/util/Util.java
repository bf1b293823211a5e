package jalvetec.com.br.sgdmlg_instrutores.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ortiz.touchview.TouchImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.CodeData;
import jalvetec.com.br.sgdmlg_instrutores.regras.model.Justificativa;

/**
 * Static helpers of the screens and tasks. getBatteryLevel and distance come from Support.
 */
public class Util extends Support {

    private static final String AUTHORITY_PROVIDER = "jalvetec.com.br.sgdmlg_instrutores.provider";

    /**
     * Form fields from "key:value" texts, split at the first ':' so values may contain ':'.
     */
    public static HashMap<String, String> retornaHash(String... valores) {
        return separa(':', valores);
    }

    /**
     * Form fields from "key=value" texts, split at the first '=' (the JSON may contain '=').
     */
    public static HashMap<String, String> retornaHashJson(String... valores) {
        return separa('=', valores);
    }

    private static HashMap<String, String> separa(char separador, String... valores) {
        HashMap<String, String> hash = new HashMap<>();
        for (String valor : valores) {
            if (valor == null) continue;
            int pos = valor.indexOf(separador);
            if (pos < 0) {
                hash.put(valor, "");
            } else {
                hash.put(valor.substring(0, pos), valor.substring(pos + 1));
            }
        }
        return hash;
    }

    /**
     * The current date and time in the given SimpleDateFormat pattern.
     */
    public static String retornaDataFormat(String formato) {
        return new SimpleDateFormat(formato, new Locale("pt", "BR")).format(new Date());
    }

    /**
     * Time between two "kk:mm:ss" texts as "HH:mm:ss"; an end before the start counts as the
     * next day.
     */
    public static String retornaDataDiff(String horaInicio, String horaFim) throws ParseException {
        SimpleDateFormat entrada = new SimpleDateFormat("kk:mm:ss");
        entrada.setTimeZone(TimeZone.getTimeZone("UTC"));
        long diferenca = entrada.parse(horaFim).getTime() - entrada.parse(horaInicio).getTime();
        if (diferenca < 0) {
            diferenca += 24L * 60 * 60 * 1000;
        }
        SimpleDateFormat saida = new SimpleDateFormat("HH:mm:ss");
        saida.setTimeZone(TimeZone.getTimeZone("UTC"));
        return saida.format(new Date(diferenca));
    }

    /**
     * Updates the Loading dialog from any thread: modo 3 sets the maximum to valor, modo 1 the
     * text to mensagem, modo 2 the progress to valor. Nothing happens when Loading is not shown.
     */
    public static void manipulaLoading(Context context, final int valor, final String mensagem, final int modo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Loading.atualiza(valor, mensagem, modo);
            }
        });
    }

    /**
     * Filled (not blank) and at least tamanhoMinimo characters; otherwise the field shows the error
     * and takes the focus.
     */
    public static boolean validaEditText(EditText editText, Context context, int tamanhoMinimo) {
        String texto = editText.getText().toString().trim();
        if (texto.isEmpty()) {
            return erroEditText(editText, context.getResources().getString(R.string.erro_campo_obrigatorio));
        }
        if (texto.length() < tamanhoMinimo) {
            return erroEditText(editText, String.format(context.getResources().getString(R.string.erro_campo_minimo), tamanhoMinimo));
        }
        editText.setError(null);
        return true;
    }

    public static boolean validaEditText(EditText editText, Context context) {
        return validaEditText(editText, context, 0);
    }

    /**
     * With numero, the text must also be a whole number above zero.
     */
    public static boolean validaEditText(EditText editText, Context context, boolean numero) {
        if (!validaEditText(editText, context, 0)) {
            return false;
        }
        if (numero) {
            try {
                if (Integer.parseInt(editText.getText().toString().trim()) <= 0) {
                    return erroEditText(editText, context.getResources().getString(R.string.erro_campo_numero));
                }
            } catch (NumberFormatException e) {
                return erroEditText(editText, context.getResources().getString(R.string.erro_campo_numero));
            }
        }
        return true;
    }

    private static boolean erroEditText(EditText editText, String mensagem) {
        editText.setError(mensagem);
        editText.requestFocus();
        return false;
    }

    /**
     * A CodeData spinner must have an item with code above 0 ("Selecione" is 0). Throws
     * erro_spinner when nothing is selected.
     */
    public static boolean validaSpinner(Spinner spinner, Context context, String nome) {
        Object item = spinner.getSelectedItem();
        if (item == null) {
            throw new RuntimeException(context.getResources().getString(R.string.erro_spinner).replace("_TIPO", nome.toUpperCase()));
        }
        Integer codigo = item instanceof CodeData ? ((CodeData) item).getCodigo() : null;
        if (codigo == null || codigo <= 0) {
            return erroSpinner(spinner, context);
        }
        return true;
    }

    /**
     * The same check for a Justificativa spinner (reason or detail): the "Selecione" entry has
     * code 0.
     */
    public static boolean validaSpinnerJustificativa(Spinner spinner, Context context, String nome) {
        Object item = spinner.getSelectedItem();
        if (item == null) {
            throw new RuntimeException(context.getResources().getString(R.string.erro_spinner).replace("_TIPO", nome.toUpperCase()));
        }
        Integer codigo = item instanceof Justificativa ? ((Justificativa) item).getCodJustificativa() : null;
        if (codigo == null || codigo <= 0) {
            return erroSpinner(spinner, context);
        }
        return true;
    }

    /**
     * Marks the selected row of the spinner in red with the error, as
     * ActivityColetaInfoVendasNF.validaSpinnerFotoExecucaoTipo does.
     */
    private static boolean erroSpinner(Spinner spinner, Context context) {
        TextView errorText = retornaTextView(spinner.getSelectedView());
        if (errorText != null) {
            String mensagem = context.getResources().getString(R.string.erro_campo_obrigatorio);
            errorText.setError(mensagem);
            errorText.setTextColor(Color.RED);
            errorText.setText(mensagem);
        }
        spinner.requestFocus();
        return false;
    }

    private static TextView retornaTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView tv = retornaTextView(((ViewGroup) view).getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }

    /**
     * The file name of a path ("/a/b/Foto_1.jpg" gives "Foto_1.jpg"); null and "" come back as
     * they are.
     */
    public static String retonarNomeFoto(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * MIME type from the file extension; the wildcard type when it is unknown.
     */
    public static String retornaMimeType(File file, Context context) {
        String nome = file.getName();
        String extensao = nome.lastIndexOf('.') >= 0 ? nome.substring(nome.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao);
        if (mime == null) {
            mime = URLConnection.guessContentTypeFromName(nome.toLowerCase(Locale.US));
        }
        return mime != null ? mime : "*/*";
    }

    public static String retornaMimeType(Context context, File file) {
        return retornaMimeType(file, context);
    }

    /**
     * Opens the camera from the Activity (result in its onActivityResult with requestCode). The
     * photo goes to SGDM_LG/nome_yyyyMMdd_HHmmss.jpg, whose path is returned; the file exists only
     * after a capture. When the camera cannot be opened the error is shown and "" is returned.
     */
    public static String retornaCameraCelString(Activity activity, Context context, String nome, int requestCode) {
        try {
            File foto = SupportImagem.criaArquivoFoto(context, nome);
            activity.startActivityForResult(SupportImagem.intentCamera(context, foto, AUTHORITY_PROVIDER), requestCode);
            return foto.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            LogTrace.logCatch(context, Util.class, new RuntimeException(context.getResources().getString(R.string.erro_camera), e), true);
        } catch (Exception e) {
            LogTrace.logCatch(context, Util.class, e, true);
        }
        return "";
    }

    /**
     * Same as retornaCameraCelString, started from the fragment so that the fragment's
     * onActivityResult gets the result.
     */
    public static String retornaCameraCelStringJ(Fragment fragment, Context context, String nome, int requestCode) {
        return retornaCameraFragment(fragment, context, nome, requestCode);
    }

    public static String retornaCameraCelStringJC(Fragment fragment, Context context, String nome, int requestCode) {
        return retornaCameraFragment(fragment, context, nome, requestCode);
    }

    public static String retornaCameraCelStringFra(Fragment fragment, Context context, String nome, int requestCode) {
        return retornaCameraFragment(fragment, context, nome, requestCode);
    }

    private static String retornaCameraFragment(Fragment fragment, Context context, String nome, int requestCode) {
        try {
            File foto = SupportImagem.criaArquivoFoto(context, nome);
            fragment.startActivityForResult(SupportImagem.intentCamera(context, foto, AUTHORITY_PROVIDER), requestCode);
            return foto.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            LogTrace.logCatch(context, Util.class, new RuntimeException(context.getResources().getString(R.string.erro_camera), e), true);
        } catch (Exception e) {
            LogTrace.logCatch(context, Util.class, e, true);
        }
        return "";
    }

    /**
     * Picks an image from the gallery; the Uri comes back in onActivityResult(requestCode).
     */
    public static void abrirGaleria(Activity activity, Context context, int requestCode) {
        SupportImagem.abrirGaleria(activity, requestCode);
    }

    /**
     * File path of a gallery Uri (see DadosCameraGaleria); null when there is none.
     */
    public static String retornaPathImage(Uri uri, Context context) {
        return DadosCameraGaleria.retornaPathImage(uri, context);
    }

    /**
     * Shows the photo at path upright and reduced to at most 640x480.
     */
    public static void mostraImagem(ImageView imageView, String path) throws Exception {
        imageView.setImageBitmap(SupportImagem.ajustOrientation(new File(path), 640, 480));
    }

    /**
     * Full-screen view of the bitmap. view (the one tapped) is made clickable again when the
     * dialog closes.
     */
    public static void showImageGalleryNovo(Activity activity, Bitmap bitmap, final View view) {
        TouchImageView imagem = new TouchImageView(activity);
        imagem.setImageBitmap(bitmap);
        Dialog dialog = criaDialogImagem(activity, imagem);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (view != null) view.setClickable(true);
            }
        });
        dialog.show();
    }

    /**
     * Full-screen view of an image file, upright and within 1024x980.
     */
    public static void showImageGallery(Activity activity, File file) throws Exception {
        TouchImageView imagem = new TouchImageView(activity);
        imagem.setImageBitmap(SupportImagem.ajustOrientation(file, 1024, 980));
        criaDialogImagem(activity, imagem).show();
    }

    /**
     * Full-screen view of an image on the web; the wheel spins until CarregarImagenFromUrl has
     * loaded it (or shows the error image).
     */
    public static void showImageFromUrl(Context context, String url) {
        TouchImageView imagem = new TouchImageView(context);
        ProgressWheel progressWheel = new ProgressWheel(context);
        progressWheel.setBarColor(ContextCompat.getColor(context, R.color.colorP));
        progressWheel.spin();

        FrameLayout conteudo = new FrameLayout(context);
        conteudo.addView(imagem, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int tamanho = dp(context, 64);
        conteudo.addView(progressWheel, new FrameLayout.LayoutParams(tamanho, tamanho, Gravity.CENTER));

        criaDialogImagem(context, conteudo).show();
        new CarregarImagenFromUrl().buscar(context, url, imagem, progressWheel);
    }

    /**
     * Black full-screen dialog holding conteudo, with a close button at the top right; back also
     * closes it.
     */
    private static Dialog criaDialogImagem(Context context, View conteudo) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(conteudo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView fechar = new ImageView(context);
        fechar.setImageResource(R.drawable.ic_fechar_2);
        int margem = dp(context, 16);
        FrameLayout.LayoutParams parans = new FrameLayout.LayoutParams(dp(context, 40), dp(context, 40), Gravity.TOP | Gravity.END);
        parans.setMargins(margem, margem, margem, margem);
        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        frame.addView(fechar, parans);

        dialog.setContentView(frame);
        dialog.setCancelable(true);
        return dialog;
    }

    private static int dp(Context context, int valor) {
        return (int) (valor * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Long Snackbar with the background colour cor (resource) and, when icone is not 0, that icon
     * at the right of the text.
     */
    public static void mensagemSnack(CoordinatorLayout coordinatorLayout, String mensagem, int cor, int icone) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, mensagem == null ? "" : mensagem, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(cor);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(Color.WHITE);
            if (icone != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icone, 0);
                textView.setGravity(Gravity.CENTER);
            }
        }
        snackbar.show();
    }
}
