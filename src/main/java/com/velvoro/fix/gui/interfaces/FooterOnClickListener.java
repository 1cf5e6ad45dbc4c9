package com.velvoro.fix.gui.interfaces;

import android.view.View;

/**
 * Interface for Custom Menu View click for each layout for FooterMenu
 */
public interface FooterOnClickListener {

    /**
     * Gets the clicked view, its position and the enclosing parent view.
     */
    void onFooterItemClicked(View view, int position, View parent);
}
