/*
 * A premium screen with a looping pager of backgrounds and matching feature icons, three plan
 * cards, arrows, restore and purchase. Like GoPremiumActivity, onCreate stores a new
 * BillingManager in the shared SelfieApp field and connects it. onActivityResult forwards results
 * to that manager and onDestroy destroys it. selectPlan keeps the highlighted card and
 * selectedPlanIndex in step, and purchaseSelectedPlan maps that index to a product id. Billing
 * callbacks set SelfieApp.isPremium and show toasts. On success the screen returns RESULT_OK with
 * "purchased" true and finishes, rather than starting StartActivity.
 */
package com.velvoro.fix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.androidpagecontrol.PageControl;
import com.github.johnpersano.supertoasts.library.Style;
import com.velvoro.fix.R;
import com.velvoro.fix.SelfieApp;
import com.velvoro.fix.gui.adapters.BackgroundPagerAdapter;
import com.velvoro.fix.gui.loopviewpager.LoopingViewPager;
import com.velvoro.fix.utils.ActivityUtils;
import com.velvoro.fix.utils.BillingErrorMessages;
import com.velvoro.fix.utils.billing.BillingManager;

public class PremiumActivity extends com.velvoro.fix.activities.BaseActivity implements View.OnClickListener, BillingManager.BillingListener {

    /**
     * Four pages. This length is the modulus for wrapping in showPreviousPage and showNextPage.
     */
    private int[] backgroundImages = new int[]{R.drawable.bg_premium_1, R.drawable.bg_premium_2, R.drawable.bg_premium_3, R.drawable.bg_premium_4};
    /**
     * Indexed by pager position in onPageSelected. It has the same four entries as
     * backgroundImages, so each page has an icon.
     */
    private int[] premiumIcons = new int[]{R.drawable.icon_ad_free, R.drawable.icon_access_premium_features, R.drawable.icon_save_images_in_full_hd, R.drawable.icon_premium_amazing};
    /**
     * Also indexed by pager position, but onPageSelected checks the length first. Positions past
     * the end leave the text unchanged, and with no entries, as here, the text is never set.
     */
    private int[] premiumTexts = new int[]{};

    /**
     * 0 is the monthly card, 1 the yearly card and 2 the half-year card. It is written only by
     * selectPlan, which initViews first calls with 1.
     */
    private int selectedPlanIndex;

    private PageControl pageIndicator;
    private LoopingViewPager viewPager;
    private BackgroundPagerAdapter backgroundAdapter;

    /**
     * These views are restyled by selectPlan and must be found before it first runs.
     */
    private ImageView premiumItemImage;
    private TextView premiumItemText;
    private ConstraintLayout oneMonthCard;
    private ConstraintLayout oneYearCard;
    private ConstraintLayout halfYearCard;
    private ImageView oneMonthChecked;
    private ImageView oneYearChecked;
    private ImageView halfYearChecked;
    private View oneMonthLine;
    private View oneYearLine;
    private View halfYearLine;
    private ImageView oneYearTotalImage;
    private ImageView arrowLeftButton;
    private ImageView arrowRightButton;
    private TextView restoreText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        ActivityUtils.setupActivity(this);

        // Overwrites any manager already stored, for example one left by GoPremiumActivity.
        SelfieApp.getInstance().billingManager = new BillingManager(this, this);
        SelfieApp.getInstance().billingManager.connect();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only when a manager is stored.
        if (SelfieApp.getInstance().billingManager != null)
            if (!SelfieApp.getInstance().billingManager.handleActivityResult(requestCode, resultCode, data)) {

            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SelfieApp.getInstance().billingManager != null)
            SelfieApp.getInstance().billingManager.destroy();
    }

    /**
     * The plan views are looked up before selectPlan(1), which dereferences them. The pager gets
     * its adapter before the indicator is attached to it.
     */
    void initViews() {
        premiumItemImage = findViewById(R.id.iv_premium_item);
        premiumItemText = findViewById(R.id.tv_premium_item);
        oneMonthCard = findViewById(R.id.cnst_one_month_premium);
        oneYearCard = findViewById(R.id.cnst_one_year_premium);
        halfYearCard = findViewById(R.id.cnst_half_year_premium);
        oneMonthChecked = findViewById(R.id.iv_one_month_checked);
        oneYearChecked = findViewById(R.id.iv_one_year_checked);
        halfYearChecked = findViewById(R.id.iv_half_year_checked);
        oneMonthLine = findViewById(R.id.vw_line_one_month);
        oneYearLine = findViewById(R.id.vw_line_one_year);
        halfYearLine = findViewById(R.id.vw_line_half_year);
        oneYearTotalImage = findViewById(R.id.iv_one_year_total);

        // The yearly plan starts selected.
        selectPlan(1);

        pageIndicator = findViewById(R.id.pageIndicatorView);
        viewPager = findViewById(R.id.viewPager);
        backgroundAdapter = new BackgroundPagerAdapter(this, backgroundImages);
        viewPager.setAdapter(backgroundAdapter);
        pageIndicator.setViewPager(viewPager);
        // Only onPageSelected does anything. It updates the feature icon, and the text when one
        // exists, for the new page.
        viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset) {
            }

            @Override
            public void onPageSelected(int position) {
                // Assumes position stays within 0 to 3, the range of premiumIcons.
                premiumItemImage.setImageResource(premiumIcons[position]);
                if (position < premiumTexts.length) {
                    premiumItemText.setText(premiumTexts[position]);
                }
            }
        });

        backButton = findViewById(R.id.iv_back);
        restoreText = findViewById(R.id.tv_restore);
        arrowLeftButton = findViewById(R.id.iv_arrow_left_premium);
        arrowRightButton = findViewById(R.id.iv_arrow_right_premium);

        oneMonthCard.setOnClickListener(this);
        oneYearCard.setOnClickListener(this);
        halfYearCard.setOnClickListener(this);
        backButton.setOnClickListener(this);
        restoreText.setOnClickListener(this);
        arrowLeftButton.setOnClickListener(this);
        arrowRightButton.setOnClickListener(this);

        findViewById(R.id.ll_purchase).setOnClickListener(this);
    }

    /**
     * Adding the length before the modulus keeps the result non-negative, because Java's % keeps
     * the sign of the left operand. From page 0 this gives (0 - 1 + 4) % 4 = 3. Unlike
     * showNextPage, it calls setCurrentItem without the smooth-scroll flag.
     */
    void showPreviousPage() {
        int currentItem = viewPager.getCurrentItem();
        int prevItem = (currentItem - 1 + backgroundImages.length) % backgroundImages.length;
        viewPager.setCurrentItem(prevItem);
    }

    /**
     * Wraps forward, so page 3 gives (3 + 1) % 4 = 0. The move is smooth-scrolled.
     */
    void showNextPage() {
        int currentItem = viewPager.getCurrentItem();
        int nextItem = (currentItem + 1) % backgroundImages.length;
        viewPager.setCurrentItem(nextItem, true);
    }

    /**
     * For index 0, 1 or 2, the chosen card gets the active outline, its check mark and the active
     * line colour. The other two get the inactive styles. The one-year total image is active only
     * for index 1. Any other index restyles nothing but is still stored, so purchaseSelectedPlan
     * then falls back to the monthly id.
     */
    void selectPlan(int index) {

        if (index == 0) {
            oneMonthCard.setBackgroundResource(R.drawable.bg_premium_card_outline_active);
            oneYearCard.setBackgroundResource(R.drawable.bg_premium_card_outline_inactive);
            halfYearCard.setBackgroundResource(R.drawable.bg_premium_card_outline_inactive);
            oneMonthChecked.setVisibility(View.VISIBLE);
            oneYearChecked.setVisibility(View.GONE);
            halfYearChecked.setVisibility(View.GONE);
            oneMonthLine.setBackgroundColor(getResources().getColor(R.color.premium_active_color));
            oneYearLine.setBackgroundColor(getResources().getColor(R.color.premium_inactive_color));
            halfYearLine.setBackgroundColor(getResources().getColor(R.color.premium_inactive_color));
            oneYearTotalImage.setImageResource(R.drawable.bg_premium_one_year_total_inactive);
        } else if (index == 1) {
            oneMonthCard.setBackgroundResource(R.drawable.bg_premium_card_outline_inactive);
            oneYearCard.setBackgroundResource(R.drawable.bg_premium_card_outline_active);
            halfYearCard.setBackgroundResource(R.drawable.bg_premium_card_outline_inactive);
            oneMonthChecked.setVisibility(View.GONE);
            oneYearChecked.setVisibility(View.VISIBLE);
            halfYearChecked.setVisibility(View.GONE);
            oneMonthLine.setBackgroundColor(getResources().getColor(R.color.premium_inactive_color));
            oneYearLine.setBackgroundColor(getResources().getColor(R.color.premium_active_color));
            halfYearLine.setBackgroundColor(getResources().getColor(R.color.premium_inactive_color));
            oneYearTotalImage.setImageResource(R.drawable.bg_premium_one_year_total_active);
        } else if (index == 2) {
            oneMonthCard.setBackgroundResource(R.drawable.bg_premium_card_outline_inactive);
            oneYearCard.setBackgroundResource(R.drawable.bg_premium_card_outline_inactive);
            halfYearCard.setBackgroundResource(R.drawable.bg_premium_card_outline_active);
            oneMonthChecked.setVisibility(View.GONE);
            oneYearChecked.setVisibility(View.GONE);
            halfYearChecked.setVisibility(View.VISIBLE);
            oneMonthLine.setBackgroundColor(getResources().getColor(R.color.premium_inactive_color));
            oneYearLine.setBackgroundColor(getResources().getColor(R.color.premium_inactive_color));
            halfYearLine.setBackgroundColor(getResources().getColor(R.color.premium_active_color));
            oneYearTotalImage.setImageResource(R.drawable.bg_premium_one_year_total_inactive);
        }
        selectedPlanIndex = index;
    }

    void purchaseSelectedPlan() {
        // The initial value is also the fallback for any index outside 0 to 2.
        String payloadTitle = "com.velvoro.fix.month.subscription";

        switch (selectedPlanIndex) {
            case 0:
                payloadTitle = "com.velvoro.fix.month.subscription";
                break;

            case 1:
                payloadTitle = "com.velvoro.fix.year.subscription";
                break;

            case 2:
                payloadTitle = "com.velvoro.fix.half.year.subscription";
                break;
        }

        // Uses the manager stored in onCreate directly, with no null check, unlike
        // onActivityResult and onDestroy.
        SelfieApp.getInstance().billingManager.purchase(this, payloadTitle);
    }

    void restorePurchases() {
        // Like purchaseSelectedPlan, this calls the stored manager without a null check.
        SelfieApp.getInstance().billingManager.restorePurchases();
    }

    @Override
    public void onClick(View v) {
        // Arrows page the pager, cards change the selected plan, and back, restore and purchase
        // act directly. Any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_arrow_left_premium:
                showPreviousPage();
                break;
            case R.id.iv_arrow_right_premium:
                showNextPage();
                break;
            case R.id.cnst_one_month_premium:
                selectPlan(0);
                break;
            case R.id.cnst_one_year_premium:
                selectPlan(1);
                break;
            case R.id.cnst_half_year_premium:
                selectPlan(2);
                break;
            case R.id.iv_back:
                // Back finishes without setting a result.
                finish();
                break;
            case R.id.tv_restore:
                restorePurchases();
                break;
            case R.id.ll_purchase:
                purchaseSelectedPlan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBillingError(int errorCode) {
        // Any exception while building or showing the toast is caught and passed on, so the
        // billing callback never throws. The text adds the message that BillingErrorMessages
        // returns for the code.
        try {
            com.github.johnpersano.supertoasts.library.SuperToast toast = com.github.johnpersano.supertoasts.library.SuperActivityToast.a(this, new Style(), 1);
            toast.a(getString(R.string.in_app_billing_error) + " error code: " + BillingErrorMessages.getMessage(errorCode));
            toast.c(2000);
            toast.d(2);
            toast.b(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            toast.a(4);
            toast.k();
        } catch (Exception ex) {
            n.a.a_2.a(ex);
        }
    }

    @Override
    public void onPremiumStatusChanged(boolean isPremiumPurchased) {
        // Set before the toast, so the flag holds even if showing the toast fails.
        SelfieApp.getInstance().isPremium = isPremiumPurchased;
        try {
            com.github.johnpersano.supertoasts.library.SuperToast toast = com.github.johnpersano.supertoasts.library.SuperActivityToast.a(this, new Style(), 1);
            toast.a(isPremiumPurchased ? getString(R.string.premium_message) : getString(R.string.premium_no_purchase));
            toast.c(2000);
            toast.d(2);
            toast.b(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(isPremiumPurchased ? "" : ""));
            // The listener is given the purchase status together with this activity.
            toast.a(new PremiumStatusToastListener(this, isPremiumPurchased));
            toast.a(4);
            toast.k();
        } catch (Exception ex) {
            n.a.a_2.a(ex);
        }
    }

    @Override
    public void onPurchaseCompleted() {
        // A completed purchase always marks the user premium.
        SelfieApp.getInstance().isPremium = true;
        try {
            com.github.johnpersano.supertoasts.library.SuperToast toast = com.github.johnpersano.supertoasts.library.SuperActivityToast.a(this, new Style(), 1);
            toast.a(getString(R.string.premium_message));
            toast.c(2000);
            toast.d(2);
            toast.b(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
            toast.a(new PremiumPurchaseToastListener(this));
            toast.a(4);
            toast.k();
        } catch (Exception ex) {
            n.a.a_2.a(ex);
        }
    }

    /**
     * Nothing happens on connect; purchasing waits for the user to tap the purchase button.
     */
    @Override
    public void onBillingConnected() {
    }

    /**
     * Acts only when r is true. It stores RESULT_OK with "purchased" true and finishes, returning
     * to the caller instead of opening StartActivity as GoPremiumActivity does.
     */
    public void finishIfPurchased(boolean r, View v, Parcelable p) {
        if (r) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("purchased", true);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Performs the true branch of finishIfPurchased unconditionally.
     */
    public void onPurchaseResult(View v, Parcelable p) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("purchased", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
