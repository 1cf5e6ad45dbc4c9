package com.velvoro.fix.gui.dialog2;

import timber.log.Timber;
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

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.velvoro.fix.R;

import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;


/**
 * Back press is ignored and rootLayout has no click listener. Only the try-now button, or a failed
 * show, closes this dialog.
 */
public class TryNowDialog extends AppCompatDialogFragment {

    private CardView dialogCard;
    private ConstraintLayout rootLayout;

    private ActionListener listener;

    public static TryNowDialog newInstance() {
        TryNowDialog dialog = new TryNowDialog();
        dialog.h2(new Bundle());
        return dialog;
    }

    private void onCloseClick() {
        notifyAndDismiss();
    }

    /**
     * The listener runs before y2(), which is the reverse of the order in NoFaceDetectedDialog.
     */
    private void notifyAndDismiss() {
        if (null != listener) {
            listener.onAction();
        }
        y2();
    }

    private void animateIn() {
        // When P0() is false or the views are missing, the close path runs. That path also calls
        // the listener, as if the button had been pressed.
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
            // The transition is begun before set.d and the visibility change, so both are animated
            // over 250 ms.
            TransitionManager.a(rootLayout, trans);
            set.d(rootLayout);
            dialogCard.setVisibility(View.VISIBLE);
        } else {
            onCloseClick();
        }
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
                // предотвратим закрытие окна назад
            }
        };
    }

    public TryNowDialog setActionListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void showIn(FragmentManager fm) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.i();
        fragmentTransaction.d(this, "try_now_dialog");
        fragmentTransaction.i();
        Timber.d("try now / try_now");
    }

    @Override
    public View f1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_try_now, container, false);
        rootLayout = view.findViewById(R.id.root);
        dialogCard = view.findViewById(R.id.dialog_root);
        View btnTryNow = view.findViewById(R.id.btn_try_now);
        // Only this button gets a click listener, so taps outside the card do nothing.
        btnTryNow.setOnClickListener(this::onTryNowClick);
        return view;
    }

    private void onTryNowClick(View v) {
        notifyAndDismiss();
    }

    private void setupWindow() {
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

    @Override
    public void i1() {
        super.i1();
    }

    @Override
    public void w1() {
        super.w1();
        setupWindow();
        // Every w1() call starts another poll and can replay the entry animation.
        waitUntilReady(() -> animateIn());
    }

    public interface ActionListener {
        void onAction();
    }

    private interface ReadyCallback {
        void onReady();
    }
}
