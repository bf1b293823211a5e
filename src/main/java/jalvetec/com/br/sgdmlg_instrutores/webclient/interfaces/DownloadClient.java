/*
 * Declares Retrofit download endpoints that return the raw ResponseBody. @Streaming lets callers
 * read it as a stream instead of buffering it whole in memory.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadClient {

    @Streaming
    @GET("mobileretrofit_instrutores/novaversao/download_file.php")
    Call<ResponseBody> downloadFile();

    /**
     * The Java parameter codPessoa goes out as the form field codBU.
     */
    @Streaming
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> downloadFileUrl(@Url String url, @Field("codBU") Integer codPessoa);

    @Streaming
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> downloadFileUrl(@Url String url, @Field("nomeArquivo") String nomeArquivo);


}
