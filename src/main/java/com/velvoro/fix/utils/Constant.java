/*
 * App-wide constants: two content addresses, request codes for activity results and permission
 * requests, a timing value and a limit.
 */
package com.velvoro.fix.utils;

public class Constant {

    public static final String STICKER_URL = "https://cdn.example/cdn/content.json";

    public static final String PRIVACY_POLICY_URL = "http://policy.example/privacy";

    /**
     * Within each group the codes are distinct, so a returned result or permission answer can be
     * matched to its request by comparing the code.
     */
    public static final int SELECT_DEMO_IMAGE_REQUEST = 400;
    public static final int SELECT_REAL_IMAGE_REQUEST = 500;
    public static final int REQUEST_OPEN_CAMERA = 600;
    public static final int REQUEST_SETTING = 700;
    public static final int REQUEST_PREMIUM_ACTIVITY = 1012;

    public static final int COMPARE_TIME = 300;

    public static final int REQUEST_CAMERA_PERMISSION = 4403;
    public static final int REQUEST_PERMISSION_SETTING = 4404;

    public static final int REQUEST_WRITE_STORAGE_PERMISSION = 4402;
    public static final int REQUEST_READ_STORAGE_PERMISSION = 4401;

    /**
     * Matched exactly, case included, against Locale.getDefault().getCountry() by
     * LocaleUtil.isAppseePossible.
     */
    public static final String[] APPSEE_LOCALE_LIST = new String[]{"RU", "DE", "IL", "UA", "FR", "SA", "UK"};

    public static final int MAGIC_DEMO_LIMIT = 5;
}
