// Stand-in for the Matisse gallery picker (a modified fork, not served): lists the bundled demo
// pictures and the device's images (MediaStore), with an album switch (all photos / faces), the
// capture button and the settings button that the app sets, and returns the chosen images.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionSpec;
import com.zhihu.matisse.internal.utils.TextFiles;
import com.zhihu.matisse.internal.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    private static final int REQUEST_DEVICE_CAMERA = 24;
    private static final String FACES_CACHE = "faces_paths.txt";
    private static final String[] ALBUMS = {"All photos", "Faces"};

    private final SelectionSpec spec = SelectionSpec.get();
    private final List<Uri> allUris = new ArrayList<>();
    private final List<String> allPaths = new ArrayList<>();
    private final List<Uri> shownUris = new ArrayList<>();
    private final List<String> shownPaths = new ArrayList<>();
    private final ArrayList<Uri> selectedUris = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private GridView grid;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);

        addButton(bar, "Close", "close", v -> {
            if (spec.closeListener != null) {
                spec.closeListener.onClick(v);
            }
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(spec.limit() > 1 && spec.multiTitlePluralsRes != 0
                ? getResources().getQuantityString(spec.multiTitlePluralsRes, spec.limit(), spec.limit())
                : spec.titleRes != 0 ? getString(spec.titleRes) : "");
        root.addView(title);
        if (spec.capture && spec.cameraHook != null) {
            addButton(bar, "Camera", "camera", v -> openCamera());
        }
        if (spec.settingsListener != null) {
            addButton(bar, "Settings", "settings", spec.settingsListener);
        }
        if (spec.limit() > 1) {
            addButton(bar, "Apply", "apply", v -> returnSelection());
        }

        LinearLayout albums = new LinearLayout(this);
        root.addView(albums);
        for (int i = 0; i < ALBUMS.length; i++) {
            final int index = i;
            addButton(albums, ALBUMS[i], "album", v -> showAlbum(index));
        }

        grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(position, view));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        for (int resId : spec.demoPictures) {
            allUris.add(UriUtils.fromResource(this, resId));
            allPaths.add(null);
        }
        loadDeviceImages();
        showAlbum(spec.albumListener != null ? spec.albumListener.getSelectedAlbumIndex() : 0);
    }

    private void addButton(LinearLayout parent, String text, String action, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (spec.uiEventListener != null) {
                spec.uiEventListener.onAction(v, action, this);
            }
            listener.onClick(v);
        });
        if (spec.uiEventListener != null) {
            spec.uiEventListener.onHint(button, text, this);
        }
        parent.addView(button);
    }

    /**
     * Every image in MediaStore is listed, newest first; spec.mimeTypes is never consulted,
     * whereas Matisse's loaders narrow the list by the requested media types.
     */
    private void loadDeviceImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                allUris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)));
                allPaths.add(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            android.util.Log.w("Matisse", "no device images", e);
        }
    }

    /**
     * Album 1 lists only the photos in which the app's face filter finds a face; the paths found
     * are kept in a cache file.
     */
    private void showAlbum(int index) {
        if (index < 0 || index >= ALBUMS.length) {
            index = 0;
        }
        if (spec.albumListener != null) {
            spec.albumListener.onAlbumSelected(ALBUMS[index], index);
            if (index == 1) {
                spec.albumListener.onFacesAlbumOpened();
            }
        }
        shownUris.clear();
        shownPaths.clear();
        StringBuilder cache = new StringBuilder();
        for (int i = 0; i < allUris.size(); i++) {
            if (index == 1 && (spec.faceFilter == null || !spec.faceFilter.hasFace(this, allUris.get(i)))) {
                continue;
            }
            shownUris.add(allUris.get(i));
            shownPaths.add(allPaths.get(i));
            if (index == 1) {
                cache.append(allUris.get(i)).append('\n');
            }
        }
        if (index == 1) {
            TextFiles.write(this, cache.toString(), FACES_CACHE);
        }
        grid.setAdapter(new ThumbnailAdapter());
    }

    private void toggle(int position, View view) {
        Uri uri = shownUris.get(position);
        int selected = selectedUris.indexOf(uri);
        if (selected >= 0) {
            selectedUris.remove(selected);
            selectedPaths.remove(shownPaths.get(position));
            view.setAlpha(1f);
        } else if (selectedUris.size() < spec.limit()) {
            selectedUris.add(uri);
            if (shownPaths.get(position) != null) {
                selectedPaths.add(shownPaths.get(position));
            }
            // A selection shows only as half alpha; countable is ignored, whereas Matisse numbers
            // each checked item.
            view.setAlpha(0.5f);
        }
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(selectedUris, selectedPaths);
        }
        if (spec.limit() == 1 && !selectedUris.isEmpty()) {
            returnSelection();
        }
    }

    private void returnSelection() {
        boolean demo = !selectedUris.isEmpty();
        for (Uri uri : selectedUris) {
            demo &= "android.resource".equals(uri.getScheme());
        }
        // The original-size flag that Matisse adds to its result is left out here.
        Intent result = new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, selectedUris)
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selectedPaths)
                .putExtra(Matisse.EXTRA_RESULT_DEMO, demo)
                .putExtra(Matisse.EXTRA_RESULT_EXTRA, spec.extra);
        setResult(RESULT_OK, result);
        finish();
    }

    private void openCamera() {
        if (!spec.cameraHook.useDeviceCamera() || spec.captureStrategy == null) {
            spec.cameraHook.openCamera(this, spec.cameraHook.getRequestCode());
            return;
        }
        File folder = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        captureFile = new File(folder, "capture_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started without checking that any app can handle the capture intent; Matisse checks this
        // with resolveActivity first.
        startActivityForResult(intent, REQUEST_DEVICE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE_CAMERA && resultCode == RESULT_OK && captureFile != null) {
            // A file: Uri is returned, whereas Matisse returns the FileProvider content Uri that
            // it gave the camera.
            selectedUris.add(Uri.fromFile(captureFile));
            selectedPaths.add(captureFile.getAbsolutePath());
            returnSelection();
        } else if (spec.cameraHook != null && requestCode == spec.cameraHook.getRequestCode()) {
            spec.cameraHook.onCameraResult(this, requestCode, data);
        }
    }

    private class ThumbnailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownUris.size();
        }

        @Override
        public Object getItem(int position) {
            return shownUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // thumbnailScale sets the cell height here: on a 1080-pixel-wide screen at 0.5, 1080 /
            // 3 * 0.5 = 180. Matisse keeps square cells and scales only the loaded thumbnail.
            int size = (int) (getResources().getDisplayMetrics().widthPixels / 3 * spec.thumbnailScale);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(Color.LTGRAY);
            view.setAlpha(selectedUris.contains(shownUris.get(position)) ? 0.5f : 1f);
            Context context = parent.getContext();
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(context, size, null, view, shownUris.get(position));
            } else {
                view.setImageURI(shownUris.get(position));
            }
            return view;
        }
    }
}
