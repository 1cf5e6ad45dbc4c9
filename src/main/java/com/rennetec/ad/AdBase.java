/*
 * Holds one network's ad object of type T along with its place in a waterfall: position, priority,
 * network name and the tag of the last request. Subclasses implement loadAd to return a Single
 * that completes through notifySubscriber, which wraps the outcome in an AdRequest. A
 * WaterfallListener set from outside receives ad events. equals and toString call getAdName, so
 * both depend on the subclass's name at the moment they are called.
 */
package com.rennetec.ad;

import android.os.Bundle;

import com.rennetec.ErrorReporter;
import com.rennetec.WaterfallListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.json.JSONObject;

public abstract class AdBase<T>  {


    /**
     * Assigned by loading code and read by isLoaded and show in subclasses; volatile makes a write
     * on one thread visible to reads on another.
     */
    protected volatile T ad;
    protected T secondaryAd;
    protected String lastTag;
    protected Integer waterfallPosition;
    protected WaterfallListener listener;
    protected Integer priority;
    protected String networkName;
    protected String errorMessage;

    /**
     * Null-safe equality: true when both are the same reference or both null, otherwise the result
     * of o1.equals(o2).
     */
    private boolean objectsEqual(Object o1, Object o2) {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }

    public WaterfallListener getListener() {
        return listener;
    }

    public void setWaterfallPosition(int waterfallPosition) {
        this.waterfallPosition = waterfallPosition;
    }

    public void setListener(WaterfallListener listener) {
        this.listener = listener;
    }

    /**
     * Completes a load in three steps: a success first clears any earlier errorMessage, then the
     * onLoadingChanged hook is told loading stopped, then the emitter receives an AdRequest
     * carrying this ad and the flag. With no emitter the call is only reported to ErrorReporter.
     */
    protected void notifySubscriber(SingleEmitter<AdRequest> subscriber, boolean success) {
        if (success) {
            errorMessage = null;
        }
        onLoadingChanged(false);
        if (subscriber != null) {
            subscriber.onSuccess(new AdRequest(this, success));
            subscriber.isDisposed();
        } else  ErrorReporter.logException(new Throwable("Subscriber is null"));

    }

    public abstract String getAdName();

    public abstract boolean isCacheable();

    public abstract Single<AdRequest> loadAd(Bundle extras);

    public void onLoadingChanged(boolean isLoading) {

    }

    public void setPriority(Integer waterfallPriority) {
        this.priority = waterfallPriority;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getLastTag() {
        return lastTag;
    }

    protected void setLastTag(String lastTag) {
        this.lastTag = lastTag;
    }

    public abstract void show();

    public boolean isLoaded() {
        return false;
    }

    public String getNetworkName() {
        return networkName;
    }

    public Integer getWaterfallPosition() {
        return waterfallPosition;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public JSONObject getExtras() {
        return null;
    }


    /**
     * Requires the same concrete class, then compares the wrapped ad, secondary ad, position,
     * network name, getAdName and priority; lastTag, listener and errorMessage play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdBase<?> ad1 = (AdBase<?>) o;
        return objectsEqual(ad, ad1.ad) &&
                objectsEqual(secondaryAd, ad1.secondaryAd) &&
                objectsEqual(waterfallPosition, ad1.waterfallPosition) &&
                objectsEqual(networkName, ad1.networkName) &&
                objectsEqual(getAdName(), ad1.getAdName()) &&
                objectsEqual(priority, ad1.priority);
    }

    @Override
    public String toString() {
        return "Ad{" +
                "ad=" + ad +
                ", ad2nd=" + secondaryAd +
                ", waterfallPosition=" + waterfallPosition +
                ", networkName='" + networkName + '\'' +
                ", adName='" + getAdName() + '\'' +
                ", lastTag='" + lastTag + '\'' +
                ", priority=" + priority +
                '}';
    }
}
