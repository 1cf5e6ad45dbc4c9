/*
 * Shows a RecyclerView of image paths. Each row is a thumbnail loaded through BitmapUtils, plus a
 * select button that reports the row's path to an OnPathClickListener. The fitCenter flag is read
 * when a holder is created, and it decides whether that holder's thumbnail uses FIT_CENTER or
 * CENTER_CROP.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.resources.AppLayouts;
import app.resources.ViewIds;
import imaging.core.util.BitmapUtils;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {
    private ArrayList<String> paths;
    private OnPathClickListener listener;
    private boolean fitCenter = false;

    public PathAdapter(ArrayList<String> paths, OnPathClickListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, final int position) {
        // The click listener is replaced on each bind. It calls paths.get at click time with the
        // position captured here, so it reports whatever path sits at that index when the click
        // happens.
        BitmapUtils.loadImage(holder.thumbnail.getContext(), holder.thumbnail, paths.get(position));
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPathClick(paths.get(position));
                }
            }
        });
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppLayouts.pathItem, parent, false);
        return new PathViewHolder(itemView, fitCenter);
    }

    /**
     * notifyDataSetChanged rebinds rows, but the scale type is set only in the PathViewHolder
     * constructor, so existing holders keep theirs until new ones are created.
     */
    public void setFitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
        notifyDataSetChanged();
    }

    public interface OnPathClickListener {
        void onPathClick(String path);
    }

    public static class PathViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View selectButton;

        PathViewHolder(View itemView, boolean fitCenter) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.pathThumbnail);
            selectButton = itemView.findViewById(ViewIds.pathSelectButton);
            if (fitCenter) {
                thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
