/*
 * Single-method hook that ConsentManager calls after the user picks an option in the consent
 * dialog.
 */
package com.rennetec.consent;

public interface ConsentCallback {
    void onComplete();
}
