/*
 * Stores the app's chosen language in private shared preferences as a 1-based index into
 * LanguageCodes.LANGUAGES and keeps the matching Locale in memory. setLanguage and setLocale save
 * the index, and applyLocale reads it back to build a context configured for that locale. A single
 * process-wide instance is created lazily from the first context passed in.
 */
package com.velvoro.fix.settings.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.velvoro.fix.util.LanguageCodes;

import java.util.Locale;

public class LanguageSettings {

    private final SharedPreferences preferences;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile LanguageSettings instance;

    private Locale locale = Locale.ENGLISH;

    private LanguageSettings(Context context) {
        this.preferences = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used to open the preferences; contexts passed in later
     * calls are ignored.
     */
    public static LanguageSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (LanguageSettings.class) {
                if (instance == null) {
                    instance = new LanguageSettings(context);
                }
            }
        }
        return instance;
    }


    /**
     * 0 is returned when nothing has been saved; applyLocale treats it as no selection.
     */
    public int getSelectedLanguage() {
        return this.preferences.getInt("language_select", 0);
    }

    public Locale getLocale() {
        return this.locale;
    }

    void saveLanguageSelect(int languageCode) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("language_select", languageCode);
        editor.apply();
    }

    void setLocale(Context context, Locale locale) {
        // Stored selection is 1-based; unknown languages fall back to English
        int currentLangIndex = -1;
        // The loop does not break, so if a code appeared twice the later position would be saved.
        for (int i = 0; i < LanguageCodes.LANGUAGES.length; i++) {
            if (locale.getLanguage().equals(LanguageCodes.LANGUAGES[i])) {
                currentLangIndex = i + 1;
            }
        }
        if (currentLangIndex == -1) {
            currentLangIndex = 1;
            locale = Locale.ENGLISH;
        }
        LanguageSettings.getInstance(context).saveLanguageSelect(currentLangIndex);
        this.locale = locale;
    }

    /**
     * Selects the language at the 1-based index of the language screen.
     */
    public void setLanguage(Context context, int languageIndex) {
        // languageIndex 1 maps to LANGUAGES[0]; 0 or a value above the array length throws
        // ArrayIndexOutOfBoundsException.
        setLocale(context, new Locale(LanguageCodes.LANGUAGES[languageIndex - 1]));
    }

    /**
     * The base context in the saved language; without a saved selection the device's stays.
     */
    public Context applyLocale(Context base) {
        int selected = getSelectedLanguage();
        // With no saved value (0) the device context is returned unchanged, and locale keeps its
        // current value, English at first.
        if (selected < 1 || selected > LanguageCodes.LANGUAGES.length) {
            return base;
        }
        this.locale = new Locale(LanguageCodes.LANGUAGES[selected - 1]);
        // Changes the default Locale for the whole process, not only for the returned context.
        Locale.setDefault(this.locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(this.locale);
        // base itself is not altered; only the returned context carries the chosen locale.
        return base.createConfigurationContext(configuration);
    }
}
