package com.velvoro.fix.gui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;

import b.o.a.a.b_2;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Closing always animates out first. A tap on rootLayout and a back press both go through
 * dismissCongrats.
 */
public class PremiumCongratsDialog extends AppCompatDialogFragment {

    private CardView dialogCard;
    private ConstraintLayout rootLayout;
    private DismissListener dismissListener;

    /**
     * Set once the exit begins and never reset, so repeated taps or back presses start only one
     * exit.
     */
    private boolean dismissing = false;
    private LottieAnimationView confettiAnim;

    public static PremiumCongratsDialog newInstance() {
        PremiumCongratsDialog dialog = new PremiumCongratsDialog();
        dialog.h2(new Bundle());
        return dialog;
    }

    private void setupDialogWindow() {
        Dialog dialog = A2();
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
     * The card and confetti turn invisible after o.a, so the change falls inside the 200 ms
     * transition and listener receives its callbacks.
     */
    private void animateOut(Transition.TransitionListener listener) {
        TransitionSet trans = new TransitionSet();
        trans.i0(new b_2());
        trans.b(dialogCard);
        trans.b(confettiAnim);
        trans.y0(200);
        trans.r0(new androidx.transition.Fade(2));
        trans.a(listener);
        TransitionManager.a(rootLayout, trans);
        dialogCard.setVisibility(View.INVISIBLE);
        confettiAnim.setVisibility(View.INVISIBLE);
    }

    /**
     * Has no P0() or null check. It is only reached through waitUntilReady, after P0() has been
     * seen as true. Runs 350 ms with overshoot.
     */
    private void animateIn() {
        androidx.constraintlayout.widget.ConstraintSet set = new androidx.constraintlayout.widget.ConstraintSet();
        set.j(rootLayout);
        set.h(R.id.dialog_root, 3);
        set.m(R.id.dialog_root, 3, 0, 3, 0);
        TransitionSet trans = new TransitionSet();
        trans.i0(new OvershootInterpolator());
        trans.b(dialogCard);
        trans.y0(350);
        trans.r0(new androidx.transition.ChangeBounds());
        trans.r0(new androidx.transition.Fade(1));
        TransitionManager.a(rootLayout, trans);
        set.d(rootLayout);
        dialogCard.setVisibility(View.VISIBLE);
    }

    /**
     * Polls P0() every 16 ms without a limit, then runs the callback 16 ms after the first true
     * result.
     */
    private void waitUntilReady(final ReadyCallback callback) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (P0()) {
                    handler.postDelayed(callback::onReady, 16);
                } else {
                    handler.postDelayed(this, 16);
                }
            }
        }, 16);
    }

    @Override
    public Dialog C2(Bundle savedInstanceState) {
        return new AppCompatDialog(U(), B2()) {
            @Override
            public void onBackPressed() {
                dismissCongrats();
            }
        };
    }

    public void dismissCongrats() {
        if (!dismissing) {
            dismissing = true;
            // The dismissal finishes in either c or d, so it completes only once the transition
            // reports back.
            animateOut(new Transition.TransitionListener() {
                @Override
                public void a(Transition transition) {

                }

                @Override
                public void b(Transition transition) {

                }

                @Override
                public void c(Transition transition) {
                    dismissWithCallback();
                }

                @Override
                public void d(Transition transition) {
                    dismissWithCallback();
                }

                @Override
                public void e(Transition transition) {

                }
            });
        }
    }

    private void dismissWithCallback() {
        y2();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showIn(FragmentManager fm) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.i();
        fragmentTransaction.d(this, "congrats_dialog");
        fragmentTransaction.i();
    }

    /**
     * The listener comes only from a host context that implements DismissListener. Otherwise it
     * stays null and dismissal notifies no one.
     */
    @Override
    public void V0(Context context) {
        super.V0(context);
        if (context instanceof DismissListener) {
            dismissListener = (DismissListener) context;
        }
    }

    @Override
    public View f1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium_purchase_congrats, container, false);
        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);
        confettiAnim = view.findViewById(R.id.confetti_anim);
        rootLayout.setOnClickListener(this::onRootClick);
        return view;
    }

    @Override
    public void i1() {
        super.i1();
    }

    @Override
    public void w1() {
        super.w1();
        setupDialogWindow();
        // Every w1() call starts a new poll, so animateIn may run again.
        waitUntilReady(() -> animateIn());
    }

    public interface DismissListener {
        void onDismiss();
    }

    private interface ReadyCallback {
        void onReady();
    }
}
