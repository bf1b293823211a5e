/*
 * Lazily builds one Retrofit instance per object, backed by a shared OkHttp client that allows a
 * three-minute connect and 50-second reads and writes, and returns typed API proxies from it.
 */
package jalvetec.com.br.sgdmlg_instrutores.webclient.retrofitclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private Retrofit retrofit = null;
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build();

    public Object getClient(String baseUrl, Class classe) {
        // Only the baseUrl of the first call is used. Later calls with another URL still get
        // proxies bound to the first one.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit.create(classe);
    }
}
