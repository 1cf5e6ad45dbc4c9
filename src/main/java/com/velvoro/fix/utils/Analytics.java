/*
 * Turns app actions into named analytics events and sends each one to several analytics SDKs. Each
 * public log method picks an event name from the private constants and may build two parallel
 * lists, one of parameter keys and one of string values. It passes these to
 * logEventWithAnalyticsTools, which sends the same event to the Facebook app-events logger, then
 * to AppMetrica, then to Firebase Analytics when a Context is given. Each sender pairs keys with
 * values by list index to build its own parameter container. The class keeps no state of its own;
 * the Facebook logger is fetched from the application object each time.
 */
package com.velvoro.fix.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvoro.fix.TalmeniaApp;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and callers use the class directly through its static methods.
 */
public class Analytics {

    /**
     * Values for the mode parameter; logWhiten, logSmooth, logSharpen and logEyeScale choose
     * between them from their isAuto flag.
     */
    public static final String PARAM_VALUE_MODE_AUTO = "auto";
    public static final String PARAM_VALUE_MODE_MANUAL = "manual";

    /**
     * Source values for the pre_edit event. logPreEdit sends whatever string it receives, so
     * nothing here limits callers to these three.
     */
    public static final String PARAM_VALUE_PRE_EDIT_FROM_CAMERA = "camera";
    public static final String PARAM_VALUE_PRE_EDIT_FROM_GALLERY = "gallery";
    public static final String PARAM_VALUE_PRE_EDIT_FROM_DEMO = "demo";

    /**
     * Parameter keys. Each becomes a string key in the Facebook Bundle, the AppMetrica map and the
     * Firebase Bundle, so renaming one changes the key that every backend records.
     */
    private static final String PARAM_KEY_PRE_EDIT_SOURCE = "source";

    private static final String PARAM_KEY_CROP_RATIO = "crop_ratio";
    private static final String PARAM_KEY_BRIGHTEN_LEVEL = "brighten_level";
    private static final String PARAM_KEY_EYE_BAG_LEVEL = "eye_bag_level";
    private static final String PARAM_KEY_EYE_SCALE_LEVEL = "eye_scale_level";
    private static final String PARAM_KEY_FILTER_NAME = "filter_name";
    private static final String PARAM_KEY_MODE = "mode";
    private static final String PARAM_KEY_MAGIC_LEVEL = "magic_level";
    private static final String PARAM_KEY_SMOOTH_LEVEL = "smooth_level";
    private static final String PARAM_KEY_SHARP_LEVEL = "sharp_level";
    private static final String PARAM_KEY_WHITTEN_LEVEL = "whitten_level";
    private static final String PARAM_KEY_CHIN_LEVEL = "chin_level";
    private static final String PARAM_KEY_FACE_WIDTH_LEVEL = "face_width_level";

    /**
     * Shared by logPaymentStart and logPaymentComplete, so both payment events carry the product
     * under the same key.
     */
    private static final String PARAM_KEY_PRODUCT_ID = "product_id";

    /**
     * Event names are passed unchanged to every backend, so editing a string changes the event
     * name that each one records.
     */
    private static final String EVENT_INITIAL_TUTORIAL = "initial_tutorial";
    private static final String EVENT_BACK_TUTORIAL = "back_tutorial";
    private static final String EVENT_FORWARD_TUTORIAL = "forward_tutorial";
    private static final String EVENT_MAKEUP_TUTORIAL = "makeup_tutorial";
    private static final String EVENT_MAGIC_FILTER_TUTORIAL = "magic_filter_tutorial";
    private static final String EVENT_COMPARE_TUTORIAL = "compare_tutorial";
    private static final String EVENT_ACCEPT_CHANGES_TUTORIAL = "accept_change_tutorial";
    private static final String EVENT_FINISH_TUTORIAL = "finish_tutorial";

    private static final String EVENT_IMAGE_FROM_CAMERA = "image_from_camera";
    private static final String EVENT_IMAGE_FROM_GALLERY = "image_from_gallery";
    private static final String EVENT_DEMO_IMAGE = "demo_image";
    private static final String EVENT_CONVERT = "convert";
    private static final String EVENT_CROP = "crop";
    private static final String EVENT_MAGIC = "magic";
    private static final String EVENT_FILTER = "filter";
    private static final String EVENT_RESHAPE = "re_shape";
    private static final String EVENT_RETOUCH = "retouch";
    private static final String EVENT_COMPARE = "compare";
    private static final String EVENT_SAVED_IMAGE_TUTORIAL = "saved_tutorial_image";
    private static final String EVENT_BACK = "back";
    private static final String EVENT_FINISH = "finish";
    private static final String EVENT_MAIN_SCREEN = "main_screen";
    private static final String EVENT_BACK_ARROW = "back_arrow";
    private static final String EVENT_FORWARD_ARROW = "forward_arrow";

    private static final String EVENT_WHITEN = "whitten";
    private static final String EVENT_BLEMISH = "blemish";
    private static final String EVENT_BLUR = "blur";
    private static final String EVENT_SMOOTH = "smooth";
    private static final String EVENT_SHARPEN = "sharpen";
    private static final String EVENT_BRIGHTEN_EYES = "brighten_eyes";
    private static final String EVENT_EYE_BAG = "eye_bag";

    private static final String EVENT_EYE_BROWS = "eye_brows";
    private static final String EVENT_EYE_COLOR = "eye_color";
    private static final String EVENT_EYE_LASHES = "eye_lashes";
    private static final String EVENT_EYE_LID = "eye_lid";
    private static final String EVENT_EYE_LINER = "eye_liner";
    private static final String EVENT_LIP_COLOR = "lip_color";
    private static final String EVENT_SHADOW = "eye_shadow";
    private static final String EVENT_MAKEUP = "makeup";

    private static final String EVENT_EYE_SCALE = "eye_scale";
    private static final String EVENT_SLIM = "slim";

    private static final String EVENT_PAYMENT_START = "payment_start";
    private static final String EVENT_PAYMENT_COMPLETE = "payment_complete";
    private static final String EVENT_PAYMENT_RESTORED = "payment_restored";
    private static final String EVENT_PAYMENT_FAILED = "payment_failed";
    private static final String EVENT_PRE_EDIT = "pre_edit";

    private static final String EVENT_AD_CLICKED = "ad_clicked";
    private static final String EVENT_AD_WATCHED = "ad_watched";

    private static final String EVENT_SELECTED = "filter_selected";

    private static final String EVENT_PURCHASE_SCREEN = "purchase_screen";

    /**
     * Used only by logAppliedFilterEvent; the parameter key is public, while the event name stays
     * private.
     */
    private static final String EVENT_NAME_APPLIED_FILTER = "Applied_Filter";
    public static final String EVENT_PARAM_APPLIED_FILTER_TYPE = "Filter_Type";

    /**
     * Asks TalmeniaApp's shared instance for the logger on every call; this class caches nothing.
     */
    private static AppEventsLogger getFacebookLogger() {
        return TalmeniaApp.getInstance().getFacebookLogger();
    }

    private static void logFlurryEvent(final String event, List<String> paramKey, List<String> paramValue) {
        if (paramKey != null && paramValue != null) {
            Map<String, String> paramMap = new HashMap<>();
            for (int i = 0; i < paramKey.size(); i++) {
                String key = paramKey.get(i);
                String value = paramValue.get(i);
                paramMap.put(key, value);
            }
            FlurryAgent.logEvent(event, paramMap);
        } else {
            FlurryAgent.logEvent(event);
        }
    }

    /**
     * Pairs keys and values by index into a String-to-Object map for AppMetrica. For example, keys
     * [mode, smooth_level] with values [auto, 40] give {mode=auto, smooth_level=40}. The value
     * list must be at least as long as the key list. A repeated key keeps its last value, because
     * HashMap.put overwrites the earlier entry.
     */
    private static void logAppMetricaEvent(final String event, List<String> paramKey, List<String> paramValue) {
        // If either list is null, the event is reported by name alone with no parameters.
        if (paramKey != null && paramValue != null) {
            Map<String, Object> paramMap = new HashMap<>();
            for (int i = 0; i < paramKey.size(); i++) {
                String key = paramKey.get(i);
                String value = paramValue.get(i);
                paramMap.put(key, value);
            }
            YandexMetrica.reportEvent(event, paramMap);
        } else {
            YandexMetrica.reportEvent(event);
        }
    }

    //<editor-fold desc="LOG_FACEBOOK_EVENT">
    private static void logFacebookEvent(final String event, List<String> paramKeyList,
                                         List<String> paramValueList) {
        // Uses the same index pairing as the AppMetrica sender, but fills a Bundle through
        // putString, where a repeated key also overwrites the earlier value. If either list is
        // null, the event is logged with no parameters.
        if (paramKeyList != null && paramValueList != null) {
            Bundle parameters = new Bundle();
            for (int i = 0; i < paramKeyList.size(); i++) {
                String key = paramKeyList.get(i);
                String value = paramValueList.get(i);
                parameters.putString(key, value);
            }
            getFacebookLogger().logEvent(event, parameters);
        } else {
            getFacebookLogger().logEvent(event);
        }
    }
    //</editor-fold>


    /**
     * LOG FIREBASE EVENT
     */
    public static void logFirebaseEvent(Context context, String event, List<String> paramKeyList, List<String> paramValueList) {
        // The FirebaseAnalytics instance comes from the given Context, so the Context must not be
        // null; logEventWithAnalyticsTools checks this before calling here.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle param;
        // Unlike the other senders, this one always creates and passes a Bundle, so an event
        // without parameters is logged with an empty Bundle instead of by name alone.
        param = new Bundle();
        // Only the key list is checked for null. Values are read at the same indexes, so when keys
        // are given, the value list must be non-null and at least as long.
        if (paramKeyList != null)
            for (int i = 0; i < paramKeyList.size(); i++) {
                String key = paramKeyList.get(i);
                String value = paramValueList.get(i);
                param.putString(key, value);
            }
        firebaseAnalytics.logEvent(event, param);
    }

    /**
     * Sends Applied_Filter with one Filter_Type parameter set to type. Collections.singletonList
     * gives one-element immutable lists, which is enough because the senders only read them.
     */
    public static void logAppliedFilterEvent(Context context, String type) {
        logEventWithAnalyticsTools(context, EVENT_NAME_APPLIED_FILTER, Collections.singletonList(EVENT_PARAM_APPLIED_FILTER_TYPE), Collections.singletonList(type));
    }

    /**
     * Every public log method except logFirebaseEvent goes through here. The three sends run one
     * after another with no exception handling, so an exception thrown by one sender stops the
     * ones after it.
     */
    private static void logEventWithAnalyticsTools(Context context, String event,
                                                   List<String> paramKeyList,
                                                   List<String> paramValueList) {
        logFacebookEvent(event, paramKeyList, paramValueList);
        logAppMetricaEvent(event, paramKeyList, paramValueList);
        // With a null context, Facebook and AppMetrica still record the event; only Firebase needs
        // a Context.
        if (context != null) {
            logFirebaseEvent(context, event, paramKeyList, paramValueList);
        }
    }

    /**
     * Tutorial events carry no parameters. With null lists, Facebook and AppMetrica log the bare
     * event name, and Firebase logs it with an empty Bundle.
     */
    public static void logInitialTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_INITIAL_TUTORIAL, null, null);
    }

    public static void logBackTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_BACK_TUTORIAL, null, null);
    }

    public static void logForwardTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_FORWARD_TUTORIAL, null, null);
    }

    public static void logShadow(Context context) {
        logEventWithAnalyticsTools(context, EVENT_SHADOW, null, null);
    }

    public static void logMakeupTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_MAKEUP_TUTORIAL, null, null);
    }

    public static void logMagicFilterTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_MAGIC_FILTER_TUTORIAL, null, null);
    }

    public static void logCompareTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_COMPARE_TUTORIAL, null, null);
    }

    public static void logAcceptChangesTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_ACCEPT_CHANGES_TUTORIAL, null, null);
    }

    public static void logFinishTutorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_FINISH_TUTORIAL, null, null);
    }

    /**
     * Image-source events carry no parameters; the source is told apart by the event name alone.
     */
    public static void logImageFromCamera(Context context) {
        logEventWithAnalyticsTools(context, EVENT_IMAGE_FROM_CAMERA, null, null);
    }

    public static void logImageFromGallery(Context context) {
        logEventWithAnalyticsTools(context, EVENT_IMAGE_FROM_GALLERY, null, null);
    }

    public static void logDemoImage(Context context) {
        logEventWithAnalyticsTools(context, EVENT_DEMO_IMAGE, null, null);
    }

    public static void logConvert(Context context) {
        logEventWithAnalyticsTools(context, EVENT_CONVERT, null, null);
    }

    /**
     * The crop ratio string is passed through exactly as given, with no checking or formatting
     * here.
     */
    public static void logCrop(Context context, String value) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_CROP_RATIO);
        paramValue.add(value);

        logEventWithAnalyticsTools(context, EVENT_CROP, paramKey, paramValue);
    }

    /**
     * The level is converted with Integer.toString because every sender stores values as strings;
     * level 75 is sent as magic_level "75".
     */
    public static void logMagic(Context context, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_MAGIC_LEVEL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_MAGIC, paramKey, paramValue);
    }

    /**
     * Section events with no parameters; their settings, where recorded, come from the separate
     * methods that take levels.
     */
    public static void logFilter(Context context) {
        logEventWithAnalyticsTools(context, EVENT_FILTER, null, null);
    }

    public static void logReshape(Context context) {
        logEventWithAnalyticsTools(context, EVENT_RESHAPE, null, null);
    }

    public static void logRetouch(Context context) {
        logEventWithAnalyticsTools(context, EVENT_RETOUCH, null, null);
    }

    public static void logCompare(Context context) {
        logEventWithAnalyticsTools(context, EVENT_COMPARE, null, null);
    }

    public static void logSavedImageTuorial(Context context) {
        logEventWithAnalyticsTools(context, EVENT_SAVED_IMAGE_TUTORIAL, null, null);
    }

    /**
     * Navigation events; each is a bare event name with no parameters.
     */
    public static void logBack(Context context) {
        logEventWithAnalyticsTools(context, EVENT_BACK, null, null);
    }

    public static void logFinish(Context context) {
        logEventWithAnalyticsTools(context, EVENT_FINISH, null, null);
    }

    public static void logMainScreen(Context context) {
        logEventWithAnalyticsTools(context, EVENT_MAIN_SCREEN, null, null);
    }

    public static void logBackArrow(Context context) {
        logEventWithAnalyticsTools(context, EVENT_BACK_ARROW, null, null);
    }

    public static void logForwardArrow(Context context) {
        logEventWithAnalyticsTools(context, EVENT_FORWARD_ARROW, null, null);
    }

    /**
     * Keys and values are added in the same order, so index 0 pairs mode with auto or manual and
     * index 1 pairs whitten_level with the level. For example, isAuto=true and level=30 give
     * mode=auto and whitten_level=30. Changing the order on one list alone would swap the values
     * between the keys.
     */
    public static void logWhiten(Context context, boolean isAuto, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_MODE);
        paramKey.add(PARAM_KEY_WHITTEN_LEVEL);

        paramValue.add(isAuto ? PARAM_VALUE_MODE_AUTO : PARAM_VALUE_MODE_MANUAL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_WHITEN, paramKey, paramValue);
    }

    /**
     * Blemish and blur are logged with no mode or level.
     */
    public static void logBlemish(Context context) {
        logEventWithAnalyticsTools(context, EVENT_BLEMISH, null, null);
    }

    public static void logBlur(Context context) {
        logEventWithAnalyticsTools(context, EVENT_BLUR, null, null);
    }

    /**
     * Same two-parameter pattern as logWhiten, with the level under smooth_level.
     */
    public static void logSmooth(Context context, boolean isAuto, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_MODE);
        paramKey.add(PARAM_KEY_SMOOTH_LEVEL);

        paramValue.add(isAuto ? PARAM_VALUE_MODE_AUTO : PARAM_VALUE_MODE_MANUAL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_SMOOTH, paramKey, paramValue);
    }

    /**
     * Same two-parameter pattern as logWhiten, with the level under sharp_level.
     */
    public static void logSharpen(Context context, boolean isAuto, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_MODE);
        paramKey.add(PARAM_KEY_SHARP_LEVEL);

        paramValue.add(isAuto ? PARAM_VALUE_MODE_AUTO : PARAM_VALUE_MODE_MANUAL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_SHARPEN, paramKey, paramValue);
    }

    /**
     * One parameter: the level as a decimal string under brighten_level.
     */
    public static void logBrightenEyes(Context context, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_BRIGHTEN_LEVEL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_BRIGHTEN_EYES, paramKey, paramValue);
    }

    /**
     * One parameter: the level as a decimal string under eye_bag_level.
     */
    public static void logEyeBag(Context context, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_EYE_BAG_LEVEL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_EYE_BAG, paramKey, paramValue);
    }

    /**
     * Makeup events carry no parameters; only the event name tells which tool was used.
     */
    public static void logEyeBrows(Context context) {
        logEventWithAnalyticsTools(context, EVENT_EYE_BROWS, null, null);
    }

    public static void logEyeColor(Context context) {
        logEventWithAnalyticsTools(context, EVENT_EYE_COLOR, null, null);
    }

    public static void logEyeLash(Context context) {
        logEventWithAnalyticsTools(context, EVENT_EYE_LASHES, null, null);
    }

    public static void logEyeLid(Context context) {
        logEventWithAnalyticsTools(context, EVENT_EYE_LID, null, null);
    }

    public static void logEyeLiner(Context context) {
        logEventWithAnalyticsTools(context, EVENT_EYE_LINER, null, null);
    }

    public static void logLipColor(Context context) {
        logEventWithAnalyticsTools(context, EVENT_LIP_COLOR, null, null);
    }

    public static void logMakeup(Context context) {
        logEventWithAnalyticsTools(context, EVENT_MAKEUP, null, null);
    }

    /**
     * Same two-parameter pattern as logWhiten, with the level under eye_scale_level.
     */
    public static void logEyeScale(Context context, boolean isAuto, int level) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_MODE);
        paramKey.add(PARAM_KEY_EYE_SCALE_LEVEL);

        paramValue.add(isAuto ? PARAM_VALUE_MODE_AUTO : PARAM_VALUE_MODE_MANUAL);
        paramValue.add(Integer.toString(level));

        logEventWithAnalyticsTools(context, EVENT_EYE_SCALE, paramKey, paramValue);
    }

    /**
     * Both levels go into one event. For example, chinLevel=2 and widthLevel=-1 become chin_level
     * "2" and face_width_level "-1". The two add calls on each list must stay in matching order.
     */
    public static void logSlim(Context context, int chinLevel, int widthLevel) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_CHIN_LEVEL);
        paramKey.add(PARAM_KEY_FACE_WIDTH_LEVEL);

        paramValue.add(Integer.toString(chinLevel));
        paramValue.add(Integer.toString(widthLevel));

        logEventWithAnalyticsTools(context, EVENT_SLIM, paramKey, paramValue);
    }

    /**
     * The product id is sent under product_id exactly as given; nothing here checks it for null.
     */
    public static void logPaymentStart(Context context, String id) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_PRODUCT_ID);
        paramValue.add(id);

        logEventWithAnalyticsTools(context, EVENT_PAYMENT_START, paramKey, paramValue);
    }

    public static void logPaymentComplete(Context context, String id) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_PRODUCT_ID);
        paramValue.add(id);

        logEventWithAnalyticsTools(context, EVENT_PAYMENT_COMPLETE, paramKey, paramValue);
    }

    /**
     * Restored and failed payments carry no product id, unlike the start and complete events.
     */
    public static void logPaymentRestored(Context context) {
        logEventWithAnalyticsTools(context, EVENT_PAYMENT_RESTORED, null, null);
    }

    public static void logPaymentFailed(Context context) {
        logEventWithAnalyticsTools(context, EVENT_PAYMENT_FAILED, null, null);
    }

    /**
     * The source string is sent as given under the source key; the PARAM_VALUE_PRE_EDIT_FROM
     * constants are the intended values.
     */
    public static void logPreEdit(Context context, String value) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_PRE_EDIT_SOURCE);
        paramValue.add(value);

        logEventWithAnalyticsTools(context, EVENT_PRE_EDIT, paramKey, paramValue);
    }

    /**
     * Ad events carry no parameters.
     */
    public static void logAdClicked(Context context) {
        logEventWithAnalyticsTools(context, EVENT_AD_CLICKED, null, null);
    }

    public static void logAdWatched(Context context) {
        logEventWithAnalyticsTools(context, EVENT_AD_WATCHED, null, null);
    }

    /**
     * Sends the name under filter_name in filter_selected, a different event and key from the
     * Applied_Filter and Filter_Type pair used by logAppliedFilterEvent.
     */
    public static void logFilterSelected(Context context, String value) {
        ArrayList<String> paramKey = new ArrayList<>();
        ArrayList<String> paramValue = new ArrayList<>();

        paramKey.add(PARAM_KEY_FILTER_NAME);
        paramValue.add(value);

        logEventWithAnalyticsTools(context, EVENT_SELECTED, paramKey, paramValue);
    }

    /**
     * A bare event with no parameters, logged like the other screen events.
     */
    public static void logPurchaseScreen(Context context) {
        logEventWithAnalyticsTools(context, EVENT_PURCHASE_SCREEN, null, null);
    }
}
