package com.velvoro.fix.util;

import android.app.Activity;
import android.app.Dialog;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;

/**
 * Connects a shown purchase screen to billing for the yearly plan; the screen closes once billing
 * reports the purchase. While the activity is paused the screen is hidden and billing released.
 */
public class PurchaseHelper {
    private final Dialog dialog;

    public PurchaseHelper(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        PurchaseDialog.startBilling(activity, dialog, "com.velvoro.fix.year.andtrial", null);
    }

    public void pauseDialog() {
        dialog.hide();
    }

    public void resumeDialog() {
        dialog.show();
    }

    public void release() {
        if (FaceState.getInstance().purchaseManager != null) {
            FaceState.getInstance().purchaseManager.release();
        }
    }
}
