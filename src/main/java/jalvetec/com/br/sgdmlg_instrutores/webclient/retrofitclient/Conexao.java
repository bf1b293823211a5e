/*
 * Wraps the Retrofit interfaces in plain methods that build each call against the base URL stored
 * in the string resource R.string.url. Each method first gets a DadosMobileClient or
 * DownloadClient proxy from the inherited getClient, then returns the Call without running it. The
 * caller decides whether to run it with execute or enqueue, and nothing reaches the network before
 * that. Because getClient builds Retrofit only once per instance, the resource is read on every
 * call but only the first read sets the base URL.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient;

import android.content.Context;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import jalvetec.com.br.sgdmlg_instrutores.R;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.DadosMobileClient;
import jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces.DownloadClient;
import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;

public class Conexao extends RetrofitClient {
    /**
     * Used only to read R.string.url from resources.
     */
    private Context mContext;
    public Conexao(Context context) {
        this.mContext = context;
    }
    /**
     * Builds a form POST of params to the fixed login endpoint through DadosMobileClient.post.
     */
    public Call<JsonDados> get(HashMap<String, String> params) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.post(params);
    }
    /**
     * Posts the form to url. A full URL replaces the base, and a relative one is resolved against
     * it.
     */
    public Call<JsonDados> get(String url, HashMap<String, String> params) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.post(url,params);
    }


    /**
     * getRoteiro and the getBrindes method below post the same kind of form map, to the fixed
     * endpoints behind postR and postB.
     */
    public Call<JsonDados> getRoteiro(HashMap<String, String> params) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.postR(params);
    }
    public Call<JsonDados> getBrindes(HashMap<String, String> params) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.postB(params);
    }



    /**
     * Sends json in the form field dadosJson, with data_celular as a second form field.
     */
    public Call<JsonDados> sendJson(String url, String json, String data_celular) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendJson(url, json, data_celular);
    }

    public Call<JsonDados> sendJson(String url, String json) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendJson(url, json);
    }

    /**
     * Sends each params entry as a form field. Unlike the String overloads, the caller chooses
     * every field name.
     */
    public Call<JsonDados> sendJson(String url,  HashMap<String, String> params) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendJson(url, params);
    }
    /**
     * Posts the RequestBody unchanged as the request body, so its content type is whatever the
     * caller built it with.
     */
    public Call<JsonDados> file(String url,  RequestBody file, Context context) {

        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendFile(url, file);
    }

    /**
     * Targets /images/fotoPHPPasta.php, which replaces any path in the base URL.
     */
    public Call<JsonDados> sendFotos(RequestBody file) throws Exception {

        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendFotos(file);
    }

    public Call<JsonDados> sendJson(String url,  String json, Integer codPessoa) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendJson(url, json, codPessoa);
    }

    /**
     * Makes the same request as the sendJson overload above: dadosJson and codPessoa as form
     * fields posted to url.
     */
    public Call<JsonDados> sendJsonBrindes(String url, String json, Integer codPessoa) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendJson(url, json, codPessoa);
    }

    /**
     * label goes out as the form field codLoja and base64 as img. Form encoding percent-escapes
     * the '+', '/' and '=' characters of Base64, so the body grows beyond the Base64 text.
     */
    public Call<JsonDados> sendFotos(String label, String nomeFoto, String base64) throws Exception {
        DadosMobileClient dadosMobileClient = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return dadosMobileClient.sendFotos(label, nomeFoto, base64);
    }

    /**
     * Sends codBU as a form field. The reply is streamed, so the caller must read and close the
     * ResponseBody.
     */
    public Call<ResponseBody> getDownload(String url, Integer codBU) throws Exception {
        DownloadClient dadosMobileClient = (DownloadClient) getClient(mContext.getResources().getString(R.string.url),DownloadClient.class);
        return dadosMobileClient.downloadFileUrl(url,codBU);
    }

    /**
     * The same streamed download, but the form field sent is nomeArquivo.
     */
    public Call<ResponseBody> getDownload(String url, String nomeArquivo) throws Exception {
        DownloadClient dadosMobileClient = (DownloadClient) getClient(mContext.getResources().getString(R.string.url),DownloadClient.class);
        return dadosMobileClient.downloadFileUrl(url,nomeArquivo);
    }
}
