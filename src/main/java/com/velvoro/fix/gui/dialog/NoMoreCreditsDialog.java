/*
 * Shows a dimmed dialog, sliding in with a bottom animation, that offers an upgrade action or a
 * dismiss link. The constructor builds and sizes the whole window. The only outside hook is
 * Listener, which hears an upgrade tap just before the dialog closes.
 */
package com.velvoro.fix.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvoro.fix.R;

public class NoMoreCreditsDialog extends Dialog {

    private Listener listener;

    public NoMoreCreditsDialog(@NonNull Context context, Listener listener) {
        super(context);
        this.listener = listener;
        final Window window = getWindow();
        // Without a window, nothing is inflated or wired, so the dialog has no content and no
        // click handlers.
        if (window == null)
            return;
        WindowManager.LayoutParams wmlp;
        // A transparent background lets the layout's own shape show through, while a 0.3 dim keeps
        // the screen behind faintly visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.3f);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_more_credits);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog takes 80% of the screen width, so a 1080 px display gives 864 px; the height
        // follows the content.
        int width = (int) (metrics.widthPixels * 0.8f);
        wmlp = window.getAttributes();
        wmlp.width = width;
        wmlp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        findViewById(R.id.dialog_upgrade_action).setOnClickListener(this::onUpgradeClicked);
        findViewById(R.id.tv_magic_no_thanks).setOnClickListener(this::onNoThanksClicked);
    }

    private void dismissDialog() {
        dismiss();
    }

    private void onUpgradeClicked(View view) {
        // The listener is optional; with a null one, the button still closes the dialog.
        if (listener != null)
            listener.onUpgrade();
        dismissDialog();
    }

    private void onNoThanksClicked(View view) {
        dismissDialog();
    }

    public interface Listener {
        void onUpgrade();
    }

}
