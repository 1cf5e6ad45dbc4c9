/*
 * Forwards named app events to the Adjust SDK, but only for names found in EVENT_TOKENS; any other
 * name returns without tracking anything. Revenue is attached only when a currency is supplied,
 * and each event sent is logged through Timber.
 */
package com.velvoro.fix.analytics;

import timber.log.Timber;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

public class AdjustTracker {
    private static final Map<String, String> EVENT_TOKENS = new HashMap<String, String>();

    static {
        EVENT_TOKENS.put("payment_complete", "YOUR_ADJUST_EVENT_TOKEN");
    }

    public static void trackEvent(String eventName, Map<String, Object> properties) {
        if (!EVENT_TOKENS.containsKey(eventName)) {
            return;
        }

        String eventToken = EVENT_TOKENS.get(eventName);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // The cast unboxes, so properties must hold a Double under "revenue" even when no currency
        // follows; a missing value or another type throws.
        double revenue = (double)properties.get("revenue");
        String currency = (String)properties.get("currency");

        if (currency != null) {
            adjustEvent.setRevenue(revenue, currency);
        }

        Adjust.trackEvent(adjustEvent);
        Timber.d("Adjust.trackEvent: %s, %s, %s", eventName, eventToken, properties.toString());
    }
}
