/*
 * Callbacks for user actions on a shown ad, each receiving the ad, of any type, that the action
 * concerns.
 */
package com.rennetec;

import com.rennetec.ad.AdBase;

/**
 * Told what the user does with a shown ad of the waterfall.
 */
public interface WaterfallListener {
    void onAdClicked(AdBase<?> ad);

    void onAdClosed(AdBase<?> ad);

    void onAdOpened(AdBase<?> ad);
}
