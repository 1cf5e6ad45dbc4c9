/*
 * When asked, copies three values from the injected ConfigCenter into app state: the product ids
 * into the GlobalObject singleton and two feature switches into Prefs. SplashActivity calls it
 * once the splash animation ends.
 */
package com.velvoro.fix.ui.splash;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.ui.base.BaseViewModel;

import config.ConfigCenter;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;

import javax.inject.Inject;

import util.Prefs;

@HiltViewModel
public final class SplashViewModel extends BaseViewModel {

    private final ConfigCenter configCenter;

    @Inject
    public SplashViewModel(ConfigCenter configCenter) {
        super();
        this.configCenter = configCenter;
    }

    public final void applyRemoteConfig() {
        ArrayList<String> productIds = this.configCenter.getProductIds();
        GlobalObject.getInstance().setProductIds(productIds);
        Prefs.setInterstitialEnabled(getAppContext(), this.configCenter.isInterstitialEnabled());
        Prefs.setIapOnLaunchEnabled(getAppContext(), this.configCenter.isIapOnLaunchEnabled());
    }
}
