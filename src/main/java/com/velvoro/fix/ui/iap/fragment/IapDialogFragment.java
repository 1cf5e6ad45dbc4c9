/*
 * Shows a purchase screen for a single product id and reports how it ended. onViewCreated wires
 * the buttons and creates a BillingHelper stored on the shared GlobalObject. Billing callbacks,
 * the close button and h3 all feed an IapResult into handleResult, which may show an interstitial
 * before finishWithResult. finishWithResult posts the result under KEY_REQUEST_IAP, then either
 * calls Q2 or navigates home. Launch arguments are read lazily and steer both the ad decision and
 * analytics, and u1 releases the shared helper.
 */
package com.velvoro.fix.ui.iap.fragment;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentKt;

import ads.AdsManager;

import billing.BillingHelper;

import com.crazylegend.viewbinding.FragmentViewBindingDelegate;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.R;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.DialogfragmentIapBinding;

import ext.Toasts;
import ext.ViewAnimations;

import f4.b_2;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;

import result.IapResult;

import util.Analytics;

@AndroidEntryPoint
public final class IapDialogFragment extends BaseIapDialogFragment {
    /**
     * Property reference for binding, handed with this to the view-binding delegate in getBinding.
     */
    static final kotlin.reflect.KProperty<Object>[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(IapDialogFragment.class, "binding",
            "getBinding()Lcom/velvoro/fix/databinding/DialogfragmentIapBinding;", 0))};

    public static final Companion Companion = new Companion(null);

    @Inject
    public GlobalObject globalObject;

    @Inject
    public AdsManager adsManager;

    /**
     * The one product id used for both the purchase request and the purchase analytics.
     */
    private final String productId = "com.charm.monthly.7days.free.trial";
    /**
     * Delay before the close button fades in, so the button only appears after one second.
     */
    private final long closeDelayMillis = 1000L;

    /**
     * Evaluated once, so every later getLaunchArgs call returns the same object even if the
     * arguments change afterwards.
     */
    private final Lazy launchArgs;

    private final FragmentViewBindingDelegate binding = b_2.d(this, BindingFunction.INSTANCE, false, 2, null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 1 of mask defaults source to null and bit 2 defaults flag to false; marker is
         * ignored.
         */
        public static IapDialogFragment newInstance$default(Companion companion, String source, boolean flag, int mask, Object marker) {
            if ((mask & 1) != 0) {
                source = null;
            }
            if ((mask & 2) != 0) {
                flag = false;
            }
            return companion.newInstance(source, flag);
        }

        /**
         * Builds IapDialogFragmentArgs from source and flag and hands its bundle to z2 before
         * returning the new fragment, which is not yet attached.
         */
        public final IapDialogFragment newInstance(String source, boolean flag) {
            IapDialogFragment iapDialogFragment = new IapDialogFragment();
            iapDialogFragment.z2(new IapDialogFragmentArgs(false, source, flag, 1, null).toBundle());
            return iapDialogFragment;
        }
    }

    public IapDialogFragment() {
        super(R.layout.dialogfragment_iap);
        // Reads the navigation arguments lazily; null when none were passed.
        final class ArgsInitializer extends Lambda<IapDialogFragmentArgs> implements kotlin.jvm.functions.Function0<IapDialogFragmentArgs> {
            ArgsInitializer() {
                super(0);
            }

            @Override
            public final IapDialogFragmentArgs invoke() {
                Bundle arguments = IapDialogFragment.this.getArguments();
                return arguments != null ? IapDialogFragmentArgs.Companion.fromBundle(arguments) : null;
            }
        }
        this.launchArgs = LazyKt.lazy(new ArgsInitializer());
    }

    /**
     * Fades the close icon in; it runs from the delayed post in onViewCreated.
     */
    private static final void showCloseButton(DialogfragmentIapBinding dialogBinding) {
        ImageView imageView = dialogBinding.close;
        ViewAnimations.fadeIn(imageView, 0L, null, 3, null);
    }

    private final DialogfragmentIapBinding getBinding() {
        return (DialogfragmentIapBinding) this.binding.e(this, delegatedProperties[0]);
    }

    private final IapDialogFragmentArgs getLaunchArgs() {
        return (IapDialogFragmentArgs) this.launchArgs.getValue();
    }

    /**
     * Routes each outcome. SUCCESS finishes at once. Any other result finishes after an
     * interstitial if the screen was opened on launch or from a feature, and directly otherwise.
     * For example, CANCEL with openedOnLaunch true shows the ad, and the result is posted only
     * when FinishAfterAd runs.
     */
    private final void handleResult(IapResult result) {
        if (result == IapResult.SUCCESS) {
            finishWithResult(result);
            return;
        }
        IapDialogFragmentArgs launchArgs = getLaunchArgs();
        // Missing arguments count as neither flag, so a fragment created without arguments goes
        // straight to the else branch.
        if ((launchArgs != null && launchArgs.getOpenedOnLaunch()) || ((launchArgs = getLaunchArgs()) != null && launchArgs.getOpenedFromFeature())) {
            // Shows an ad first and finishes once it is closed.
            final class FinishAfterAd extends Lambda implements kotlin.jvm.functions.Function0 {
                FinishAfterAd() {
                    super(0);
                }

                public final void finish() {
                    IapDialogFragment.dispatchResultAfterAd(IapDialogFragment.this, result);
                }

                @Override
                public Object invoke() {
                    finish();
                    return Unit.a;
                }
            }
            // On this path finishWithResult runs only through this callback, so the result waits
            // until the ads manager invokes it.
            getAdsManager().showInterstitial(requireActivity(), new FinishAfterAd());
        } else {
            finishWithResult(result);
        }
    }

    /**
     * Static bridge that lets the callback class reach the private finishWithResult.
     */
    public static final void dispatchResultAfterAd(IapDialogFragment iapDialogFragment, IapResult result) {
        iapDialogFragment.finishWithResult(result);
    }

    /**
     * Replaces the shared GlobalObject.billingHelper with a new helper bound to this fragment's
     * listener and activity, then connects it. Taps on startTrial use this instance.
     */
    private final void initBilling() {
        getGlobalObject().billingHelper = new BillingHelper(new BillingHelper.Listener() {
            @Override
            public void onPurchaseSuccess() {
                // Logs the purchase through trackShown and marks GlobalObject as premium before
                // the SUCCESS result is dispatched.
                IapDialogFragment.trackShown(IapDialogFragment.this);
                IapDialogFragment.this.getGlobalObject().premium = true;
                FragmentActivity activity = IapDialogFragment.this.requireActivity();
                String message = IapDialogFragment.this.getString(R.string.premium_message);
                Toasts.show(activity, message, false, null, 6, null);
                dispatchResult(IapDialogFragment.this, IapResult.SUCCESS);
            }

            @Override
            public void onBillingReady() {
            }

            @Override
            public void onBillingError(int errorCode) {
                // The error code is formatted into the message. The flow then continues as an
                // ERROR result, which can still show an interstitial through handleResult.
                String message = IapDialogFragment.this.getString(R.string.iap_billing_error, Integer.valueOf(errorCode));
                FragmentActivity activity = IapDialogFragment.this.requireActivity();
                Toasts.show(activity, message, false, null, 4, null);
                dispatchResult(IapDialogFragment.this, IapResult.ERROR);
            }

            @Override
            public void onPremiumChecked(boolean premium) {
            }
        }, requireActivity());
        getGlobalObject().billingHelper.connect();
    }

    /**
     * Static entry into handleResult, used by the billing listener and the click handlers.
     */
    public static final void dispatchResult(IapDialogFragment iapDialogFragment, IapResult result) {
        iapDialogFragment.handleResult(result);
    }

    public static final String getProductId(IapDialogFragment iapDialogFragment) {
        return iapDialogFragment.productId;
    }

    /**
     * Forwards to trackPaywallShown, whose only call is Analytics.logPurchase.
     */
    public static final void trackShown(IapDialogFragment iapDialogFragment) {
        iapDialogFragment.trackPaywallShown();
    }

    /**
     * When no launch arguments exist, both flags are false and source is null.
     */
    private final void trackPaywallShown() {
        IapDialogFragmentArgs launchArgs = getLaunchArgs();
        boolean openedOnLaunch = launchArgs != null && launchArgs.getOpenedOnLaunch();
        IapDialogFragmentArgs launchArgs2 = getLaunchArgs();
        boolean openedFromFeature = launchArgs2 != null && launchArgs2.getOpenedFromFeature();
        IapDialogFragmentArgs launchArgs3 = getLaunchArgs();
        String source = launchArgs3 != null ? launchArgs3.getSource() : null;
        Analytics.logPurchase(t2(), this.productId, openedOnLaunch, openedFromFeature, source);
    }

    /**
     * The ads manager hears of a purchase first. The bundle holding the IapResult under
     * KEY_RESULT_IAP is then set under KEY_REQUEST_IAP before the fragment is left, so the result
     * is posted before the Q2 call or the navigation.
     */
    private final void finishWithResult(IapResult result) {
        if (result == IapResult.SUCCESS) {
            getAdsManager().onPurchaseSuccess();
        }
        FragmentKt.setFragmentResult(this, "KEY_REQUEST_IAP", BundleKt.bundleOf(TuplesKt.to("KEY_RESULT_IAP", result)));
        if (U2()) {
            Q2();
            return;
        }
        // When U2() is false, the fragment navigates along actionIapToHome, passing null for both
        // of its arguments.
        s0.d_2 navController = s0.d_2.a(this);
        navController.M(IapDialogFragmentDirections.Companion.actionIapToHome(IapDialogFragmentDirections.Companion, null, null, 3, null));
    }

    @Override
    public Integer f3() {
        return Integer.valueOf(R.style.SlideVerticalAnimationStyle);
    }

    @Override
    public boolean g3() {
        return false;
    }

    /**
     * Treats h3 as a cancel, so it follows the same ad-then-finish path as the close button.
     */
    @Override
    public void h3() {
        handleResult(IapResult.CANCEL);
    }

    @Override
    public void p1(Bundle bundle) {
        super.p1(bundle);
        IapDialogFragmentArgs launchArgs = getLaunchArgs();
        if (launchArgs != null && launchArgs.getOpenedOnLaunch()) {
            Analytics.logLaunchPaywallShown(t2());
        }
    }

    @Override
    public void u1() {
        // Releases and clears the shared helper that initBilling set, so GlobalObject no longer
        // holds one tied to this fragment's listener and activity.
        BillingHelper billingHelper = getGlobalObject().billingHelper;
        if (billingHelper != null) {
            billingHelper.release();
        }
        getGlobalObject().billingHelper = null;
        super.u1();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DialogfragmentIapBinding binding = getBinding();
        // The binding is captured once here, and the post runs on the main looper closeDelayMillis
        // (1000 ms) later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showCloseButton(binding), this.closeDelayMillis);
        binding.close.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                // Ignores taps within 400 ms of the last handled one.
                long currentTimeMillis = System.currentTimeMillis();
                // lastClickTime starts at 0, so the first tap passes. A tap 300 ms after a handled
                // one is dropped, while one 500 ms after it is handled.
                if (currentTimeMillis - this.lastClickTime > 400) {
                    IapDialogFragment.dispatchResult(IapDialogFragment.this, IapResult.CANCEL);
                    this.lastClickTime = currentTimeMillis;
                }
            }
        });
        binding.startTrial.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // The same 400 ms guard applies to the purchase button.
                if (currentTimeMillis - this.lastClickTime > 400) {
                    // Clicks are handled on the main thread after onViewCreated returns, and by
                    // then initBilling has set billingHelper.
                    IapDialogFragment.this.getGlobalObject().billingHelper.purchase(IapDialogFragment.this.requireActivity(), IapDialogFragment.getProductId(IapDialogFragment.this));
                    this.lastClickTime = currentTimeMillis;
                }
            }
        });
        initBilling();
    }

    /**
     * Throws UninitializedPropertyAccessException when injection has not set the field, so the
     * return null after it is not reached.
     */
    public final AdsManager getAdsManager() {
        AdsManager adsManager = this.adsManager;
        if (adsManager != null) {
            return adsManager;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adsManager");
        return null;
    }

    /**
     * The same check as getAdsManager, applied to the injected globalObject.
     */
    public final GlobalObject getGlobalObject() {
        GlobalObject globalObject = this.globalObject;
        if (globalObject != null) {
            return globalObject;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("globalObject");
        return null;
    }
}
