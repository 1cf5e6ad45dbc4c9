/*
 * Shows a premium purchase screen from a layout resource and, for layouts that need it, wires a
 * delayed close icon, a continue button and the billing flow. Constructors choose between a
 * windowed dialog sized by a screen-width fraction and a full-screen themed one. onCreate applies
 * the window setup, then runs layout-specific binding and possibly setupViews. setupViews starts
 * billing, which replaces the shared PurchaseManager in FaceState. The continue button then calls
 * purchase on that shared manager. closeDialog dismisses and notifies the optional
 * PurchaseCallback; PurchaseBillingListener.showErrorToast also calls it on failure.
 */
package com.velvoro.fix.gui.dialog2;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.app.onboarding.PurchaseThumbnails;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.tools2.PurchaseCallback;
import com.velvoro.fix.tools2.PurchaseScreens;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.NotchHelper;
import com.velvoro.fix.util.ViewHelper;
import com.velvoro.fix.billing.PurchaseManager;

public class PurchaseDialog extends Dialog {

    private Context context;
    private int layoutId;
    private PurchaseCallback listener;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Each call replaces
     * any earlier manager in FaceState, so later purchase calls go to the newest listener and
     * dialog.
     */
    public static void startBilling(Context context, Dialog dialog, final String productId, PurchaseManager.BillingCallback callback) {
        Activity activity = (Activity) context;
        FaceState.getInstance().purchaseManager = new PurchaseManager(new PurchaseBillingListener(activity, context, dialog, productId, callback), activity);
        FaceState.getInstance().purchaseManager.initBilling();
    }

    /**
     * Uses the default dialog theme; it is only reached through the scale constructor, so the
     * window is sized in onCreate.
     */
    private PurchaseDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Fraction of the screen width given to a non-full-screen window, e.g. 1080 px × 0.9 = 972 px.
     * A value of exactly 1 also switches the height to MATCH_PARENT and turns on immersive flags.
     */
    private float scale = .9f;
    /**
     * When true, onCreate skips setLayout and always applies the immersive flags.
     */
    private boolean fullScreen = false;
    /**
     * Forces setupViews in onCreate for any layout except the premium-filters banner, which
     * returns before the check.
     */
    private boolean runSetup = false;

    public PurchaseDialog(Context context, int layoutId, float scale) {
        this(context, layoutId);
        this.scale = scale;
    }

    /**
     * forDebug is only logged. The dialog is always full screen and always runs setupViews.
     */
    public PurchaseDialog(Context context, int layoutId, boolean forDebug) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.layoutId = layoutId;

        String purchaseScreenLayoutName = context.getResources().getResourceEntryName(layoutId);
        Timber.d("forDebug: %s, purchaseScreenLayoutName: %s", forDebug, purchaseScreenLayoutName);
        fullScreen = true;
        runSetup = true;
    }

    public PurchaseDialog(Context context, boolean runSetup) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;

        // The layout variant comes from PurchaseScreens, so the entry name logged below shows
        // which variant was picked.
        layoutId = PurchaseScreens.getVariantId();

        String purchaseScreenLayoutName = context.getResources().getResourceEntryName(layoutId);
        Timber.d("purchaseScreenLayoutName: %s", purchaseScreenLayoutName);


        fullScreen = true;
        this.runSetup = runSetup;
    }

    /**
     * Dismisses before notifying the listener. A listener exception is logged and does not escape.
     */
    final void closeDialog() {
        dismiss();

        try {
            if (listener != null) {
                listener.onComplete();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Tracks the screen view first. Everything after this depends on the layout having the close
     * icon.
     */
    private void setupViews() {

        EventTracker.logPurchaseScreen(context);


        final ImageView closeIcon = findViewById(R.id.iv_icon_x);

        // Without the close icon, billing is never started and the continue button is not wired.
        if (closeIcon == null) {
            return;
        }

        // The no-argument Handler posts to the current thread's looper. The icon appears after 1 s
        // and fades in over another 1 s, so it is fully visible about 2 s after setup.
        new Handler().postDelayed(() -> {
            closeIcon.setVisibility(View.VISIBLE);
            final AlphaAnimation appear = new AlphaAnimation(0.0f, 1.0f);
            appear.setInterpolator(new DecelerateInterpolator());
            appear.setDuration(1000);
            closeIcon.setAnimation(appear);
        }, 1000);


        // Back presses no longer dismiss the dialog; the close icon becomes the only way out.
        setCancelable(false);


        boolean deviceHasNotchDisplay = NotchHelper.hasNotch(this.context);
        Timber.e("deviceHasNotchDisplay %s", deviceHasNotchDisplay);

        ImageView background = findViewById(R.id.iv_purchase_background);
        if (!deviceHasNotchDisplay && background != null) {
            background.setScrollY(0);
        }

        closeIcon.setOnClickListener(this::onCloseClicked);
        ViewHelper.attachHintToast(closeIcon, this.context.getString(R.string.str_close), this.context);

        String productId = "com.velvoro.fix.year.andtrial";
        Activity activity = (Activity) this.context;
        // Passes a null callback, so onBillingReady does nothing beyond logging for this dialog.
        startBilling(activity, this, productId, null);

        final PurchaseDialog context = this;
        // A layout that has the close icon must also have continue_btn, or the next line throws
        // NullPointerException.
        final TextView continueButton = findViewById(R.id.continue_btn);
        continueButton.setOnClickListener(view -> context.startPurchase(view));

        if ("prod".equalsIgnoreCase(activity.getString(R.string.notification_qa_flavor))) {
            View purchaseTitle = findViewById(R.id.title_go_pro);
            if (purchaseTitle != null) {
                purchaseTitle.setOnLongClickListener(view -> {
                    PurchaseScreens.simulatePremium(activity);
                    return true;
                });
            }
            View primaryText = findViewById(R.id.iv_primary_text);
            if (primaryText != null) {
                primaryText.setOnLongClickListener(view -> {
                    PurchaseScreens.simulatePremium(activity);
                    return true;
                });
            }
        }
    }

    private void onCloseClicked(View v) {
        closeDialog();
    }

    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // Without a window, no content view is set and the dialog stays empty.
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.6f);

        // Must come before setContentView; the framework throws AndroidRuntimeException if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        window.setWindowAnimations(R.style.DialogAnimation);

        window.setGravity(Gravity.CENTER);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = (int) (displayMetrics.widthPixels * scale);
        Timber.e("displayMetrics.widthPixels %s", displayMetrics.widthPixels);
        Timber.e("displayMetrics.heightPixels %s", displayMetrics.heightPixels);

        if (!fullScreen) {
            // At scale 1 the window fills the height; otherwise it wraps its content, e.g. 972 px
            // wide and as tall as the layout.
            window.setLayout(screenWidth, scale == 1 ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        if (scale == 1 || fullScreen) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        // The premium-filters banner binds its link texts, may be cancelled by an outside touch,
        // and returns early, so setupViews never runs for it even if runSetup is true.
        if (layoutId == R.layout.banner_unlock_premium_filters) {
            TextView tvTrialLink = findViewById(R.id.tv_free_trial);
            TextView tvPrimaryText = findViewById(R.id.tv_primary_text);
            TextView tvSecondaryText = findViewById(R.id.tv_secondary_text);

            ToastMessages.bindPremiumLink(context, tvTrialLink, tvPrimaryText, tvSecondaryText, null);

            setCanceledOnTouchOutside(true);
            return;
        } else if (layoutId == R.layout.screen_welcome_variant_a) {

            GridLayout grid = findViewById(R.id.thumbnails_grid);
            TextView continueButton = findViewById(R.id.continue_btn);

            if (grid != null) {
                // Tapping a thumbnail simply clicks the continue button, so it starts the same
                // purchase. That button is wired only if setupViews runs later.
                PurchaseThumbnails.populate(context, grid, view -> {
                    continueButton.performClick();
                });
            }

            Activity activity = (Activity) context;

            if ("prod".equalsIgnoreCase(activity.getString(R.string.notification_qa_flavor))) {
                TextView purchaseTitle = (TextView) findViewById(R.id.unlock_all_features);
                purchaseTitle.setOnLongClickListener(view -> {
                    PurchaseScreens.simulatePremium(activity);
                    return true;
                });
            }
        }

        // screen_purchase_screen_first always gets full setup; other layouts only when runSetup is
        // set.
        if (runSetup || layoutId == R.layout.screen_purchase_screen_first) {
            setupViews();
        }
    }

    /**
     * Debounces the button, then buys the same yearly product id that setupViews passed to
     * startBilling. If no manager has been created yet, the click does nothing. Purchase
     * exceptions are logged.
     */
    private void startPurchase(View continueView) {
        Activity getProActivity = (Activity) context;
        ViewHelper.debounceClick(continueView);
        try {
            Timber.e("GlobalObject.getInstance().inAppBillingHelper %s", FaceState.getInstance().purchaseManager);
            if (FaceState.getInstance().purchaseManager != null) {
                FaceState.getInstance().purchaseManager.purchase(getProActivity, "com.velvoro.fix.year.andtrial");
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
