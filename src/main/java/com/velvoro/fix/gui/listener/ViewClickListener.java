/*
 * Receives a tapped view together with its position in the list.
 */
package com.velvoro.fix.gui.listener;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view, int index);
}
