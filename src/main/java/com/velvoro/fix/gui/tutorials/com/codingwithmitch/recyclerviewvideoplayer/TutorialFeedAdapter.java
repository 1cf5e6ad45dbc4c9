/*
 * Binds a list of tools to feed rows: each row gets the tool's name and description text and its
 * thumbnail, loaded through the given Glide RequestManager. The row's media container is left
 * empty here. VideoPlayerRecyclerView finds that container by id and places its single VideoView
 * over the thumbnail of the row it plays, choosing the video from its own list by adapter
 * position.
 */
package com.velvoro.fix.gui.tutorials.com.codingwithmitch.recyclerviewvideoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.velvoro.fix.R;
import com.velvoro.fix.tools.ToolObject;

import java.util.ArrayList;

/**
 * One feed entry per tool: its thumbnail, where the video plays once the entry is in view, with
 * the tool's name and description.
 */
public class TutorialFeedAdapter extends RecyclerView.Adapter<TutorialFeedAdapter.FeedHolder> {
    private final Context context;
    /**
     * Positions index this list, and VideoPlayerRecyclerView picks videos by the same positions
     * from the list given to setToolObjects, so both must hold the tools in the same order.
     */
    private final ArrayList<ToolObject> toolObjects;
    private final RequestManager requestManager;

    public TutorialFeedAdapter(Context context, ArrayList<ToolObject> toolObjects, RequestManager requestManager) {
        this.context = context;
        this.toolObjects = toolObjects;
        this.requestManager = requestManager;
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and not attached; the RecyclerView attaches the row
        // itself.
        return new FeedHolder(LayoutInflater.from(context).inflate(R.layout.item_tutorial_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        ToolObject tool = toolObjects.get(position);
        holder.title.setText(tool.getToolNameRes());
        holder.description.setText(tool.getToolDescriptionRes());
        // Glide cancels any earlier load into a recycled ImageView before starting this one, so a
        // reused row does not end up with the previous tool's thumbnail.
        requestManager.load(tool.getToolThumbnailRes()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return toolObjects.size();
    }

    static class FeedHolder extends RecyclerView.ViewHolder {
        final FrameLayout mediaContainer;
        final ImageView thumbnail;
        final TextView title;
        final TextView description;

        FeedHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused for every bind.
            mediaContainer = itemView.findViewById(R.id.media_container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }
}
