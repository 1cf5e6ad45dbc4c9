/*
 * Fetches the list of hair colour tables, picks the default entry and downloads its white and dark
 * lookup-table images into a HairColorResult. The fetch and both downloads run on the io
 * scheduler. Any failure, including a bad URL or an empty list, ends the stream with no item
 * instead of an error.
 */
package com.velvoro.fix.pipeline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.HairColorResult;
import com.velvoro.fix.features.haircolor.model.LutColorModel;
import com.velvoro.fix.features.haircolor.model.LutsJson;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The served default hair colour, with both of its lookup tables loaded.
 */
public class HairColorLuts {
    public static Observable<HairColorBase> loadHairColorLuts() {
        return ArtbotClient.getService()
                .fetchHairColorLuts(ArtbotRequests.currentMinute())
                .subscribeOn(Schedulers.io())
                .map(HairColorLuts::defaultLut)
                .map(model -> {
                    HairColorResult hairColor = new HairColorResult(HairColorBase.LutSource.LUT_REMOTE, model.getName());
                    hairColor.setWhiteLut(load(model.getWhiteLut()));
                    hairColor.setDarkLut(load(model.getDarkLut()));
                    return (HairColorBase) hairColor;
                })
                .onErrorResumeNext(Observable.empty());
    }

    private static Bitmap load(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, so a lut can be set to null.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static LutColorModel defaultLut(LutsJson luts) {
        // Falls back to the first model when no name matches the default; on an empty list get(0)
        // throws, and the stream then ends empty.
        for (LutColorModel model : luts.getLutColorModels()) {
            if (model.getName().equals(luts.getDefaultSelectedLut())) {
                return model;
            }
        }
        return luts.getLutColorModels().get(0);
    }
}
