/*
 * Bottom-anchored upgrade prompt with a transparent, lightly dimmed window and two buttons:
 * upgrade calls the optional callback and then dismisses, while the other button only dismisses.
 * All window and view setup happens in onCreate, so it runs when the dialog is first shown or
 * created.
 */
package com.velvoro.fix.gui.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.velvoro.fix.R;

public class GoProDialog extends Dialog {
    private Context mContext;
    private GoProDialogCallbacks goProDialogCallbacks;

    public GoProDialog(Context context, GoProDialogCallbacks goProDialogCallbacks) {
        super(context);
        mContext = context;
        this.goProDialogCallbacks = goProDialogCallbacks;
    }

    private void dismissDialog() {
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setDimAmount(0.3F);

        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_go_pro);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        findViewById(R.id.tv_upgrade_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, in which case the button only dismisses.
                if (goProDialogCallbacks != null) {
                    goProDialogCallbacks.onUpgradeClicked();
                }

                dismissDialog();
            }
        });

        findViewById(R.id.tv_dont_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Animation and gravity are set last, after the content view exists, and place the dialog
        // at the bottom of the screen.
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public interface GoProDialogCallbacks {
        void onUpgradeClicked();
    }

}
