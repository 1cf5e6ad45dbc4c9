/*
 * Checks the rennetec library's consent flow and how DoubleDuckAd picks its ad unit tag, under
 * Robolectric. The default locale is set to Germany, so once its information loads the consent
 * manager finds itself in the EEA. Consent tests build a ConsentManager over ConsentPrefs, run the
 * main looper through Editor and find the dialogs by fragment tag. Ad tests build a DoubleDuckAd
 * from a JSON network config and an ApiClient aimed at a WebSocket URL, often a MockWebServer, and
 * then wait for loadAd to emit. The locale is restored after each test because Locale.setDefault
 * changes it for the whole JVM.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennetec.ApiClient;
import com.rennetec.ad.AdRequest;
import com.rennetec.consent.ConsentDialog;
import com.rennetec.consent.ConsentManager;
import com.rennetec.consent.ConsentPrefs;
import com.rennetec.consent.ProvidersDialog;
import com.rennetec.network.doubleduck.DfpConfig;
import com.rennetec.network.doubleduck.DoubleDuckAd;
import com.rennetec.network.doubleduck.TagRotator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.observers.TestObserver;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import timber.log.Timber;

/**
 * The ad and consent library (com.rennetec): README's example, when the consent dialog shows and
 * in what order, and where DoubleDuckAd takes its ad unit's tag. The ads SDK runs offline here, so
 * every ad fails to load.
 */
@RunWith(RobolectricTestRunner.class)
public class RennetecTest {
    private final Locale locale = Locale.getDefault();
    private AppCompatActivity activity;

    @Before
    public void inTheEea() {
        // Set before the activity is built, so that its resources and every ConsentManager made
        // later see a German locale, which the tests expect to count as the EEA.
        Locale.setDefault(Locale.GERMANY);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void readmeExample() throws Exception {
        ConsentPrefs prefs = new ConsentPrefs(activity);
        ConsentManager consent = new ConsentManager(activity, prefs, "https://velvoro.example/privacy");
        Editor.idle(100); // the consent information loads
        consent.showConsentIfNeeded(activity, null, true, () -> Timber.i("ads chosen"));

        DoubleDuckAd ad = new DoubleDuckAd(activity, new ApiClient("wss://ads.velvoro.example/tag"),
                JsonParser.parseString("{\"publisherId\":\"/6499/velvoro/interstitial_\",\"clientId\":\"velvoro\","
                        + "\"fallbackTag\":\"2\",\"localBid\":true,\"availableTags\":[\"1\",\"2\",\"3\"]}").getAsJsonObject(),
                "client-1", prefs);
        ad.loadAd(null).subscribe(request -> {
            if (request.isLoaded()) ad.show();
        });

        assertTrue("the consent dialog shows", Editor.until(() -> consentDialog() != null));
        assertTrue("the ad's load ends", Editor.until(() -> ad.getErrorMessage() != null));
        // localBid is on and no start position is given, so the test expects the first of
        // availableTags to name the unit rather than fallbackTag 2.
        assertEquals("DFP_tag_1", ad.getAdName());
    }

    /** While the user has not consented, the first two buttons swap at each showing; consent keeps 1, 2, 3. The providers dialog lists the ad providers. */
    @Test
    public void consentDialogAsksInTheEeaOnceLoaded() throws Exception {
        ConsentPrefs prefs = new ConsentPrefs(activity);
        ConsentManager consent = new ConsentManager(activity, prefs, "https://velvoro.example/privacy");
        // With fresh prefs and nothing loaded yet, the call returns true and adds no dialog, just
        // as it would outside the EEA.
        assertTrue("outside the EEA until the first update", consent.showConsentIfNeeded(activity, null, true, null));
        assertNull(consentDialog());
        Editor.idle(100);
        assertTrue(consent.isEea());
        assertTrue(consent.needShowConsent());

        List<String> choices = new ArrayList<>();
        // The second argument is the pay listener and the fourth runs after a choice; passing a
        // non-null pay listener keeps the pay button in the dialog.
        assertTrue(consent.showConsentIfNeeded(activity, () -> choices.add("pay"), true, () -> choices.add("chosen")));
        assertEquals(R.id.rennetec_consent_personalized, firstButton());
        consentDialog().requireView().findViewById(R.id.rennetec_consent_non_personalized).performClick();
        Editor.idle(100);
        assertFalse(prefs.getConsent());
        assertFalse(consent.personalizedObservable().blockingGet());

        consent.showConsentIfNeeded(activity, null, true, () -> choices.add("chosen"));
        assertEquals("swapped", R.id.rennetec_consent_non_personalized, firstButton());
        assertEquals("no pay button without a listener", android.view.View.GONE,
                consentDialog().requireView().findViewById(R.id.rennetec_consent_pay).getVisibility());
        consentDialog().requireView().findViewById(R.id.rennetec_consent_personalized).performClick();
        Editor.idle(100);
        assertTrue(prefs.getConsent());
        assertFalse(consent.needShowConsent());
        // The pay listener never ran, and the after-choice listener ran once per click, including
        // the one that was passed to the first call.
        assertEquals(List.of("chosen", "chosen"), choices);

        consent.showConsentIfNeeded(activity, null, true, null);
        assertEquals("consent keeps the order", R.id.rennetec_consent_personalized, firstButton());

        ConsentManager nextStart = new ConsentManager(activity, prefs, "https://velvoro.example/privacy");
        // Unlike the first manager, this one shares prefs that have already been through an
        // update. So until its own load ends, it refuses and shows the loading toast instead of
        // letting the caller go ahead.
        assertFalse("in the EEA, still loading", nextStart.showConsentIfNeeded(activity, null, true, null));
        assertEquals(activity.getString(R.string.rennetec_consent_loading), ShadowToast.getTextOfLatestToast());

        consent.showProvidersDialog(activity.getSupportFragmentManager());
        Editor.idle(100);
        ProvidersDialog providers = (ProvidersDialog) activity.getSupportFragmentManager().findFragmentByTag("providers_dialog");
        String listed = ((TextView) providers.requireView().findViewById(R.id.rennetec_providers_text)).getText().toString();
        // The text is expected to list the providers' privacy pages and to end with the privacy
        // URL that the manager was built with.
        assertTrue(listed, listed.contains("Google: https://policies.google.com/privacy") && listed.endsWith("https://velvoro.example/privacy"));
        providers.requireView().findViewById(R.id.rennetec_providers_close).performClick();
        Editor.idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("providers_dialog"));

        Locale.setDefault(Locale.US);
        ConsentManager outside = new ConsentManager(activity, new ConsentPrefs(activity), "https://velvoro.example/privacy");
        Editor.idle(100);
        assertFalse(outside.isEea());
        assertFalse(outside.needShowConsent());
    }

    /** The server's tag names the ad unit; a reply without a tag, or no server, gives the fallback tag. */
    @Test
    public void remoteBidTakesTheServersTag() throws Exception {
        List<String> requests = new ArrayList<>();
        MockWebServer server = new MockWebServer();
        server.enqueue(tagServer(requests, "{\"tag\":\"7\"}"));
        server.enqueue(tagServer(requests, "no json"));
        server.start();
        String url = server.url("/tag").toString();

        DoubleDuckAd ad = doubleDuck(url, "{\"publisherId\":\"/6499/velvoro/interstitial_\",\"clientId\":\"velvoro\",\"fallbackTag\":\"4\"}");
        load(ad);
        assertEquals("DFP_tag_7", ad.getAdName());
        // The request carries the constructor's client id as clientId and the config's clientId as
        // adunit.
        JSONObject request = new JSONObject(requests.get(0));
        assertEquals("tag", request.getString("type"));
        assertEquals("client-1", request.getString("clientId"));
        assertEquals("velvoro", request.getString("adunit"));

        // MockWebServer serves one enqueued response per connection, so this second load opens a
        // new socket, gets the non-JSON reply and falls back to tag 4.
        load(ad);
        assertEquals("not JSON", "DFP_tag_4", ad.getAdName());

        server.shutdown();
        // Starting and then stopping a server gives a URL on a port that nothing listens on, so
        // the connection fails at once instead of waiting.
        MockWebServer closed = new MockWebServer();
        closed.start();
        closed.shutdown();
        DoubleDuckAd offline = doubleDuck(closed.url("/tag").toString(), "{\"publisherId\":\"/6499/velvoro/interstitial_\",\"clientId\":\"velvoro\",\"fallbackTag\":\"\"}");
        load(offline);
        assertEquals("no server and no fallback tag", "DFP_tag_2", offline.getAdName());
    }

    /** Each local-bid failure moves one tag down, stopping at the first. */
    @Test
    public void localBidStepsDownAfterFailures() throws Exception {
        // With localBid on, tags come from availableTags, and startFromTagPosition 2 picks "c"
        // first.
        DoubleDuckAd ad = doubleDuck("ws://localhost:1/tag", "{\"publisherId\":\"/6499/velvoro/interstitial_\",\"clientId\":\"velvoro\","
                + "\"localBid\":true,\"availableTags\":[\"a\",\"b\",\"c\"],\"startFromTagPosition\":2,\"downgradeEnabled\":true}");
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AdRequest request = load(ad);
            assertFalse(request.isLoaded());
            tags.add(ad.getLastTag());
        }
        // Traced: index 2 gives c; with downgradeEnabled, each failed load moves down one, c to b
        // to a; at index 0 it stays a.
        assertEquals(List.of("c", "b", "a", "a"), tags);
    }

    @Test
    public void tagRotatorKeepsWithinItsTags() {
        DfpConfig config = new Gson().fromJson("{\"availableTags\":[\"1\",\"2\",\"3\",\"4\",\"5\"],\"startFromTagPosition\":9,\"upgradeEnabled\":true}", DfpConfig.class);
        TagRotator rotator = new TagRotator(config, "f");
        assertEquals("an out-of-range start takes the middle", "3", rotator.currentTag());
        rotator.downgrade();
        assertEquals("downgrade is off", "3", rotator.currentTag());
        // Four upgrades from "3" give "4", then "5", then two that stay at "5".
        for (int i = 0; i < 4; i++) rotator.upgrade();
        assertEquals("stops at the last", "5", rotator.currentTag());

        TagRotator empty = new TagRotator(new Gson().fromJson("{}", DfpConfig.class), "f");
        assertEquals("no tags gives the fallback", "f", empty.currentTag());
    }

    private DoubleDuckAd doubleDuck(String url, String config) {
        JsonObject network = JsonParser.parseString(config).getAsJsonObject();
        return new DoubleDuckAd(activity, new ApiClient(url), network, "client-1", new ConsentPrefs(activity));
    }

    /**
     * Subscribes a TestObserver and waits for the first AdRequest. loadAd is expected to emit a
     * value even when the load fails, which every offline load here does.
     */
    private static AdRequest load(DoubleDuckAd ad) throws InterruptedException {
        TestObserver<AdRequest> result = ad.loadAd(null).test();
        assertTrue("the load ends", Editor.until(() -> result.valueCount() > 0));
        return result.values().get(0);
    }

    private static MockResponse tagServer(List<String> requests, String reply) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                requests.add(text);
                webSocket.send(reply);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoes the close code so that the WebSocket close handshake completes on both
                // sides.
                webSocket.close(code, null);
            }
        });
    }

    private ConsentDialog consentDialog() {
        return (ConsentDialog) activity.getSupportFragmentManager().findFragmentByTag("consent_dialog");
    }

    /**
     * Idles first so that a dialog just requested is attached before its view is read. The id of
     * child 0 in the buttons container shows which choice is placed first.
     */
    private int firstButton() throws InterruptedException {
        Editor.idle(100);
        ViewGroup buttons = consentDialog().requireView().findViewById(R.id.rennetec_consent_buttons);
        return buttons.getChildAt(0).getId();
    }
}
