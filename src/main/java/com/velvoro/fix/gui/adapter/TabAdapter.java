/*
 * Shows a row of tabs labelled either by strings or by string resource ids, and tracks one
 * selected tab in selectedPosition, which is -1 until a tab is clicked. A click styles the tab at
 * once and asks the row selected before to rebind with a false payload. The TabSelectionListener
 * may then refuse the choice, and if it does the previous tab is clicked again. Payload binds go
 * to RecyclerBindHelper with callbacks that style the holder as selected or unselected.
 * scrollToTab scrolls to a tab, then through a Handler clicks it as a reselection once layout is
 * done.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.util.RecyclerBindHelper;

import java.util.ArrayList;
import java.util.List;


public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    /**
     * Both lists start empty and each constructor fills only one of them, so the other adds
     * nothing to the count or to binding.
     */
    private ArrayList<String> labels = new ArrayList();
    private ArrayList<Integer> tabIds = new ArrayList();
    private TabSelectionListener listener;
    private int selectedPosition = -1;
    private Context context;
    private RecyclerView recyclerView;

    public TabAdapter(Context context, ArrayList<String> labels, RecyclerView recyclerView, TabSelectionListener listener) {
        this.context = context;
        this.labels = labels;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * The labels here are string resource ids; withStringRes is only logged.
     */
    public TabAdapter(Context context, ArrayList<Integer> labels, boolean withStringRes, RecyclerView recyclerView, TabSelectionListener listener) {
        this.context = context;
        this.tabIds = labels;
        this.listener = listener;
        this.recyclerView = recyclerView;
        Timber.d("withStringRes? %s", withStringRes);
    }

    private void markSelected(TabAdapter.TabViewHolder holder) {
        styleSelectedTab(holder.label);
    }

    private void markUnselected(TabAdapter.TabViewHolder holder) {
        styleUnselectedTab(holder.label);
    }

    private void styleSelectedTab(TextView tabTextView) {
        int tabSelectedColor = ContextCompat.getColor(context, R.color.white);

        int activeTabBgRes = R.drawable.bg_tab;

        tabTextView.setBackgroundResource(activeTabBgRes);
        tabTextView.setTextColor(tabSelectedColor);
        tabTextView.setTypeface(null, Typeface.BOLD);

        Timber.d("markTabAsSelected was called");
    }

    private void styleUnselectedTab(TextView tabTextView) {
        @SuppressLint("ResourceType") ColorStateList tabColorStateList = ContextCompat.getColorStateList(context, R.color.tab_text_color);

        int inactiveTabBgRes = R.drawable.bg_tab_unselected;

        tabTextView.setBackgroundResource(inactiveTabBgRes);
        tabTextView.setTextColor(tabColorStateList);
        tabTextView.setTypeface(null, Typeface.NORMAL);
    }

    public void applySelected(TabAdapter.TabViewHolder holder) {
        markSelected(holder);
    }

    public void applyUnselected(TabAdapter.TabViewHolder holder) {
        markUnselected(holder);
    }

    @Override
    public void onBindViewHolder(TabAdapter.TabViewHolder holder, int id) {
        // A position past the end of one list binds "" or 0 for that list, so either list alone
        // can drive the tabs.
        holder.bind((id >= 0 && id < this.labels.size()) ? this.labels.get(id) : "",
                (id >= 0 && id < this.tabIds.size()) ? this.tabIds.get(id) : 0);
    }

    @Override
    public void onBindViewHolder(TabAdapter.TabViewHolder holder, int position, List<Object> payloads) {
        RecyclerBindHelper.bindWithPayloads(this, holder, position, payloads,
                new TabBindCallback(this, holder),
                new TabClickCallback(this, holder));
    }

    @NonNull
    @Override
    public TabAdapter.TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, viewGroup, false);
        TabAdapter.TabViewHolder holder = new TabAdapter.TabViewHolder(view);
        return holder;
    }

    public void scrollToStart() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        Handler handler = new Handler();
        scrollToTab(handler, recyclerView, 0);
    }

    public static void scrollToTab(Handler handler, RecyclerView recyclerView, int tab) {
        recyclerView.smoothScrollToPosition(tab);
        // Posting runs the check after the current message has finished rather than in the middle
        // of it.
        handler.post(() -> clickTabWhenReady(recyclerView, tab, handler));
    }

    // Clicks the tab once layout is done, otherwise scrolls and retries
    static void clickTabWhenReady(RecyclerView recyclerView, int tab, Handler handler) {
        // While layout is being computed, the scroll and the post repeat until it is not. If the
        // holder is still not found then, for example because the row is off screen, nothing is
        // clicked and there is no retry.
        if (!recyclerView.isComputingLayout()) {
            Timber.d("recyclerView is ready to performClick on #%s item", tab);
            TabAdapter.TabViewHolder holder = (TabAdapter.TabViewHolder) recyclerView.findViewHolderForLayoutPosition(tab);
            if (holder != null) {
                // The TRUE tag makes onTabClicked report this click to the listener as a
                // reselection.
                holder.label.setTag(Boolean.TRUE);
                holder.label.performClick();
            }
        } else {
            scrollToTab(handler, recyclerView, tab);
        }
    }

    @Override
    public int getItemCount() {
        return Math.max(labels.size(), tabIds.size());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Timber.d("recyclerView__ %s", context.getResources().getResourceEntryName(recyclerView.getId()));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface TabSelectionListener {
        /**
         * Returning false refuses the selection. isReselected is true when the label's tag was
         * Boolean.TRUE at click time, as clickTabWhenReady sets it.
         */
        boolean onTabSelected(int position, String labelResType, int tabResId, boolean isReselected);
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        TabViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.tv_tab);
        }

        /**
         * The text comes from the string when it is not empty, otherwise from the resource id when
         * it is not 0; with neither, the recycled label keeps its old text. While nothing is
         * selected, the style is left as it is.
         */
        void bind(String labelResType, int tabResId) {
            if (!TextUtils.isEmpty(labelResType)) {
                label.setText(labelResType);
            } else if (tabResId != 0) {
                labelResType = context.getString(tabResId);
                label.setText(labelResType);
            }

            if (selectedPosition == -1) {
                Timber.d("none selected in tabs");
            } else if (selectedPosition == this.getAdapterPosition()) {
                styleSelectedTab(label);
            } else {
                styleUnselectedTab(label);
            }

            String tabText = labelResType;
            int tabId = tabResId;
            // The listener gets the resolved text, so an id-based tab passes its resource string
            // here.
            label.setOnClickListener(v -> onTabClicked(tabText, tabId, v));
        }

        /**
         * Example: with tab 1 selected, clicking tab 3 styles it, rebinds row 1 with payload false
         * and sets selectedPosition to 3. If the listener refuses, tab 3 is restyled as
         * unselected, and clicking row 1 again runs this method for that row, which moves
         * selectedPosition back to 1 and rebinds row 3. If no holder sits at previousPosition, no
         * click is replayed and selectedPosition stays at the clicked row.
         */
        private void onTabClicked(String tabText, int tabId, View v) {
            Boolean alreadySelected = false;

            int clickedPosition = this.getAdapterPosition();
            styleSelectedTab(label);
            int previousPosition = selectedPosition;
            if (selectedPosition != clickedPosition) {
                notifyItemChanged(selectedPosition, alreadySelected);
                selectedPosition = clickedPosition;
            }

            if (listener != null) {
                alreadySelected = false;
                Object reselectionTag = label.getTag();

                if (reselectionTag instanceof Boolean && (Boolean) reselectionTag) {
                    // Cleared first so that only this one click counts as a reselection.
                    label.setTag(false);
                    notifyItemChanged(selectedPosition);
                    alreadySelected = true;
                }

                if (!listener.onTabSelected(clickedPosition, tabText, tabId, alreadySelected)) {
                    // selection rejected: restore the previous tab
                    Timber.d("previousPosition: %s", previousPosition);
                    styleUnselectedTab(label);
                    if (recyclerView != null) {
                        TabAdapter.TabViewHolder holder = (TabAdapter.TabViewHolder) recyclerView.findViewHolderForLayoutPosition(previousPosition);

                        if (holder != null) {
                            holder.label.performClick();
                        }
                    }

                }
            }

        }
    }
}
