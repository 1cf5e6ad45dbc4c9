/*
 * Adapter that binds gallery ImageInfo items to recycled image views, one image per cell.
 */
package editor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.resources.AppLayouts;
import dauroi.photoeditor.model.ImageInfo;
import imaging.core.util.BitmapUtils;

import java.util.List;

/**
 * A grid of images, each loaded from its image path.
 */
public class ImageAdapter extends ArrayAdapter<ImageInfo> {
    public ImageAdapter(Context context, List<ImageInfo> images) {
        super(context, AppLayouts.imageItem, images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; the item layout's root must be an ImageView for this cast.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(AppLayouts.imageItem, parent, false));
        // Thumbnails come from imagePath, not filePath.
        BitmapUtils.loadImage(getContext(), view, getItem(position).getImagePath());
        return view;
    }
}
