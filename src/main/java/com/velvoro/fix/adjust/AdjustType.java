/*
 * Lists the seven adjustments offered in the adjust menu, each with its icon and name resources
 * and a ToolType. The first three are backed by a color-matrix AdjustFilter subclass. The other
 * four carry a function that turns the integer slider value into the float the matching GPU filter
 * takes, and leave the filter class null. AdjustMenuFragment builds one menu entry per constant in
 * declaration order, so entry 0 is BRIGHTNESS.
 */
package com.velvoro.fix.adjust;

import com.velvoro.fix.R;
import com.velvoro.fix.adjust.filter.AdjustFilter;
import com.velvoro.fix.adjust.filter.BrightnessFilter;
import com.velvoro.fix.adjust.filter.ContrastFilter;
import com.velvoro.fix.adjust.filter.SaturationFilter;
import com.velvoro.fix.brush.ToolType;

import java.util.function.Function;

public enum  AdjustType {

    BRIGHTNESS(R.drawable.icon_brightness, R.string.brightness, ToolType.BRIGHTNESS, BrightnessFilter.class),
    CONTRAST(R.drawable.icon_contrast, R.string.contrast, ToolType.CONTRAST, ContrastFilter.class),
    SATURATION(R.drawable.icon_saturation, R.string.saturation, ToolType.SATURATION, SaturationFilter.class),

    /**
     * Slider 20 maps to 6500 + 20 × 55 = 7600 and -20 maps to 5400, so slider 0 lands on 6500.
     */
    TEMPERATURE(R.drawable.icon_temperature, R.string.temperature, ToolType.TEMPERATURE, integer -> 6500f + integer * 55f),
    VIGNETTE(R.drawable.icon_vignette, R.string.vignette, ToolType.VIGNETTE, Integer::floatValue),
    /**
     * Shadow and highlight values are scaled by 1/100, so 50 becomes 0.5.
     */
    SHADOW(R.drawable.icon_shadow, R.string.shadow, ToolType.SHADOW, integer -> integer / 100f),
    HIGHLIGHTS(R.drawable.icon_highlights, R.string.highlights, ToolType.HIGHLIGHTS, integer -> integer / 100f);


    private final int iconRes;
    private final int nameRes;
    private final ToolType type;

    private Class<? extends AdjustFilter> adjustImageToolClass;

    /**
     * Null for the class-backed constants, so callers check for null before applying it.
     */
    private Function<Integer, Float> function;

    public Class<? extends AdjustFilter> getAdjustImageToolClass() {
        return adjustImageToolClass;
    }

    public Function<Integer, Float> getFunction() {
        return function;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public ToolType getType() {
        return type;
    }

    AdjustType(int iconRes, int nameRes, ToolType type) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.type = type;
    }

    AdjustType(int iconRes, int nameRes, ToolType type, Class<? extends AdjustFilter> adjustImageToolClass) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.type = type;
        this.adjustImageToolClass = adjustImageToolClass;
    }

    AdjustType(int iconRes, int nameRes, ToolType type, Function<Integer, Float> function) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.type = type;
        this.function = function;
    }
}
