/*
 * One language row: displayName is shown, englishName is logged when applied, and selected starts
 * false.
 */
package com.velvoro.fix.settings;

public class LanguageItem {
    public boolean selected;
    public String displayName;

    public String englishName;

    public LanguageItem(String displayName, String englishName) {
        this.displayName = displayName;

        this.englishName = englishName;
        selected = false;
    }
}
