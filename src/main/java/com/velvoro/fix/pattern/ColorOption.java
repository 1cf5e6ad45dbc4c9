/*
 * Pairs a display name with an int color value, with no setters after construction; the no-arg
 * constructor leaves name null and color 0.
 */
package com.velvoro.fix.pattern;

/**
 * 颜色对应的名字，和色值
 */

public class ColorOption {
    private String name;
    private int color;

    public ColorOption() {
    }

    public ColorOption(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
