/*
 * Holds one lazily built Retrofit instance for the artbot server and hands out service proxies
 * from it. The HTTP client logs at BASIC level and waits up to one minute each to connect, write
 * and read. Bodies are offered to the bitmap converter first and then to Gson, and calls may also
 * return RxJava 2 types.
 */
package com.velvoro.fix.network;

import timber.log.Timber;
import com.velvoro.fix.converter.BitmapConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

public class ArtbotClient {

    /**
     * Shared by all callers. It stays null until getRetrofit first runs, and is never reset
     * afterwards.
     */
    private static Retrofit retrofit;

    /**
     * The server is the "artbot.base.url" setting. Built on first use and reused by every later caller.
     */
    private static Retrofit getRetrofit() {
        if (retrofit == null) {

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

            try {

                okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();

                logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);

                okHttpClientBuilder.addInterceptor(logging);

                okHttpClientBuilder.connectTimeout(1, TimeUnit.MINUTES);
                okHttpClientBuilder.writeTimeout(1, TimeUnit.MINUTES);
                okHttpClientBuilder.readTimeout(1, TimeUnit.MINUTES);

            } catch (Exception e) {
                Timber.e(e);
            }


            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // The system property overrides the built-in default server address.
            retrofitBuilder.baseUrl(System.getProperty("artbot.base.url", "https://filters.photo-service.example"));
            retrofitBuilder.addConverterFactory(new BitmapConverterFactory());
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofitBuilder.client(okHttpClientBuilder.build());
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    /**
     * Each call creates a new proxy, but every proxy uses the same shared Retrofit and OkHttp
     * client.
     */
    public static ArtbotService getService() {
        return getRetrofit().create(ArtbotService.class);
    }
}
