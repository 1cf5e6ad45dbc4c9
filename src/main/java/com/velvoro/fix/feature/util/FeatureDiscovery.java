/*
 * Shows a one-off highlight overlay around a view, with a dimmed translucent outer circle, white
 * title and description text and a transparent, cancelable target. It relays only the target click
 * to the caller. The builder is configured step by step and then handed to TapTargetView.showFor
 * together with a wrapping listener.
 */
package com.velvoro.fix.feature.util;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.velvoro.fix.R;

public class FeatureDiscovery {

    public static void showFeatureDiscovery(Activity activity, View view, String title, String desc, TapTargetView.Listener listener) {
        // The view, title and description are fixed here. Each setter call below then changes the
        // same builder before it is shown.
        TapTarget targetViewBuilder = TapTarget
                .forView(view,
                        title,
                        desc
                );
        // The colour values are resource ids from R.color, not packed ARGB values.
        targetViewBuilder.outerCircleColor(R.color.transparent_black_color);
        targetViewBuilder.outerCircleAlpha(0.65f);
        targetViewBuilder.targetCircleColor(R.color.white);
        targetViewBuilder.titleTextSize(24);
        targetViewBuilder.titleTextColor(R.color.white);
        targetViewBuilder.descriptionTextSize(16);
        targetViewBuilder.descriptionTextColor(R.color.white);
        targetViewBuilder.textColor(R.color.white);
        targetViewBuilder.textTypeface(Typeface.SANS_SERIF);
        targetViewBuilder.dimColor(R.color.transparent_black_color);
        targetViewBuilder.drawShadow(true);
        targetViewBuilder.cancelable(true);
        targetViewBuilder.tintTarget(true);
        targetViewBuilder.transparentTarget(true);
        targetViewBuilder.targetRadius(40);

        // The overlay attaches to the activity's window. Only the listener below receives
        // callbacks, so the caller's listener hears about target clicks and nothing else.
        TapTargetView.showFor(
                activity,
                targetViewBuilder,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // The base implementation runs first and dismisses the overlay. The
                        // caller's listener is then told afterwards, and only when it is non-null.
                        super.onTargetClick(view);
                        Timber.d("FeatureDiscovery clicked");
                        if (listener != null) {
                            listener.onTargetClick(view);
                        }
                    }
                }
        );
    }
}
