/*
 * Tracks subscription state with an anjlab BillingProcessor and reports it to a PurchaseView.
 * initBilling must run before refreshSubscriptions or purchase. refreshSubscriptions reloads owned
 * purchases and checks four known plans. An active plan or a completed purchase goes through
 * updateState, which marks the app premium in AppPrefs, saves the productId field and notifies the
 * view.
 */
package com.velvoro.fix.billing;

import timber.log.Timber;
import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;

import java.util.Calendar;
import java.util.Date;

public class PurchaseManager implements BillingProcessor.IBillingHandler {

    public interface BillingCallback {
        void onComplete();
    }

    public interface PurchaseView {

        void onBillingReady();

        void onPremiumState(boolean isPremium);

        void onPurchaseFinished();

        void onError(int errorCode);
    }

    private PurchaseView view;
    private Activity activity;
    private String productId;
    private BillingProcessor billingProcessor;

    public PurchaseManager(PurchaseView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    private boolean isProductActive(String productId) {
        TransactionDetails transactionDetails = this.billingProcessor.getSubscriptionTransactionDetails(productId);
        // A plan is judged active from its original purchase time plus a fixed plan length, not
        // from any store-reported expiry.
        if (transactionDetails == null || !isWithinPeriod(transactionDetails.purchaseInfo.purchaseData.purchaseTime, productId)) {
            return false;
        }
        updateState(true);
        return true;
    }

    private boolean isWithinPeriod(Date startDate, String productId) {
        Date endDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // Field 1 is Calendar.YEAR, field 2 is Calendar.MONTH
        switch (productId) {
            case "com.velvoro.fix.year.subscription":
            case "com.velvoro.fix.year.andtrial":
                cal.add(1, 1);
                break;
            case "com.velvoro.fix.half.year.subscription":
                cal.add(2, 6);
                break;
            case "com.velvoro.fix.month.subscription":
                cal.add(2, 1);
                break;
            default:
                return false;
        }
        // A half-year plan bought five months ago ends one month from now, so this returns true;
        // one bought seven months ago returns false. Product ids not listed return false before
        // any date math, so they never count as active.
        return endDate.before(cal.getTime());
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Errors with codes 1 and 3 are ignored, and nothing is reported or tracked when no view
        // is attached.
        if (this.view != null && 1 != errorCode && 3 != errorCode) {
            this.view.onError(errorCode);
            EventTracker.trackPaymentFailed(this.activity);
        }
    }

    @Override
    public void onBillingInitialized() {
        if (this.view != null) {
            this.view.onBillingReady();
        }
    }

    public void initBilling() {
        this.billingProcessor = BillingProcessor.newBillingProcessor(activity, "YOUR_PLAY_LICENSE_KEY", this);
        this.billingProcessor.initialize();
        this.productId = "";
        Timber.d("newBillingProcessor");
    }

    public void release() {
        if (this.billingProcessor != null) {
            this.billingProcessor.release();
        }
    }

    private synchronized void checkSubscriptions() {
        // The || chain stops at the first active plan, so updateState runs at most once per check.
        boolean z = isProductActive("com.velvoro.fix.year.andtrial") || (isProductActive("com.velvoro.fix.year.subscription")) || (isProductActive("com.velvoro.fix.half.year.subscription")) || (isProductActive("com.velvoro.fix.month.subscription"));
        // When a plan is active, onPremiumState(true) has already been sent from updateState, so
        // only the inactive case is reported here.
        if (!z && this.view != null) {
            this.view.onPremiumState(false);
        }
    }

    private void updateState(boolean justChecking) {
        AppPrefs.setPremium(this.activity, true);
        // Saves the productId field, which holds the id passed to the last purchase call, or is
        // empty after initBilling.
        AppPrefs.savePremiumExpiry(this.activity, productId);
        if (this.view != null) {
            if (justChecking) {
                this.view.onPremiumState(true);
                EventTracker.logPaymentRestored(this.activity);
                return;
            }
            this.view.onPurchaseFinished();
            EventTracker.logPaymentComplete(this.activity, productId);
        }
    }

    public void refreshSubscriptions() {
        if (this.billingProcessor != null) {
            this.billingProcessor.loadOwnedPurchasesFromGoogle();
            checkSubscriptions();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // updateState reads the productId field set in purchase, not this callback's argument.
        updateState(false);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    public void purchase(Activity activity, String productId) {
        // Stored before subscribe so that a later onProductPurchased records and logs this id.
        this.productId = productId;
        this.billingProcessor.subscribe(activity, productId);
        EventTracker.logPaymentStart(activity, productId);
    }
}
