/*
 * Shows a photo in a zoomable view with a mask layer that the user paints on. The mask becomes an
 * inpainted result either locally through InpaintingTask or remotely through InpaintingHelper. On
 * view creation the original is read from the arguments, shown, handed to the mask and uploaded as
 * a copy; the returned id is stored in FaceState and passed to imageIdListener. Both inpainting
 * paths export the mask, scale it to the image and replace resultBitmap on success, and callers
 * switch the view between original and result.
 */
package com.velvoro.fix.inpainting.ui;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.features.artbot.model.ArtbotPlaceholder;
import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.inpainting.views.MaskView;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.editor.artbot.ImageUploader;
import com.velvoro.fix.inpainting.InpaintingHelper;
import com.velvoro.fix.inpainting.InpaintingTask;
import com.velvoro.fix.inpainting.model.RemoteInpaintingModel;
import com.velvoro.fix.network.HttpErrors;
import com.velvoro.fix.network.ArtbotRequests.ResponseListener;
import com.velvoro.fix.util.ViewHelper;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;


public class InpaintingImageFragment extends BaseImageFragment {
    private TouchImageView imageView;
    private MaskView maskView;
    /**
     * Passed to every mask scaling call; nothing in this class changes it from false.
     */
    private boolean transparentBackground = false;

    /**
     * Starts as the same object as originalBitmap and is replaced by each successful inpainting;
     * getSourceBitmap returns it.
     */
    private Bitmap resultBitmap;
    private Bitmap originalBitmap;
    private Supplier<EditToolbarController> applyButtonSupplier;
    private Supplier<TransparentCanvas> toolsCanvasSupplier;
    private Consumer<String> imageIdListener;

    private MaskView getMaskView() {
        return maskView;
    }

    /**
     * The bitmap travels in the arguments bundle under "originalImage" and is read back in
     * onViewCreated.
     */
    public static InpaintingImageFragment newInstance(final int containerId, final Bitmap originalBitmap) {
        Bundle args = new Bundle();
        args.putParcelable("originalImage", originalBitmap);
        args.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (InpaintingImageFragment) BaseImageFragment.create(InpaintingImageFragment::new, containerId, args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.inpainting_image_view);
        maskView = view.findViewById(R.id.inpainting_mask);

        // The arguments are cleared at the end of this block, so a later onViewCreated on the same
        // instance skips it, and the upload in startInpainting runs once per bundle.
        if (getArguments() != null && getArguments().containsKey("originalImage")) {
            originalBitmap = getArguments().getParcelable("originalImage");
            resultBitmap = originalBitmap;
            imageView.setImageBitmap(originalBitmap);
            imageView.refreshImage();
            imageView.resetZoom();
            imageView.setVisibility(View.VISIBLE);

            fadeInBackground(imageView, imageView.getParent());

            maskView.setSourceBitmap(originalBitmap);
            startInpainting(originalBitmap);

            getArguments().clear();
        }

        HorSquareImageView magnifierView = view.findViewById(R.id.iv_magnifier);

        // The suppliers are queried here, once per view creation, so setting them afterwards does
        // not reach the mask view.
        if (applyButtonSupplier != null) {
            View applyButton = applyButtonSupplier.get().getApplyButton();
            maskView.setButtonApply(applyButton);
        }

        if (toolsCanvasSupplier != null)
            maskView.setToolsCanvas(toolsCanvasSupplier.get());

        maskView.setMagnifier(magnifierView);
        // The brush width of 50 goes through InpaintingHelper.scaleBrushSize before use; the trail
        // is red at alpha 128, so the photo stays visible under the mask.
        maskView.setTrailWidth(InpaintingHelper.scaleBrushSize(50));
        maskView.setTrailColor(Color.RED);
        maskView.setAlphaLevel(128);

        // The overlay runs through runDelayed rather than at once, so the mask is positioned
        // against the image view after this method returns.
        runDelayed(this::showMaskView);
    }

    @Override
    public Bitmap getSourceBitmap() {
        return resultBitmap;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_inpainting_image;
    }

    /**
     * Clears the painted mask and hides the apply button. It calls applyButtonSupplier without the
     * null check used in onViewCreated, so the supplier must already be set.
     */
    public void hideApplyControls() {
        maskView.clear();
        View applyButton = applyButtonSupplier.get().getApplyButton();
        applyButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a method reference, so callers read maskView when they call get and see the view
     * assigned in onViewCreated, even if they took the supplier earlier.
     */
    public Supplier<MaskView> getMaskViewSupplier() {
        return this::getMaskView;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    private void showMaskView() {
        ViewHelper.overlayOnImage(maskView, imageView);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early on null. Otherwise the mutable copy is what gets uploaded and later recycled
     * in handleInpaintedImage, which keeps originalBitmap usable for display and for later
     * inpainting.
     */
    private void startInpainting(Bitmap originalBitmap) {
        if (originalBitmap == null)
            return;

        Bitmap.Config bitmapConfig = originalBitmap.getConfig();
        Bitmap bitmapCopy = originalBitmap.copy(bitmapConfig, true);

        ImageUploader.uploadImage(context, bitmapCopy, imageId -> handleInpaintedImage(bitmapCopy, imageId));
    }

    public void applyInpainting(Consumer<String> imageIdCallback) {
        // The local path exports the mask with false, while requestRemoteInpainting passes true.
        Bitmap maskBitmap = maskView.exportBitmap(false);
        Bitmap scaledMask = InpaintingHelper.createScaledBitmap(context, imageView, maskBitmap, transparentBackground);

        // The result goes to onInpaintingResult, an error is shown as a toast, and the failure
        // handler dismisses progress and clears the mask.
        InpaintingTask.runInpainting(originalBitmap, scaledMask,
                imageResult -> onInpaintingResult(imageIdCallback, imageResult),
                this::showError,
                this::resetAfterFailure);
    }

    /**
     * A null result leaves resultBitmap and the view unchanged and shows a toast. In both cases
     * the callback then receives null, because this path yields no server image id.
     */
    private void onInpaintingResult(Consumer<String> imageIdCallback, Bitmap imageResult) {
        if (imageResult != null) {
            resultBitmap = imageResult;
            imageView.setImageBitmap(imageResult);
            imageView.refreshImage();
        } else
            Toast.makeText(context, "Inpainting error", Toast.LENGTH_SHORT).show();

        if (imageIdCallback != null)
            imageIdCallback.accept(null);
    }

    private void showError(Throwable throwable) {
        Toast.makeText(context, "Error: " + throwable, Toast.LENGTH_LONG).show();
    }

    private void resetAfterFailure() throws Exception {
        InpaintingHelper.dismissProgress();
        maskView.clear();
    }

    /**
     * Sends the scaled mask with the chosen remote model and handles the reply in the listener
     * below; a success carries image bytes plus an "image-id" header.
     */
    public void requestRemoteInpainting(RemoteInpaintingModel remoteModel, Consumer<String> imageIdCallback) {
        Bitmap maskBitmap = maskView.exportBitmap(true);
        Bitmap scaledMask = InpaintingHelper.createScaledBitmap(context, imageView, maskBitmap, transparentBackground);

        InpaintingHelper.requestInpainting(scaledMask, remoteModel, new ResponseListener() {
            @Override
            public void onSuccess(ResponseBody response, Map<String, String> headers) {
                try {
                    byte[] data = response.bytes();

                    // BitmapFactory returns null when the bytes are not a decodable image, and
                    // that null then becomes resultBitmap.
                    resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageView.setImageBitmap(resultBitmap);
                    imageView.refreshImage();
                    maskView.clear();

                    // Map.get yields null when the header is absent, and that null goes on to the
                    // callback and to FaceState.
                    String incomingImageId = headers.get("image-id");
                    Timber.d("incomingImageId: %s", incomingImageId);

                    Timber.d("incomingImage_Size: this.getWidth() %s, this.getHeight() %s",
                            originalBitmap.getWidth(), originalBitmap.getHeight());

                    if (imageIdCallback != null)
                        imageIdCallback.accept(incomingImageId);

                    FaceState.getInstance().setSourceName(incomingImageId);
                } catch (IOException e) {
                    Timber.e(e);
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // This sits after the try/catch, so the progress indicator is dismissed whether
                // reading the body succeeded or threw.
                InpaintingHelper.dismissProgress();
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                String failure = "Failure: " + message;
                Toast.makeText(context, failure, Toast.LENGTH_LONG).show();
                Timber.e(failure);

                InpaintingHelper.dismissProgress();
                // The toast shows the raw message, and errorMessage is only used for the log. A
                // message of "timeout", in any case, becomes the server error string, and one
                // starting with "response.code" goes through HttpErrors.getHttpStatusDetails.
                String errorMessage = message;

                if (message.equalsIgnoreCase("timeout"))
                    errorMessage = getString(R.string.server_error);
                else if (message.startsWith("response.code"))
                    errorMessage = HttpErrors.getHttpStatusDetails(message);

                Timber.e("message %s", errorMessage);
                maskView.clear();
            }
        });
    }

    /**
     * Runs when the upload of the copy made in startInpainting finishes. The copy is recycled
     * first, because only the returned id is needed from here on. The id becomes the FaceState
     * source name and goes to imageIdListener if one is set.
     */
    private void handleInpaintedImage(Bitmap bitmap, ImageId imageId) {
        bitmap.recycle();

        String incomingImageId = imageId.getId();
        Timber.d("InpaintingImageFragment imageId.getId(): %s", incomingImageId);

        FaceState.getInstance().setSourceName(incomingImageId);

        if (imageIdListener != null)
            imageIdListener.accept(incomingImageId);

        ArtbotPlaceholder placeholder = FaceState.getInstance().getArtbotPlaceholder();

        if (placeholder != null) {
            placeholder.getLabel();
            throw null;
        }
    }

    /**
     * Shows the untouched original and hides the mask; showResultWithMask reverses both.
     */
    public void showOriginalImage() {
        imageView.setImageBitmap(originalBitmap);
        imageView.refreshImage();

        if (maskView != null)
            maskView.setVisibility(View.INVISIBLE);
    }

    public void showResultImage() {
        imageView.setImageBitmap(resultBitmap);
        imageView.refreshImage();
    }

    public void showResultWithMask() {
        imageView.setImageBitmap(resultBitmap);
        imageView.refreshImage();

        if (maskView != null)
            maskView.setVisibility(View.VISIBLE);
    }

    public void resetMaskView() {
        if (maskView != null)
            maskView.release();
    }

    public void setApplyButtonSupplier(Supplier<EditToolbarController> applyControlsSupplier) {
        this.applyButtonSupplier = applyControlsSupplier;
    }

    public void setImageIdListener(Consumer<String> imageIdListener) {
        this.imageIdListener = imageIdListener;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    public void setToolsCanvasSupplier(Supplier<TransparentCanvas> canvasSupplier) {
        this.toolsCanvasSupplier = canvasSupplier;
    }

    /**
     * Draws a circle overlay at xy on the given canvas and clears it 600 ms later. new Handler()
     * binds to the calling thread's looper, so the caller must be on a thread that has one, such
     * as the main thread.
     */
    public void animateCanvas(TransparentCanvas canvas, int xy) {
        CircleOverlay.drawCircle(canvas, xy, 0x64);
        new Handler().postDelayed(() -> CircleOverlay.clearCanvas(canvas), 600);
    }
}
