/*
 * Loads and shows a PublisherInterstitialAd whose ad unit is chosen per request from a tag. loadAd
 * first checks on the main thread whether an ad is already loaded and, if so, succeeds at once.
 * Otherwise a tag comes either from a local TagRotator or from a websocket exchange, falling back
 * to the configured tag. requestAd builds the request with child-directed, client-id,
 * non-personalized and location settings and posts the load to the main looper. DfpAdListener
 * completes the caller's Single and moves the rotator up on a fill or down on a failure, so later
 * loads start from the adjusted tag.
 */
package com.rennetec.network.doubleduck;

import timber.log.Timber;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.rennetec.ApiClient;
import com.rennetec.ErrorReporter;
import com.rennetec.ad.AdBase;
import com.rennetec.ad.AdRequest;
import com.rennetec.consent.ConsentPrefs;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

public class DoubleDuckAd extends AdBase<PublisherInterstitialAd> {


    private final ConsentPrefs prefs;
    private String clientId;
    private String currentTag;
    private DfpConfig config;
    private ApiClient apiClient;
    private TagRotator tagRotator;
    private Activity activity;


    public DoubleDuckAd(Activity activity, ApiClient apiClient, JsonObject network, String clientId, ConsentPrefs cntPrefs) {
        prefs = cntPrefs;
        this.activity = activity;
        // Gson parses the network settings from the JSON object into DfpConfig; the starting tag
        // is the configured fallback.
        config = new Gson().fromJson(network, DfpConfig.class);
        this.clientId = clientId;
        this.apiClient = apiClient;
        currentTag = config.fallbackTag;
    }


    @Override
    public boolean isCacheable() {
        return true;
    }

    /**
     * Switches later loads between the local TagRotator and the websocket; a rotator that already
     * exists is kept.
     */
    public void setLocalBid(boolean localBidEnabled) {
        config.localBid = localBidEnabled;
    }

    /**
     * Before any request lastTag is null, which gives DFP_tag_null. The name changes with each
     * request, and equals results change with it.
     */
    private String buildDfpTag() {
        return "DFP_tag_" + getLastTag();
    }

    @Override
    public String getAdName() {
        return buildDfpTag();
    }

    @Override
    public Single<AdRequest> loadAd(final Bundle extras) {
        Timber.tag("Rennetec_DFP").i("load ad");
        errorMessage = null;

        // Both subscribeOn and observeOn target the main thread, so isLoaded is read there. Its
        // result is passed to tagAfterConsent, which decides whether a new request is made.
        return Single.<Boolean>create(emitter -> emitReady(emitter))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(loadedAlready -> tagAfterConsent(extras, loadedAlready));
    }

    private void emitReady(SingleEmitter<Boolean> emitter) throws Exception {
        emitter.onSuccess(isLoaded());
    }

    /**
     * Bridges SDK callbacks for one request. Load results complete that request's emitter and
     * adjust the rotator; clicks, opens and closes go to the waterfall listener if one is set.
     */
    private class DfpAdListener extends AdListener {

        private SingleEmitter<AdRequest> subscriber;

        public DfpAdListener(SingleEmitter<AdRequest> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (getListener() != null) {
                getListener().onAdClicked(DoubleDuckAd.this);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (getListener() != null) {
                getListener().onAdClosed(DoubleDuckAd.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The message stays available through getErrorMessage until a later success or the
            // next loadAd clears it.
            errorMessage = describeError(errorCode);
            Timber.tag("Rennetec_DFP").e("onAdFailedToLoad %s", errorMessage);
            if (tagRotator != null) {
                tagRotator.downgrade();
            }
            notifySubscriber(subscriber, false);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (tagRotator != null) {
                tagRotator.upgrade();
            }
            notifySubscriber(subscriber, true);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (getListener() != null) {
                getListener().onAdOpened(DoubleDuckAd.this);
            }
        }
    }

    /**
     * Maps the four known SDK error codes to names; any other code, say 7, becomes Unknown code:
     * 7.
     */
    private String describeError(int errorCode) {
        String errorReason = "Unknown code: " + errorCode;
        switch (errorCode) {
            case com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "INTERNAL_ERROR";
                break;
            case com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "INVALID_REQUEST";
                break;
            case com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "NETWORK_ERROR";
                break;
            case com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "NO_FILL";
                break;
        }
        return errorReason;
    }

    /**
     * The rotator is created on first use and then reused, so its position carries across loads.
     * Here and in every other fallback in this class, an empty fallback tag is replaced by the
     * literal 2.
     */
    private void loadLocalTag(SingleEmitter<String> emitter) throws Exception {
        Timber.tag("Rennetec_DFP").d("getTagLocalBid %s", Thread.currentThread());
        if (tagRotator == null)
            tagRotator = new TagRotator(
                    this.config,
                    TextUtils.isEmpty(config.fallbackTag)
                            ? "2"
                            : config.fallbackTag);

        emitter.onSuccess(tagRotator.currentTag());
        emitter.isDisposed();
    }

    /**
     * The tag source is picked from config.localBid at call time, and any error from it is
     * replaced by the fallback tag. Subscription happens on the io scheduler, so requestAd runs on
     * whichever background thread delivers the tag. requestAd receives the emitter of the outer
     * load.
     */
    private void loadRemoteTag(final SingleEmitter<AdRequest> emitter, final Bundle extras) {
        final Single<String> bidObservable = config.localBid
                ? localTagObservable()
                : remoteTagObservable();

        String tag = TextUtils.isEmpty(config.fallbackTag)
                ? "2"
                : config.fallbackTag;

        bidObservable.onErrorReturnItem(tag)
                .hide()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(nextTag -> requestAd(extras, emitter, nextTag)).subscribe();
    }

    private Single<String> localTagObservable() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                loadLocalTag(emitter);
            }
        });
    }

    /**
     * Opens a websocket through apiClient and resolves with the first tag it gets: the tag field
     * of the server's reply, or the fallback tag. The fallback is used when the socket closes or
     * fails, when the reply lacks a tag or cannot be parsed, or when the request cannot be built.
     * Each path closes the socket with code 1000. Once the emitter has a result, later onSuccess
     * calls are ignored.
     */
    private Single<String> remoteTagObservable() {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                apiClient.connect(new WebSocketListener() {
                    @Override
                    public void onClosing(WebSocket ws, int code, String reason) {
                        super.onClosing(ws, code, reason);

                        ws.close(1000, null);

                        final String tag = TextUtils.isEmpty(config.fallbackTag)
                                ? "2"
                                : config.fallbackTag;

                        emitter.onSuccess(tag);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable e, Response r) {
                        super.onFailure(ws, e, r);

                        ErrorReporter.logException(e);

                        ws.close(1000, null);

                        final String tag = TextUtils.isEmpty(config.fallbackTag)
                                ? "2"
                                : config.fallbackTag;

                        emitter.onSuccess(tag);
                        emitter.isDisposed();
                    }

                    @Override
                    public void onMessage(WebSocket ws, String message) {
                        super.onMessage(ws, message);

                        String tag = "2";

                        ws.close(1000, null);

                        try {
                            JSONObject jResult = new JSONObject(message);
                            // optString returns the fallback when the reply has no tag key, so a
                            // reply of {} still yields a usable tag.
                            tag = jResult.optString("tag", TextUtils.isEmpty(config.fallbackTag)
                                    ? "2"
                                    : config.fallbackTag);
                            emitter.onSuccess(tag);
                            emitter.isDisposed();
                        } catch (Exception e) {
                            ErrorReporter.logException(e);

                            tag = TextUtils.isEmpty(config.fallbackTag)
                                    ? "2"
                                    : config.fallbackTag;

                            emitter.onSuccess(tag);
                            emitter.isDisposed();
                        }

                    }

                    @Override
                    public void onOpen(WebSocket ws, Response r) {
                        super.onOpen(ws, r);

                        try {
                            // The request carries the message type, this instance's clientId,
                            // config.clientId under the adunit key, and an sdkVersion of 8.
                            JSONObject jRequest = new JSONObject();
                            jRequest.put("type", "tag");
                            jRequest.put("clientId", clientId);
                            jRequest.put("adunit", config.clientId);
                            jRequest.put("sdkVersion", 8);

                            ws.send(jRequest.toString());
                        } catch (Exception e) {
                            ErrorReporter.logException(e);

                            ws.close(1000, null);

                            final String tag = TextUtils.isEmpty(config.fallbackTag)
                                    ? "2"
                                    : config.fallbackTag;

                            emitter.onSuccess(tag);
                            emitter.isDisposed();
                        }


                    }
                });
            }
        });
    }

    private SingleSource<AdRequest> tagAfterConsent(final Bundle extras, Boolean isLoaded) throws Exception {
        return
                Single.create(new SingleOnSubscribe<AdRequest>() {
                    @Override
                    public void subscribe(SingleEmitter<AdRequest> emitter) throws Exception {
                        loadAfterConsent(isLoaded, extras, emitter);
                    }
                });

    }

    /**
     * An ad that is already loaded is reported as a success without a new request, so repeated
     * loadAd calls reuse it.
     */
    private void loadAfterConsent(Boolean loadedAlready, Bundle extras,
                                  SingleEmitter<AdRequest> emitter) throws Exception {

        if (loadedAlready) {
            notifySubscriber(emitter, true);
        } else {
            loadRemoteTag(emitter, extras);
        }
    }


    private void applyNonPersonalized(PublisherAdRequest.Builder builder) {
        // Non-personalized ads are requested through the npa extra on the AdMob adapter, and only
        // when the stored EEA flag is set and stored consent is off.
        boolean npa = prefs.getEea() && !prefs.getConsent();

        if (npa) {
            Bundle extra = new Bundle();
            extra.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extra);
        }
    }

    private void applyLocation(Bundle extras, PublisherAdRequest.Builder builder) {
        if (extras != null) {
            try {
                // Location is optional: a missing key leaves the request without one, and any
                // error while reading it is ignored.
                Location location = extras.getParcelable("location");
                if (location != null) {
                    builder.setLocation(location);
                }

            } catch (Exception ignore) {
            }
        }
    }

    private void applyTargeting(PublisherAdRequest.Builder builder) {
        // no extra targeting is applied
    }

    private void requestAd(final Bundle extras, final SingleEmitter<AdRequest> subscriber, final String tag) throws Exception {

        try {
            // currentTag and lastTag are set before the ad is built, so getAdName and getExtras
            // reflect this tag even if building fails.
            this.currentTag = tag;
            setLastTag(tag);

            final PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder()
                    .tagForChildDirectedTreatment(config.coppaEnabled)
                    .addCustomTargeting("client-id", config.clientId);

            applyTargeting(adRequest);

            applyNonPersonalized(adRequest);

            applyLocation(extras, adRequest);

            ad = new PublisherInterstitialAd(activity);

            // The ad unit id is the publisher id with the tag appended; for example, publisherId P
            // and tag 5 give P5.
            ad.setAdUnitId(config.publisherId + tag);

            ad.setAdListener(new DfpAdListener(subscriber));

            // Loading is posted to the main looper, because this method is reached from the
            // background thread that delivered the tag.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadAdRequest(adRequest);
                }
            });

        } catch (Exception e) {
            // An error while building the request or the ad completes the caller's Single with
            // loaded false instead of propagating.
            errorMessage = e.getMessage();
            ErrorReporter.logException(e);
            notifySubscriber(subscriber, false);
        }

    }

    private void loadAdRequest(PublisherAdRequest.Builder adRequest) {
        try {
            ad.loadAd(adRequest.build());
        } catch (Exception e1) {
            // A failure here is recorded in errorMessage and logged; load results otherwise arrive
            // through DfpAdListener.
            errorMessage = e1.getMessage();
            ErrorReporter.logException(e1);
        }
    }

    @Override
    public void show() {
        if (ad != null && isLoaded()) {
            ad.show();
        }
    }

    @Override
    public boolean isLoaded() {
        return ad != null && ad.isLoaded();
    }

    @Override
    public JSONObject getExtras() {
        // Reports config.clientId, the last tag under adunit, and whether the local rotator is in
        // use.
        final JSONObject extras = new JSONObject();
        try {
            extras.put("clientId", config.clientId);
            extras.put("adunit", getLastTag());
            extras.put("isLocalBid", config.localBid);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return extras;
    }
}
