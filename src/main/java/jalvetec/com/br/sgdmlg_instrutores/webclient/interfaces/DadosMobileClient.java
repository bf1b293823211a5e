/*
 * Declares the Retrofit endpoints that post form data, JSON text, photos or raw bodies to the
 * server, and have each reply parsed into JsonDados. Methods with a fixed path resolve it against
 * the base URL set when Retrofit is built. Methods taking @Url send to whatever address the caller
 * passes.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.interfaces;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import jalvetec.com.br.sgdmlg_instrutores.webclient.json.JsonDados;

public interface DadosMobileClient {
    @FormUrlEncoded
    @POST("mobileretrofit_instrutores/dadosJsonLogin.php")
    Call<JsonDados> post(@FieldMap HashMap<String, String> params);

    /**
     * Sends login and senha as query parameters, so both values appear in the request URL itself.
     */
    @GET("mobileretrofit_instrutores/dadosJsonLogin.php")
    Call<JsonDados> get(@Query("login") String login, @Query("senha") String senha);

    @FormUrlEncoded
    @POST("mobileretrofit_instrutores/dadosJsonBrindes.php")
    Call<JsonDados> postB(@FieldMap HashMap<String, String> params);


    @FormUrlEncoded
    @POST("mobileretrofit_instrutores/dadosJsonRoteiroFormNew.php")
    Call<JsonDados> postR(@FieldMap HashMap<String, String> params);


    @FormUrlEncoded
    @POST()
    Call<JsonDados> post(@Url String url, @FieldMap HashMap<String, String> params);

    /**
     * Every sendJson overload puts the JSON text in the form field dadosJson and differs only in
     * the extra fields sent with it.
     */
    @FormUrlEncoded
    @POST()
    Call<JsonDados> sendJson(@Url String url, @Field("dadosJson") String json);

    @FormUrlEncoded
    @POST()
    Call<JsonDados> sendJson(@Url String url, @Field("dadosJson") String json, @Field("data_celular") String data_celular);

    @FormUrlEncoded
    @POST()
    Call<JsonDados> sendJson(@Url String url, @Field("dadosJson") String json, @Field("codPessoa") Integer codPessoa);

    @FormUrlEncoded
    @POST()
    Call<JsonDados> sendJson(@Url String url, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/images/fotoPHPPasta.php")
    Call<JsonDados> sendFotos(@Field("codLoja") String codLoja, @Field("nomeFoto") String nomeFoto, @Field("img") String img);

    /**
     * A path starting with a slash replaces any path part of the base URL and keeps only its
     * scheme and host.
     */
    @POST("/images/fotoPHPPasta.php")
    Call<JsonDados> sendFotos(@Body RequestBody file);

    @POST()
    Call<JsonDados> sendFile(@Url String url, @Body RequestBody image);


}
