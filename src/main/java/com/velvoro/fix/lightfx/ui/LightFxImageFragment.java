/*
 * Hosts the light effects layer. The original photo from the arguments becomes the background of a
 * multi-touch view, and each effect bitmap is added on top as a movable object blended in SCREEN
 * mode. After layout, the view is laid over the activity's user_photo_canvas, and the saved result
 * is a capture of the whole view.
 */
package com.velvoro.fix.lightfx.ui;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.munon.turboimageview.TurboImageViewListener;
import com.munon.turboimageview.MultiTouchObject;
import com.velvoro.fix.R;
import com.velvoro.fix.features.lightfx.view.CustomTurboImageView;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.util.ViewHelper;


public class LightFxImageFragment extends BaseImageFragment {
    private CustomTurboImageView lightFxView;

    public static LightFxImageFragment newInstance(final int containerId, final Bitmap originalBitmap) {
        Bundle args = new Bundle();
        args.putParcelable("originalImage", originalBitmap);
        args.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (LightFxImageFragment) BaseImageFragment.create(LightFxImageFragment::new, containerId, args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lightFxView = view.findViewById(R.id.turbo_image_view);

        // The arguments are cleared after use, so a later onViewCreated on this instance skips
        // setting the background.
        if (getArguments() != null && getArguments().containsKey("originalImage")) {
            Bitmap originalBitmap = getArguments().getParcelable("originalImage");
            BitmapDrawable drawable = new BitmapDrawable(getResources(), originalBitmap);
            lightFxView.setBackground(drawable);

            getArguments().clear();
        }

        lightFxView.setListener(new TurboImageViewListener() {
            @Override
            public void onCanvasTouched() {
                Timber.d("Listener_turboImageView_ onCanvasTouched");
                lightFxView.deselectAll();
            }

            @Override
            public void onImageObjectDropped() { }

            @Override
            public void onImageObjectSelected(MultiTouchObject turboView) { }
        });

        runDelayed(this::syncCanvasPosition);
    }

    /**
     * The result is a capture of the whole view, background photo plus effects, rather than a
     * stored bitmap. lightFxView.deselectAll() runs first so the capture reflects it.
     */
    @Override
    public Bitmap getSourceBitmap() {
        lightFxView.deselectAll();
        return ViewHelper.captureView(lightFxView);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_light_fx_image;
    }

    /**
     * Returns without doing anything when the fragment has no activity, because the target view is
     * looked up in the activity's layout rather than in this fragment's.
     */
    private void syncCanvasPosition() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        TouchImageView userPhotoCanvas = activity.findViewById(R.id.user_photo_canvas);

        ViewHelper.overlayOnImage(lightFxView, userPhotoCanvas);
        lightFxView.setVisibility(View.VISIBLE);
    }

    /**
     * SCREEN blending can only lighten the photo beneath, so black areas of the effect bitmap
     * leave the photo unchanged.
     */
    public void applyLightFx(Bitmap bitmap) {
        lightFxView.addLightFx(getContext(), bitmap, PorterDuff.Mode.SCREEN);
    }

    /**
     * Removes every added effect object; the photo, set as the view background, is not one of
     * them.
     */
    public void resetLightFx() {
        lightFxView.removeAllObjects();
    }
}
