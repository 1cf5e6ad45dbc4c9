/*
 * Plays an on-screen tutorial with a finger image over a ToolActivity. start() runs two animators
 * whose values become synthetic touch events sent to the activity's TouchImageView, so the image
 * reacts as if dragged. The animators report back to this class as listener, and when the drag
 * ends a follow-up on the toolbar's restore and backward views is posted. Other entry points move
 * the finger to a view and click it, chain a press on one view into a tap on another, or play a
 * three-step fading move.
 */
package com.velvoro.fix.gui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.velvoro.fix.R;
import com.velvoro.fix.activities.ToolActivity;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.imageview.TouchImageView;

public class SwipeGestureSimulation implements Animator.AnimatorListener {
    private Activity activity;

    /**
     * Advances only in onAnimationEnd: TOOL becomes COMPARE and then null in the same call, so the
     * compare step is posted once per start().
     */
    private Phase phase = Phase.TOOL;

    private ImageView fingerView;

    private TouchImageView imageView;

    /**
     * Centre of the image view, read once in the constructor; if the view has not been laid out
     * yet, its size is 0 and so are these.
     */
    private float startX;
    private float startY;
    /**
     * True between the DOWN and UP events of a drag; it keeps the setters from sending MOVE events
     * outside that window and stops a second drag from starting.
     */
    private boolean running;
    private float motionX;
    private float motionY;
    private long startTime;
    private float baseX;
    private float baseY;

    public SwipeGestureSimulation(Activity activity) {
        this.activity = activity;
        // The activity must be a ToolActivity, or this cast throws.
        imageView = ((ToolActivity) activity).getTouchImageView();
        startX = imageView.getWidth() * 0.5f;
        startY = imageView.getHeight() * 0.5f;
        baseX = startX;
        baseY = startY;
        addFingerView();
    }


    private AnimatorSet createMoveAnimation() {
        return buildMoveAnimation(false);
    }

    private AnimatorSet buildMoveAnimation(boolean reverse) {
        // Example: with baseX 500 and baseY 800 the finger goes from (500, 800) to about (357,
        // 667); reverse swaps the two ends.
        float[] x = {baseX, baseX / 1.4f };
        float[] y = {baseY, baseY / 1.2f };
        if (reverse) {
            x = new float[]{baseX / 1.4f, baseX};
            y = new float[]{baseY / 1.2f, baseY};

        }

        // Raised after the arrays are built, so this animation uses the old value and the next one
        // starts 100 pixels lower.
        baseY += 100;

        ObjectAnimator translationX = ObjectAnimator.ofFloat(fingerView, View.TRANSLATION_X, x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(fingerView, View.TRANSLATION_Y, y);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fingerView, View.ALPHA, 1, 0.3F);

        AnimatorSet animation = new AnimatorSet();
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.playTogether(translationX, translationY, alpha);
        animation.setDuration(1000);
        return animation;
    }

    private void addFingerView() {
        fingerView = new ImageView(activity);
        fingerView.setImageResource(R.drawable.icon_finger);
        fingerView.setX(startX);
        fingerView.setY(startY);
        // A raised elevation draws the finger above the other children of the content frame, which
        // must be a FrameLayout for the cast below.
        fingerView.setTranslationZ(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) activity.findViewById(R.id.content_tool_activity)).addView(fingerView, params);
    }

    private void animateToView(View view) {
        // Targets the view's left edge at its vertical middle, using screen coordinates as the
        // translation. Example: a view at (100, 400) with height 60 gives (100, 430).
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int viewX = loc[0];
        int viewY = loc[1] + view.getMeasuredHeight() / 2;
        fingerView.animate()
                .translationX(viewX)
                .translationY(viewY)
                .rotation(45.0F)
                .setDuration(1000)
                .setListener(new Animator.AnimatorListener() {
                    // Clicks the target only once the finger arrives, then fades the finger out
                    // over one second.
                    public void onAnimationEnd(Animator arg0) {
                        view.performClick();
                        ViewAnimations.fadeOut(fingerView, 1000);
                    }

                    public void onAnimationRepeat(Animator arg0) {
                    }

                    public void onAnimationStart(Animator arg0) {
                    }

                    public void onAnimationCancel(Animator arg0) {
                    }
                });
    }

    private void animateToViews(View fromView, View toView) {
        int[] loc = new int[2];
        fromView.getLocationOnScreen(loc);
        int viewX = loc[0];
        int viewY = loc[1] + fromView.getMeasuredHeight() / 2;

        fingerView.animate()
                .translationX(viewX)
                .translationY(viewY)
                .rotation(45.0F)
                .setDuration(1000)
                .setListener(new TapScheduler(fromView, toView));
    }


    private void startMotion() {
        // Drags from the centre toward the upper left: for a 900 by 1200 image, from (450, 600) to
        // (150, 300).
        startMotionAnimators(startX, startY, startX / 3, startY / 2);
    }


    /**
     * Builds a single-pointer event at the current motion coordinates and hands it straight to the
     * image view, so the coordinates are read as local to that view.
     */
    private void dispatchMotionEvent(int action, long downTime, long eventTime) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[1];
        MotionEvent.PointerProperties tool = new MotionEvent.PointerProperties();
        tool.id = 0;
        tool.toolType = 1;

        pp[0] = tool;

        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[1];
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = this.motionX;
        coords.y = this.motionY;
        coords.pressure = 1.0F;
        coords.size = 1.0F;
        pc[0] = coords;

        MotionEvent eventObject = MotionEvent.obtain(downTime, eventTime, action, 1, pp, pc, 0, 0, 1.0F, 1.0F, 0, 0, 0, 0);

        imageView.dispatchTouchEvent(eventObject);

        fingerView.setX(motionX);
        fingerView.setY(motionY);
        fingerView.bringToFront();
    }

    private void scheduleTap(View view) {
        // After 100 ms, TapRunnable calls animateTap, which moves the finger to the view and
        // clicks it.
        fingerView.postDelayed(new TapRunnable(this, view), 100L);
    }

    private void animateCompare(EditToolbarController controlBarView) {
        View releaseView = controlBarView.getRestoreView();
        View backwardView = controlBarView.getBackwardView();
        if (releaseView != null && backwardView != null) {
            fingerView.postDelayed(new SwipeRunnable(this, releaseView, backwardView), 100L);
        }
    }

    /**
     * Action 0 is ACTION_DOWN and the delayed action 1 is ACTION_UP, so the press lasts interval
     * milliseconds. The new Handler binds to the calling thread's Looper, which that thread must
     * have.
     */
    private static void sendClick(View view, int interval) {
        view.dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, 0, view.getX(), view.getY(), 0
                ));
        Handler handler = new Handler();
        handler.postDelayed(() -> view.dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, 1, view.getX(), view.getY(), 0
                )), interval);
    }

    /**
     * The motionX animator calls this setter through a Property, so no reflection lookup is
     * needed. Each animated value sends its own MOVE event.
     */
    @Keep
    private void setMotionX(float x) {
        // Values the animator sets before DOWN or after UP are not stored and send nothing.
        if (!running) {
            return;
        }
        this.motionX = x;
        long timeNow = SystemClock.uptimeMillis();
        dispatchMotionEvent(MotionEvent.ACTION_MOVE, startTime, timeNow);
    }

    @Keep
    private void setMotionY(float y) {
        // Each frame also gets a MOVE from setMotionX, so one frame sends two events, and the one
        // sent first still carries the other axis's previous value.
        if (!running) {
            return;
        }
        this.motionY = y;
        long timeNow = SystemClock.uptimeMillis();
        dispatchMotionEvent(MotionEvent.ACTION_MOVE, startTime, timeNow);
    }

    private void startMotionAnimators(float startX, float startY, float endX, float endY) {
        // Both animators register this class as listener, so onAnimationStart and onAnimationEnd
        // each run twice per drag. Phase is null after the first end, so the compare step is
        // posted only once.
        if (running) {
            return;
        }
        // The Property calls setMotionX directly; its name string only labels it.
        ObjectAnimator animateXMotion = ObjectAnimator.ofFloat(this, new Property<SwipeGestureSimulation, Float>(Float.class, "motionX") {
            @Override
            public Float get(SwipeGestureSimulation target) {
                return target.motionX;
            }

            @Override
            public void set(SwipeGestureSimulation target, Float value) {
                target.setMotionX(value);
            }
        }, startX, endX);
        ObjectAnimator animateYMotion = ObjectAnimator.ofFloat(this, new Property<SwipeGestureSimulation, Float>(Float.class, "motionY") {
            @Override
            public Float get(SwipeGestureSimulation target) {
                return target.motionY;
            }

            @Override
            public void set(SwipeGestureSimulation target, Float value) {
                target.setMotionY(value);
            }
        }, startY, endY);
        animateXMotion.setInterpolator(new LinearInterpolator());
        animateXMotion.addListener(this);
        animateXMotion.setDuration(1000L);
        animateYMotion.setInterpolator(new LinearInterpolator());
        animateYMotion.addListener(this);
        animateYMotion.setDuration(1000L);
        animateXMotion.start();
        animateYMotion.start();
    }

    public void playSequence() {
        // Each createMoveAnimation call raises baseY, so the three steps start 100 pixels apart.
        // Each step lasts one second, and the set's interpolator is applied to every step.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(createMoveAnimation(),
                createMoveAnimation(),
                createMoveAnimation());
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        // Added after start, which still works because the set has not ended yet; at the end the
        // finger image is removed from its parent.
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator arg0) {
                ((ViewManager) fingerView.getParent()).removeView(fingerView);
            }

            public void onAnimationRepeat(Animator arg0) {
            }

            public void onAnimationStart(Animator arg0) {
            }

            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    public void onAnimationEnd(Animator animator) {
        running = false;
        long timeNow = SystemClock.uptimeMillis();
        dispatchMotionEvent(MotionEvent.ACTION_UP, startTime, timeNow);
        EditToolbarController controlBarView = ((ToolActivity) activity).getControlBarView();
        // From TOOL both checks pass in one call, so the compare step follows the first drag
        // directly.
        if (phase == Phase.TOOL) {
            phase = Phase.COMPARE;
        }

        if (phase == Phase.COMPARE) {
            phase = null;
            animateCompare(controlBarView);
        }
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator arg0) {
        // Motion restarts from the centre, and running is set before DOWN so the first animated
        // values already produce MOVE events.
        motionX = startX;
        motionY = startY;
        running = true;
        long timeNow = SystemClock.uptimeMillis();
        dispatchMotionEvent(MotionEvent.ACTION_DOWN, timeNow, timeNow);
        startTime = timeNow;
    }

    public void onAnimationCancel(Animator arg0) {
    }


    public void start() {
        phase = Phase.TOOL;
        ViewAnimations.fadeIn(fingerView, 500);
        fingerView.postDelayed(() -> startMotion(), 500L);
    }

    public void animateTap(View view) {
        animateToView(view);
    }

    public void animateSwipe(View fromView, View toView) {
        animateToViews(fromView, toView);
    }

    // Clicks the first view when the finger arrives, then moves on to tap the second one
    class TapScheduler implements Animator.AnimatorListener {
        private final View fromView;
        private final View toView;

        TapScheduler(View fromView, View toView) {
            this.fromView = fromView;
            this.toView = toView;
        }

        /**
         * Presses fromView for 500 ms through sendClick. After 750 ms (500 times 1.5),
         * DelayedViewRunnable calls runDelayed, which goes through tap and scheduleTap, so toView
         * is tapped about 100 ms after that.
         */
        public void onAnimationEnd(Animator arg0) {
            int delay = 500;
            sendClick(fromView, delay);

            toView.postDelayed(new DelayedViewRunnable(this, toView), (long) (delay * 1.5));
        }

        private void tap(View toView) {
            scheduleTap(toView);
        }

        public void onAnimationRepeat(Animator arg0) {
        }

        public void onAnimationStart(Animator arg0) {
        }

        public void onAnimationCancel(Animator arg0) {
        }

        public void runDelayed(View toView) {
            tap(toView);
        }
    }


    enum Phase {TOOL, COMPARE, BACKWARD}
}
