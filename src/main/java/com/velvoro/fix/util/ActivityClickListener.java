/*
 * Button action for the consent dialog that holds an activity and a callback, and on click passes
 * both to PrivacyHelper.access$6900.
 */
package com.velvoro.fix.util;

import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.dialog2.AppseeConsentDialog;

public final class ActivityClickListener implements AppseeConsentDialog.ButtonAction {
    public final FragmentActivity fragment;
    public final ActionCallback listener;

    public ActivityClickListener(FragmentActivity fragment, ActionCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onClick() {
        PrivacyHelper.access$6900(this.fragment, this.listener);
    }

}
