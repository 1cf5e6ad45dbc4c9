/*
 * An image view that forces a square size: the normal image-view measuring runs first, and then
 * both sides are set to the smaller measured side. The extra constructors only fill in defaults
 * before they reach the three-argument one.
 */
package com.velvoro.fix.ui.home.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0. The
     * one-argument constructor passes 6, so both defaults apply.
     */
    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller side for both dimensions.
        int max = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // A 300 x 200 measurement becomes 200 x 200, so the result stays within the space
        // the parent offered.
        setMeasuredDimension(max, max);
    }
}
