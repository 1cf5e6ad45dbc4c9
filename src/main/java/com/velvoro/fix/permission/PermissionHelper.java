/*
 * Runs Android runtime permission requests in chains: the storage path asks for read, then write,
 * then opens the gallery picker, and the camera path opens the camera once granted. Each request
 * carries its own request code, and the activity must forward its onRequestPermissionsResult here
 * so the chain can continue. A denial that may still be asked again is re-requested at once.
 * Otherwise a PermissionDialog appears, and its dismissal opens this app's system settings page.
 */
package com.velvoro.fix.permission;

import timber.log.Timber;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.picker.MatisseLauncher;
import com.velvoro.fix.util.AppPrefs;

import java.util.Arrays;

public class PermissionHelper {

    /**
     * Request codes that tie each result in onRequestPermissionsResult back to the permission
     * asked; they must stay distinct.
     */
    private static final int REQUEST_READ_STORAGE_PERMISSION = 4401;
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 4402;
    private static final int REQUEST_CAMERA_PERMISSION = 4403;

    private static void openCamera(Activity activity) {
        AppPrefs.launchCamera(activity);
    }


    private static void requestCameraPermission(Activity activity) {
        // If the permission is already granted, the camera opens at once; otherwise the outcome
        // arrives later under REQUEST_CAMERA_PERMISSION.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera(activity);
        }
    }

    public static void requestReadStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
        } else {
            continueAfterReadGranted(activity);
        }
    }

    /**
     * Read was granted, so the chain moves on to the write check; the gallery opens only after
     * both are granted.
     */
    private static void continueAfterReadGranted(Activity activity) {
        requestWriteStoragePermission(activity);
    }

    private static void requestWriteStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_PERMISSION);
        } else {
            openGallery(activity);
        }
    }

    /**
     * Failures from the picker launch are logged and swallowed, so callers get no signal.
     */
    private static void openGallery(Activity activity) {
        try {
            MatisseLauncher.launch(activity);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Returns true for the three codes above and false for any other, so the caller can handle
     * those itself.
     */
    public static boolean onRequestPermissionsResult(FragmentActivity f, int requestCode, String[] permissions, int[] grantResults) {

        // Each request asks for one permission, so exactly one result is expected.
        // PERMISSION_GRANTED is 0, so {0} counts as granted, while an empty array from an
        // interrupted request counts as denied.
        final boolean granted = (grantResults.length == 1) &&
                (grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE_PERMISSION:
                if (granted) {
                    //opens gallery
                    openGallery(f);
                } else {
                    // True after a plain denial and false once the system will no longer prompt;
                    // in that case only the settings page can grant the permission.
                    if (f.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestWriteStoragePermission(f);
                    } else {
                        showSettingsDialog(f, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case REQUEST_READ_STORAGE_PERMISSION:
                if (granted) {
                    //permission given => continue with the write permission
                    continueAfterReadGranted(f);
                } else {
                    if (f.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestReadStoragePermission(f);
                    } else {
                        showSettingsDialog(f, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                // Received permission result for camera permission.
                if (granted) {
                    openCamera(f);
                } else {
                    if (f.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestCameraPermission(f);
                    } else {
                        showSettingsDialog(f, Manifest.permission.CAMERA);
                    }
                }
                break;
            default:
                Timber.d("default: permissions_ %s", Arrays.toString(permissions));
                return false;
        }

        return true;
    }


    private static final int REQUEST_PERMISSION_SETTING = 4404;

    private static void showSettingsDialog(FragmentActivity f, String permission) {
        Timber.d("permission_needed: %s", permission);
        PermissionDialog d = PermissionDialog.newInstance();
        // Runs on any dismissal, including back and a background tap, and opens this app's details
        // screen in system settings.
        d.withResultCallback(() -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + f.getPackageName()));
            f.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
        });
        d.showIn(f.getSupportFragmentManager());
    }

}
