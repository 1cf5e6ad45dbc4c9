/*
 * A paywall that offers a yearly plan, a free limited-version path and purchase restore. onCreate
 * creates a BillingManager with this activity as its listener, stores it in the shared SelfieApp
 * instance and connects it, then wires the buttons. PremiumActivity replaces the same field, so
 * onDestroy destroys whichever manager was stored last. The billing callbacks set SelfieApp's
 * isPremium flag and show toasts. Leaving through openStartActivity clears showFirstPurchase and
 * starts StartActivity as the root of a new task.
 */
package com.velvoro.fix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.library.Style;
import com.velvoro.fix.R;
import com.velvoro.fix.SelfieApp;
import com.velvoro.fix.utils.BillingErrorMessages;
import com.velvoro.fix.utils.billing.BillingManager;

public class GoPremiumActivity extends BaseActivity implements View.OnClickListener, BillingManager.BillingListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_premium);

        initBilling();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    void setupListeners() {
        LinearLayout continueButton = findViewById(R.id.ll_continue);
        TextView limitedVersionButton = findViewById(R.id.tv_limited_version);
        LinearLayout restoreButton = findViewById(R.id.ll_restore);
        ImageView closeButton = findViewById(R.id.iv_close);

        // The close button has its own listener; the other three buttons are routed through
        // onClick.
        closeButton.setOnClickListener(new CloseClickListener(this));
        continueButton.setOnClickListener(this);
        limitedVersionButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);

        // The OR keeps the existing paint flags and adds underlining.
        limitedVersionButton.setPaintFlags(limitedVersionButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    void initBilling() {
        // Overwrites any manager already stored in the shared field.
        SelfieApp.getInstance().billingManager = new BillingManager(this, this);
        SelfieApp.getInstance().billingManager.connect();
    }

    void purchaseYearlyPlan() {
        // Does nothing when no manager is stored.
        if (SelfieApp.getInstance().billingManager != null)
            SelfieApp.getInstance().billingManager.purchase(this, "com.velvoro.fix.year.andtrial");
    }

    void onLimitedVersionClick() {
        openStartActivity();
    }

    void openStartActivity() {
        // Cleared in the shared app object before leaving; onFreeVersionClick does the same.
        SelfieApp.getInstance().showFirstPurchase = false;
        Intent startActivityIntent = new Intent(this, StartActivity.class);
        // NEW_TASK with CLEAR_TASK clears the current task, so back from StartActivity does not
        // return here.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startActivityIntent);
        finish();
    }

    void restorePurchases() {
        if (SelfieApp.getInstance().billingManager != null)
            SelfieApp.getInstance().billingManager.restorePurchases();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.ll_continue:
                purchaseYearlyPlan();
                break;
            case R.id.tv_limited_version:
                onLimitedVersionClick();
                break;
            case R.id.ll_restore:
                restorePurchases();
                break;
        }
    }

    /**
     * Repeats the steps of openStartActivity.
     */
    public void onFreeVersionClick(View v) {
        SelfieApp.getInstance().showFirstPurchase = false;
        Intent startActivityIntent = new Intent(this, StartActivity.class);
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startActivityIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the manager currently in the shared field, which may be one stored by another
        // activity.
        if (SelfieApp.getInstance().billingManager != null)
            SelfieApp.getInstance().billingManager.destroy();
    }

    @Override
    public void onBillingConnected() {

    }

    @Override
    public void onBillingError(int errorCode) {
        // Any exception while building or showing the toast is caught and passed on, so the
        // billing callback never throws. The text joins a string resource with the message that
        // BillingErrorMessages returns for the code.
        try {
            com.github.johnpersano.supertoasts.library.SuperToast toast = com.github.johnpersano.supertoasts.library.SuperActivityToast.a(this, new Style(), 1);
            toast.a(getString(R.string.in_app_billing_error) + " error code: " + BillingErrorMessages.getMessage(errorCode));
            toast.c(2000);
            toast.d(2);
            toast.b(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            toast.a(4);
            toast.k();
        } catch (Exception ex) {
            n.a.a_2.a(ex);
        }
    }

    @Override
    public void onPremiumStatusChanged(boolean isPremiumPurchased) {
        // Set before the toast, so the flag holds even if showing the toast fails.
        SelfieApp.getInstance().isPremium = isPremiumPurchased;
        try {
            com.github.johnpersano.supertoasts.library.SuperToast toast = com.github.johnpersano.supertoasts.library.SuperActivityToast.a(this, new Style(), 1);
            toast.a(isPremiumPurchased ? getString(R.string.premium_message) : getString(R.string.premium_no_purchase));
            toast.c(2000);
            toast.d(2);
            toast.b(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(isPremiumPurchased ? "" : ""));
            // The listener is given the purchase status together with this activity.
            toast.a(new PurchaseResultToastListener(this, isPremiumPurchased));
            toast.a(4);
            toast.k();
        } catch (Exception ex) {
            n.a.a_2.a(ex);
        }
    }

    @Override
    public void onPurchaseCompleted() {
        // A completed purchase always marks the user premium, whatever the earlier status.
        SelfieApp.getInstance().isPremium = true;
        try {
            com.github.johnpersano.supertoasts.library.SuperToast toast = com.github.johnpersano.supertoasts.library.SuperActivityToast.a(this, new Style(), 1);
            toast.a(getString(R.string.premium_message));
            toast.c(2000);
            toast.d(2);
            toast.b(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            toast.a(new PremiumToastListener(this));
            toast.a(4);
            toast.k();
        } catch (Exception ex) {
            n.a.a_2.a(ex);
        }
    }

    /**
     * Acts only when r is true. It stores RESULT_OK with "purchased" set to true, then leaves
     * through openStartActivity. When r is false nothing happens.
     */
    public void finishIfPurchased(boolean r, View v, Parcelable p) {
        if (r) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("purchased", true);
            setResult(Activity.RESULT_OK, resultIntent);
            openStartActivity();
        }
    }

    /**
     * Performs the true branch of finishIfPurchased unconditionally.
     */
    public void onPurchaseResult(View v, Parcelable p) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("purchased", true);
        setResult(Activity.RESULT_OK, resultIntent);
        openStartActivity();
    }
}
