/*
 * Turns a non-2xx HTTP status into a localized message with the status code formatted into it.
 */
package jalvetec.com.br.sgdmlg_instrutores.erros;

import android.content.Context;

import jalvetec.com.br.sgdmlg_instrutores.R;

/**
 * Text for an HTTP status that is not 2xx; the tasks throw it as the message shown to the user.
 */
public class APIError {

    public static String getError(int httpCode, Context context) {
        int mensagem;
        // Statuses with the same meaning share a string: 401 and 403 both use erro_api_403, 408
        // and 504 use erro_api_tempo, and 502 and 503 use erro_api_indisponivel. Any other code,
        // for example 418, gets erro_api_padrao.
        switch (httpCode) {
            case 400:
                mensagem = R.string.erro_api_400;
                break;
            case 401:
            case 403:
                mensagem = R.string.erro_api_403;
                break;
            case 404:
                mensagem = R.string.erro_api_404;
                break;
            case 408:
            case 504:
                mensagem = R.string.erro_api_tempo;
                break;
            case 500:
                mensagem = R.string.erro_api_500;
                break;
            case 502:
            case 503:
                mensagem = R.string.erro_api_indisponivel;
                break;
            default:
                mensagem = R.string.erro_api_padrao;
                break;
        }
        // String.format fills a placeholder such as %d in the chosen string with httpCode; a
        // string with no placeholder ignores the extra argument.
        return String.format(context.getResources().getString(mensagem), httpCode);
    }
}
