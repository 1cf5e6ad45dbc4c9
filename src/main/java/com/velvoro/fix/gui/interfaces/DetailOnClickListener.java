/*
 * Callback for clicks on detail, tab-detail and lip-texture list items, each reported with the
 * tapped view and its position.
 */
package com.velvoro.fix.gui.interfaces;

import android.view.View;

public interface DetailOnClickListener {
    void onDetailItemClicked(View view, int pos);
    void onTabDetailItemClicked(View view, int pos);
    void onLipTextureItemClicked(View view, int pos);
}
