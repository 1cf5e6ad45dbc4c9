package com.velvoro.fix.feature.util;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.velvoro.fix.R;

public class FeatureDiscovery {

    /**
     * The caller's listener may be null, in which case only the default click handling runs.
     */
    public static void showFeatureDiscovery(Activity activity, View view, String title, String desc, TapTargetView.Listener listener) {
        TapTarget targetViewBuilder = b_2
                .l(view,
                        title,
                        desc
                );
        targetViewBuilder.o(R.color.transparent_black_color);
        targetViewBuilder.n(0.65f);
        targetViewBuilder.q(R.color.white);
        targetViewBuilder.y(24);
        targetViewBuilder.w(R.color.white);
        targetViewBuilder.f(16);
        targetViewBuilder.d(R.color.white);
        targetViewBuilder.t(R.color.white);
        targetViewBuilder.u(Typeface.SANS_SERIF);
        targetViewBuilder.h(R.color.transparent_black_color);
        targetViewBuilder.k(true);
        targetViewBuilder.b(true);
        targetViewBuilder.v(true);
        targetViewBuilder.A(true);
        targetViewBuilder.s(40);

        // The base handler runs first, then the caller's listener gets the same TapTargetView.
        TapTargetView.w(
                activity,
                targetViewBuilder,
                new TapTargetView.Listener() {
                    @Override
                    public void c(TapTargetView view) {
                        super.c(view);
                        Timber.d("FeatureDiscovery clicked");
                        if (listener != null) {
                            listener.c(view);
                        }
                    }
                }
        );
    }
}
