/*
 * A first-run dialog that reports to an OnboardingCallback: onDialogShown when the window appears
 * and onPositive after the start button closes it. setListener must be called before the dialog
 * shows, or the first callback is skipped.
 */
package com.velvoro.fix.gui.app.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.app.onboarding.dialog.OnboardingCallback;

/**
 * The first-run welcome. Once shown, the listener gets the dialog (the consent prompt is shown over
 * it); the start button closes it and reports the positive action.
 */
public class WelcomeDialog extends Dialog {
    private OnboardingCallback listener;

    public WelcomeDialog(Context context) {
        super(context);
    }

    public void setListener(OnboardingCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_welcome);
        // A transparent window background lets the layout draw its own shape without the dialog's
        // default background colour behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so Back and taps outside leave it open; here dismissal comes from the
        // start button.
        setCancelable(false);
        setOnShowListener(dialog -> {
            if (listener != null) {
                listener.onDialogShown(this);
            }
        });
        findViewById(R.id.btn_welcome_start).setOnClickListener(v -> {
            // dismiss runs before onPositive, so the callback sees a dialog that is already
            // closing.
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        });
    }
}
