/*
 * Shows the images saved in the app's image folder in a grid: a tap opens one in a viewer, and a
 * long press opens an options dialog for it. The fragment owns the image list and its adapter, and
 * ItemActionListener and DeleteCallback reach both through package access to act on the chosen
 * item. The list is rebuilt from disk on each resume, so changes made to the folder while another
 * screen was in front show up on return.
 */
package com.zensalin.photocollage.ui.frame;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import collage.app.core.AppAnims;
import app.resources.AppLayouts;
import app.resources.ViewIds;
import collage.app.core.util.AppPaths;

import dauroi.photoeditor.model.ImageInfo;
import dauroi.photoeditor.ui.activity.ViewImageActivity;

import editor.base.adapter.ImageAdapter;
import editor.base.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment {

    private GridView gridView;
    Dialog optionsDialog;
    /**
     * Backing list shared with the adapter; it is changed in onProgressUpdate and in
     * DeleteCallback, each followed by notifyDataSetChanged so the grid matches it.
     */
    List<ImageInfo> images = new ArrayList<>();
    private View anchorView;
    private DialogUtils.OptionListener actionListener;
    ImageAdapter imageAdapter;
    private Animation longPressAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppLayouts.fragmentGallery,
                container, false);
        gridView = (GridView) rootView.findViewById(ViewIds.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ViewImageActivity.class);
                // The position indexes the same list the adapter shows, so the tapped tile maps to
                // its own ImageInfo.
                intent.putExtra("imageFile", images.get(position).getImagePath());
                startActivity(intent);
            }
        });

        actionListener = new ItemActionListener(this);
        // The dialog is created once per view and reused, and the listener learns which image to
        // act on through setItem before each show.
        optionsDialog = DialogUtils.createOptionsDialog(activity, actionListener, false);
        anchorView = optionsDialog.findViewById(ViewIds.dialogContent);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Checking isShowing stops a second long press from replacing the selected item
                // while the dialog is open. Returning true consumes the event, so no click follows
                // it.
                if (optionsDialog != null && !optionsDialog.isShowing()) {
                    actionListener.setItem(images.get(position));
                    anchorView.startAnimation(longPressAnimation);
                    optionsDialog.show();
                }

                return true;
            }
        });

        imageAdapter = new ImageAdapter(activity, images);
        gridView.setAdapter(imageAdapter);

        // Loaded after the long-press listener is set, which is still before any press can reach
        // it, because the view is not on screen until onCreateView returns.
        longPressAnimation = AnimationUtils.loadAnimation(activity, AppAnims.dialogShow);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up images added, edited or removed while the fragment was not
        // resumed.
        loadImages();
    }

    // Reads the saved images in the background and hands them to the UI thread in one batch
    private void loadImages() {
        // Runs on the thread pool executor, so it does not queue behind other AsyncTasks. The
        // results reach the UI thread through publishProgress, not onPostExecute.
        new AsyncTask<Void, ImageInfo, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File dir = new File(AppPaths.imageFolder);
                File[] files = dir.listFiles();
                ImageInfo[] imageInfos = null;
                // A missing or empty folder leaves imageInfos null, and onProgressUpdate then
                // empties the list.
                if (files != null && files.length > 0) {
                    imageInfos = new ImageInfo[files.length];
                    ImageInfo item;
                    for (int i=0; i<files.length; i++) {
                        File imageFile = files[i];
                        item = new ImageInfo();
                        item.setFilePath(imageFile.getAbsolutePath());
                        // For a listed file named a.jpg, this is the absolute path of
                        // imageFolder/a.jpg, which is used to view, edit and share the image.
                        // filePath keeps the listed file's own path, and that is the one deleted.
                        item.setImagePath(new File(AppPaths.imageFolder + "/" + imageFile.getName()).getAbsolutePath());
                        imageInfos[i] = item;
                    }

                }
                publishProgress(imageInfos);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected void onProgressUpdate(ImageInfo... imageInfos) {
                super.onProgressUpdate(imageInfos);
                // Clearing first makes each load replace the list instead of appending to it, so
                // repeated resumes leave one entry per file.
                images.clear();
                if (imageInfos != null && imageInfos.length > 0) {
                    for (ImageInfo item : imageInfos) {
                        images.add(item);
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
