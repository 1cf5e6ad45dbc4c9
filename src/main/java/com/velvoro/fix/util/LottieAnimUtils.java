/*
 * Creates and plays Lottie animations for the face screens. The spark animation plays only when
 * FaceState reports a face and a selected result, and it hides itself when it ends. addVAnimation
 * replaces a toggle image with a check animation and moves a header below it.
 * addPinchToZoomAnimation adds a hint pinned over the face view and returns it to the caller.
 */
package com.velvoro.fix.util;

import timber.log.Timber;
import android.animation.Animator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.airbnb.lottie.LottieAnimationView;
import com.velvoro.fix.FaceState;

public class LottieAnimUtils {

    public static void playSparkAnimation(LottieAnimationView sparkAnimation)
    {
        int faceCount = FaceState.getInstance().getFaceCount();
        Timber.d("faceCount %s", faceCount);
        // Both checks run before any listener is added, so without a face the view stays as it
        // was.
        if (faceCount <= 0)
        {
            Timber.d("no face -> no sparkAnimation");
            return;
        }

        Timber.d("sparkAnimation");
        if (FaceState.getInstance().getSelectedFaceResult() == null)
        {
            Timber.d("no FaceDetectionResult -> no sparkAnimation");
            return;
        }

        // A new hide-on-end listener is added on every call that gets this far.
        sparkAnimation.addAnimatorListener(createHideOnEndListener(sparkAnimation));
        sparkAnimation.setVisibility(View.VISIBLE);
        try {
            sparkAnimation.playAnimation();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Returns a listener whose only action is to make the view INVISIBLE when the animation ends,
     * keeping its layout space.
     */
    private static Animator.AnimatorListener createHideOnEndListener(LottieAnimationView lottieAnimationView)
    {
        return new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Timber.d("LottieAnimationView: onAnimationEnd");
                lottieAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }


    public static void addVAnimation(Context context, RelativeLayout beautifyCheckBoxRoot,
                                     ImageView beautifyToggleButton,
                                     TextView beautifyHeader)
    {
        // GONE removes the toggle from layout, so the animation can take its place.
        beautifyToggleButton.setVisibility(View.GONE);
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);

        // The generated id lets the header's BELOW rule point at this new view.
        int id = View.generateViewId();
        lottieAnimationView.setId(id);

        lottieAnimationView.setAnimation("talmenia/lottie/lottie_anim_v.json");

        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();

        // in dp
        int imageWidth = 26;
        // Converts 26 dp to pixels, rounded to nearest: at density 2.75, 26 × 2.75 + 0.5 = 72.
        int widthInPixels = (int) (imageWidth * displayMetrics.density + 0.5f);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(widthInPixels, widthInPixels);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lottieAnimationView.setLayoutParams(relativeLayoutParams);
        beautifyCheckBoxRoot.addView(lottieAnimationView);

        // place the header below the animation
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) beautifyHeader.getLayoutParams();
        headerParams.removeRule(RelativeLayout.BELOW);
        headerParams.addRule(RelativeLayout.BELOW, lottieAnimationView.getId());

        try {
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Adds a 150 dp animation on top of mainLayout, constrained to all four edges of faceView, and
     * returns it. The biases, from 0 to 1, place it within the face view's bounds, with 0.5
     * centering it. Nothing here starts it playing.
     */
    public static LottieAnimationView addPinchToZoomAnimation(Context context,
                                                              ConstraintLayout mainLayout,
                                                              View faceView,
                                                              float faceViewXRatio,
                                                              float faceViewYRatio)
    {
        LottieAnimationView pinchToZoomAnimation = new LottieAnimationView(context);

        int id = View.generateViewId();
        pinchToZoomAnimation.setId(id);

        pinchToZoomAnimation.setAnimation("talmenia/lottie/lottie_anim_pinch_to_zoom.json");

        pinchToZoomAnimation.setSpeed(1.0f);

        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();

        // in dp
        int imageWidth = 150;
        // At density 3, 150 × 3 + 0.5 = 450.5, which truncates to 450 px.
        int widthInPixels = (int) (imageWidth * displayMetrics.density + 0.5f);
        // A Z translation of 3 draws it above siblings that sit at lower elevation.
        pinchToZoomAnimation.setTranslationZ(3f);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(widthInPixels, widthInPixels);
        params.horizontalBias = faceViewXRatio;
        params.verticalBias = faceViewYRatio;

        // The view must be added before ConstraintSet.clone, because clone reads only the children
        // already present.
        mainLayout.addView(pinchToZoomAnimation, params);

        int faceViewId = faceView.getId();

        // constrain the animation on all four sides to the face view
        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        set.connect(id, ConstraintSet.TOP, faceViewId, ConstraintSet.TOP);
        set.connect(id, ConstraintSet.BOTTOM, faceViewId, ConstraintSet.BOTTOM);
        set.connect(id, ConstraintSet.START, faceViewId, ConstraintSet.START);
        set.connect(id, ConstraintSet.END, faceViewId, ConstraintSet.END);

        set.applyTo(mainLayout);

        // Logs the duration 100 ms later, once the animation data has had time to load.
        pinchToZoomAnimation.postDelayed(
                () -> Timber.d("lottieAnimationView.getDuration() %s", pinchToZoomAnimation.getDuration()),
                100);

        pinchToZoomAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Timber.d("lottieAnimationView");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Timber.d("lottieAnimationView");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Timber.d("lottieAnimationView");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Timber.d("lottieAnimationView");
            }
        });

        return pinchToZoomAnimation;
    }
}
