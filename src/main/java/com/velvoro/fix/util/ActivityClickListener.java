package com.velvoro.fix.util;

import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.views.listeners.ClickCallback;

/**
 * Same shape as FragmentClickListener, but a click forwards to a different PrivacyHelper entry
 * point.
 */
public final class ActivityClickListener implements ClickCallback {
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
