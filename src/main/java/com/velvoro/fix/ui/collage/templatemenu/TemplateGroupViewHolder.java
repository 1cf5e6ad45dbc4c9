/*
 * Group header of the expandable template menu: it shows the group's title as text and loads an
 * image from the group's getCells() value. The header marks itself selected when the group's title
 * number equals the adapter's selectedGroupIndex. A click goes to the expand/collapse listener the
 * library installs. The adapter then stores the group's title number after an expand, or -1 after
 * a collapse, and an expand also posts a delayed scroll toward the header.
 */
package com.velvoro.fix.ui.collage.templatemenu;

import timber.log.Timber;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import com.bumptech.glide.request.RequestOptions;
import com.velvoro.fix.R;
import com.velvoro.fix.features.collage.model.ParentTemplateList;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;


public class TemplateGroupViewHolder extends GroupViewHolder implements View.OnClickListener {
    private TemplateMenuAdapter adapter;
    private Context context;
    private ConstraintLayout container;
    private com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener expandListener;
    private ParentTemplateList group;
    private ImageView icon;
    private TextView indexText;
    private TextView label;
    private View selectedIndicator;
    private HorizontalRecyclerView recyclerView;

    TemplateGroupViewHolder(Context context, View view, TemplateMenuAdapter adapter, HorizontalRecyclerView recyclerView) {
        super(view);
        // The holder listens for clicks on its whole item view and handles them in onClick.
        this.itemView.setOnClickListener(this);
        this.context = context;
        this.container = (ConstraintLayout) view.findViewById(R.id.item_container);
        this.indexText = (TextView) view.findViewById(R.id.item_tv_index);
        this.icon = (ImageView) view.findViewById(R.id.item_icon);
        this.label = (TextView) view.findViewById(R.id.item_label);
        this.selectedIndicator = view.findViewById(R.id.selected_indicator);
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    private void scrollToPosition(int position) {
        this.recyclerView.smoothScrollTowards(this.container, position);
    }

    public void bind(ParentTemplateList parentTemplateList) {
        this.group = parentTemplateList;
        this.label.setVisibility(8);
        this.indexText.setVisibility(0);
        this.indexText.setText(parentTemplateList.getTitle());
        this.selectedIndicator.setVisibility(4);
        Timber.d("parentTemplateList.getTitleAsNumber(): %s", parentTemplateList.getTitleNumber());
        Timber.d("adapter.getSelectedGroupIndex(): %s", this.adapter.getSelectedGroupIndex());
        // Holders are recycled, so the indicator is set on both branches; 4 is View.INVISIBLE,
        // which keeps its space in the layout, and 0 is View.VISIBLE.
        if (parentTemplateList.getTitleNumber() == this.adapter.getSelectedGroupIndex()) {
            this.selectedIndicator.setVisibility(0);
        } else {
            this.selectedIndicator.setVisibility(4);
        }
        RequestOptions requestOptions = new RequestOptions().centerInside();
        // Whatever getCells() returns is handed to Glide as the image model.
        com.bumptech.glide.Glide.with(this.context).load(parentTemplateList.getCells()).apply(requestOptions).into(this.icon);
    }

    @Override
    public void setOnGroupClickListener(com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public void onClick(View view) {
        int adapterPosition = getAdapterPosition();
        com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener listener = this.expandListener;
        if (listener != null) {
            // The code treats a true return as the group having collapsed.
            boolean collapsed = listener.onGroupClick(adapterPosition);
            Timber.d("flatPos_: %s, groupCollapsed? %s", adapterPosition, collapsed);
            this.adapter.setSelectedGroupIndex(this.group.getTitleNumber());
            if (collapsed) {
                this.selectedIndicator.setVisibility(4);
            }
            TemplateMenuAdapter menuAdapter = this.adapter;
            // The value stored last wins: the group's title number after an expand, or -1, the
            // adapter's initial value, after a collapse.
            menuAdapter.setSelectedGroupIndex(collapsed ? -1 : this.group.getTitleNumber());
            Timber.d("adapter_selectedGroupIndex? %s", this.adapter.getSelectedGroupIndex());
            if (!collapsed) {
                // new Handler() uses the calling thread's looper, which is the main thread for
                // click callbacks, and the scroll runs 50 ms after this click returns.
                new Handler().postDelayed(new GroupScrollRunnable(this, adapterPosition), 50L);
            }
        }
    }

    /**
     * Public entry point for GroupScrollRunnable, since scrollToPosition is private.
     */
    public void scrollTo(int position) {
        scrollToPosition(position);
    }
}
