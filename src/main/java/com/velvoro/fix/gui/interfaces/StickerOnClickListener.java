/*
 * Reports a sticker click with the sticker's name and the ImageView that shows it.
 */
package com.velvoro.fix.gui.interfaces;

import android.widget.ImageView;

public interface StickerOnClickListener {

    void onStickerClicked(String strName, ImageView imageview);
}
