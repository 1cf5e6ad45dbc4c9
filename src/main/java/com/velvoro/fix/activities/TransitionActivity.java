/*
 * Adds slide animations to every screen change in subclasses: launches slide in from the right,
 * while finish and back press slide in from the left. Each override calls the framework method
 * first, then overridePendingTransition for the change just started.
 */
package com.velvoro.fix.activities;

import android.content.Intent;
import android.os.StrictMode;

import com.velvoro.fix.R;

public class TransitionActivity extends PurchaseBaseActivity {
    protected void applyForwardTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void applyBackTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        applyBackTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applyBackTransition();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Installs a fresh VmPolicy, built with no options, before each launch for a result,
        // replacing the earlier VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        super.startActivityForResult(intent, requestCode);
        applyForwardTransition();
    }
}
