/*
 * Reports a click on a magic filter item as the clicked view and its list position.
 */
package com.velvoro.fix.gui.interfaces;

import android.view.View;

public interface MagicFilterItemCallback {

    void onMagicFilterItemClicked (View view, int position);

}
