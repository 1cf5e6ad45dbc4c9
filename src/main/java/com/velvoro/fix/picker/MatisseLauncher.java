/*
 * Opens the Matisse image picker configured for this app and reads its results back from the
 * returned Intent. launchWithOptions registers demo face pictures, album memory in AppPrefs, event
 * tracking, a custom camera, and settings and premium hooks. It then starts the picker for one
 * image, or for maxSelectable images in service mode. getSelectedPath and getSelectedPaths read
 * the result intent and fall back to camera extras when Matisse gives no path list. Only
 * getSelectedPath also handles a chosen demo picture.
 */
package com.velvoro.fix.picker;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.listener.AlbumListener;
import com.zhihu.matisse.listener.CameraHook;
import com.zhihu.matisse.listener.UiEventListener;

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.activities.SettingsActivity;
import com.velvoro.fix.camera.MyCameraActivity;
import com.velvoro.fix.gui.share.CameraResultHelper;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ImageFileStore;
import com.velvoro.fix.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatisseLauncher {

    /**
     * Returns the first selected path, or null when the intent is null or holds no path. For
     * example, a camera capture leaves obtainPathResult null, extractCameraPaths then yields a
     * list holding URI_PIC_PATH, and that path is returned.
     */
    public static String getSelectedPath(Context context, Intent data) {
        if (data == null) {
              return null;
        }
        List<Uri> uriResult = Matisse.obtainResult(data);
        List<String> pathResult = Matisse.obtainPathResult(data);
        boolean isDemoPic = Matisse.isDemoPicture(data);
        if (pathResult == null) {
            pathResult = extractCameraPaths(data);
        }
        if (pathResult == null) {
            return null;
        }

        Timber.d("Matisse uriResult: %s", uriResult);
        Timber.d("Matisse pathResult: %s", pathResult);
        Timber.d("Matisse isDemoPic: %s", isDemoPic);
        // A demo picture may come with no file path. In that case the path ImageFileStore gives
        // for the Uri list is used, and it is added only when the path list is empty.
        if (isDemoPic) {
            final String pathFromUri = ImageFileStore.getCachedPathFromUri(context, uriResult);
            if (pathResult.size() == 0) {
                pathResult.add(pathFromUri);
            }
        }
        if (pathResult.size() > 0) {
            final String imagePath = pathResult.get(0);
            Timber.d("Matisse imagePath: %s", imagePath);
            return imagePath;
        }
        return null;
    }

    /**
     * Unlike getSelectedPath, this returns the whole list, may return null, and ignores demo
     * pictures.
     */
    public static List<String> getSelectedPaths(Intent data) {
        if (data == null) {
            return null;
        }
        List<String> pathResult = Matisse.obtainPathResult(data);
        if (pathResult == null) {
            pathResult = extractCameraPaths(data);
        }
        return pathResult;
    }

    /**
     * Builds a one-item list only when the USED_CAMERA_PIC extra is true, and a missing path
     * becomes an empty string. In every other case it returns null, which both getters treat as no
     * result.
     */
    protected static List<String> extractCameraPaths(Intent data) {
        List<String> pathResult = null;
        Bundle extras = data.getExtras();
        if (extras != null && extras.getBoolean("USED_CAMERA_PIC")) {
            String path = extras.getString("URI_PIC_PATH", "");
            pathResult = new ArrayList<>();
            pathResult.add(path);
        }
        return pathResult;
    }

    /**
     * Reads the Serializable extra through Matisse, and launchWithOptions supplies such an extra
     * through builder.extra.
     */
    public static Serializable getSerializableResult(Intent data) {
        return Matisse.obtainExtra(data);
    }

    public static void launch(final Activity activity) {
        // Launches a single-image pick with no service mode and no extra.
        launchWithOptions(activity, false, 1, null);
    }

    public static void launchWithOptions(final Activity activity, boolean useService, int maxSelectable,
            Serializable serializableExtra) {
        // Any exception during setup or launch is caught and logged along with maxSelectable, then
        // shown as a generic error toast. When that happens, the picker does not open.
        try {
            Matisse builder = com.zhihu.matisse.Matisse.from(activity);
            builder.faceFilter(TalmeniaApp.getPickerOptions(activity));
            builder.demoPictures(new int[] {R.drawable.face0, R.drawable.face1, R.drawable.face2, R.drawable.face3});
            // The close click is given a handler that does nothing.
            builder.onCloseClick(v -> {});
            builder.uiEventListener(new UiEventListener() {
                @Override
                public void onHint(View anchorView, String shortText, Context context) {
                    ViewHelper.attachHintToast(anchorView, shortText, context);
                }

                @Override
                public void onAction(View anchorView, String actionName, Context context) {
                    EventTracker.trackMatisseAction(context, actionName);
                }
            });
            builder.albumListener(new AlbumListener() {
                @Override
                public void onFacesAlbumOpened() {
                    EventTracker.trackFacesAlbum(activity);
                }

                @Override
                public int getSelectedAlbumIndex() {
                    // Reads back the album index stored by onAlbumSelected, so the last chosen album is
                    // restored.
                    return AppPrefs.getSelectedAlbumIndex(activity);
                }

                @Override
                public void onAlbumSelected(String albumName, int albumIndex) {
                    // Name and index are stored together so that both getters stay consistent.
                    EventTracker.trackMatisseSelectedAlbum(activity, albumName);
                    AppPrefs.setSelectedAlbumName(activity, albumName);
                    AppPrefs.setSelectedAlbumIndex(activity, albumIndex);
                }

                // Counterpart of getSelectedAlbumIndex, reading the album name stored by
                // onAlbumSelected.
                @Override
                public String getSelectedAlbumName() {
                    return AppPrefs.getSelectedAlbumName(activity);
                }
            });
            builder.cameraHook(new CameraHook() {
                @Override
                public int getRequestCode() {
                    // Request code for the custom camera activity, kept apart from the picker's
                    // 9999 and the settings screen's 700.
                    return 660;
                }

                @Override
                public void openCamera(Activity activity, int request) {
                    Intent intent = new Intent(activity, MyCameraActivity.class);
                    activity.startActivityForResult(intent, request);
                }

                @Override
                public String getUsedKey() {
                    return "REAL_TIME_USED";
                }

                @Override
                public boolean useDeviceCamera() {
                    // Read from AppPrefs each time the picker asks, so a changed setting applies
                    // on the next query.
                    return AppPrefs.isShowDeviceCameraApp(activity);
                }

                @Override
                public void onCameraResult(Activity activity, int requestCode, Intent data) {
                    // Camera results are handled with the activity the picker passes in, which may
                    // differ from the launching activity.
                    CameraResultHelper.handleCameraResult(activity, requestCode, data);
                }
            });
            builder.onSettingsClick(view -> {
                Intent intent = new Intent(activity, SettingsActivity.class);
                // Settings open for a result under request code 700, which is separate from the
                // picker's 9999.
                activity.startActivityForResult(intent, 700);
                ViewHelper.debounceClick(view);
            });
            // Premium status is read each time the picker checks, not fixed at launch.
            builder.premiumChecker(() -> AppPrefs.isUserPremium(activity));
            builder.extra(serializableExtra);
            // Limits the picker to image MIME types and shows only that media type.
            SelectionCreator selectionCreator = builder.choose(MimeType.ofImage(), false);
            selectionCreator.showSingleMediaType(true);
            selectionCreator.capture(true);
            selectionCreator.countable(false);
            // Captured photos are shared through this file provider authority, and it must match
            // the authority the app declares for its FileProvider.
            selectionCreator.captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.velvoro.fix.fileprovider"));
            // Allows one image in normal mode, while the service-mode block below sets its own
            // limit from maxSelectable.
            selectionCreator.maxSelectable(1);
            selectionCreator.thumbnailScale(0.85f);
            selectionCreator.imageEngine(new GlideImageLoader());
            selectionCreator.locale(com.velvoro.fix.settings.language.LanguageSettings.getInstance(activity).getLocale());
            // Both listeners only log the selection, and the results are read later from the
            // returned intent.
            selectionCreator.setOnSelectedListener((uriList, pathList) -> {
                Timber.e("onSelected: uriList=%s", uriList);
                Timber.e("onSelected: pathList=%s", pathList);
            });
            selectionCreator.setOnCheckedListener(isChecked -> Timber.e("onCheck: isChecked=%s", isChecked));
            selectionCreator.theme(R.style.Matisse_Talmenia);
            selectionCreator.title(R.string.select_an_image_to_edit);
            selectionCreator.multiTitle(R.string.select_images_to_add, R.plurals.select_images_to_add);
            // maxSelectable takes effect only here. For example, launchWithOptions(activity, true,
            // 5, null) allows 5 images, while launch() never uses its 1.
            if (useService) {
                selectionCreator.serviceMaxSelectable(maxSelectable);
                selectionCreator.serviceMode(true);
            }
            // Results return to the activity's onActivityResult with request code 9999, where
            // getSelectedPath or getSelectedPaths can read them.
            selectionCreator.forResult(9999);
        } catch (Exception e) {
            Timber.d("maxSelectable_ %s", maxSelectable);
            Timber.e(e);
            Toast.makeText(activity, activity.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }
}
