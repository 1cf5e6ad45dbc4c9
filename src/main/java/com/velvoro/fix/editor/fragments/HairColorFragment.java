/*
 * Work-area fragment that shows the original photo on a TouchImageView and draws a preview bitmap
 * over it, with the preview's paint alpha following the intensity seek bar. The Artbot menu drives
 * it: setPreviewBitmap swaps or clears the overlay, the seek callbacks animate a large label
 * showing the current value, and getSourceBitmap combines a capture of the view with the original
 * through ImageUtils.drawFitted.
 */
package com.velvoro.fix.editor.fragments;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.ViewHelper;
import com.warkiz.widget.SeekParams;


public class HairColorFragment extends BaseImageFragment {
    private TouchImageView canvasView;
    private Bitmap originalBitmap;
    private TextView labelView;

    public static HairColorFragment newInstance(int menuContainerBitmapHash, Bitmap fragmentBitmap) {
        Bundle extras = new Bundle();
        extras.putParcelable("originalImage", fragmentBitmap);
        extras.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (HairColorFragment) create(HairColorFragment::new, menuContainerBitmapHash, extras);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_work_area_hair_color;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.canvasView = view.findViewById(R.id.user_photo_canvas_hair_color);
        canvasView.refreshDrawing();
        canvasView.setupCanvas();
        labelView = view.findViewById(R.id.canvas_label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

        // The image argument is read once and the arguments are then cleared, so a later
        // onViewCreated on this instance keeps the bitmap already held in originalBitmap.
        if (getArguments() != null) {
            Bitmap argBitmap = getArguments().getParcelable("originalImage");
            if (argBitmap != null) originalBitmap = argBitmap;
            canvasView.setImageBitmap(originalBitmap);
            canvasView.setVisibility(View.VISIBLE);
            fadeInBackground(canvasView, canvasView.getParent());
            getArguments().clear();
        }
    }

    private void showLabel() {
        AnimUtils.animateWithInterpolator(labelView, 11, new OvershootInterpolator());
    }

    private void hideLabel() {
        AnimUtils.animateWithInterpolator(labelView, 12, new AnticipateInterpolator());
    }

    public void onSeekProgress(SeekParams seekBar) {
        Timber.d("seekBar.getProgress() %s , fromUser %s", seekBar.progress, seekBar.fromUser);
        // The label shows the raw value only for user drags; other progress changes still update
        // the alpha below.
        if (seekBar.fromUser) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setAlpha(1f);
            labelView.setText(String.valueOf(seekBar.progress));
        }

        // Calculate progress in 0 - 255 range.
        int progress = (int) (seekBar.progress * 2.55f);
        // For example, progress 100 gives 255 and progress 50 gives 127, because the int cast
        // truncates 127.5.
        canvasView.setImageToDrawPaintAlpha(progress);
    }

    @Override
    public Bitmap getSourceBitmap() {
        // The canvas view is captured and passed, together with the original bitmap and the view
        // itself, to ImageUtils.drawFitted.
        Bitmap canvasBitmap = ViewHelper.captureView(canvasView);
        Bitmap image = ImageUtils.drawFitted(originalBitmap, canvasBitmap, canvasView);
        return image;
    }

    public void onTouchDown() {
        setPreviewBitmap(null);
    }

    public void onSeekStart() {
        // Any running view animation on the label is cancelled before the show animation is
        // posted.
        labelView.clearAnimation();
        Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread through the activity; with no attached activity, nothing is
            // shown.
            activity.runOnUiThread(() ->
                    showLabel()
            );
        }
    }

    public void onSeekStop() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() ->
                    hideLabel()
            );
        }
    }

    /**
     * A null preview also turns drawing-image mode off, leaving the original photo visible. The
     * redraw makes either change appear at once.
     */
    public void setPreviewBitmap(Bitmap preview) {
        canvasView.setImageToDraw(preview);
        canvasView.setDrawingImageMode(preview != null);
        canvasView.refreshDrawing();
    }
}
