/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.velvoro.fix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view, so with no focus nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        // The keyboard is requested only if the view actually takes focus; otherwise nothing
        // happens.
        if (view.requestFocus())
        {
            // triggers keyboard showing
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED); // trigger keyboard to appear
            }
        }
    }
}
