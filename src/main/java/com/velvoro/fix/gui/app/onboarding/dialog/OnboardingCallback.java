/*
 * Receives the shown Dialog and a signal for its positive action.
 */
package com.velvoro.fix.gui.app.onboarding.dialog;

import android.app.Dialog;

public interface OnboardingCallback {
    void onDialogShown(Dialog dialog);
    void onPositive();
}
