// Stand-in for IndicatorSeekBar (com.warkiz.widget is not served): a framework SeekBar whose range
// may start below zero, reporting each change, and the start and end of a drag, to its
// OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The fraction is rounded away here, and progressFloat below always equals the whole progress,
     * whereas IndicatorSeekBar can keep and report fractional progress.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setMin(float min) {
        setMin(Math.round(min));
    }

    public void setMax(float max) {
        setMax(Math.round(max));
    }

    /** This bar has no tick marks; a range around zero shows zero in the middle already. */
    public void setTickMarkInCenter(boolean inCenter) {
    }

    /** This bar fills from its minimum; with a range around zero the thumb starts in the middle. */
    public void setStartPointInCenter(boolean inCenter) {
    }

    public void setThumbDrawable(Drawable drawable) {
        setThumb(drawable);
    }
}
