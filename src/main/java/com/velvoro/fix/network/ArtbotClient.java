package com.velvoro.fix.network;

import com.velvoro.fix.converter.BitmapConverterFactory;

import g.c0;

import j.u;
import j.z.a.h_2;

import java.util.concurrent.TimeUnit;

public class ArtbotClient {

    private static u retrofit;

    /**
     * Built on first use and reused by every later caller.
     */
    private static u getRetrofit() {
        if (retrofit == null) {

            c0.a okHttpClientBuilder = new c0.a();

            // If logging or timeout setup throws, the client is still built with whatever was
            // already applied.
            try {

                g.n0.a logging = new g.n0.a();

                logging.d(g.n0.a.a_2.BASIC);

                okHttpClientBuilder.a(logging);

                // Three one-minute timeouts are set on the builder.
                okHttpClientBuilder.e(1, TimeUnit.MINUTES);
                okHttpClientBuilder.O(1, TimeUnit.MINUTES);
                okHttpClientBuilder.M(1, TimeUnit.MINUTES);

            } catch (Exception e) {
                l.a.a.c(e);
            }


            u.b_2 retrofitBuilder = new u.b_2();
            retrofitBuilder.c("https://filters.photo-service.example");
            retrofitBuilder.b(new BitmapConverterFactory());
            retrofitBuilder.b(j.a0.a.a.f());
            retrofitBuilder.a(h_2.d());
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
