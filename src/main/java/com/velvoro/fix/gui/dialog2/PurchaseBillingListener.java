/*
 * Turns billing results into user feedback, the shared premium flag and analytics events for a
 * purchase dialog. PurchaseDialog.startBilling builds one with the host activity, the dialog, the
 * product id and an optional callback, then hands it to a new PurchaseManager stored in FaceState,
 * so that manager's results arrive here. The two success paths set FaceState.premiumUser and
 * dismiss the dialog only after their toast is dismissed. Errors are posted to the activity's UI
 * thread as an ErrorToastRunnable, and a payment failure is tracked.
 */
package com.velvoro.fix.gui.dialog2;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.util.ErrorCodes;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.billing.PurchaseManager;

final class PurchaseBillingListener implements PurchaseManager.PurchaseView {
    final Activity activity;
    final Context context;
    final Dialog dialog;
    final String productId;
    final PurchaseManager.BillingCallback callback;

    PurchaseBillingListener(Activity activity, Context context, Dialog dialog, String productId, PurchaseManager.BillingCallback callback) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
        this.productId = productId;
        this.callback = callback;
    }

    /**
     * Builds the message from the localized billing-error string plus
     * ErrorCodes.describe(errorCode). A failure while building or showing the toast is logged and
     * swallowed, so the dialog below is still closed. Only a PurchaseDialog is closed, through
     * closeDialog, which also notifies its listener; any other Dialog is left open.
     */
    static void showErrorToast(Context context, int errorCode, Dialog dialog) {
        try {
            SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
            superToast.setText(context.getString(R.string.in_app_billing_error) + " error code: " + ErrorCodes.describe(errorCode));
            superToast.setDuration(2000);
            superToast.setFrame(2);
            superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            superToast.setAnimations(4);
            superToast.show();
        } catch (Exception e) {
            Timber.e(e);
        }
        if (dialog instanceof PurchaseDialog) {
            ((PurchaseDialog) dialog).closeDialog();
        }
    }

    @Override
    public void onPremiumState(boolean premiumUnlocked) {
        if (premiumUnlocked) {
            EventTracker.logPaymentRestored(context);
        }
        // Set in both cases, so a false result clears an earlier premium flag.
        FaceState.getInstance().premiumUser = premiumUnlocked;

        try {

            SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
            superToast.setText(context.getString(premiumUnlocked ? R.string.premium_message : R.string.premium_no_purchase));
            superToast.setDuration(2000);
            superToast.setFrame(2);
            superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(premiumUnlocked ? "" : ""));
            // The result and the dismiss wait for the toast to go away. When premium is not
            // unlocked, nothing happens on dismiss and the dialog stays open.
            superToast.setOnDismissListener((view, token) -> {
                if (premiumUnlocked) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("purchased", true);
                    // RESULT_OK with "purchased" = true tells whatever started the host activity
                    // that premium is now active.
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            superToast.setAnimations(4);
            superToast.show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onBillingReady() {
        Timber.i("onBillingInitialized2");
        // The callback may be null; setupViews starts billing with null, so in that path readiness
        // is only logged.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onPurchaseFinished() {
        EventTracker.logPaymentComplete(context, productId);
        FaceState.getInstance().premiumUser = true;

        try {
            SuperToast superToast = SuperActivityToast.create(context, new Style(), 1);
            superToast.setText(context.getString(R.string.premium_message));
            superToast.setDuration(2000);
            superToast.setFrame(2);
            superToast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            superToast.setOnDismissListener((view, token) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            superToast.setAnimations(4);
            superToast.show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onError(int errorCode) {
        // The error toast is posted to the UI thread, while the failure event is tracked right
        // away on the calling thread.
        activity.runOnUiThread(new ErrorToastRunnable(context, errorCode, dialog));

        EventTracker.trackPaymentFailed(context);
    }
}
