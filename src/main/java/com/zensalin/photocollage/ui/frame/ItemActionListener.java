/*
 * Carries out the long-press menu actions for the image GalleryFragment last selected, and each
 * action first dismisses the shared options dialog. Edit opens the image editor and share sends
 * the image through a chooser. Delete defers to a confirmation whose DeleteCallback reads the same
 * item back through this listener.
 */
package com.zensalin.photocollage.ui.frame;

import android.content.Intent;
import android.net.Uri;

import app.resources.AppStrings;

import dauroi.photoeditor.model.ImageInfo;
import dauroi.photoeditor.ui.activity.ImageProcessingActivity;

import editor.base.EditorStrings;
import editor.base.dialog.DialogUtils;

import java.io.File;

class ItemActionListener extends DialogUtils.OptionListener {
    final GalleryFragment gallery;

    ItemActionListener(GalleryFragment fragment) {
        gallery = fragment;
    }

    @Override
    public void onDelete() {
        gallery.optionsDialog.dismiss();
        // The item is not cleared here, so DeleteCallback can still read it when the user
        // confirms.
        DialogUtils.showConfirmDialog(gallery.activity, AppStrings.deleteTitle, AppStrings.deleteMessage, new DeleteCallback(this));
    }

    @Override
    public void onEdit() {
        gallery.optionsDialog.dismiss();
        ImageInfo item = ItemActionListener.this.getItem();
        if (item != null) {
            Intent intent = new Intent(gallery.activity, ImageProcessingActivity.class);
            intent.putExtra("imageUri", Uri.fromFile(new File(item.getImagePath())));
            intent.putExtra("isEditingImage", true);
            // Started for a result, though the fragment reloads the folder in onResume in any
            // case.
            gallery.startActivityForResult(intent, 994);
        }
    }

    @Override
    public void onShare() {
        gallery.optionsDialog.dismiss();

        ImageInfo item = this.getItem();
        if (item != null) {
            String imagePath = item.getImagePath();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // The shared stream is a file URI built from the image path.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            gallery.startActivity(Intent.createChooser(shareIntent, gallery.getString(EditorStrings.shareVia)));
        }

    }
}
