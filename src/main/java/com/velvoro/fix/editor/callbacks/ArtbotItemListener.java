/*
 * Lets an item list hand a chosen item and its bitmap to its host, and fetch cached bitmap and
 * flag pairs by id.
 */
package com.velvoro.fix.editor.callbacks;

import android.graphics.Bitmap;
import android.util.Pair;

import com.velvoro.fix.features.artbot.model.ArtbotItem;

public interface ArtbotItemListener {
    void onArtbotItemChosen(ArtbotItem template, Bitmap bModel);

    Pair<Bitmap, Boolean> loadBitmapPair(String id);
}
