/*
 * Builds a new OkHttp client and Retrofit instance on every call and returns the MovieApi
 * implementation bound to MyApplication.getApiUrl(), with Gson turning JSON replies into the
 * callback models; no client or connection pool is shared between calls.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import id.elritro.new20.activities.MyApplication;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static MovieApi createApi() {
        // Logging interceptor is created but not added to the client
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A connect attempt gives up after 5 seconds, a write after 10 and a read after 30, and
        // the request then fails through the caller's onFailure.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        builder.cache(null);
        OkHttpClient httpClient = builder.build();
        // Retrofit rejects a base URL whose path does not end in a slash, so getApiUrl must return
        // one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(MovieApi.class);
    }
}
