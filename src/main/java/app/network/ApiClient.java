package app.network;

import h.c_2;
import h.x;

import id.elritro.new20.activities.MyApplication;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static MovieApi createApi() {
        // Logging interceptor is created but not added to the client
        h.h0.a interceptor = new h.h0.a();
        interceptor.a(h.h0.a.a_2.BODY);

        x.b builder = new x.b();
        builder.a(5, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);

        builder.a((c_2) null);
        x httpClient = builder.a();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        return retrofit.create(MovieApi.class);
    }
}
