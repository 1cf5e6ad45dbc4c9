/*
 * Wraps a deferred call as an RxJava Action: run passes the captured ConfirmDialog, DialogHost and
 * key to PurchaseBaseActivity.access$7000. Any exception it throws propagates, as Action.run
 * allows.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.dialog2.ConfirmDialog;
import com.velvoro.fix.gui.listener.DialogHost;

import io.reactivex.functions.Action;

public final class SettingsLoadAction implements Action {
    public final ConfirmDialog host;
    public final DialogHost owner;
    public final String key;

    public SettingsLoadAction(ConfirmDialog host, DialogHost owner, String key) {
        this.host = host;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() throws Exception {
        PurchaseBaseActivity.access$7000(this.host, this.owner, this.key);
    }
}
