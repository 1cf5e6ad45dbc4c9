/*
 * Plays tool videos inside a feed with one shared VideoView that moves between rows. Each time
 * scrolling settles, playVisibleVideo takes the first fully visible row, detaches the player from
 * its old row, adds it to that row's media container and starts the row's tool video.
 * playingPosition keeps the same row from restarting. release stops playback and clears that
 * position, so the next call can start a row again.
 */
package com.velvoro.fix.gui.tutorials.com.codingwithmitch.recyclerviewvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.tools.ToolObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorials feed: when scrolling stops, the tool video of the first fully visible entry plays
 * in that entry, over its thumbnail, muted unless volume control is on.
 */
public class VideoPlayerRecyclerView extends RecyclerView {
    /**
     * Created in code, not from a layout; it sits only in the row that is playing.
     */
    private final VideoView videoView;
    private List<ToolObject> toolObjects = new ArrayList<>();
    private boolean volumeControlEnabled;
    private int playingPosition = NO_POSITION;

    public VideoPlayerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // Runs on every prepare, so each new video loops and is muted while volume control is off;
        // the flag is read at prepare time, so changing it affects only the next video.
        videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            if (!volumeControlEnabled) {
                player.setVolume(0f, 0f);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    playVisibleVideo();
                }
            }
        });
    }

    public void setToolObjects(List<ToolObject> toolObjects) {
        this.toolObjects = toolObjects;
    }

    public void setVolumeControlEnabled(boolean enabled) {
        volumeControlEnabled = enabled;
    }

    public void playVisibleVideo() {
        LayoutManager manager = getLayoutManager();
        // Only a LinearLayoutManager can report the first fully visible row; with any other
        // manager nothing plays.
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        // Nothing happens when no row is fully visible, when that row is already playing, or when
        // the position lies past the end of toolObjects.
        if (position == NO_POSITION || position == playingPosition || position >= toolObjects.size()) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        // Null when the row is not laid out at the moment.
        if (holder == null) {
            return;
        }
        FrameLayout container = holder.itemView.findViewById(R.id.media_container);
        // A view can have only one parent, and adding the player while it is still in the previous
        // row would throw.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        container.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/"
                + toolObjects.get(position).getToolVideoRes()));
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        // Set only after a successful start, so a row skipped by an early return is tried again on
        // the next idle scroll.
        playingPosition = position;
    }

    public void release() {
        videoView.stopPlayback();
        // Clearing the position lets the same row start again on the next call; the VideoView
        // stays in its row.
        playingPosition = NO_POSITION;
    }
}
