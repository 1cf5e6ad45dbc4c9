/*
 * Persists the consent choice, the EEA flag and the dialog button-order toggle. With nothing
 * stored, consent reads true and EEA reads false, so a fresh install is treated as personalized
 * and outside the EEA until the first update.
 */
package com.rennetec.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Consent state lives in the private "renneTecContent" preferences. Writes use apply(), so they are
 * asynchronous.
 */
public class ConsentPrefs {
    private SharedPreferences prefs;

    public ConsentPrefs(Context context) {
        prefs = context.getSharedPreferences("renneTecContent", Context.MODE_PRIVATE);
    }

    public void setConsent(boolean consent) {
        prefs.edit().putBoolean("rennetec_consent", consent).apply();
    }

    public boolean getConsent() {
        return prefs.getBoolean("rennetec_consent", true);
    }

    public void setEea(boolean eea) {
        prefs.edit().putBoolean("rennetec_eea", eea).apply();
    }

    public boolean getEea() {
        return prefs.getBoolean("rennetec_eea", false);
    }

    public Boolean getLastOrder() {
        return prefs.getBoolean("last_order", false);
    }

    public void setLastOrder(boolean lastOrder) {
        prefs.edit().putBoolean("last_order", lastOrder).apply();
    }
}
