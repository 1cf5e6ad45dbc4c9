package com.velvoro.fix.feature.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.getkeepsafe.taptargetview.b_2;
import com.velvoro.fix.R;

public class FeatureDiscovery {

    /**
     * The caller's listener may be null, in which case only the default click handling runs.
     */
    public static void showFeatureDiscovery(Activity activity, View view, String title, String desc, TapTargetView.m listener) {
        b_2 targetViewBuilder = b_2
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
                new TapTargetView.m() {
                    @Override
                    public void c(TapTargetView view) {
                        super.c(view);
                        l.a.a.a("FeatureDiscovery clicked");
                        if (listener != null) {
                            listener.c(view);
                        }
                    }
                }
        );
    }
}
