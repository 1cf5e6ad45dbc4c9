/*
 * Reports a sticker category click by position; the handler may throw JSONException, which the
 * caller must handle.
 */
package com.velvoro.fix.gui.interfaces;

import org.json.JSONException;

public interface StickerCategoryOnClickListener {

    void onCategoryClicked (int nPosition) throws JSONException;
}
