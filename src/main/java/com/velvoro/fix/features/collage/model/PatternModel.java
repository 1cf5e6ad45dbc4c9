package com.velvoro.fix.features.collage.model;

import c.h.d.y.c_2;

/**
 * Only pattern has a getter. isPremium is read only by toString.
 */
public class PatternModel {
    @c_2("pattern")
    private String pattern;
    @c_2("premium")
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
