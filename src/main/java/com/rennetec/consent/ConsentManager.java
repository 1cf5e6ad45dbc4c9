/*
 * Tracks whether the user is in the EEA and whether ads may be personalized, combining stored
 * preferences with the Google consent SDK. The constructor seeds two BehaviorRelays from
 * ConsentPrefs so answers are available at once, then starts an asynchronous consent info request.
 * When that request succeeds, consentInfoLoaded is set and both the relays and the prefs are
 * refreshed. Only after that can showConsentIfNeeded open the dialog, whose buttons route the
 * choice through updateStatus before calling the caller's ConsentCallback.
 */
package com.rennetec.consent;

import timber.log.Timber;
import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxrelay2.BehaviorRelay;

import com.rennetec.RenneTec;
import com.rennetec.StringResources;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import io.reactivex.Single;
import io.reactivex.functions.Function;


public class ConsentManager {

    private final ConsentPrefs prefs;
    private final ConsentInformation consentInfo;
    private final String privacyPolicyUrl;
    private final BehaviorRelay<Boolean> eeaStatus;
    private final BehaviorRelay<ConsentStatus> consentStatus;


    /**
     * Set only by a successful consent info update; it gates both the dialog and needShowConsent.
     */
    private boolean consentInfoLoaded = false;

    private static final String[] PUBLISHER_IDS = {"pub-0000000000000000", "0000000"};

    public ConsentManager(final Activity activity, ConsentPrefs prefs, String privacyPolicyUrl) {
        consentInfo = ConsentInformation.getInstance(activity);
        this.prefs = prefs;
        // Both relays start from stored values, so getValue never returns null, and the previous
        // session's answer is used until the network responds.
        eeaStatus = BehaviorRelay.createDefault(prefs.getEea());

        // Stored consent is a boolean, so only PERSONALIZED or NON_PERSONALIZED can be seeded;
        // with nothing stored, ConsentPrefs reads true, which gives PERSONALIZED.
        ConsentStatus savedStatus = prefs.getConsent()
                ? ConsentStatus.PERSONALIZED
                : ConsentStatus.NON_PERSONALIZED;

        consentStatus = BehaviorRelay.createDefault(savedStatus);
        this.privacyPolicyUrl = privacyPolicyUrl;

        loadConsentInfo();
    }

    private void showConsentDialog(FragmentManager fm,
                                   final RenneTec.PayClickListener listener,
                                   final ConsentCallback callback) {

        boolean lastOrder = prefs.getLastOrder();
        boolean consent = prefs.getConsent();

        final ConsentDialog dialog = ConsentDialog.newInstance();

        dialog.setProvidersCount(consentInfo.getAdProviders().size());

        dialog.setOnNonPersonalizedListener(() -> acceptNonPersonalized(callback));

        dialog.setOnPersonalizedListener(() -> acceptPersonalized(callback));

        // Alternates the order while consent is off. With lastOrder false the order is 1,2,3 and
        // lastOrder becomes true, so the next showing uses 2,1,3 and resets it. Once consent is
        // true, the order stays 1,2,3.
        if (!consent && lastOrder) {
            dialog.setButtonOrder(2, 1, 3);
            prefs.setLastOrder(false);
        } else {
            dialog.setButtonOrder(1, 2, 3);
            prefs.setLastOrder(true);
        }

        if (listener != null) {
            dialog.setOnPayClickListener(new ConsentDialog.OnPayClickListener() {
                @Override
                public void onClick() {
                    listener.onClick();
                }
            });
        }

        // The dialog is added through a transaction under the tag consent_dialog; commit schedules
        // the add rather than running it immediately.
        FragmentTransaction t = fm.beginTransaction();
        t.add(dialog, "consent_dialog");
        t.commit();
    }

    private void acceptPersonalized(ConsentCallback callback) {
        Timber.tag("Rennetec").i("Personalized");
        updateStatus(ConsentStatus.PERSONALIZED);

        if (callback != null) {
            callback.onComplete();
        }

    }


    private void acceptNonPersonalized(ConsentCallback callback) {
        Timber.tag("Rennetec").i("NonPersonalized");
        updateStatus(ConsentStatus.NON_PERSONALIZED);

        if (callback != null) {
            callback.onComplete();
        }
    }

    private void updateStatus(ConsentStatus status) {
        Timber.tag("Rennetec").i("onConsentStatusUpdated/ %s", status.toString());

        if (status != ConsentStatus.UNKNOWN) {
            //save to prefs only known status
            prefs.setConsent(status == ConsentStatus.PERSONALIZED);
            consentInfo.setConsentStatus(status);
        }

        // UNKNOWN still reaches the relay, so personalizedObservable reports false for it while
        // prefs and the SDK keep the last known choice.
        consentStatus.accept(status);
    }

    private void updateEeaStatus() {
        // The SDK counts an unknown location as EEA. The value is persisted for the next launch
        // and also pushed to the relay.
        final boolean eea = consentInfo.isRequestLocationInEeaOrUnknown();
        prefs.setEea(eea);
        eeaStatus.accept(eea);
        Timber.tag("Rennetec").i("isRequestLocationInEeaOrUnknown/ %s", eea);
    }

    public void showProvidersDialog(FragmentManager fm) {
        final ProvidersDialog dialog = ProvidersDialog.newInstance();
        dialog.setPrivacyPolicyUrl(privacyPolicyUrl);
        dialog.setProviders(consentInfo.getAdProviders());
        dialog.setOnCloseListener(new ProvidersDialog.OnCloseListener() {
            @Override
            public void onClose() {
                // nothing to do when the providers dialog closes
            }
        });
        dialog.show(fm, "providers_dialog");
    }

    public boolean isEea() {
        return eeaStatus.getValue();
    }

    /**
     * Returns true when nothing is needed (the user is outside the EEA) or the dialog was opened.
     * Returns false while consent info is still loading, optionally showing a short toast. The EEA
     * check reads the relay, which may still hold the stored value.
     */
    public boolean showConsentIfNeeded(final FragmentActivity fragment,
                                       final RenneTec.PayClickListener listener,
                                       boolean showToastIfLoading,
                                       ConsentCallback callback) {
        final boolean eea = eeaStatus.getValue();
        if (!eea) {
            return true;
        }

        boolean result;

        if (consentInfoLoaded) {
            showConsentDialog(fragment.getSupportFragmentManager(), listener, callback);
            result = true;
        } else {
            if (showToastIfLoading) {
                Toast.makeText(fragment, fragment.getString(StringResources.rennetec_consent_loading), Toast.LENGTH_SHORT).show();
            }
            result = false;
        }

        return result;
    }

    /**
     * Resolves at once with whether the relay's current status is PERSONALIZED, because a
     * BehaviorRelay replays its latest value; it does not wait for the network update.
     */
    public Single<Boolean> personalizedObservable() {
        return consentStatus
                .map(new Function<ConsentStatus, Boolean>() {
                    @Override
                    public Boolean apply(ConsentStatus consentStatus) throws Exception {
                        return consentStatus.equals(ConsentStatus.PERSONALIZED);
                    }
                })
                .firstOrError();
    }

    public boolean needShowConsent() {
        Timber.tag("Rennetec").i("needShowConsent loaded %s, eea %s, personalized %s",
                consentInfoLoaded,
                eeaStatus.getValue(),
                consentInfo.getConsentStatus() != ConsentStatus.PERSONALIZED);

        // Reads the status held by ConsentInformation rather than the relay, so any status other
        // than PERSONALIZED, including UNKNOWN, counts as needing the dialog.
        return consentInfoLoaded &&
                eeaStatus.getValue() &&
                consentInfo.getConsentStatus() != ConsentStatus.PERSONALIZED;
    }


    /**
     * On success the EEA flag is refreshed before the status is published. On failure the request
     * is rescheduled, with no limit on attempts.
     */
    private void loadConsentInfo() {
        consentInfo.requestConsentInfoUpdate(PUBLISHER_IDS, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Timber.tag("Rennetec").v("onConsentInfoUpdated/ %s", consentStatus);

                consentInfoLoaded = true;
                updateEeaStatus();
                updateStatus(consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Timber.tag("Rennetec").e("onFailedToUpdateConsentInfo/ %s", s);
                //try again after 5 secs
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadConsentInfo();
                    }
                }, 5 * 1000L);
            }
        });
    }
}
