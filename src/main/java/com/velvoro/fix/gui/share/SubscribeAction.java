/*
 * Billing callback whose onComplete has the dialog start a purchase of the stored product id; the
 * dialog skips it when no purchase manager exists.
 */
package com.velvoro.fix.gui.share;

import com.velvoro.fix.billing.PurchaseManager;

public final class SubscribeAction implements PurchaseManager.BillingCallback {
    public final SaveAndShareDialog dialog;
    public final String productId;

    public SubscribeAction(SaveAndShareDialog dialog, String productId) {
        this.dialog = dialog;
        this.productId = productId;
    }

    @Override public final void onComplete() {
        dialog.subscribe(productId);
    }
}
