/*
 * Turns a camera screen's result intent into a RESULT_OK reply for MainActivity carrying the
 * picture's file path, then finishes the calling activity. When the intent or its URI_PIC_PATH
 * extra is missing, no result is set and the activity stays open.
 */
package com.velvoro.fix.gui.share;

import timber.log.Timber;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.util.EventTracker;

import java.io.File;


public class CameraResultHelper {
    public static void handleCameraResult(Activity activity, int requestCode, Intent data) {
        Timber.d("requestCode__ %s", requestCode);

        if(data == null) {
            return;
        }
        Uri imageUri = null;
        String imagePath = data.getStringExtra("URI_PIC_PATH");
        if(imagePath != null) {
            File imageFile = new File(imagePath);
            imageUri = Uri.fromFile(imageFile);
            // Request codes 650 and 660 pick which camera event is tracked; any other code tracks
            // nothing but still returns the picture.
            if (requestCode == 650) {
                EventTracker.trackImageFromRealTimeCamera(activity);
            } else if (requestCode == 660) {
                EventTracker.trackImageFromRealTimeCameraViaGallery(activity);
            }
        }


        Timber.d("imagePath %s", imagePath);

        if(imageUri == null) {
            Timber.d("imageUri is null!");
            return;
        }

        Intent intent = new Intent(activity, MainActivity.class);
        // The two flags mark the picture as a camera shot rather than the demo picture.
        intent.putExtra("USED_DEMO_PIC", false);
        intent.putExtra("USED_CAMERA_PIC", true);
        intent.putExtra("URI_PIC_PATH", imageUri.getPath());

        Timber.d("Constants.URI_PIC_PATH, imageUri.getPath()=%s", imageUri.getPath());
        Timber.d("Constants.URI_BITMAP_PATH, imageUri.toString()=%s", imageUri.toString());

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        EventTracker.logPreEdit(activity, "camera");

    }

}
