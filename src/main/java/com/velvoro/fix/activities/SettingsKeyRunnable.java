/*
 * Captures a DialogHost and a key so that PurchaseBaseActivity.access$6900 can be called with them
 * later as a Runnable.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.listener.DialogHost;

public final class SettingsKeyRunnable implements Runnable {
    public final DialogHost owner;
    public final String key;

    public SettingsKeyRunnable(DialogHost owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        PurchaseBaseActivity.access$6900(this.owner, this.key);
    }
}
