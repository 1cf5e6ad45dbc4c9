/*
 * Consent dialog button action that stores an activity and a callback, and on click passes both to
 * PrivacyHelper.access$7000.
 */
package com.velvoro.fix.util;

import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.dialog2.AppseeConsentDialog;

public final class FragmentClickListener implements AppseeConsentDialog.ButtonAction {
    public final FragmentActivity fragment;
    public final ActionCallback listener;

    public FragmentClickListener(FragmentActivity fragment, ActionCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onClick() {
        PrivacyHelper.access$7000(this.fragment, this.listener);
    }

}
