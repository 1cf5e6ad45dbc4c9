/*
 * Shows a first-purchase screen whose continue button opens GoPremiumActivity and closes this one,
 * while the back key is ignored.
 */
package com.velvoro.fix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velvoro.fix.R;

public class FirstPurchaseActivity extends BaseActivity {

    private LinearLayout continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_purchase);
        setupContinueButton();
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

    void setupContinueButton() {
        continueButton = findViewById(R.id.ll_continue);
        continueButton.setOnClickListener(new ContinueClickListener(this));
    }

    public void onContinueClick(View v) {
        // Disabled first, so a second tap before finish takes effect cannot open GoPremiumActivity
        // twice.
        continueButton.setEnabled(false);
        Intent startActivityIntent = new Intent(this, GoPremiumActivity.class);
        startActivity(startActivityIntent);
        finish();
    }
}
