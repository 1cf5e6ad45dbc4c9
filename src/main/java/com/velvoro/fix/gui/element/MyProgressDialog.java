/*
 * Shows an untitled dialog with a transparent background whose ImageView is animated by stepping
 * through the drawable ids in the gifimages resource array. showProgress starts a background
 * thread that posts the next frame to the main looper every 100 ms. dismissProgress stops that
 * thread through the shared m_bFinished flag. The context must be an Activity, since both methods
 * cast it to one.
 */
package com.velvoro.fix.gui.element;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.velvoro.fix.R;

public class MyProgressDialog {
    TypedArray gifImages = null;
    Thread dlgThread = null;
    private Dialog progressDialog;
    ImageView ivGif;
    boolean m_bFinished = false;
    Context context;

    /**
     * The dialog starts not cancelable; showProgress sets cancelability again on each show.
     */
    public MyProgressDialog(Context context) {
        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setContentView(R.layout.myprogress);
        progressDialog.getWindow().setDimAmount(0.4f);
        ivGif = (ImageView) progressDialog.findViewById(R.id.ivGif);
        gifImages = context.getResources().obtainTypedArray(R.array.gifimages);
        this.context = context;
    }

    /**
     * Does not dismiss the dialog while the activity is finishing, but always stops the frame
     * thread by setting m_bFinished; hideProgress leaves the thread running.
     */
    public void dismissProgress() {
        if (!((Activity) context).isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        m_bFinished = true;
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    /**
     * This will show the progress dialog.
     *
     * @param isCancelable - Denotes whether the dialog is cancel-able or
     *                     not. true for cancel-able, false for not cancel-able.
     */
    public void showProgress(boolean isCancelable) {

        if (!progressDialog.isShowing()) {

            // Cleared before the new thread starts so its loop runs; a thread left from an earlier
            // show exits on its next pass, because dlgThread no longer refers to it.
            m_bFinished = false;
            // Cycles through the animation frames every 100 ms until dismissed
            dlgThread = new Thread(new Runnable() {
                public void run() {
                    int n = 0;
                    while (!m_bFinished && dlgThread == Thread.currentThread()) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {

                        }
                        final int frame = n;
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            public void run() {
                                ivGif.setImageResource(gifImages.getResourceId(frame, 0));
                            }
                        });
                        n++;
                        // Wraps the frame index: with 12 frames it runs 0 to 11 and back to 0, and
                        // the first frame is posted only after the first 100 ms sleep.
                        n %= gifImages.length();
                    }
                }
            });
            dlgThread.start();

            progressDialog.setCancelable(isCancelable);
            // The window is shown while not focusable and given the activity's system UI
            // visibility flags, so it matches the activity's system bar state. The flag is then
            // cleared so the dialog can take input focus.
            progressDialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            progressDialog.show();
            progressDialog.getWindow().getDecorView().setSystemUiVisibility(
                    ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            progressDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
        }
    }
}
