/*
 * Shows a full-screen dialog fragment with a try-now button on a card that moves to the top with a
 * 250 ms overshoot once the fragment is visible. onStart sizes and dims the window and polls until
 * isVisible() is true; onStop clears the polls. Back presses are ignored, so within this class the
 * button and the fallback in animateIn are the close paths, and both notify the ActionListener
 * before dismissing. showIn adds the fragment by tag and writes a debug log line through Timber.
 */
package com.velvoro.fix.gui.dialog2;

import timber.log.Timber;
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


public class TryNowDialog extends AppCompatDialogFragment {

    /**
     * Set in onCreateView; animateIn checks rootLayout before touching either view.
     */
    private CardView dialogCard;
    private ConstraintLayout rootLayout;

    /**
     * Optional, set only through setActionListener, and not restored when the fragment is
     * recreated.
     */
    private ActionListener listener;
    /**
     * The polling runnable and the ready callback share this handler, so onStop can remove both
     * with one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The arguments bundle is empty; nothing in this class reads from it.
     */
    public static TryNowDialog newInstance() {
        TryNowDialog dialog = new TryNowDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Used by animateIn's fallback; it notifies the listener exactly as the button does.
     */
    private void onCloseClick() {
        notifyAndDismiss();
    }

    /**
     * The listener runs before dismissAllowingStateLoss(), which is the reverse of the order in
     * NoFaceDetectedDialog.
     */
    private void notifyAndDismiss() {
        if (null != listener) {
            listener.onAction();
        }
        dismissAllowingStateLoss();
    }

    private void animateIn() {
        // When isVisible() is false or the views are missing, the close path runs. That path also
        // calls the listener, as if the button had been pressed.
        if (isVisible() && rootLayout != null) {
            // The card's top constraint is re-pinned to the parent's top inside a delayed
            // transition, so ChangeBounds moves it up over 250 ms while Fade brings it in.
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
            onCloseClick();
        }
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
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // предотвратим закрытие окна назад
            }
        };
    }

    /**
     * Returns this for chaining after newInstance; without a listener, closing only dismisses.
     */
    public TryNowDialog setActionListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void showIn(FragmentManager fm) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(this, "try_now_dialog");
        fragmentTransaction.commitAllowingStateLoss();
        // The log line is written after the commit is scheduled; the add itself runs later, when
        // the transaction executes.
        Timber.d("try now / try_now");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_try_now, container, false);
        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);
        View btnTryNow = view.findViewById(R.id.btn_try_now);
        // Only the try-now button gets a click listener, so a tap on the root layout does nothing.
        btnTryNow.setOnClickListener(this::onTryNowClick);
        return view;
    }

    private void onTryNowClick(View v) {
        notifyAndDismiss();
    }

    /**
     * Stretches the window to full screen, dims what is behind it to 0.7 and clears the window
     * background so only the layout is drawn.
     */
    private void setupWindow() {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
        // Every onStart() call starts another poll and can replay the entry animation.
        waitUntilReady(() -> animateIn());
    }

    @Override
    public void onStop() {
        // Clears the polling loop and any queued animateIn before the fragment stops.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Called on every close path in this class, before the dialog is dismissed.
     */
    public interface ActionListener {
        void onAction();
    }

    private interface ReadyCallback {
        void onReady();
    }
}
