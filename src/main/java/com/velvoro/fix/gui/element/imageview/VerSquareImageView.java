/*
 * Image view that always measures square, taking its side from the measured height instead of the
 * width.
 */
package com.velvoro.fix.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VerSquareImageView extends AppCompatImageView {
    public VerSquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        // The width spec is ignored here: a 200×480 result becomes 480×480, which can be wider
        // than the parent allowed.
        setMeasuredDimension(measuredHeight, measuredHeight);
    }

    public VerSquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VerSquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
