/*
 * Animates an IndicatorSeekBar by one step per animation frame. It swaps in a finger thumb, counts
 * progress down from the start value to the end value, then counts back up, and on reaching the
 * start value switches to a ripple thumb and stops reposting itself.
 */
package com.velvoro.fix.gui.animation;

import timber.log.Timber;
import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.warkiz.widget.IndicatorSeekBar;


public class SeekBarProgressAnimator implements Runnable {
    private IndicatorSeekBar seekBar;
    /**
     * These counters are static, so every instance shares one animation state, and constructing a
     * new animator resets the one already running.
     */
    private static boolean reachedEnd;
    private static int currentProgress;
    private static int startProgress;
    private static int endProgress;

    public SeekBarProgressAnimator(IndicatorSeekBar seekBar, int fromProgress, int toProgress) {
        this.seekBar = seekBar;
        endProgress = toProgress;
        startProgress = fromProgress;
        currentProgress = fromProgress;
        reachedEnd = false;
    }

    private void useRippleThumb() {
        if (seekBar != null) {
            seekBar.setThumbDrawable(ContextCompat.getDrawable(seekBar.getContext(), R.drawable.seekbar_selector_thumb_ripple_drawable));
        }
    }

    private void useFingerThumb() {
        if (seekBar != null) {
            seekBar.setThumbDrawable(ContextCompat.getDrawable(seekBar.getContext(), R.drawable.seekbar_thumb_finger));
        }
    }

    public void start() {
        useFingerThumb();
        seekBar.postOnAnimation(this);
    }

    @Override
    public void run() {

        // Example: from 5 to 3 the steps are 4, then 3 (which sets reachedEnd), then 4, then 5,
        // which meets startProgress and ends. When from is below to, the first step already
        // reaches startProgress and the animation ends at once.
        if (currentProgress >= endProgress && !reachedEnd) {
            currentProgress--;
        } else {
            currentProgress++;
        }
        if (currentProgress == endProgress) {
            reachedEnd = true;
        } else if (currentProgress >= startProgress) {
            useRippleThumb();
            onFinished();
            return;
        }
        Timber.d("seekBar.setProgress(%s)", currentProgress);
        seekBar.setProgress(currentProgress);
        seekBar.postOnAnimation(this);
    }

    private void onFinished() {

    }
}
