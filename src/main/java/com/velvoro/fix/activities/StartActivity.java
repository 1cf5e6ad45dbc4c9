/*
 * Picks the photo source on first creation, then waits for the result. A path returned by the
 * camera or the picker starts MainActivity with that path and marks the image as not the demo one.
 * The activity finishes on every result, with or without a path.
 */
package com.velvoro.fix.activities;

import android.content.Intent;
import android.os.Bundle;

import com.velvoro.fix.camera.MyCameraActivity;
import com.velvoro.fix.picker.MatisseLauncher;

import timber.log.Timber;

/**
 * Opens the camera for the app-shortcut data "camera" and the gallery picker otherwise, then hands
 * the chosen photo to MainActivity as a file path. Cancelling closes it.
 */
public class StartActivity extends PurchaseBaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the camera result from the picker result.
     */
    private static final int CAMERA_REQUEST = 650;
    private static final int PICKER_REQUEST = 9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the earlier launch is still pending, so launching again is skipped; its
        // result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // Any value other than "camera", including no extra at all, opens the picker.
        String shortcut = getIntent().getStringExtra("APP_SHORTCUT_DATA");
        Timber.d("APP_SHORTCUT_DATA %s", shortcut);
        if ("camera".equals(shortcut)) {
            startActivityForResult(new Intent(this, MyCameraActivity.class), CAMERA_REQUEST);
        } else {
            MatisseLauncher.launch(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = null;
        // A cancelled result, missing data or an unknown request code leaves the path null.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CAMERA_REQUEST) {
                imagePath = data.getStringExtra("URI_PIC_PATH");
            } else if (requestCode == PICKER_REQUEST) {
                // The picker result is read only under request code 9999.
                imagePath = MatisseLauncher.getSelectedPath(this, data);
            }
        }
        // Without a path nothing is started, and the activity just closes.
        if (imagePath != null) {
            Intent intent = new Intent(this, MainActivity.class);
            // Tells MainActivity the photo is the user's own, not the demo picture.
            intent.putExtra("USED_DEMO_PIC", false);
            intent.putExtra("URI_PIC_PATH", imagePath);
            startActivity(intent);
        }
        // Runs on every result, so the activity never stays behind the editor.
        finish();
    }
}
