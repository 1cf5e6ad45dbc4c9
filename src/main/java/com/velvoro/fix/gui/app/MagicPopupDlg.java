/*
 * Upgrade popup whose window, size and buttons are all set up in the constructor, so it is ready
 * as soon as it is built. The window is transparent, dimmed and 80 percent of the screen width.
 * The upgrade row calls the optional callback and dismisses, while the no-thanks text only
 * dismisses.
 */
package com.velvoro.fix.gui.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velvoro.fix.R;

public class MagicPopupDlg extends Dialog {
    private Context mContext;
    private MagicPopupCallback magicPopupCallback;

    public MagicPopupDlg(@NonNull Context context, MagicPopupCallback magicPopupCallback) {
        super(context);
        this.mContext = context;

        this.magicPopupCallback = magicPopupCallback;

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setDimAmount(0.3F);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dlg_magic_popup);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, a 1080 px wide display gives an 864 px wide dialog, and the height wraps
        // the content.
        int width = (int) (metrics.widthPixels * 0.8F);

        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // getAttributes returns WindowManager.LayoutParams, so the cast back holds, and
        // setAttributes applies the new size.
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);

        findViewById(R.id.ll_magic_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (magicPopupCallback != null) magicPopupCallback.onUpgradeClicked();

                dismissDialog();
            }
        });

        findViewById(R.id.tv_magic_no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        dismiss();
    }

    public interface MagicPopupCallback {
        void onUpgradeClicked();
    }
}
