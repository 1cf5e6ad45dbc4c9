// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout, not served): a layout
// whose content folds open and shut sideways (it holds the tool bar's sub-tool rows), reporting the fraction and state as it moves.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;
    private float fraction;
    private int state = COLLAPSED;

    /**
     * The attributes go only to FrameLayout, so the library's orientation, duration and
     * initially-expanded settings are ignored: the layout always starts folded and folds sideways.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return state == EXPANDING || state == EXPANDED;
    }

    public void toggle() {
        boolean expand = !isExpanded();
        state = expand ? EXPANDING : COLLAPSING;
        ValueAnimator animator = ValueAnimator.ofFloat(fraction, expand ? 1f : 0f).setDuration(300);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            if (a.getAnimatedFraction() >= 1f) {
                state = expand ? EXPANDED : COLLAPSED;
            }
            requestLayout();
            if (listener != null) {
                listener.onExpansionUpdate(fraction, state);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.round(getMeasuredWidth() * fraction), getMeasuredHeight());
    }
}
