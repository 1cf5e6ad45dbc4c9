/*
 * Gson-mapped pattern entry whose two fields are filled from the JSON keys "pattern" and
 * "premium"; the constructor also allows building one directly.
 */
package com.velvoro.fix.features.collage.model;

import com.google.gson.annotations.SerializedName;

public class PatternModel {
    /**
     * The annotations bind the JSON names, so renaming the Java fields does not change the JSON
     * that is expected.
     */
    @SerializedName("pattern")
    private String pattern;
    @SerializedName("premium")
    private boolean isPremium;

    public PatternModel(String pattern, boolean isPremium) {
        this.pattern = pattern;
        this.isPremium = isPremium;
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return "PatternModel{" +
                "pattern='" + pattern + '\'' +
                ", isPremium=" + isPremium +
                '}';
    }
}
