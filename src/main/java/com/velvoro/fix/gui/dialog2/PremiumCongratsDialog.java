/*
 * Shows a full-screen congratulations dialog fragment with a card and a confetti animation view.
 * After onStart it polls until the fragment is visible, then moves the card to the top with a 350
 * ms overshoot. Closing by root tap or back first fades the card and the confetti out over 200 ms
 * and dismisses when that transition ends or is cancelled; the dismissing flag stops repeated taps
 * from starting a second fade. The DismissListener is taken from the attaching context when that
 * context implements it, and onStop clears the handler's pending posts.
 */
package com.velvoro.fix.gui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.Fade;

import com.airbnb.lottie.LottieAnimationView;

public class PremiumCongratsDialog extends AppCompatDialogFragment {

    private CardView dialogCard;
    private ConstraintLayout rootLayout;
    private DismissListener dismissListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set when the first close starts and not reset in this class, so later calls to
     * dismissCongrats do nothing.
     */
    private boolean dismissing = false;
    /**
     * Faded out together with the card, but not a target of animateIn.
     */
    private LottieAnimationView confettiAnim;

    public static PremiumCongratsDialog newInstance() {
        PremiumCongratsDialog dialog = new PremiumCongratsDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Stretches the window to full screen, dims what is behind it to 0.7 and clears the window
     * background so only the layout is drawn.
     */
    private void setupDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.dimAmount = 0.7f;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    private void onRootClick(View v) {
        dismissCongrats();
    }

    /**
     * The card and confetti turn invisible after beginDelayedTransition, so the change falls inside
     * the 200 ms transition and listener receives its callbacks.
     */
    private void animateOut(Transition.TransitionListener listener) {
        TransitionSet trans = new TransitionSet();
        trans.setInterpolator(new FastOutSlowInInterpolator());
        trans.addTarget(dialogCard);
        trans.addTarget(confettiAnim);
        trans.setDuration(200);
        trans.addTransition(new androidx.transition.Fade(Fade.OUT));
        trans.addListener(listener);
        TransitionManager.beginDelayedTransition(rootLayout, trans);
        dialogCard.setVisibility(View.INVISIBLE);
        confettiAnim.setVisibility(View.INVISIBLE);
    }

    /**
     * Has no isVisible() or null check. It is only reached through waitUntilReady, after
     * isVisible() has been seen as true. Runs 350 ms with overshoot.
     */
    private void animateIn() {
        androidx.constraintlayout.widget.ConstraintSet set = new androidx.constraintlayout.widget.ConstraintSet();
        set.clone(rootLayout);
        // Re-pins the card's top to the parent's top, so ChangeBounds animates it from its
        // laid-out position up to the top.
        set.clear(R.id.dialog_root, ConstraintSet.TOP);
        set.connect(R.id.dialog_root, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        TransitionSet trans = new TransitionSet();
        trans.setInterpolator(new OvershootInterpolator());
        trans.addTarget(dialogCard);
        trans.setDuration(350);
        trans.addTransition(new androidx.transition.ChangeBounds());
        trans.addTransition(new androidx.transition.Fade(Fade.IN));
        TransitionManager.beginDelayedTransition(rootLayout, trans);
        set.applyTo(rootLayout);
        dialogCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // Removes the polling loop and any queued animateIn before the fragment stops.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Polls isVisible() every 16 ms until the dialog stops, then runs the callback 16 ms after the
     * first true result.
     */
    private void waitUntilReady(final ReadyCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    // The callback runs one more 16 ms interval later, not at once.
                    handler.postDelayed(callback::onReady, 16);
                } else {
                    handler.postDelayed(this, 16);
                }
            }
        }, 16);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press starts the fade-out instead of closing at once.
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissCongrats();
            }
        };
    }

    /**
     * Public so the host can close the dialog with the same fade; the real dismissal happens in
     * the transition listener below.
     */
    public void dismissCongrats() {
        if (!dismissing) {
            dismissing = true;
            animateOut(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Both the end and the cancel callback dismiss, so an interrupted fade still
                    // closes the dialog and notifies the listener.
                    dismissWithCallback();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    dismissWithCallback();
                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }
    }

    /**
     * dismissAllowingStateLoss runs first, then the listener if one is set.
     */
    private void dismissWithCallback() {
        dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showIn(FragmentManager fm) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(this, "congrats_dialog");
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        // This is the only place in the class where the listener is assigned, so the host must
        // implement DismissListener to be told of the close.
        super.onAttach(context);
        if (context instanceof DismissListener) {
            dismissListener = (DismissListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium_purchase_congrats, container, false);
        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);
        confettiAnim = view.findViewById(R.id.confetti_anim);
        // Only the root gets a click listener; a tap on it starts the fade-out.
        rootLayout.setOnClickListener(this::onRootClick);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupDialogWindow();
        // Every onStart() call starts a new poll, so animateIn may run again.
        waitUntilReady(() -> animateIn());
    }

    /**
     * Called after dismissAllowingStateLoss once the fade-out finishes or is cancelled.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private interface ReadyCallback {
        void onReady();
    }
}
