/*
 * Reads feature flags and settings from Firebase Remote Config through a lazily created singleton.
 * initialize registers local defaults, applies default fetch settings and starts an asynchronous
 * fetch-and-activate. Each getter queries the shared FirebaseRemoteConfig instance on every call,
 * so results change once fetched values are activated. getPurchaseLayoutRes turns the purchase
 * background string into a layout resource, and the two list getters decode JSON text through
 * JsonListParser.
 */
package com.velvoro.fix.remoteconfig;

import timber.log.Timber;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velvoro.fix.R;
import com.velvoro.fix.util.JsonListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class RemoteConfigHelper {

    private static final String KEY_PURCHASE_BACKGROUND = "purchase_background_android";
    private static final String KEY_SHOULD_SHOW_INPAINTING = "show_inpainting";
    private static final String KEY_SHOULD_SHOW_3D_MOTION = "show_3D_motion";
    private static final String KEY_SHOULD_ENABLE_APPSEE = "enable_appsee";
    private static final String KEY_SHOULD_SHOW_INTRO_TUTORIAL = "android_show_introductory_tutorial";
    private static final String KEY_SHOULD_SHOW_DEVICECAMERA = "android_show_device_camera_app";
    private static final String KEY_TEST_DATA = "test_data";
    private static final String KEY_TOOLS_ORDER = "tools_order";
    private static final String KEY_TOOLS_BADGE_NEW = "tools_with_badge_new";
    private static final String KEY_USES_TILL_LOCKDOWN = "uses_till_lockdown";
    private static final String KEY_WATERMARK_WITH_PURCHASE = "watermark_with_purchase_screen";

    private static final String KEY_PREMIUM_TOOL_HAS_FREE_FIRST_USE = "premium_tool_has_free_first_use";

    /**
     * Created on the first getInstance call. The helper keeps no other state, so every value comes
     * from FirebaseRemoteConfig.
     */
    private static RemoteConfigHelper instance = null;

    private boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    /**
     * Builds a fresh map on each call. Each value's type matches the getter used for its key: for
     * example, uses_till_lockdown is stored as int 1 and read back by getLong as 1L.
     */
    private Map<String, Object> getDefaults() {
        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put(KEY_TEST_DATA, "");
        defaultValues.put(KEY_TOOLS_BADGE_NEW, "[]");
        defaultValues.put(KEY_PURCHASE_BACKGROUND, "collage");
        defaultValues.put(KEY_SHOULD_SHOW_INPAINTING, true);
        defaultValues.put(KEY_SHOULD_SHOW_3D_MOTION, true);
        defaultValues.put(KEY_SHOULD_ENABLE_APPSEE, false);
        defaultValues.put(KEY_SHOULD_SHOW_INTRO_TUTORIAL, true);
        defaultValues.put(KEY_SHOULD_SHOW_DEVICECAMERA, true);
        defaultValues.put(KEY_WATERMARK_WITH_PURCHASE, true);
        defaultValues.put(KEY_TOOLS_ORDER, "");
        defaultValues.put(KEY_USES_TILL_LOCKDOWN, 1);
        defaultValues.put(KEY_PREMIUM_TOOL_HAS_FREE_FIRST_USE, false);
        return defaultValues;
    }

    public static RemoteConfigHelper getInstance() {
        if (instance == null) {
            instance = new RemoteConfigHelper();
        }
        return instance;
    }

    private long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    private String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public boolean isAppseeEnabled() {
        return getBoolean(KEY_SHOULD_ENABLE_APPSEE);
    }

    /**
     * With the default "collage" this returns screen_purchase_new_9_collage. Any unrecognized
     * string falls through to screen_purchase_single, the same layout as "single".
     */
    public int getPurchaseLayoutRes() {
        switch (getPurchaseBackground()) {
            case "8_thumbnails":
                return R.layout.screen_welcome;

            case "woman_with_sunglasses":
                return R.layout.screen_welcome_variant_a;

            case "single_x":
                return R.layout.screen_purchase_single_highlight_x;

            case "triple":
                return R.layout.screen_purchase_triple;

            case "girl":
                return R.layout.screen_purchase_new_5;

            case "girl2":
                return R.layout.screen_purchase_new_6;

            case "colors":
                return R.layout.screen_purchase_new_7;

            case "colors_woman":
                return R.layout.screen_purchase_new_8;

            case "collage":
                return R.layout.screen_purchase_new_9_collage;

            case "single":
            default:
                return R.layout.screen_purchase_single;
        }
    }

    public String getPurchaseBackground() {
        return getString(KEY_PURCHASE_BACKGROUND);
    }

    public String getTestData() {
        return getString(KEY_TEST_DATA);
    }

    public boolean is3DMotionEnabled() {
        return getBoolean(KEY_SHOULD_SHOW_3D_MOTION);
    }

    public boolean isInpaintingEnabled() {
        return getBoolean(KEY_SHOULD_SHOW_INPAINTING);
    }

    public boolean isIntroTutorialShown() {
        return getBoolean(KEY_SHOULD_SHOW_INTRO_TUTORIAL);
    }

    public boolean isDeviceCameraAppShown() {
        return getBoolean(KEY_SHOULD_SHOW_DEVICECAMERA);
    }

    /**
     * Parsed again on every call, so each call builds a new list from the currently active value.
     */
    public ArrayList<String> getToolsOrder() {
        return JsonListParser.parseStringList(getString(KEY_TOOLS_ORDER));
    }

    public ArrayList<String> getBadgeNewTools() {
        return JsonListParser.parseStringList(getString(KEY_TOOLS_BADGE_NEW));
    }

    public long getUsesTillLockdown() {
        return getLong(KEY_USES_TILL_LOCKDOWN);
    }

    public boolean isWatermarkWithPurchase() {
        return getBoolean(KEY_WATERMARK_WITH_PURCHASE);
    }

    public boolean isPremiumToolFreeFirstUse() {
        return getBoolean(KEY_PREMIUM_TOOL_HAS_FREE_FIRST_USE);
    }

    /**
     * Must run before the getters for the registered defaults to apply. Without it, keys with no
     * activated value read as the library's static defaults: false, empty string and 0.
     */
    public void initialize() {


        Timber.i("FirebaseRemoteConfig_initialize");
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // The defaults and settings tasks are not awaited, so a getter called right after
            // initialize may not see them yet.
            firebaseRemoteConfig.setDefaultsAsync(getDefaults());

            // A builder with no options keeps the library's default fetch interval and timeout.
            FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
            firebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);


            // Fetched values become active only when this task completes. The listener logs
            // completion whether or not the fetch succeeded, and a failed fetch leaves the
            // defaults or previously activated values in place.
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(task -> {

                        Timber.i("fetchAndActivate_onComplete");
                    });
        } catch (Exception e) {
            // Catches only synchronous failures, such as getInstance throwing when Firebase has
            // not been set up. Failures inside the asynchronous tasks surface only in those tasks.
            Timber.e(e);
        }
    }
}
