/*
 * Maps each cartoon tool to a text label and to the matching bitmap effect on a supplied effects
 * object. Both lookups switch over every enum constant. A newly added constant therefore needs a
 * case in each, or the trailing throw is reached.
 */
package com.velvoro.fix.cartoon;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public final class CartoonToolsKt {
    /**
     * Returns a short label per tool; most are the constant name in title case, but HAIR_COLOR
     * gives "HairColor" with no separator.
     */
    public static final String toolLabel(CartoonTool cartoonTool) {
        // A null tool fails here with an exception rather than reaching the switch.
        Intrinsics.checkNotNullParameter(cartoonTool, "cartoonTool");
        switch (cartoonTool) {
            case RESHAPE: {
                return "Reshape";
            }
            case NOSE: {
                return "Nose";
            }
            case SCALE: {
                return "Scale";
            }
            case EYEBROWS: {
                return "Eyebrows";
            }
            case LIPS: {
                return "Lips";
            }
            case SMOOTH: {
                return "Smooth";
            }
            case BACKGROUND: {
                return "Background";
            }
            case ARTBOT: {
                return "Artbot";
            }
            case HAIR_COLOR: {
                return "HairColor";
            }
        }
        // Reached only when no case matches, such as an enum constant that has no label case.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Returns a method reference bound to the given effects object, so invoking the function later
     * runs that object's method. For example, BACKGROUND yields effectBackgroundRemoval.
     */
    public static final Function1<Bitmap, Bitmap> effectFor(CartoonTool cartoonTool, CartoonEffects cartoonEffects) {
        Intrinsics.checkNotNullParameter(cartoonTool, "cartoonTool");
        Intrinsics.checkNotNullParameter(cartoonEffects, "cartoonEffects");
        switch (cartoonTool) {
            case RESHAPE: {
                return cartoonEffects::effectReshape;
            }
            case NOSE: {
                return cartoonEffects::effectNose;
            }
            case SCALE: {
                return cartoonEffects::effectScale;
            }
            case EYEBROWS: {
                return cartoonEffects::effectEyebrows;
            }
            case LIPS: {
                return cartoonEffects::effectLips;
            }
            case SMOOTH: {
                return cartoonEffects::effectSmooth;
            }
            case BACKGROUND: {
                return cartoonEffects::effectBackgroundRemoval;
            }
            case ARTBOT: {
                return cartoonEffects::effectArtbot;
            }
            case HAIR_COLOR: {
                return cartoonEffects::effectHairColor;
            }
        }
        // Reached only for a constant with no effect case above.
        throw new NoWhenBranchMatchedException();
    }
}
