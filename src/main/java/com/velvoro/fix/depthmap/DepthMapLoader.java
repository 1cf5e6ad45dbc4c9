/*
 * Runs a remote depth-map request in three steps. process shows a progress dialog on the main
 * thread and uploads a mutable copy of the bitmap. When the upload returns an image id, that id is
 * stored in FaceState and the server is asked to apply the depth_map filter to it. The filter
 * request needs the id that only the upload returns, so the steps cannot be reordered.
 * DepthMapResponseHandler then decodes the reply, calls the caller's callback and dismisses the
 * dialog.
 */
package com.velvoro.fix.depthmap;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.gui.misc.ProgressDialogHelper;
import com.velvoro.fix.network.ArtbotRequests;

public class DepthMapLoader {

    /**
     * The bitmap passed in can be null when the reply bytes do not decode as an image.
     */
    public interface DepthMapCallback {
        void onDepthMap(Bitmap depthMap);
    }

    /**
     * Reply handling, including closing the progress dialog, is delegated to
     * DepthMapResponseHandler.
     */
    private static void requestDepthMap(String imageId, Context context, DepthMapCallback callback) {
        ArtbotRequests.setFilter(imageId, "depth_map", new DepthMapResponseHandler(callback, context));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////		upload 		/////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static void process(Bitmap sourceBitmap, Context context, DepthMapCallback callback) {
        // Posting lets process run on any thread; the upload starts right away and does not wait
        // for the dialog to appear.
        new Handler(Looper.getMainLooper()).post(() -> ProgressDialogHelper.showProgress(context));
        uploadImage(sourceBitmap, context, callback);
    }

    private static void uploadImage(Bitmap sourceBitmap, Context context, DepthMapCallback callback) {
        // Only the copy is uploaded and later recycled, so the caller's sourceBitmap stays usable.
        final Bitmap copyBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        //upload bitmap to be processed with depth_map filter
        ArtbotRequests.uploadImage(context, copyBitmap, imageId -> {
            // The copy is recycled as soon as an id arrives and must not be used after this point.
            copyBitmap.recycle();
            String id = imageId.getId();
            Timber.d("imageId.getId(): %s", id);
            // The server id goes into the shared FaceState singleton before the depth request is
            // made.
            FaceState.getInstance().setSourceName(id);
            requestDepthMap(id, context, callback);
        });
    }
}
