package com.velvoro.fix.tools2;

/**
 * Listener for when someone purchased something, or when "no purchase" dialog has been dismissed
 */
public interface PurchaseCallback {
    /**
     * Takes no arguments, so implementers cannot tell a purchase from a dismissal.
     */
    void onComplete();
}
