/*
 * Deletes the gallery image chosen from the long-press menu once the user confirms, reading the
 * item back from the ItemActionListener and updating that listener's GalleryFragment list and
 * adapter.
 */
package com.zensalin.photocollage.ui.frame;

import dauroi.photoeditor.model.ImageInfo;

import editor.base.dialog.DialogUtils;

import java.io.File;

class DeleteCallback implements DialogUtils.ConfirmListener {
    final ItemActionListener listener;

    DeleteCallback(ItemActionListener actionListener) {
        listener = actionListener;
    }

    @Override
    public void onConfirm() {
        ImageInfo item = listener.getItem();
        // With no item selected, confirming does nothing.
        if (item != null) {
            new File(item.getFilePath()).delete();
            // Removing the entry and then notifying the adapter drops the tile from the grid
            // without waiting for a reload.
            listener.gallery.images.remove(item);
            listener.gallery.imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {

    }
}
