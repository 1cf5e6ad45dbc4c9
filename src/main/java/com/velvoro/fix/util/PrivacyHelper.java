/*
 * Opens the privacy policy and the terms in another app through a view intent, and builds the
 * consent dialog for session analytics. The dialog always gets an agree action and, as the flags
 * ask, a decline action and a purchase action. The static access$6900 and access$7000 store the
 * choice in AppPrefs, start or stop the Analytics session, then run the optional callback.
 */
package com.velvoro.fix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.analytics2.Analytics;
import com.velvoro.fix.gui.dialog2.AppseeConsentDialog;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.listener.ActionCallback;

import timber.log.Timber;

/**
 * The privacy documents and the consent to session analytics (AppseeConsentDialog).
 */
public final class PrivacyHelper {
    private static final String PRIVACY_POLICY_URL = "https://velvoro.example/privacy";
    private static final String TERMS_OF_SERVICE_URL = "https://velvoro.example/terms";

    private PrivacyHelper() {
    }

    public static void openPrivacyPolicy(Activity activity) {
        openUrl(activity, PRIVACY_POLICY_URL);
    }

    public static void openTermsOfService(Activity activity) {
        openUrl(activity, TERMS_OF_SERVICE_URL);
    }

    /**
     * A fragment that is not attached to an activity has no activity, and then nothing opens.
     */
    public static void openPrivacyPolicyFromFragment(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            openPrivacyPolicy(activity);
        }
    }

    /**
     * Asks for consent to session analytics: agree, and if asked for, decline and subscribe. The
     * callback runs after agree or decline.
     */
    public static void showConsentDialog(FragmentActivity activity, boolean withDecline, boolean withPurchase,
            ActionCallback onClosed) {
        // setFirstAction returns the dialog, so the optional actions below are added to the same
        // instance before it is shown.
        AppseeConsentDialog dialog = AppseeConsentDialog.newInstance()
                .setFirstAction(new ActivityClickListener(activity, onClosed));
        if (withDecline) {
            dialog.setSecondAction(new FragmentClickListener(activity, onClosed));
        }
        if (withPurchase) {
            // This action opens a new PurchaseDialog on the same activity each time it runs, and
            // it does not run the callback.
            dialog.setThirdAction(() -> new PurchaseDialog(activity, true).show());
        }
        dialog.showIn(activity);
    }

    public static void showSubscriptionDialog(FragmentActivity activity, boolean withDecline, boolean withPurchase) {
        // Shows the same dialog with no callback; the agree and decline handlers below skip a null
        // listener.
        showConsentDialog(activity, withDecline, withPurchase, null);
    }

    /** Agree: session analytics are recorded from now on. */
    static void access$6900(FragmentActivity activity, ActionCallback listener) {
        // The stored choice is written before the session starts, and the listener runs last,
        // after both.
        AppPrefs.setAppseeEnabled(activity, true);
        Analytics.startNewSession(activity);
        if (listener != null) {
            listener.onAction();
        }
    }

    /** Decline: the running session is stopped and nothing more is recorded. */
    static void access$7000(FragmentActivity activity, ActionCallback listener) {
        AppPrefs.setAppseeEnabled(activity, false);
        Analytics.stopSession();
        if (listener != null) {
            listener.onAction();
        }
    }

    private static void openUrl(Activity activity, String url) {
        try {
            // ActivityNotFoundException means no installed app handles the view intent; it is only
            // logged, so the tap does nothing visible.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
        }
    }
}
