package com.velvoro.fix.gui.dialog2;

import android.app.Dialog;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;

import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

/**
 * Every way out goes through dismissWithCallback: back press, a tap on rootLayout, the continue
 * button, or a failed show. So the listener is notified each time.
 */
public class NoFaceDetectedDialog extends AppCompatDialogFragment {

    private ConstraintLayout rootLayout;
    private CardView dialogCard;

    private DismissListener dismissListener;

    public static NoFaceDetectedDialog newInstance() {
        NoFaceDetectedDialog dialog = new NoFaceDetectedDialog();
        dialog.h2(new Bundle());
        return dialog;
    }

    private void dismissDialog() {
        dismissWithCallback();
    }

    private void setupDialogWindow() {
        Dialog dialog = A2();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                // The window fills the screen with a transparent background and dims what lies
                // behind it to 0.7.
                params.dimAmount = 0.7f;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    private void showWithAnimation() {
        // If P0() is false or the views were never inflated, the dialog closes instead of
        // animating, and the listener is still notified.
        if (P0() && rootLayout != null) {
            androidx.constraintlayout.widget.ConstraintSet set = new androidx.constraintlayout.widget.ConstraintSet();
            set.j(rootLayout);
            set.h(R.id.dialog_root, 3);
            set.m(R.id.dialog_root, 3, 0, 3, 0);
            TransitionSet trans = new TransitionSet();
            trans.i0(new OvershootInterpolator());
            trans.b(dialogCard);
            trans.y0(250);
            trans.r0(new androidx.transition.ChangeBounds());
            trans.r0(new androidx.transition.Fade(1));
            // The transition starts on rootLayout before set.d and the visibility change, so those
            // changes fall inside its 250 ms.
            TransitionManager.a(rootLayout, trans);
            set.d(rootLayout);
            dialogCard.setVisibility(View.VISIBLE);
        } else {
            dismissWithCallback();
        }
    }

    /**
     * y2() runs first. The listener is called afterwards, and only if one was set.
     */
    private void dismissWithCallback() {
        y2();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Checks P0() every 16 ms and runs the callback 16 ms after it first returns true. There is no
     * limit, so polling continues as long as P0() stays false.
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
                // Back press takes the same path as the buttons, so the listener still fires.
                dismissDialog();
            }
        };
    }

    /**
     * Returns this so it can be chained after newInstance().
     */
    public NoFaceDetectedDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public void showIn(FragmentManager fm) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.i();
        fragmentTransaction.d(this, "no_face_dialog");
        fragmentTransaction.i();
    }

    @Override
    public View f1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_face_detected, container, false);
        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);
        rootLayout.setOnClickListener(this::onRootClick);
        TextView btnContinue = view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this::onContinueClick);
        return view;
    }

    private void onRootClick(View v) {
        dismissDialog();
    }

    private void onContinueClick(View v) {
        dismissDialog();
    }

    @Override
    public void i1() {
        super.i1();
    }

    @Override
    public void w1() {
        super.w1();
        setupDialogWindow();
        // Each w1() call starts a new poll, so the show animation can run more than once.
        waitUntilReady(() -> showWithAnimation());
    }

    public interface DismissListener {
        void onDismiss();
    }

    private interface ReadyCallback {
        void onReady();
    }
}
