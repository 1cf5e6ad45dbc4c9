/*
 * Shows a color picker as a bottom sheet dialog. showPicker builds the dialog, calls initPicker to
 * inflate the picker layout and size the window, attaches the caller's color listener, and shows
 * it. The picker view exists only after initPicker, so getPicker and getColor depend on that call
 * coming first.
 */
package com.velvoro.fix.gui.element;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.jaredrummler.android.colorpicker.MyColorPicker;
import com.velvoro.fix.R;

public class ColorPickerDialog extends Dialog {

    private View rootView;
    private Context context;
    private MyColorPicker picker;

    /**
     * The context is cast to Activity so that the dialog's decor view copies the activity's system
     * UI visibility flags; any other context type throws ClassCastException here.
     */
    public ColorPickerDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        Window w = getWindow();
        if(w != null) {
            w.getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    public MyColorPicker getPicker() {
        return picker;
    }

    public static void showPicker(Context ctx, ColorPickerView.OnColorChangedListener listener) {
        ColorPickerDialog d = new ColorPickerDialog(ctx);
        d.initPicker();
        d.getPicker().setOnColorChangedListener(listener);
        d.show();
    }

    public int getColor() {
        return picker.getColor();
    }

    public void initPicker() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_color_picker, null);
        picker = rootView.findViewById(R.id.mcp_color_picker);
        setContentView(rootView);

        // The view was inflated without a parent and gets layout params only when setContentView
        // attaches it, so this step must follow that call.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Sizes the sheet to the full screen width and 35% of the screen height, then lifts it 30%
        // of the screen height above the bottom edge; on a 2000 px tall screen that gives a 700 px
        // sheet raised 600 px.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.35f);
        rootView.setLayoutParams(params);

        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = 0;
            wlp.y = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.3f);
            wlp.gravity = Gravity.START | Gravity.BOTTOM;
            window.setAttributes(wlp);
            window.setDimAmount(0.2f);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
