/*
 * Decides when to show the purchase dialog and wires its outcome back to the caller. Both timed
 * checks skip premium users and the first image edit. They report through their return value
 * whether the dialog was shown, and leave the callback to the caller otherwise. The save-image
 * check stores today's date and the weekly one stores a timestamp in AppPrefs. showPurchaseDialog
 * requires the activity to be a PurchaseBaseActivity, since it registers a DialogHost there.
 */
package com.velvoro.fix.tools2;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.velvoro.fix.R;
import com.velvoro.fix.activities.PurchaseBaseActivity;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.listener.DialogHost;
import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;


public class PurchaseScreens {

  public static int getVariantId() {
    return RemoteConfigHelper.getInstance().getPurchaseLayoutRes();
  }

  /**
   * Collection of screen layouts and their metrics id
   */
  public static ArrayList<Pair<Integer, String>> getScreenLayouts() {
    // Double-brace initialization builds an anonymous ArrayList subclass, filled in its
    // initializer and created anew on each call, mapping nine layouts to metric names.
    return new ArrayList<>() {
      {
        add(new Pair<>(R.layout.screen_purchase_single, "single"));
        add(new Pair<>(R.layout.screen_purchase_single_highlight_x, "single_x"));
        add(new Pair<>(R.layout.screen_purchase_new_9_collage, "collage"));
        add(new Pair<>(R.layout.screen_purchase_triple, "triple"));
        add(new Pair<>(R.layout.screen_welcome_variant_a, "woman_with_sunglasses"));
        add(new Pair<>(R.layout.screen_purchase_new_5, "girl"));
        add(new Pair<>(R.layout.screen_purchase_new_6, "girl2"));
        add(new Pair<>(R.layout.screen_purchase_new_7, "colors"));
        add(new Pair<>(R.layout.screen_purchase_new_8, "colors_woman"));
      }
    };
  }

  /**
   * Manages showing IAP Screen for :SaveImage
   *
   * @return true if the screen is shown (otherwise caller should invoke the callback param)
   */
  public static boolean showIapForSaveImage(Activity activity, PurchaseCallback callback) {
    boolean showIapScreen = false;
    // For first-edit or premium users nothing is shown and false is returned, so the caller must
    // run the callback.
    if (!AppPrefs.isFirstEditImage(activity) && !AppPrefs.isUserPremium(activity)) {
      var lastShownIapScreen = AppPrefs.getLastShownIapScreenDaily(activity);
      String currentDate = DateUtils.getCurrentDate();

      showIapScreen = !currentDate.equals(lastShownIapScreen);

      Timber.d("lastShown? %s", lastShownIapScreen);
      Timber.d("currentDate? %s", currentDate);
      Timber.d("showIapScreen? %s", showIapScreen);

      showPurchaseDialog(activity, callback, "save_image");
      // Stored after showing, so later calls on the same day see lastShownIapScreen equal to
      // currentDate.
      AppPrefs.setLastShownIapScreenDaily(activity, currentDate);
      return true;
    } else {
      Timber.d("showIapScreen? no need");
    }
    return false;
  }

  /**
   * Manages showing IAP Screen weekly
   *
   * @return true if the screen is shown (otherwise caller should invoke the callback param)
   */
  public static boolean showIapWeekly(Activity activity, PurchaseCallback callback) {
    //Show IAP Screen max once a week
    boolean showIapScreen = false;
    if (!AppPrefs.isFirstEditImage(activity) && !AppPrefs.isUserPremium(activity)) {
      long lastShownIapScreenWeekly = AppPrefs.getLastShownIapScreenWeekly(activity);
      long currentTime = Calendar.getInstance().getTimeInMillis();

      // Seven days is 604,800,000 ms, which still fits in an int. For example, a dialog last shown
      // 3 days ago gives 259,200,000, so no dialog appears.
      showIapScreen =
          (currentTime - lastShownIapScreenWeekly) >= (1000 * 60 * 60 * 24 * 7);

      Timber.d("showIapScreen? %s", showIapScreen);
      if (showIapScreen) {
        showPurchaseDialog(activity, callback, "once_a_week");
        // The timestamp changes only when the dialog is shown, so the week counts from the last
        // display.
        AppPrefs.setLastShownIapScreenWeekly(activity, currentTime);
      }
    } else {
      Timber.d("showIapScreen? no need");
    }
    return showIapScreen;
  }

  private static void showPurchaseDialog(Activity activity, PurchaseCallback callback,
      String eventName) {
    var dialog = new PurchaseDialog(activity, true);
    // This listener checks callback for null, but onMessage below calls it directly, so callback
    // must be non-null whenever the activity delivers a message.
    dialog.setListener(() -> {
      if (callback != null) {
        callback.onComplete();
      }
    });

    // Throws ClassCastException for any other Activity type.
    PurchaseBaseActivity purchaseBaseActivity = (PurchaseBaseActivity) activity;
    // Gives the activity the event name as the title and the dialog itself; either onMessage or
    // the dialog listener can complete the callback.
    purchaseBaseActivity.setPurchaseCallback(new DialogHost() {
      @Override
      public void onMessage(String s) {
        callback.onComplete();
      }

      @Override
      public String getTitle() {
        return eventName;
      }

      @Override
      public Dialog getDialog() {
        return dialog;
      }
    });
    dialog.show();
  }

  public static void simulatePremium(Activity activity) {
    Timber.d("Simulate Premium");
    Toast.makeText(activity, "Simulate Premium", Toast.LENGTH_SHORT).show();

    var intent = new Intent();
    intent.putExtra("RESPONSE_CODE", 0);
    PurchaseBaseActivity purchaseBaseActivity = (PurchaseBaseActivity) activity;
    // Feeds the activity a fake successful result with RESPONSE_CODE 0, RESULT_OK and the fixed
    // request code 32459.
    purchaseBaseActivity.simulateActivityResult(32459, Activity.RESULT_OK, intent);
  }
}
