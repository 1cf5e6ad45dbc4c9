/*
 * Shows a vertical feed of tutorial videos for the tools in the stored tool order, then scrolls to
 * the tool passed in the intent, if there is one. onCreate wires the close button, reads
 * TOOL_OBJECT_EXTRA and fills the list through setupToolList before calling scrollToIncomingTool,
 * which searches toolObjects and so needs it filled first. Closing, by button or by back, releases
 * the video player and reports how many whole seconds the feed stayed open, measured from
 * startTime.
 */
package com.velvoro.fix.gui.tutorials;

import timber.log.Timber;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.R;
import com.velvoro.fix.activities.PurchaseBaseActivity;
import com.velvoro.fix.gui.tutorials.com.codingwithmitch.recyclerviewvideoplayer.TutorialFeedAdapter;
import com.velvoro.fix.gui.tutorials.com.codingwithmitch.recyclerviewvideoplayer.VideoPlayerRecyclerView;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.tools.ToolOrderLoader;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ViewHelper;

import java.util.ArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TutorialsFeedActivity extends PurchaseBaseActivity {

    private VideoPlayerRecyclerView videoRecyclerView;
    private ToolObject incomingToolObject;
    private long startTime;

    /**
     * Starts empty and stays empty when no tool order is stored; the same list goes to both the
     * recycler view and its adapter.
     */
    private ArrayList<ToolObject> toolObjects = new ArrayList<>();

    private RequestManager createRequestManager(Context context) {
        // The placeholder and error images become defaults for every load made through this
        // RequestManager.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.white_background)
                .error(R.drawable.app_icon);
        RequestManager requestManager = Glide.with(context);
        requestManager.applyDefaultRequestOptions(requestOptions);
        return requestManager;
    }

    private void setupToolList(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        videoRecyclerView.setLayoutManager(layoutManager);

        // right order
        ArrayList<String> toolsFromServer = ToolOrderLoader.loadToolOrder(context);
        Timber.d("TutorialsFeed_ toolsFromServer: %s", toolsFromServer);
        if (toolsFromServer != null) {
            // Keeps the stored order while dropping unavailable tools and tools lacking a
            // thumbnail or video.
            toolObjects = ToolOrderLoader.parseToolKeys(toolsFromServer)
                    .filter(ToolObject::isAvailable)
                    .filter(ToolObject::hasThumbnailAndVideo)
                    .collect(Collectors.toCollection(ArrayList::new));
            Timber.d("TutorialsFeed_ toolObjects.size(): %s", toolObjects.size());
        }
        videoRecyclerView.setToolObjects(toolObjects);
        TutorialFeedAdapter videoRecyclerAdapter = new TutorialFeedAdapter(context,
                toolObjects,
                createRequestManager(context));
        videoRecyclerView.setAdapter(videoRecyclerAdapter);

        videoRecyclerView.setVolumeControlEnabled(false);
    }

    private void onCloseClicked(FloatingActionButton clickedFab, View clickedView) {
        // Back is triggered from onHidden, so the hide animation finishes before the screen
        // closes.
        clickedFab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.screen_tutorials_feed);

        startTime = System.currentTimeMillis();

        FloatingActionButton closeFeedButton = findViewById(R.id.button_close_feed);
        ViewHelper.attachHintToast(closeFeedButton, getString(R.string.str_close), this);

        closeFeedButton.setOnClickListener(view -> onCloseClicked(closeFeedButton, view));
        // Moved to the top of its parent's drawing order so it stays above the list.
        closeFeedButton.bringToFront();

        // may be null when no tool was passed in
        incomingToolObject = (ToolObject) getIntent().getSerializableExtra("TOOL_OBJECT_EXTRA");
        Timber.d("TutorialsFeedActivity_ incomingToolObject: %s", incomingToolObject);
        videoRecyclerView = findViewById(R.id.feed_recycler_view);

        setupToolList(this);
        scrollToIncomingTool();
    }

    /**
     * Matches by tool type rather than object identity, since the incoming tool may be a
     * deserialized copy from the intent.
     */
    private boolean isToolAtIndex(int toolIndex) {
        return incomingToolObject.getToolType().equals(toolObjects.get(toolIndex).getToolType());
    }

    private void scrollToItemWithOffset(int index, LinearLayoutManager layoutManager) {
        // getChildAt counts the currently attached views, not adapter positions, so for a tool far
        // down the list this is often null and the 300 px default offset is used.
        View childView = videoRecyclerView.getChildAt(index);
        int offset = 300;
        if (childView != null) {
            // divide by 2 to place child in center of view
            int offsetPlusChildHeight = childView.getHeight();
            int videoPlayerRecyclerViewHeight = videoRecyclerView.getHeight();
            int closeButtonBackgroundHeight = findViewById(R.id.button_close_feed_background).getHeight();
            // Centers the child in the space left below the close-button strip; for example, a
            // list of 1600, a strip of 200 and a child of 600 give (1600 - 200 - 600) / 2 = 400
            // px.
            offset = (videoPlayerRecyclerViewHeight - closeButtonBackgroundHeight - offsetPlusChildHeight) / 2;

            Timber.d("videoPlayerRecyclerView_child view.getHeight() %s, view.getWidth() %s", childView.getHeight(), childView.getWidth());
            Timber.d("videoPlayerRecyclerView view.getHeight() %s, view.getWidth() %s", videoPlayerRecyclerViewHeight, videoRecyclerView.getWidth());
            Timber.d("button_close_feed_background.getHeight() %s", closeButtonBackgroundHeight);
            Timber.d("topOffset %s", offset);
        }

        layoutManager.scrollToPositionWithOffset(index, offset);
        // nudge the list by one pixel
        videoRecyclerView.smoothScrollBy(0, 1);
    }

    /** Scrolls the feed to the incoming tool. */
    public void scrollToIncomingTool() {
        if (incomingToolObject == null) {
            Timber.d("incomingToolObject is null");
            return;
        }
        Timber.d("TutorialsFeed_ incomingToolObject.getSerializedName(): %s", incomingToolObject.getToolType().getSerializedName());
        Timber.d("TutorialsFeed_ incomingToolObject.getToolType(): %s", incomingToolObject.getToolType());

        LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            Timber.d("layoutManager is null");
            return;
        }
        // The position of the first tool whose type matches, or -1 when the incoming tool is not
        // in the filtered list.
        int indexOfSelectedToolObject = IntStream.range(0, toolObjects.size())
                .filter(this::isToolAtIndex)
                .findFirst()
                .orElse(-1);
        Timber.d("indexOfSelectedToolObject: #%s", indexOfSelectedToolObject);
        // The tool at position 0 is already at the top, so only a one-pixel scroll is made.
        if (indexOfSelectedToolObject == 0) {
            videoRecyclerView.smoothScrollBy(0, 1);
        } else {
            // Posting with a 0 ms delay defers the scroll to a later main-thread message, after
            // the current onCreate call has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToItem(indexOfSelectedToolObject, layoutManager);
                }
            }, 0);
        }
    }

    public void scrollToItem(int index, LinearLayoutManager layoutManager) {
        scrollToItemWithOffset(index, layoutManager);
    }

    @Override
    public void onBackPressed() {

        if (videoRecyclerView != null) {
            // The player is released before super.onBackPressed, so playback stops as the activity
            // finishes.
            videoRecyclerView.release();
            Timber.d("videoPlayerRecyclerView.releasePlayer()");
            long end = System.currentTimeMillis();
            // Whole seconds by integer division; for example, 12,750 ms gives 12.
            long feedStayTimeInSec = (end - startTime) / 1000;
            Timber.d("feed_stay_time: %s sec.", feedStayTimeInSec);
            // The stay time is reported only when a tool was passed in, as the serialized name, a
            // colon and the seconds.
            if (incomingToolObject != null) {
                String serializedName = incomingToolObject.getToolType().getSerializedName();
                String msg = serializedName + ": " + feedStayTimeInSec;
                EventTracker.trackTutorialsFeed(this, msg);
            }
        }
        super.onBackPressed();
    }
}
