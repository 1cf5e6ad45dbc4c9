/*
 * Extends AppCompatImageView to keep its last changed layout bounds and the sizes from its latest
 * measure specs, exposed through the getElement getters. All values are 0 until the first layout
 * or measure pass.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MeasurableImageView extends AppCompatImageView {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

    public MeasurableImageView(Context context) {
        super(context);
    }

    public MeasurableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getElementBottom() {
        return this.bottom;
    }

    public int getElementHeight() {
        return this.height;
    }

    public int getElementLeft() {
        return this.left;
    }

    public int getElementRight() {
        return this.right;
    }

    public int getElementTop() {
        return this.top;
    }

    public int getElementWidth() {
        return this.width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Unchanged layouts keep the previously stored bounds.
        if (!changed) {
            return;
        }

        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Takes the size from the spec the parent passed in, not from getMeasuredWidth or
        // getMeasuredHeight.
        width = MeasureSpec.getSize(widthSpec);
        height = MeasureSpec.getSize(heightSpec);
    }
}
