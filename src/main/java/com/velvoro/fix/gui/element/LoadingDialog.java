/*
 * Shows a modal, top-anchored progress dialog whose image cycles through frames from a resource
 * array. A background thread sleeps 100 ms per step and posts each frame index to the main looper,
 * where setFrame swaps the image. The shared stopped flag ends that loop: dismiss or cancel sets
 * it and show clears it. The content stays invisible until its first layout, when the window is
 * shifted so the container is centered on the top offset from FaceState. The context must be an
 * Activity, since show and dismiss cast it.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;


public class LoadingDialog {
    private Dialog dialog;
    private ImageView gifView;

    private TypedArray gifFrames;

    /**
     * Replaced on each show; the loop it runs reads stopped on every pass.
     */
    private Thread animationThread = null;
    private boolean stopped = false;
    private int topOffset;

    Context context;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        // Cancelling is possible only after show has made the dialog cancelable, and it ends the
        // frame loop just as dismiss does.
        dialog.setOnCancelListener(d -> stopped = true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myprogress);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setDimAmount(.4f);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            dialogWindow.setAttributes(layoutParams);
        }

        gifView = dialog.findViewById(R.id.ivGif);
        gifFrames = context.getResources().obtainTypedArray(R.array.gifimages);

        this.context = context;

        topOffset = FaceState.getInstance().getTopOffset();
        Timber.d("this.topOffset %s", topOffset);

        final View loadingContainer = dialog.findViewById(R.id.loading_container);
        // Hidden so the container is not seen at its default position before the offset below is
        // applied.
        loadingContainer.setVisibility(View.INVISIBLE);

        loadingContainer
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed first, so the offset is applied on the first layout
                                // only.
                                loadingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                int containerHeight = loadingContainer.getHeight();

                                Timber.e("containerHeight/2 %s", containerHeight/2);

                                Timber.d("getViewTreeObserver this.topOffset %s", topOffset);

                                if (dialogWindow != null) {
                                    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                                    // Centers the container on topOffset; with topOffset 600 and a
                                    // height of 200, y is 500.
                                    layoutParams.y = topOffset - containerHeight/2;
                                    dialogWindow.setAttributes(layoutParams);
                                    loadingContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                );
    }

    private void showFrame(int currentFrame) {
        gifView.setImageResource(gifFrames.getResourceId(currentFrame, 0));
    }

    /**
     * Runs off the main thread until stopped. Frames wrap modulo the array length, so 12 frames
     * give indices 0 to 11 and then 0 again. An interrupted sleep is logged and the loop goes on.
     */
    private void runFrameLoop() {
        int currentFrame = 0;

        while (!stopped) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Timber.e(e);
            }

            // Copied because the lambda needs an effectively final value.
            int finalCurrentFrame = currentFrame;

            new Handler(context.getMainLooper()).post(() -> setFrame(finalCurrentFrame));

            ++currentFrame;
            currentFrame = currentFrame % gifFrames.length();
        }
    }

    /**
     * Always stops the animation; leaves the dialog alone when the activity is finishing or the
     * dialog is hidden. stopped is also set on cancel and cleared by show.
     */
    public void dismiss() {
        stopped = true;
        if ((!((Activity)context).isFinishing()) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show(boolean cancelable) {
        // A showing dialog is left alone, so repeated calls start no second animation thread.
        if (!dialog.isShowing()) {
            stopped = false;
            animationThread = new Thread(() ->
            {
                LoadingDialog.this.runFrameLoop();
            });

            animationThread.start();

            dialog.setCancelable(cancelable);

            Window dialogWindow = dialog.getWindow();

            if (dialogWindow != null) {
                // These window flag bits are set only around show and are cleared once the
                // activity's system UI visibility has been copied to the dialog.
                dialog.getWindow().setFlags(8, 8);

                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }

                // match the activity's system UI visibility
                int systemUiVisibilityFlags =
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();

                dialogWindow.getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);

                dialog.getWindow().clearFlags(8);
            }
        }
    }

    /**
     * Called on the main looper by the runnables that the frame loop posts.
     */
    public void setFrame(int frame) {
        showFrame(frame);
    }
}
