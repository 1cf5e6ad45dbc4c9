/*
 * Rounded-corner image view from the roundedimageview library that always measures square, using
 * its measured width for both sides.
 */
package com.velvoro.fix.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class RoundedSquareImageView extends RoundedImageView {
    public RoundedSquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Width wins over the height spec: a measured 240×100 becomes 240×240, the same rule
        // HorSquareImageView applies.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }

    public RoundedSquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RoundedSquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
