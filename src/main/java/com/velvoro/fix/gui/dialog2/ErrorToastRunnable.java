/*
 * Packs the arguments of PurchaseBillingListener.showErrorToast into a Runnable, so the call can
 * be deferred or posted; run() passes the three stored fields through unchanged.
 */
package com.velvoro.fix.gui.dialog2;

import android.app.Dialog;
import android.content.Context;

public final class ErrorToastRunnable implements Runnable {
    public final Context context;
    public final int errorCode;
    public final Dialog dialog;

    public ErrorToastRunnable(Context context, int errorCode, Dialog dialog) {
        this.context = context;
        this.errorCode = errorCode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        PurchaseBillingListener.showErrorToast(this.context, this.errorCode, this.dialog);
    }
}
