package com.velvoro.fix.util;

/**
 * Language codes in the order of the language screen; a stored selection is index + 1.
 */
public final class LanguageCodes {
    public static final String[] LANGUAGES = {"en", "pt", "ru", "zh"};

    private LanguageCodes() {
    }
}
