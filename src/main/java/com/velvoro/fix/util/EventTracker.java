/*
 * Sends each named app event to several analytics backends through one private dispatch step. Each
 * public method builds an event name, sometimes adding a suffix from its argument, plus optional
 * parallel lists of parameter keys and values, and hands them to dispatchEvent. dispatchEvent
 * writes a Timber log line, then sends the event to Facebook and Yandex, and to Firebase and the
 * app's Analytics class only when a Context is present. Keys and values are paired by index, so
 * callers must add them in matching order. The payment-completion methods also report a fixed
 * revenue to AdjustTracker.
 */
package com.velvoro.fix.util;

import timber.log.Timber;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.analytics.AdjustTracker;
import com.velvoro.fix.analytics2.Analytics;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Holds only static methods and no state. Null keys or values mean an event without parameters,
 * while empty non-null lists are sent through each backend's parameter branch with no entries.
 */
public class EventTracker {

    /**
     * Builds a map from the lists paired by index, so with a duplicate key the later value wins.
     * values must hold at least as many entries as keys, or values.get throws
     * IndexOutOfBoundsException; any extra values are ignored.
     */
    private static void reportToYandex(String eventName, List<String> keys,
                                List<String> values) {
        // If either list is null, a bare event is sent. Two empty lists skip this branch and send
        // an empty map instead.
        if (keys == null || values == null) {
            YandexMetrica.reportEvent(eventName);
        } else {
            Map<String, Object> event = new HashMap<>();
            for (int i = 0; i < keys.size(); i++) {
                event.put(keys.get(i), values.get(i));
            }
            YandexMetrica.reportEvent(eventName, event);
        }

    }

    /**
     * Parameterless events pass null for both lists, which takes the bare-event branch in every
     * backend.
     */
    public static void trackMainScreen(Context context) {
        dispatchEvent(context, "main_screen", null, null);
    }

    public static void trackFirstPurchaseScreen(Context context) {
        dispatchEvent(context, "first_purchase_screen", null, null);
    }

    /**
     * Same pattern as the other single-parameter trackers: one key and one value at index 0, so an
     * orientation argument of "portrait" is sent as {orientation=portrait}.
     */
    public static void trackImageOrientation(Context context, String orientation) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("orientation");
        values.add(orientation);
        dispatchEvent(context, "image_orientation", keys, values);
    }

    public static void trackImageFromCamera(Context context) {
        dispatchEvent(context, "image_from_camera", null, null);
    }

    public static void trackImageFromCameraShortcut(Context context) {
        dispatchEvent(context, "image_from_camera_shortcut", null, null);
    }

    public static void trackImageFromRealTimeCamera(Context context) {
        dispatchEvent(context, "image_from_real_time_camera", null, null);
    }

    public static void trackSaveCameraImage(Context context) {
        dispatchEvent(context, "save_camera_image", null, null);
    }

    public static void trackImageFromRealTimeCameraViaGallery(Context context) {
        dispatchEvent(context, "image_from_real_time_camera_via_gallery", null, null);
    }

    public static void trackImageFromGallery(Context context) {
        dispatchEvent(context, "image_from_gallery", null, null);
    }

    public static void trackLoadImageFromOutside(Context context) {
        dispatchEvent(context, "load_image_from_outside", null, null);
    }

    public static void trackImageFromGalleryShortcut(Context context) {
        dispatchEvent(context, "image_from_gallery_shortcut", null, null);
    }

    public static void trackMultipleFaces(Context context) {
        dispatchEvent(context, "multiple_faces", null, null);
    }

    /**
     * The count arrives as a String and is sent as given, with no parsing.
     */
    public static void trackMultipleFacesViaNumbers(Context context, String num) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("face_number");
        values.add(num);
        dispatchEvent(context, "multiple_faces_via_numbers", keys, values);
    }

    public static void trackNoTutorial(Context context) {
        dispatchEvent(context, "no_tutorial", null, null);
    }

    public static void trackDemoImage(Context context) {
        dispatchEvent(context, "demo_image", null, null);
    }

    public static void trackFacesAlbum(Context context) {
        dispatchEvent(context, "faces_album", null, null);
    }

    public static void trackBack(Context context) {
        dispatchEvent(context, "back", null, null);
    }

    public static void trackShare(Context context, String target) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("target_app");
        values.add(target);
        dispatchEvent(context, "share", keys, values);
    }

    public static void trackForwardArrow(Context context) {
        dispatchEvent(context, "forward_arrow", null, null);
    }

    public static void trackBackArrow(Context context) {
        dispatchEvent(context, "back_arrow", null, null);
    }

    /**
     * The context is used here before dispatch, so it must be non-null. getResourceEntryName
     * throws Resources.NotFoundException for a view id that has no resource entry, such as
     * View.NO_ID.
     */
    static void trackButtonLongClick(Context context, View view) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("button_long_click_id");
        values.add(context.getResources().getResourceEntryName(view.getId()));
        dispatchEvent(context, "button_long_click", keys, values);
    }

    public static void trackSave(Context context, String usedTools) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // When usedTools is null or empty, both lists stay empty but non-null. The event then goes
        // through each backend's parameter branch with no parameters, not as a bare event.
        if(!TextUtils.isEmpty(usedTools)) {
            keys.add("tools_used");
            values.add(usedTools);
        }
        dispatchEvent(context, "save", keys, values);
    }

    public static void trackCompare(Context context) {
        dispatchEvent(context, "compare", null, null);
    }

    public static void trackNoseReshape(Context context) {
        dispatchEvent(context, "nose_reshape", null, null);
    }

    public static void trackReshape(Context context) {
        dispatchEvent(context, "reshape", null, null);
    }

    public static void trackBackTutorial(Context context) {
        dispatchEvent(context, "back_tutorial", null, null);
    }

    public static void trackForwardTutorial(Context context) {
        dispatchEvent(context, "forward_tutorial", null, null);
    }

    public static void trackAcceptChangeTutorial(Context context) {
        dispatchEvent(context, "accept_change_tutorial", null, null);
    }

    public static void trackFinishTutorial(Context context) {
        dispatchEvent(context, "finish_tutorial", null, null);
    }

    /**
     * The section string is sent under the key "tool_video_sec" as given.
     */
    public static void trackTutorialsFeed(Context context, String section) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("tool_video_sec");
        values.add(section);
        dispatchEvent(context, "tutorials_feed", keys, values);
    }

    public static void trackCompareTutorial(Context context) {
        dispatchEvent(context, "compare_tutorial", null, null);
    }

    public static void trackMagicFilterTutorial(Context context) {
        dispatchEvent(context, "magic_filter_tutorial", null, null);
    }

    public static void trackNotificationScheduled(Context context, String tool) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("suggested_tool");
        values.add(tool);
        dispatchEvent(context, "notification_scheduled", keys, values);
    }

    public static void trackNotificationClicked(Context context, String tool) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("suggested_tool");
        values.add(tool);
        dispatchEvent(context, "notification_clicked", keys, values);
    }

    public static void trackMatisseSelectedAlbum(Context context, String album) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("selected_album");
        values.add(album);
        dispatchEvent(context, "matisse_selected_album", keys, values);
    }

    public static void trackMatisseAction(Context context, String actionType) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("action_type");
        values.add(actionType);
        dispatchEvent(context, "matisse_action", keys, values);
    }

    /**
     * The event name includes the argument, so each tool produces a separate event. Java string
     * concatenation turns a null tool into "enter_tool_null".
     */
    public static void trackEnterTool(Context context, String tool) {
        dispatchEvent(context, "enter_tool_" + tool, null, null);
    }

    /**
     * The caller's lists are passed through unchanged under the same "save_tool_" name that
     * trackSaveTool uses, so the caller must keep them the same length and in matching order.
     */
    public static void trackSaveToolWithParams(Context context, String tool,
                                               List<String> keys,
                                               List<String> values) {
        dispatchEvent(context, "save_tool_" + tool, keys, values);
    }

    public static void trackSaveTool(Context context, String tool) {
        dispatchEvent(context, "save_tool_" + tool, null, null);
    }

    public static void trackFaceReshape(Context context,
                                 ArrayList<String> keys,
                                 ArrayList<String> values) {
        dispatchEvent(context, "face_reshape", keys, values);
    }

    public static void trackEyeReshape(Context context) {
        dispatchEvent(context, "eye_reshape", null, null);
    }

    public static void trackSmooth(Context context, boolean auto, int level) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // Keys and values are appended in the same order, so index 0 pairs mode and index 1 pairs
        // the level. For example, auto=true with level=3 sends {mode=auto, smooth_level=3}.
        keys.add("mode");
        keys.add("smooth_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(level));
        dispatchEvent(context, "smooth", keys, values);
    }

    public static void trackBrightenEyes(Context context, int brightenEyes) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("brighten_level");
        values.add(Integer.toString(brightenEyes));
        dispatchEvent(context, "brighten_eyes", keys, values);
    }

    public static void trackEyeScale(Context context, boolean auto, int level) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("eye_scale_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(level));
        dispatchEvent(context, "eye_scale", keys, values);
    }

    public static void trackSharpen(Context context, boolean auto, int level) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("sharp_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(level));
        dispatchEvent(context, "sharpen", keys, values);
    }

    public static void trackSaveOrShare3DMotion(Context context) {
        dispatchEvent(context, "save_or_share_3D_motion", null, null);
    }

    /**
     * Both levels are converted to decimal text. For example, chin 2 and width 5 send
     * {chin_level=2, face_width_level=5}.
     */
    public static void trackSlim(Context context, int chin, int width) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("chin_level");
        keys.add("face_width_level");
        values.add(Integer.toString(chin));
        values.add(Integer.toString(width));
        dispatchEvent(context, "slim", keys, values);
    }

    public static void trackBlur(Context context) {
        dispatchEvent(context, "blur", null, null);
    }

    /**
     * Sends the generic "finish" event with the literal two-character string "[]" as the filters
     * value.
     */
    public static void trackNoTool(Context context) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("filters");
        values.add("[]");
        dispatchEvent(context, "finish", keys, values);
    }

    public static void trackFinishFilters(Context context) {
        dispatchEvent(context, "finish_filters", null, null);
    }

    public static void trackFinishTools(final Context context, boolean successFilter, Collection<String> usedTools) {
        // Sends one event per element, in the collection's iteration order, with the prefix chosen
        // by successFilter. For example, true with [blur, slim] sends finish_f_blur and then
        // finish_f_slim. An empty collection sends nothing, and a null one throws
        // NullPointerException.
        usedTools.forEach(tool -> {
            String usersTracker = successFilter ? "finish_f_" : "finish_n_";
            dispatchEvent(context, usersTracker + tool, null, null);
        });
    }

    public static void trackWhitten(Context context, boolean auto, int level) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("mode");
        keys.add("whitten_level");
        values.add(auto ? "auto" : "manual");
        values.add(Integer.toString(level));
        dispatchEvent(context, "whitten", keys, values);
    }

    public static void trackBlemish(Context context) {
        dispatchEvent(context, "blemish", null, null);
    }

    public static void trackLipsReshape(Context context) {
        dispatchEvent(context, "lips_reshape", null, null);
    }

    public static void trackEyeLiner(Context context) {
        dispatchEvent(context, "eye_liner", null, null);
    }

    public static void trackEyeShadow(Context context) {
        dispatchEvent(context, "eye_shadow", null, null);
    }

    public static void trackEyeBrows(Context context) {
        dispatchEvent(context, "eye_brows", null, null);
    }

    public static void trackEyebrowReshape(Context context) {
        dispatchEvent(context, "eyebrow_reshape", null, null);
    }

    public static void trackLipColor(Context context) {
        dispatchEvent(context, "lip_color", null, null);
    }

    public static void trackEyeColor(Context context) {
        dispatchEvent(context, "eye_color", null, null);
    }

    public static void trackEyeLash(Context context) {
        dispatchEvent(context, "eye_lashes", null, null);
    }

    public static void trackEyeBag(Context context, int eyeBag) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("eye_bag_level");
        values.add(Integer.toString(eyeBag));
        dispatchEvent(context, "eye_bag", keys, values);
    }

    public static void trackEyeLid(Context context) {
        dispatchEvent(context, "eye_lid", null, null);
    }

    public static void trackCancelledFilter(Context context, String filterType) {
        // Collections.singletonList gives immutable one-element lists, which is enough because
        // every backend only reads them.
        dispatchEvent(context, "Cancelled_Filter", Collections.singletonList("Filter_Type"), Collections.singletonList(filterType));
    }

    public static void trackAppliedFilter(Context context, String filterType) {
        dispatchEvent(context,  "Applied_Filter", Collections.singletonList("Filter_Type"), Collections.singletonList(filterType));
    }

    /**
     * The intensity goes through String.valueOf, which gives the same decimal text as
     * Integer.toString.
     */
    public static void trackFilterSelected(Context context, String filterName, int filterIntensity) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("filter_name");
        keys.add("intensity");
        values.add(filterName);
        values.add(String.valueOf(filterIntensity));
        dispatchEvent(context, "filter_selected", keys, values);
    }

    public static void trackMagic(Context context, int magicLevel) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("magic_level");
        values.add(Integer.toString(magicLevel));
        dispatchEvent(context, "magic", keys, values);
    }

    public static void trackStickerAdded(Context context, String url) {

        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("url");
        values.add(url);
        dispatchEvent(context, "sticker_added", keys, values);
    }

    public static void trackCollageMultipleSelection(Context context, int count) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("count");
        values.add(String.valueOf(count));
        dispatchEvent(context, "collage_multiple_selection", keys, values);
    }

    public static void logPurchaseScreen(Context context) {
        dispatchEvent(context, "purchase_screen", null, null);
    }

    public static void logPreEdit(Context context, String arg) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("source");
        values.add(arg);
        dispatchEvent(context, "pre_edit", keys, values);
    }

    public static void logCrop(Context context, String ratio) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("crop_ratio");
        values.add(ratio);
        dispatchEvent(context, "crop", keys, values);
    }

    public static void logPaymentStart(Context context, String skuId) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("product_id");
        values.add(skuId);
        dispatchEvent(context, "payment_start", keys, values);
    }

    public static void logPaymentRestored(Context context) {
        dispatchEvent(context, "payment_restored", null, null);
    }

    public static void logPaymentComplete(Context context, String skuId) {
        Timber.d("logPaymentComplete_");
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("product_id");
        values.add(skuId);
        dispatchEvent(context, "payment_complete", keys, values);
        // Also reports to AdjustTracker under the same event name, with revenue 19.99 and currency
        // USD whatever skuId is. The double-brace initializer creates an anonymous HashMap
        // subclass filled in its instance block.
        AdjustTracker.trackEvent("payment_complete", new HashMap<String, Object>() {{
            put("revenue", 19.99);
            put("currency", "USD");
        }});
    }

    public static void logPaymentCompleteFix(Context context, String skuId, String paymentSourcePlace) {
        Timber.d("logPaymentCompleteFix_");
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // Each parameter is added only when it is non-empty, so the event carries both, one or
        // neither of product_id and payment_place. With neither, the lists are empty but non-null.
        if(!TextUtils.isEmpty(skuId)) {
            keys.add("product_id");
            values.add(skuId);
        }

        if(!TextUtils.isEmpty(paymentSourcePlace)) {
            keys.add("payment_place");
            values.add(paymentSourcePlace);
        }

        dispatchEvent(context, "payment_complete", keys, values);
        AdjustTracker.trackEvent("payment_complete", new HashMap<String, Object>() {{
            put("revenue", 19.99);
            put("currency", "USD");
        }});
    }

    public static void trackPaymentFailed(Context context) {
        dispatchEvent(context, "payment_failed", null, null);
    }

    public static void logFaceTuneClicked(final Context context) {
        dispatchEvent(context, "face_tune_clicked", null, null);
    }

    public static void logFaceTuneSaved(final Context context) {
        dispatchEvent(context, "face_tune_saved", null, null);
    }

    public static void logWelcomeScreen(final Context context, int id) {
        String event;
        // Ids 0, 1 and 2 select welcome_screen1, welcome_screen2 and welcome_screen3. Any other id
        // still dispatches, using the name assigned in the default branch.
        switch (id) {
            case 0:
                event = "welcome_screen1";
                break;
            case 1:
                event = "welcome_screen2";
                break;
            case 2:
                event = "welcome_screen3";
                break;
            default:
                event = "";
        }

        dispatchEvent(context, event, null, null);
    }

    public static void logInitialTutorial(final Context context) {
        dispatchEvent(context, "initial_tutorial", null, null);
    }

    public static void logSelectedLanguage(Context context, String language) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("setting_language");
        values.add(language);
        dispatchEvent(context, "selected_language", keys, values);
    }

    public static void logPaymentCompleteWithSuffix(Context context, String skuId, String suffix) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("product_id");
        values.add(skuId);
        // The suffix is appended directly, so "trial" gives payment_complete_trial. The same
        // composed name goes to both dispatchEvent and AdjustTracker.
        final String fullEventName = "payment_complete_" + suffix;
        dispatchEvent(context, fullEventName, keys, values);
        AdjustTracker.trackEvent(fullEventName, new HashMap<String, Object>() {{
            put("revenue", 19.99);
            put("currency", "USD");
        }});
    }

    static void logAppseeUserConsent(Context context, boolean agree) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add("appsee_user_consent_key");
        // agree is sent as the text "true" or "false".
        values.add(String.valueOf(agree));
        dispatchEvent(context, "appsee_user_consent", keys, values);
    }

    /**
     * Fetches the logger from the application singleton on every call. TalmeniaApp must therefore
     * be initialised before any event is dispatched, even when the caller passes a null Context.
     */
    private static com.facebook.appevents.AppEventsLogger getFacebookLogger() {
        return TalmeniaApp.getInstance().getEventsLogger();
    }

    private static void logFacebookEvent(String eventName, List<String> keys,
                                         List<String> values) {
        // The parameter branch needs both lists. Each value goes into the Bundle as a string, so a
        // repeated key keeps the last value written.
        if (keys != null && values != null) {
            Bundle parameters = new Bundle();
            for (int i = 0; i < keys.size(); i++) {
                parameters.putString(keys.get(i), values.get(i));
            }
            getFacebookLogger().logEvent(eventName, parameters);
        } else {
            getFacebookLogger().logEvent(eventName);
        }
    }

    private static void logFirebaseEvent(Context context, String eventName,
                                         List<String> keys,
                                         List<String> values) {
        // Only keys is null-checked, so non-null keys need a non-null values list at least as
        // long. With null keys an empty Bundle is still passed, so Firebase always receives a
        // bundle.
        Bundle bundle = new Bundle();
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                bundle.putString(keys.get(i), values.get(i));
            }
        }
        // FirebaseAnalytics.getInstance needs a Context, which is why dispatchEvent calls this
        // method only inside its context check.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    // Sends the event to every analytics backend; the context-bound ones only when a context is given.
    private static void dispatchEvent(Context context, String eventName, List<String> keys,
                                      List<String> values) {
        // Only writes a verbose log line and does not change what is sent. The parameters are
        // printed only when both lists are present.
        if (keys == null || values == null) {
            Timber.v("%s - name: %s", "event_sent? false", eventName);
        } else {
            Timber.v("%s - name: %s -> %s %s", "event_sent? false", eventName, keys, values);
        }

        // Facebook and Yandex are called first and need no Context, so an event reaches them even
        // when context is null.
        logFacebookEvent(eventName, keys, values);
        reportToYandex(eventName, keys, values);
        if (context != null) {
            logFirebaseEvent(context, eventName, keys, values);
            Analytics.logEvent(context, eventName, keys, values);
        }
    }
}
