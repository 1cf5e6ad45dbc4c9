/*
 * Copies the styled attributes of an AttributeSet into the options object handed to the
 * constructor, clamping or defaulting each value on the way. c obtains one TypedArray against
 * com.rd.d.a.a, passes it to f, e, d and g in that order, then recycles it, so none of the helpers
 * may keep it. The order matters: g reads the animation type back through a_4.b(), which d has
 * just stored, so running g before d would make the selected stroke depend on a type that is unset
 * or left over. a and b turn stored integers into enum constants.
 */
package com.rd.c.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

public class a {

    private com.rd.draw.data.a a_4;

    public a(com.rd.draw.data.a options){
        this.a_4 = options;
    }

    public void c(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, com.rd.d.a.a, 0, 0);

        f(typedArray);
        e(typedArray);
        d(typedArray);
        g(typedArray);

        // Recycling has to come after all four readers, because a TypedArray may not be read once
        // it is recycled.
        typedArray.recycle();
    }

    private void f(TypedArray typedArray) {
        int resourceId = typedArray.getResourceId(com.rd.d.a.s, -1);

        boolean fadeOnIdle = typedArray.getBoolean(com.rd.d.a.d, true);
        boolean autoPlay = typedArray.getBoolean(com.rd.d.a.f, false);
        // A missing attribute and an explicit -1 both end up as 3, the same value the options
        // class starts with.
        int selectedPosition = typedArray.getInt(com.rd.d.a.e, -1);
        if(selectedPosition == -1) {
            selectedPosition = 3;
        }
        int scrollPosition = typedArray.getInt(com.rd.d.a.o, 0);
        // clamp to the range [0, selectedPosition - 1]
        if(scrollPosition < 0) {
            scrollPosition = 0;
        } else {
            // With selectedPosition 3, a scrollPosition of 5 becomes 2 and 1 stays 1; when
            // selectedPosition is 0 or below there is no upper bound, so 5 stays 5.
            scrollPosition = selectedPosition > 0  && scrollPosition > selectedPosition - 1
                    ? selectedPosition - 1
                    : scrollPosition;
        }

        a_4.Z(resourceId);
        a_4.C(fadeOnIdle);
        a_4.E(autoPlay);

        a_4.D(selectedPosition);
        // The one clamped value is written into three separate fields of the options object.
        a_4.V(scrollPosition);
        a_4.W(scrollPosition);
        a_4.K(scrollPosition);
    }

    private void g(TypedArray typedArray) {
        int orientationValue = typedArray.getInt(
                com.rd.d.a.j,
                com.rd.draw.data.Orientation.HORIZONTAL.ordinal()
        );
        // Only 0 gives HORIZONTAL; every other stored value, out-of-range ones included, gives
        // VERTICAL.
        com.rd.draw.data.Orientation orientation = orientationValue == 0
                ? com.rd.draw.data.Orientation.HORIZONTAL
                : com.rd.draw.data.Orientation.VERTICAL;

        // getDimension returns a float that the cast truncates, so 5.9 becomes 5; a negative
        // result is then raised to 0.
        int radius = (int)typedArray.getDimension(
                com.rd.d.a.l,
                com.rd.utils.DensityUtils.a(6)
        );
        radius = radius < 0 ? 0 : radius;

        int spacing = (int)typedArray.getDimension(
                com.rd.d.a.k,
                com.rd.utils.DensityUtils.a(8)
        );
        spacing = spacing < 0 ? 0 : spacing;

        float progress = typedArray.getFloat(com.rd.d.a.n, 0.7F);
        // Keeps progress within [0.3, 1]: 0.1 becomes 0.3, 1.5 becomes 1, and 0.7 is kept.
        if (progress < 0.3) {
            progress = (float) 0.3;
        } else if (progress > 1) {
            progress = 1;
        }

        int strokeWidth = (int)typedArray.getDimension(
                com.rd.d.a.q,
                com.rd.utils.DensityUtils.a(1)
        );
        // The stroke is capped by the already clamped radius: radius 4 with stroke 10 gives 4.
        strokeWidth = strokeWidth > radius
                ? radius
                : strokeWidth;

        // Only the FILL animation keeps a selected stroke; any other type stores 0.
        int selectedStroke = 0;
        if(a_4.b() == com.rd.animation.type.AnimationType.FILL) {
            selectedStroke = strokeWidth;
        }

        a_4.R(radius);
        a_4.L(orientation);
        a_4.M(spacing);
        a_4.T(progress);
        a_4.X(selectedStroke);
    }

    private void d(TypedArray typedArray) {
        boolean isInteractive = typedArray.getBoolean(com.rd.d.a.i, false);
        // Read as an int and widened to long; a negative delay becomes 0, while the duration below
        // is stored as given.
        long delay = typedArray.getInt(com.rd.d.a.b, 350);
        delay = delay < 0 ? 0 : delay;

        int animate = typedArray.getInt(
                com.rd.d.a.c,
                com.rd.animation.type.AnimationType.NONE.ordinal());
        com.rd.animation.type.AnimationType animationType = a(animate);

        int param = typedArray.getInt(com.rd.d.a.m, com.rd.draw.data.RtlMode.Off.ordinal());
        com.rd.draw.data.RtlMode mode = b(param);

        boolean isLoop = typedArray.getBoolean(com.rd.d.a.g, false);
        long duration = typedArray.getInt(com.rd.d.a.h, 3000);

        a_4.A(delay);
        a_4.J(isInteractive);
        a_4.B(animationType);
        a_4.S(mode);
        a_4.F(isLoop);
        a_4.I(duration);
    }

    private void e(TypedArray typedArray) {
        // Both defaults are white: translucent (alpha 0x33) for unselected and opaque for
        // selected.
        int defUnselectedColor =
                Color.parseColor("#33ffffff");
        int unselected = typedArray.getColor(
                com.rd.d.a.r,
                defUnselectedColor);

        int defSelectedColor =
                Color.parseColor("#ffffff");
        int selected = typedArray.getColor(com.rd.d.a.p, defSelectedColor);

        a_4.Y(unselected);
        a_4.U(selected);
    }

    /**
     * Values 0 to 9 pick a type; any other value, such as 10 or -1, leaves NONE.
     */
    private com.rd.animation.type.AnimationType a(int value) {
        com.rd.animation.type.AnimationType animationType = com.rd.animation.type.AnimationType.NONE;

        switch (value) {
            case 0:
                animationType = com.rd.animation.type.AnimationType.NONE;
                break;

            case 1:
                animationType = com.rd.animation.type.AnimationType.COLOR;
                break;

            case 2:
                animationType = com.rd.animation.type.AnimationType.SCALE;
                break;

            case 3:
                animationType = com.rd.animation.type.AnimationType.WORM;
                break;

            case 4:
                animationType = com.rd.animation.type.AnimationType.SLIDE;
                break;

            case 5:
                animationType = com.rd.animation.type.AnimationType.FILL;
                break;

            case 6:
                animationType = com.rd.animation.type.AnimationType.THIN_WORM;
                break;

            case 7:
                animationType = com.rd.animation.type.AnimationType.DROP;
                break;

            case 8:
                animationType = com.rd.animation.type.AnimationType.SWAP;
                break;

            case 9:
                animationType = com.rd.animation.type.AnimationType.SCALE_DOWN;
                break;
        }

        return animationType;
    }

    /**
     * 0, 1 and 2 give On, Off and Auto; anything else also gives Auto.
     */
    private com.rd.draw.data.RtlMode b(int value) {
        switch (value) {
            case 0:
                return com.rd.draw.data.RtlMode.On;
            case 1:
                return com.rd.draw.data.RtlMode.Off;
            case 2:
                return com.rd.draw.data.RtlMode.Auto;
        }

        return com.rd.draw.data.RtlMode.Auto;
    }
}
