package com.velvoro.fix.haircolor;

import android.content.Context;

import com.velvoro.fix.features.haircolor.model.LutColorModel;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.network.DownloadErrorHandler;
import com.velvoro.fix.network.callback.ActionCallback;
import com.velvoro.fix.callback.BooleanCallback;
import com.velvoro.fix.callback.ListCallback;

import java.util.ArrayList;

import l.a.a;

public class HairColorLoader {

    public static void loadHairColors(final Context context,
                                      final ListCallback<LutColorModel> onListReady,
                                      final ActionCallback onFail,
                                      final BooleanCallback onProgress) {
        String query = ArtbotRequests.currentMinute();
        final Object disposable = ArtbotClient.getService()
                .getLuts(query)
                .t(e.b.a0.a.b())
                .o(e.b.t.b.a.a())
                .f(o -> onProgress.accept(true))
                .e(e -> {
                    onFail.invoke();
                    onProgress.accept(false);
                })
                .d(() -> onProgress.accept(false))
                .r(lutsModel -> {
                            String selectedLut = lutsModel.getDefaultSelectedLut();

                            a.a("getDefaultSelectedLut? %s", selectedLut);

                            final ArrayList<LutColorModel> lutColorModels = lutsModel.getLutColorModels();

                            a.a("lutColorModels? %s", lutColorModels);

                            lutColorModels
                                    .stream()
                                    .filter(m -> m.getName().equalsIgnoreCase(selectedLut))
                                    .findFirst()
                                    .ifPresent(m -> m.setSelectedAsDefault(true));

                            onListReady.accept(lutColorModels);
                        },
                        t -> {
                            DownloadErrorHandler.showDownloadError(context, t, "HairColor");
                            onFail.invoke();
                        });
        a.a("disposable? %s", disposable);
    }
}
