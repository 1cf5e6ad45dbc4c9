/*
 * Frame layout that can size itself from a width-to-height ratio. The ratio comes from the first
 * styleable attribute when inflated from XML, or from setAspectRatio, and null means no ratio.
 * During measurement, a layout width or height of 0 is replaced by an exact size computed from the
 * other dimension.
 */
package com.velvoro.fix.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.velvoro.fix.R;

import java.util.Objects;

public final class AspectRatioFrameLayout extends FrameLayout {
    private Float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null == attrs) return;
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
        // A missing attribute defaults to 0, which is turned into null, so a ratio of 0 never
        // reaches the division in onMeasure.
        aspectRatio = Float.valueOf(styles.getFloat(0, 0));
        if (aspectRatio == 0.0F) {
            aspectRatio = null;
        }
        styles.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio applies only when at least one layout dimension is exactly 0; when both are 0,
        // the height branch below wins.
        if (null == aspectRatio || (getLayoutParams().width != 0 && getLayoutParams().height != 0)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The zero-sized dimension is derived from the other one and the aspect ratio.
        if (0 == getLayoutParams().height) {
            // Height is width divided by the ratio, truncated: width 1080 with ratio 1.5 gives
            // exactly 720, and width 1000 with ratio 3 gives 333.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio),
                MeasureSpec.EXACTLY
            );
        } else {
            // Width is height times the ratio: height 720 with ratio 1.5 gives 1080.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(heightMeasureSpec) * aspectRatio),
                MeasureSpec.EXACTLY
            );
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(@Nullable Float aspectRatio) {
        // Setting the same value again, including null twice, does not trigger another layout
        // pass.
        if (Objects.equals(aspectRatio, this.aspectRatio)) return;
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
