// Stand-in for SuperToasts 2.x's SuperToast (not served): shows its text as a framework Toast and
// tells its dismiss listener when the toast's time is up or it is dismissed.
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

public class SuperToast {

    public interface OnDismissListener {
        void onDismiss(View view, Parcelable token);
    }

    protected final Context context;
    protected final Style style;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDismissListener dismissListener;
    private Toast toast;
    private boolean showing;

    protected SuperToast(Context context, Style style, int type) {
        this.context = context;
        this.style = style;
        this.style.type = type;
    }

    public SuperToast setText(String text) {
        style.message = text;
        return this;
    }

    public SuperToast setDuration(int duration) {
        style.duration = duration;
        return this;
    }

    public SuperToast setFrame(int frame) {
        style.frame = frame;
        return this;
    }

    public SuperToast setColor(int color) {
        style.color = color;
        return this;
    }

    public SuperToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    public SuperToast setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public void show() {
        // Only the text and a short or long length reach the screen, so colour, frame and
        // animations go unused, unlike the library's own styled toast view.
        toast = Toast.makeText(context, style.message,
                style.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        showing = true;
        if (style.type != Style.TYPE_PROGRESS_CIRCLE && style.type != Style.TYPE_PROGRESS_BAR) {
            handler.postDelayed(this::dismiss, style.duration);
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        handler.removeCallbacksAndMessages(null);
        if (toast != null) {
            toast.cancel();
        }
        if (dismissListener != null) {
            // The library passes the toast's view and token here; this stub passes null for both.
            dismissListener.onDismiss(null, null);
        }
    }
}
