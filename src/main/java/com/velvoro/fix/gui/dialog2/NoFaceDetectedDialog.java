/*
 * Shows a full-screen dialog fragment whose card moves to the top of the root layout with an
 * overshoot and fades in once the fragment is visible. showIn adds it by tag; onStart sizes and
 * dims the window, then polls on a main-thread handler until isVisible() is true and starts the
 * animation. A tap on the root, the continue button and back all close it through
 * dismissWithCallback, which also notifies the optional DismissListener. onStop removes all
 * pending posts on the handler, which ends the polling.
 */
package com.velvoro.fix.gui.dialog2;

import android.app.Dialog;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;

import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.Fade;

public class NoFaceDetectedDialog extends AppCompatDialogFragment {

    /**
     * Both views are set in onCreateView; showWithAnimation checks rootLayout for null before
     * animating.
     */
    private ConstraintLayout rootLayout;
    private CardView dialogCard;

    /**
     * Held only in this field and set only through setDismissListener, so a recreated dialog has
     * no listener.
     */
    private DismissListener dismissListener;

    /**
     * The polling runnable and the ready callback both post to this one handler, so onStop can
     * clear them with a single call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
     */
    public static NoFaceDetectedDialog newInstance() {
        NoFaceDetectedDialog dialog = new NoFaceDetectedDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Back press, root tap and the continue button all close through this one method.
     */
    private void dismissDialog() {
        dismissWithCallback();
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

    private void showWithAnimation() {
        // If isVisible() is false or the views were never inflated, the dialog closes instead of
        // animating, and the listener is still notified.
        if (isVisible() && rootLayout != null) {
            // The card's top constraint is re-pinned to the parent's top inside a delayed
            // transition, so ChangeBounds moves the card from its laid-out position to the top
            // over 250 ms while Fade brings it in.
            androidx.constraintlayout.widget.ConstraintSet set = new androidx.constraintlayout.widget.ConstraintSet();
            set.clone(rootLayout);
            set.clear(R.id.dialog_root, ConstraintSet.TOP);
            set.connect(R.id.dialog_root, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            TransitionSet trans = new TransitionSet();
            trans.setInterpolator(new OvershootInterpolator());
            trans.addTarget(dialogCard);
            trans.setDuration(250);
            trans.addTransition(new androidx.transition.ChangeBounds());
            trans.addTransition(new androidx.transition.Fade(Fade.IN));
            TransitionManager.beginDelayedTransition(rootLayout, trans);
            set.applyTo(rootLayout);
            dialogCard.setVisibility(View.VISIBLE);
        } else {
            dismissWithCallback();
        }
    }

    /**
     * dismissAllowingStateLoss() runs first. The listener is called afterwards, and only if one was
     * set.
     */
    private void dismissWithCallback() {
        dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Checks isVisible() every 16 ms and runs the callback 16 ms after it first returns true.
     * Polling continues as long as isVisible() stays false, until the dialog stops.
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
        // Back press closes through the same path as the buttons, so the listener is notified.
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissDialog();
            }
        };
    }

    public NoFaceDetectedDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * commitAllowingStateLoss lets the add go through even after state has been saved; the tag
     * identifies this dialog in the fragment manager.
     */
    public void showIn(FragmentManager fm) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(this, "no_face_dialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_face_detected, container, false);
        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);
        // A tap on the root layout closes the dialog, and so does the continue button.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupDialogWindow();
        // Each onStart() call starts a new poll, so the show animation can run more than once.
        waitUntilReady(() -> showWithAnimation());
    }

    @Override
    public void onStop() {
        // Clears the polling loop and any pending ready callback; while isVisible() stays false,
        // the loop would otherwise keep reposting itself.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Called right after dismissAllowingStateLoss on every close path in this class.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private interface ReadyCallback {
        void onReady();
    }
}
