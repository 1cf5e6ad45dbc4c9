/*
 * Reports whether the default locale's country code exactly matches an entry in
 * Constant.APPSEE_LOCALE_LIST.
 */
package com.velvoro.fix.utils;

import java.util.Locale;

public class LocaleUtil {
    public static boolean isAppseePossible() {
        String currentLocaleCountry = Locale.getDefault().getCountry();
        for (String locale : Constant.APPSEE_LOCALE_LIST) {
            if (locale.equals(currentLocaleCountry)) return true;
        }
        return false;
    }
}
