package com.velvoro.fix.network;

import timber.log.Timber;
import com.velvoro.fix.converter.BitmapConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

public class ArtbotClient {

    private static Retrofit retrofit;

    /**
     * Built on first use and reused by every later caller.
     */
    private static u getRetrofit() {
        if (retrofit == null) {

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

            // If logging or timeout setup throws, the client is still built with whatever was
            // already applied.
            try {

                okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();

                logging.d(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);

                okHttpClientBuilder.a(logging);

                // Three one-minute timeouts are set on the builder.
                okHttpClientBuilder.e(1, TimeUnit.MINUTES);
                okHttpClientBuilder.O(1, TimeUnit.MINUTES);
                okHttpClientBuilder.M(1, TimeUnit.MINUTES);

            } catch (Exception e) {
                Timber.e(e);
            }


            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.c("https://filters.photo-service.example");
            retrofitBuilder.b(new BitmapConverterFactory());
            retrofitBuilder.b(retrofit2.converter.gson.GsonConverterFactory.f());
            retrofitBuilder.a(RxJava2CallAdapterFactory.d());
            retrofitBuilder.g(okHttpClientBuilder.b());
            retrofit = retrofitBuilder.e();
        }
        return retrofit;
    }

    public static ArtbotService getService() {
        // All services share the instance built by getRetrofit.
        return getRetrofit().b(ArtbotService.class);
    }
}
