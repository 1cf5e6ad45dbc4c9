/*
 * Shows group names as a list of labels and, when one is tapped, highlights it and smooth-scrolls
 * the RecyclerView given to the constructor to where that group starts. groupNames and
 * groupPositions are parallel lists: entry i holds a group's label and the index of its first item
 * in the scrolled list. selectedPosition is state shared by the adapter and its view holders; bind
 * reads it to choose the style, and onItemClick and setSelectedPosition change it. A single
 * SmoothScroller, built once from the scrolled list's layout manager, is retargeted on each tap.
 */
package com.velvoro.fix.artbot.group;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.SnapScrollerFactory;

import java.util.ArrayList;


public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    private Context context;
    private ArrayList<String> groupNames;
    private ArrayList<Integer> groupPositions;
    private RecyclerView recyclerView;
    private RecyclerView.SmoothScroller scroller;
    /**
     * -1 means no group is selected; bind then leaves the row's current styling untouched.
     */
    private int selectedPosition = -1;

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        GroupViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.artbot_group_name);
            ConstraintLayout container = view.findViewById(R.id.artbot_group_container);
        }

        private void highlight() {
            int activeColor = ContextCompat.getColor(context, R.color.colorAccent);
            nameView.setTextColor(activeColor);
            // Keeps the current typeface family and only adds bold; unhighlight instead resets to
            // the default typeface with a null family.
            nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
        }

        private void unhighlight() {
            int activeColor = ContextCompat.getColor(context, R.color.tool_text_color);
            nameView.setTextColor(activeColor);
            nameView.setTypeface(null, Typeface.NORMAL);
        }

        void bind(String groupName) {
            // Highlighting depends on the adapter position, so rows must be rebound whenever
            // selectedPosition changes, or stale highlights stay on screen.
            if (selectedPosition == -1) {
                Timber.d("no group is selected");
            } else if (selectedPosition == getAdapterPosition()) {
                highlight();
            } else {
                unhighlight();
            }
            nameView.setText(groupName);
        }

    }

    public GroupAdapter(Context context, ArrayList<String> groups, ArrayList<Integer> positions, RecyclerView recyclerView) {
        this.context = context;
        this.groupNames = groups;
        this.groupPositions = positions;
        this.recyclerView = recyclerView;
        // The cast needs the scrolled list to use a LinearLayoutManager; any other layout manager
        // throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        scroller = SnapScrollerFactory.createSnapScroller(context, layoutManager);
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        String group = groupNames.get(position);
        holder.bind(group);
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_artbot_group, parent, false);

        GroupViewHolder holder = new GroupViewHolder(view);
        // The holder, not a captured position, is passed so the click reads the current adapter
        // position even after items shift.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    private void onItemClick(GroupViewHolder holder, View v) {
        int position = holder.getAdapterPosition();

        // The tapped row is styled at once, while the previous row is restyled through a rebind;
        // tapping the selected row again only re-highlights it and does not scroll.
        holder.highlight();
        if (selectedPosition != position) {
            // unselect the previous selected item
            notifyItemChanged(selectedPosition);
            selectedPosition = position;

            int firstItemPosition = 0;
            // If the positions list is shorter than the names list, the scroll target falls back
            // to 0. With positions [0, 5, 12], tapping row 2 scrolls to item 12.
            if (position >= 0 && position < groupPositions.size()) {
                firstItemPosition = groupPositions.get(position);
            }
            Timber.d(groupNames.get(position) + " starts at position " + firstItemPosition);

            RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Re-reading the layout manager skips the scroll when none is attached at tap time.
            if (layoutManager != null) {
                scroller.setTargetPosition(firstItemPosition);
                layoutManager.startSmoothScroll(scroller);
            }
        }
    }

    /**
     * Changes the selection without scrolling; unlike a tap, every row is rebound so the highlight
     * moves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // todo make only two changed
        notifyDataSetChanged();
    }
}
