/*
 * Shows a list of image names, each row loading its image through BitmapUtils into one ImageView.
 * That view is found once per inflated row and kept in a holder tag. setFitCenter switches newly
 * inflated rows to FIT_CENTER scaling and asks the list to rebind.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.resources.AppLayouts;
import app.resources.ViewIds;
import imaging.core.util.BitmapUtils;

import java.util.List;

public class ImageNameAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    private boolean fitCenter = false;

    public ImageNameAdapter(Context context, List<String> names) {
        super(context, AppLayouts.imageItem, names);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only rows inflated after this call pick up the flag: recycled rows keep the scale type they
     * were created with, and false never resets a row already set to FIT_CENTER.
     */
    public void setFitCenter(boolean enabled) {
        fitCenter = enabled;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(AppLayouts.imageItem, parent, false);
            ImageView imageView = (ImageView) convertView.findViewById(ViewIds.imageView);
            holder.imageView = imageView;
            if (fitCenter) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        BitmapUtils.loadImage(getContext(), holder.imageView, getItem(position));
        return convertView;
    }

    private class ImageViewHolder {
        ImageView imageView;
    }
}
