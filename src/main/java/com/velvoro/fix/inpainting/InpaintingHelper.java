/*
 * Static helpers for the inpainting tool. They keep one shared loading dialog in FaceState, build
 * brush-size seek bar listeners that preview the brush as a circle and resize the mask trail,
 * rescale the displayed bitmap to its drawable size, and send a drawn mask to a remote model.
 * showProgress dismisses any showing dialog through dismissProgress before creating a new one.
 * requestInpainting encodes the mask as PNG, checks that the current source has an image id, and
 * enqueues the call built by the RemoteInpaintingModel.
 */
package com.velvoro.fix.inpainting;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.inpainting.views.MaskView;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.LoadingDialog;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.element.imageview.ImageViewControl;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.network.ArtbotService;
import com.velvoro.fix.inpainting.model.InpaintingModelType;
import com.velvoro.fix.inpainting.model.RemoteInpaintingModel;
import com.velvoro.fix.util.ViewHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.util.function.Supplier;


public class InpaintingHelper {
    /**
     * Read by callers through getSelectedModel; nothing in this class changes it, so it stays
     * HI_FILL here.
     */
    private static InpaintingModelType selectedModel = InpaintingModelType.HI_FILL;

    /**
     * Starts a 1200 ms pulse with accelerate-decelerate easing that repeats indefinitely on the
     * given view.
     */
    public static void pulseView(View button) {
        YoYo.with(Techniques.Pulse)
                .duration(1200)
                .repeat(YoYo.INFINITE)
                .pivot(Float.MAX_VALUE,Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(button);
    }

    /**
     * Returns true only when a dialog exists and is showing; it is then dismissed and the shared
     * reference cleared. A dialog that exists but is not showing is left referenced, and false is
     * returned.
     */
    public static boolean dismissProgress() {
        if (FaceState.getInstance().loadingDialog != null && FaceState.getInstance().loadingDialog.isShowing()) {
            FaceState.getInstance().loadingDialog.dismiss();
            FaceState.getInstance().loadingDialog = null;
            Timber.d("dismissProgress!");
            return true;
        }
        return false;
    }

    /**
     * Scales the bitmap to the view's drawable width and height; the matched and view sizes are
     * only logged. Returns null if scaling throws. With showPath, the result is also saved to the
     * gallery and the path is toasted.
     */
    public static Bitmap createScaledBitmap(Context context, final TouchImageView imageView, Bitmap imageBitmap, boolean showPath) {
        int imageWidth = (int) imageView.getMatchViewWidth();
        int imageHeight = (int) imageView.getMatchViewHeight();
        int canvasWidth = imageView.getViewWidth();
        int canvasHeight = imageView.getViewHeight();
        int imageOriginalWidth = imageView.getDrawableWidth();
        int imageOriginalHeight = imageView.getDrawableHeight();

        Timber.d("imageWidth: %s, imageHeight: %s, canvasWidth: %s, canvasHeight: %s", imageWidth, imageHeight, canvasWidth, canvasHeight);
        Timber.d("imageOriginalWidth: %s, imageOriginalHeight: %s", imageOriginalWidth, imageOriginalHeight);

        Bitmap scaledImage = null;
        try {
            // Passing filter=false scales without bilinear filtering, so pixels are sampled rather
            // than smoothed.
            scaledImage = Bitmap.createScaledBitmap(imageBitmap, imageOriginalWidth, imageOriginalHeight, false);
        } catch (Exception e) {
            Timber.e(e);
        }

        if (showPath) {
            String path = ImageUtils.saveToGallery(context, scaledImage);
            Toast.makeText(context, "path: " + path, Toast.LENGTH_SHORT).show();
        }

        return scaledImage;
    }

    /**
     * Listener bound to one fixed MaskView. Progress p maps to brush size (int)(1.5p)+5, and the
     * radius is half of that. For example, p=50 gives size 80, radius 40 and trail width 80. The
     * preview circle is drawn only while the mask is empty.
     */
    public static OnSeekChangeListener createBrushSizeListener(final TransparentCanvas canvas,
                                              final int circleColor,
                                              final MaskView maskView) {

        return new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                int brushSize = scaleBrushSize(seekParams.progress);
                int radius = brushSize / 2;
                if (maskView.isEmpty()) {
                    CircleOverlay.drawCircle(canvas, circleColor, radius);
                }
                // Doubling the halved size rounds odd sizes down to even: progress 3 gives size 9,
                // radius 4 and trail width 8.
                maskView.setTrailWidth(radius * 2);
                maskView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                int brushSize = scaleBrushSize(seekBar.getProgress());
                int radius = brushSize / 2;
                if (maskView.isEmpty()) {
                    CircleOverlay.drawCircle(canvas, circleColor, radius);
                }
                Timber.d("inpainting brush_size start. radius: %s", radius);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Timber.d("inpainting brush_size stop. radius: %s", seekBar.getProgress());
                // The Handler is bound to the looper of the thread delivering this callback. The
                // preview circle is cleared 150 ms after the thumb is released.
                Handler handler = new Handler();
                handler.postDelayed(() -> CircleOverlay.clearCanvas(canvas), 150);
            }
        };
    }

    /**
     * Same behaviour as createBrushSizeListener, except that the MaskView is fetched from the
     * supplier on every event. The listener can therefore be attached before the mask view exists,
     * but the supplier must return a non-null view once the user drags.
     */
    public static OnSeekChangeListener createLazyBrushSizeListener(final TransparentCanvas canvas,
                                              final int circleColor,
                                              final Supplier<MaskView> maskView) {

        return new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                MaskView mask = maskView.get();
                int brushSize = scaleBrushSize(seekParams.progress);
                int radius = brushSize / 2;
                if (mask.isEmpty()) {
                    CircleOverlay.drawCircle(canvas, circleColor, radius);
                }
                mask.setTrailWidth(radius * 2);
                mask.invalidate();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                int brushSize = scaleBrushSize(seekBar.getProgress());
                int radius = brushSize / 2;
                if (maskView.get().isEmpty()) {
                    CircleOverlay.drawCircle(canvas, circleColor, radius);
                }
                Timber.d("inpainting brush_size start. radius: %s", radius);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Timber.d("inpainting brush_size stop. radius: %s", seekBar.getProgress());
                Handler handler = new Handler();
                handler.postDelayed(() -> CircleOverlay.clearCanvas(canvas), 150);
            }
        };
    }

    public static InpaintingModelType getSelectedModel() {
        return selectedModel;
    }

    /**
     * Fails through the listener and returns early when the mask is null or the current source has
     * no image id. Otherwise the mask is sent as a multipart part named "file". The remote model
     * builds the Retrofit call, which is enqueued asynchronously, and the result arrives through
     * the callback from ArtbotRequests.
     */
    public static void requestInpainting(@Nullable Bitmap mask,
                                         RemoteInpaintingModel remoteModel,
                                         ArtbotRequests.ResponseListener responseListener) {
        if (mask == null) {
            responseListener.onFailure(new Throwable("No mask"), "No mask");
            return;
        }
        // Stays empty if downscaling or encoding throws, and an empty PNG part is then still built
        // and sent.
        byte[] maskArray = new byte[0];
        try {
            ByteArrayOutputStream maskStream = new ByteArrayOutputStream();
            Bitmap maskScaled = ImageUtils.downscale(mask, 1400);
            Timber.d("mask_size: this.getWidth() %s, this.getHeight() %s", maskScaled.getWidth(), maskScaled.getHeight());
            // PNG is lossless, so Bitmap.compress ignores the quality value 70.
            maskScaled.compress(Bitmap.CompressFormat.PNG, 70, maskStream);
            maskArray = maskStream.toByteArray();
        } catch (Exception e) {
            Timber.e(e);
        }

        MultipartBody.Part maskPart = MultipartBody.Part.createFormData("file",
                "filename",
                RequestBody.create(maskArray, MediaType.parse("image/png")));

        ArtbotService service = ArtbotClient.getService();

        // The id comes from the source name held in FaceState, which restoreFromHistory in the
        // fragment also resets. A null or empty id stops the request before any network call.
        final String imageId = new ImageId(FaceState.getInstance().getSourceName()).getId();
        Timber.d("imageId %s", imageId);

        if (imageId == null || imageId.equals("")) {
            responseListener.onFailure(new Throwable("Image was not uploaded"), "Image was not uploaded");
            return;
        }
        // The cast relies on the model's call function returning a Retrofit Call of ResponseBody.
        // It receives the service, image id, model type and mask part in that order.
        final retrofit2.Call<ResponseBody> call = (retrofit2.Call<ResponseBody>) remoteModel
                .getCall().invoke(service,
                        imageId,
                        remoteModel.getType(),
                        maskPart);
        Timber.e("remoteModel__ %s", remoteModel);
        Timber.e("inpainting request %s", call.request());

        call.enqueue(ArtbotRequests.createResponseCallback(responseListener, "inpainting"));
    }

    public static void setupMaskView(final MaskView maskView, final ImageViewControl imageView) {
        ViewHelper.overlayOnImage(maskView, imageView);
    }

    /**
     * Dismissing first means a dialog that is still showing is closed before its FaceState
     * reference is replaced.
     */
    public static void showProgress(Context context) {
        boolean wasDismissed = dismissProgress();
        Timber.d("dismissed before showing again? %s", wasDismissed);
        FaceState.getInstance().loadingDialog = new LoadingDialog(context);
        FaceState.getInstance().loadingDialog.show(false);
    }

    /**
     * Truncates after scaling: progress 0 gives 5, 3 gives (int)4.5+5 = 9, and 50 gives 80.
     */
    public static int scaleBrushSize(int paramValue){
        return (int) (1.5 * paramValue) + 5;
    }
}
