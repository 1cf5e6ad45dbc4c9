/*
 * Image view that always measures square, taking its side from the width the superclass settled
 * on.
 */
package com.velvoro.fix.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class HorSquareImageView extends AppCompatImageView {
    public HorSquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // The height spec is ignored after the first pass: a 320×180 result becomes 320×320, even
        // if that exceeds the space the parent offered.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }

    public HorSquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HorSquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
