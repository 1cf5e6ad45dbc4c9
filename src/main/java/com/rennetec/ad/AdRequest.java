/*
 * Immutable result of one load attempt, pairing the AdBase that ran it with whether it loaded;
 * AdBase.notifySubscriber creates it.
 */
package com.rennetec.ad;

public class AdRequest {
    private AdBase ad;
    private boolean loaded;

    public AdRequest(AdBase ad, boolean loaded) {
        this.ad = ad;
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public AdBase getAd() {
        return ad;
    }

    @Override
    public String toString() {
        return "AdRequest{" +
                "loaded=" + loaded +
                ", ad=" + ad +
                '}';
    }
}
