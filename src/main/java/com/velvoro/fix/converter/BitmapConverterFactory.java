/*
 * A Retrofit converter factory that handles only Bitmap return types and decodes the response
 * bytes with BitmapFactory.
 */
package com.velvoro.fix.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Decodes image responses for service methods that return a Bitmap.
 */
public class BitmapConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next registered factory for any other type.
        if (type != Bitmap.class) {
            return null;
        }
        return body -> {
            try {
                return BitmapFactory.decodeStream(body.byteStream());
            } finally {
                body.close();
            }
        };
    }
}
