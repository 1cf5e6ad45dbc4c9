/*
 * Reads and writes the app's settings in one private SharedPreferences file through small typed
 * helpers, each under a fixed key. Writes use apply, so they reach memory at once and disk in the
 * background. Premium is a flag with an optional expiry: isUserPremium honours the flag only until
 * the stored time, savePremiumExpiry sets that time from the product id, and refresh clears the
 * flag once it has passed. The rest are first-run and hint flags, remote switches, engagement
 * values and the gallery picker's album choice, each with its own default.
 */
package com.velvoro.fix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.camera.MyCameraActivity;

import java.util.concurrent.TimeUnit;

/**
 * The app's settings and flags, kept in SharedPreferences. The premium state is written only by
 * the billing flow (setPremium and savePremiumExpiry after a purchase result).
 */
public final class AppPrefs {
    /**
     * Changing the file name or any key below leaves previously saved values unread, so they fall
     * back to their defaults.
     */
    private static final String FILE = "app_prefs";

    private AppPrefs() {
    }

    /**
     * Looked up on every call; the framework keeps one instance per file name, so each lookup
     * after the first is cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean flag(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    private static void putFlag(Context context, String key, boolean value) {
        // apply returns before the disk write, and a read straight after already sees the new
        // value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static String text(Context context, String key) {
        // A missing key reads as an empty string, never null, unlike getMagicFilterString.
        return prefs(context).getString(key, "");
    }

    private static void putText(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // premium

    public static boolean isUserPremium(Context context) {
        if (!flag(context, "premium", false)) {
            return false;
        }
        long expiry = prefs(context).getLong("premium_expiry", 0L);
        // An expiry of 0 means none was saved, and then the flag alone counts; with a saved
        // expiry, premium reads true until that time and false after it.
        return expiry == 0L || System.currentTimeMillis() < expiry;
    }

    public static void setPremium(Context context, boolean premium) {
        putFlag(context, "premium", premium);
    }

    /**
     * The purchased product gives the subscription period: a year, half a year or a month.
     */
    public static void savePremiumExpiry(Context context, String productId) {
        // An id containing "half.year" gets 183 days, one containing "month" gets 31, and anything
        // else gets 366; the checks run in that order, so an id holding both words counts as half
        // a year.
        long days = productId.contains("half.year") ? 183 : productId.contains("month") ? 31 : 366;
        // The expiry counts from now, so saving again replaces the earlier period rather than
        // extending it.
        prefs(context).edit()
                .putString("premium_product", productId)
                .putLong("premium_expiry", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days))
                .apply();
    }

    /**
     * Drops a purchase whose period has ended.
     */
    public static void refresh(Context context) {
        // Writes only when the flag is set but its period has ended; a flag with no expiry is
        // kept.
        if (flag(context, "premium", false) && !isUserPremium(context)) {
            setPremium(context, false);
        }
    }

    public static void clearAll(Context context) {
        // Wipes every key in this file, premium state included; all getters then return their
        // defaults, so for example isFirstEnterApp reads true again.
        prefs(context).edit().clear().apply();
    }

    // first runs and hints

    public static boolean isFirstEditImage(Context context) {
        // Defaults to true, so a fresh install counts as a first edit until this is set to false.
        return flag(context, "first_edit_image", true);
    }

    public static void setFirstEditImage(Context context, boolean first) {
        putFlag(context, "first_edit_image", first);
    }

    public static boolean isFirstEnterApp(Context context) {
        return flag(context, "first_enter_app", true);
    }

    public static void setFirstEnterApp(Context context, boolean first) {
        putFlag(context, "first_enter_app", first);
    }

    public static boolean isIllustrationSeen(Context context, ToolType type) {
        // One key per tool, built from the enum name, so renaming a ToolType constant loses its
        // stored flag.
        return flag(context, "illustration_seen_" + type.name(), false);
    }

    public static void setIllustrationSeen(Context context, ToolType type) {
        putFlag(context, "illustration_seen_" + type.name(), true);
    }

    public static boolean isTutorialVideoSeen(Context context, ToolType type) {
        return flag(context, "tutorial_video_seen_" + type.name(), false);
    }

    public static void setTutorialVideoSeen(Context context, ToolType type) {
        putFlag(context, "tutorial_video_seen_" + type.name(), true);
    }

    public static boolean isRestoreButtonShown(Context context) {
        return flag(context, "restore_button_shown", false);
    }

    public static void markRestoreButtonShown(Context context) {
        putFlag(context, "restore_button_shown", true);
    }

    public static boolean isSelectFaceButtonShown(Context context) {
        return flag(context, "select_face_button_shown", false);
    }

    public static void markSelectFaceButtonShown(Context context) {
        putFlag(context, "select_face_button_shown", true);
    }

    // flags from remote config

    public static boolean isShowIntroductoryTutorial(Context context) {
        // Defaults to true, so the introductory tutorial is on until setShowIntroductoryTutorial
        // turns it off.
        return flag(context, "show_introductory_tutorial", true);
    }

    public static void setShowIntroductoryTutorial(Context context, boolean show) {
        putFlag(context, "show_introductory_tutorial", show);
    }

    public static boolean isShowDeviceCameraApp(Context context) {
        return flag(context, "show_device_camera_app", false);
    }

    public static void setShowDeviceCameraApp(Context context, boolean show) {
        putFlag(context, "show_device_camera_app", show);
    }

    public static void setShowInpainting(Context context, boolean show) {
        putFlag(context, "show_inpainting", show);
    }

    public static void setShow3DMotion(Context context, boolean show) {
        putFlag(context, "show_3d_motion", show);
    }

    /**
     * Session analytics allowed by the server.
     */
    public static boolean isEnableAppsee(Context context) {
        return flag(context, "enable_appsee", false);
    }

    public static void setEnableAppsee(Context context, boolean enabled) {
        putFlag(context, "enable_appsee", enabled);
    }

    /**
     * Session analytics agreed to by the user.
     */
    public static boolean isAppseeEnabled(Context context) {
        return flag(context, "appsee_enabled", false);
    }

    public static void setAppseeEnabled(Context context, boolean enabled) {
        putFlag(context, "appsee_enabled", enabled);
    }

    public static String getMagicFilterString(Context context) {
        // Returns null when the value was never stored.
        return prefs(context).getString("magic_filter", null);
    }

    public static void setMagicUseTimes(Context context, int times) {
        prefs(context).edit().putInt("magic_use_times", times).apply();
    }

    // engagement

    public static String getLastNotificationTag(Context context) {
        return text(context, "last_notification_tag");
    }

    public static void setLastNotificationTag(Context context, String tag) {
        putText(context, "last_notification_tag", tag);
    }

    public static String getLastSuggestedTool(Context context) {
        return text(context, "last_suggested_tool");
    }

    public static void setLastSuggestedTool(Context context, String tool) {
        putText(context, "last_suggested_tool", tool);
    }

    public static String getLastShownRecommendationDaily(Context context) {
        return text(context, "last_shown_recommendation_daily");
    }

    public static void setLastShownRecommendationDaily(Context context, String date) {
        putText(context, "last_shown_recommendation_daily", date);
    }

    public static String getLastShownIapScreenDaily(Context context) {
        return text(context, "last_shown_iap_daily");
    }

    public static void setLastShownIapScreenDaily(Context context, String date) {
        putText(context, "last_shown_iap_daily", date);
    }

    public static long getLastShownIapScreenWeekly(Context context) {
        // Stored as a long and 0 until first set.
        return prefs(context).getLong("last_shown_iap_weekly", 0L);
    }

    public static void setLastShownIapScreenWeekly(Context context, long time) {
        prefs(context).edit().putLong("last_shown_iap_weekly", time).apply();
    }

    public static int getLastRating(Context context) {
        return prefs(context).getInt("last_rating", 0);
    }

    public static void setLastRating(Context context, int rating) {
        prefs(context).edit().putInt("last_rating", rating).apply();
    }

    // gallery picker and camera

    /**
     * Opens the app's camera screen with the picker's capture request code.
     */
    public static void launchCamera(Activity activity) {
        // The result returns to the activity passed in, under this fixed request code.
        activity.startActivityForResult(new Intent(activity, MyCameraActivity.class), 660);
    }

    public static int getSelectedAlbumIndex(Context context) {
        // 0 when no album was chosen yet.
        return prefs(context).getInt("selected_album_index", 0);
    }

    public static void setSelectedAlbumIndex(Context context, int index) {
        prefs(context).edit().putInt("selected_album_index", index).apply();
    }

    public static String getSelectedAlbumName(Context context) {
        return text(context, "selected_album_name");
    }

    public static void setSelectedAlbumName(Context context, String name) {
        putText(context, "selected_album_name", name);
    }
}
