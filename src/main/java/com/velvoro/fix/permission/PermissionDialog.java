/*
 * Shows a full-screen, dimmed dialog telling the user that a permission is needed, with a card
 * that slides and fades in once the fragment is visible. Views are looked up in onCreateView and
 * the window is sized in onStart. The animation starts only after runWhenAttached, polling on the
 * main-thread handler, sees isVisible() hold, and onStop clears that handler. Back press, a
 * background tap and the settings button all end in dismissAndNotify, which dismisses and then
 * runs the optional ResultCallback, so the caller decides what follows.
 */
package com.velvoro.fix.permission;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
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
import androidx.transition.Fade;

public class PermissionDialog extends AppCompatDialogFragment {

    private interface FrameCallback {
        void onFrame();
    }

    private ConstraintLayout rootLayout;
    private CardView dialogCard;
    private ResultCallback resultCallback;
    /**
     * Posts to the main thread, so visibility checks and the animation run on the UI thread;
     * onStop removes every pending post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PermissionDialog newInstance() {
        final PermissionDialog fragment = new PermissionDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public PermissionDialog withResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    public void showIn(FragmentManager fragmentManager) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "permissions_dialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press goes through the same dismiss-and-notify path as the clicks instead of a
        // plain cancel.
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override public void onBackPressed() {
                onDismissRequested();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold the ids root, dialog_root, btn_settings and message, or the lookups
        // below return null.
        final View view = inflater.inflate(R.layout.dialog_permission_needed, container, false);

        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);

        rootLayout.setOnClickListener(this::onRootClicked);
        view.findViewById(R.id.btn_settings).setOnClickListener(this::onSettingsClicked);

        SpannableString formatted = PermissionMessages.buildPermissionMessage(this);
        ((TextView) view.findViewById(R.id.message)).setText(formatted);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog d = getDialog();

        if (d != null) {
            Window dWindow = d.getWindow();
            if (dWindow != null) {
                WindowManager.LayoutParams wlp = dWindow.getAttributes();
                // Filling the screen lets rootLayout catch taps around the card and lets the dim
                // cover the whole window.
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.dimAmount = .7f; //alpha for black background layer
                dWindow.setAttributes(wlp);
                dWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        runWhenAttached(this::showWithAnimation);
    }

    @Override
    public void onStop() {
        // A null token removes all pending callbacks, so no poll or animation runs after the
        // dialog stops.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Rechecks every 16 ms until isVisible() returns true, then runs the callback 16 ms later. Even
     * when isVisible() is already true, the callback waits about 32 ms.
     */
    private void runWhenAttached(FrameCallback callback) {
        // The first check runs 16 ms out, and the Runnable reposts itself every 16 ms until the
        // fragment is visible or onStop clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    //waiting for Android to attach the fragment
                    handler.postDelayed(this, 16);
                } else {
                    //attached!
                    handler.postDelayed(callback::onFrame, 16);
                }
            }
        }, 16);
    }

    private void showWithAnimation() {
        // If the fragment is no longer visible or its view was never built, it dismisses and still
        // notifies the callback.
        if (!isVisible() || rootLayout == null) {
            dismissAndNotify();
            return;
        }

        androidx.constraintlayout.widget.ConstraintSet constraints = new androidx.constraintlayout.widget.ConstraintSet();
        constraints.clone(rootLayout);
        // In ConstraintSet, 3 is TOP and 0 is PARENT_ID, so the card's top is re-anchored to the
        // parent's top with no margin.
        constraints.clear(R.id.dialog_root, 3);
        constraints.connect(R.id.dialog_root, 3, 0, 3, 0);

        // ChangeBounds moves the card and Fade.IN fades it in, both over 250 ms with an overshoot,
        // and only on dialogCard.
        TransitionSet set = new TransitionSet();
        androidx.transition.ChangeBounds cd = new androidx.transition.ChangeBounds();
        androidx.transition.Fade enterTransition = new androidx.transition.Fade(Fade.IN);
        set.setInterpolator(new OvershootInterpolator());

        set.addTarget(dialogCard);

        set.setDuration(250);
        set.addTransition(cd);
        set.addTransition(enterTransition);

        // Must come before applyTo so the transition records the old bounds and animates both the
        // constraint change and the visibility change below.
        TransitionManager.beginDelayedTransition(rootLayout, set);
        constraints.applyTo(rootLayout);

        dialogCard.setVisibility(View.VISIBLE);
    }

    private void onSettingsClicked(View view) {
        onDismissRequested();
    }

    private void onRootClicked(View view) {
        onDismissRequested();
    }

    private void onDismissRequested() {
        dismissAndNotify();
    }

    private void dismissAndNotify() {
        // Allows dismissal after the state is saved; the callback runs right after, in the same
        // call.
        dismissAllowingStateLoss();
        if (resultCallback != null)
            resultCallback.onResult();
    }

    public interface ResultCallback {
        void onResult();
    }
}
