/*
 * Child row of the expandable template menu, showing one template thumbnail loaded from the app's
 * assets. A tap resolves the row's current group and child position, stores it in the adapter's
 * shared selectedPosition, reports the template's title, index and cell count to the listener, and
 * scrolls the horizontal list toward the row. Every child holder reads and writes that one adapter
 * field, so a tap on the template that is already selected does nothing.
 */
package com.velvoro.fix.ui.collage.templatemenu;

import timber.log.Timber;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.velvoro.fix.R;
import com.velvoro.fix.features.collage.model.ChildTemplateModel;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

public class TemplateChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
    private TemplateMenuAdapter adapter;
    private Context context;
    private ConstraintLayout container;
    private TextView label;
    private OnChildClickListener listener;
    private ImageView icon;
    private HorizontalRecyclerView recyclerView;

    public interface OnChildClickListener {
        void onChildClick(String title, int index, int cellsNumber);
    }

    TemplateChildViewHolder(Context context, View view, HorizontalRecyclerView recyclerView, TemplateMenuAdapter adapter, OnChildClickListener listener) {
        super(view);
        this.context = context;
        this.container = (ConstraintLayout) view.findViewById(R.id.item_container);
        this.label = (TextView) view.findViewById(R.id.item_label);
        this.icon = (ImageView) view.findViewById(R.id.item_icon);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void bind(ChildTemplateModel childTemplateModel) {
        // 8 is View.GONE, so the text label takes no space and only the icon shows.
        this.label.setVisibility(8);
        RequestOptions requestOptions = new RequestOptions().centerInside();
        // The model's path is appended to the android_asset file URI, so it must be relative to
        // the assets root, e.g. talmenia/collage/templates/collage2/1.png.
        com.bumptech.glide.Glide.with(this.context).load(Uri.parse("file:///android_asset/".concat(childTemplateModel.getPath()))).apply(requestOptions).into(this.icon);
        // Both positions are read at click time, so a click reports where the holder is now.
        this.container.setOnClickListener(view -> {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter item, so the tap is
            // ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            ExpandableListPosition expandableListPosition = this.adapter.getExpandableListPosition(adapterPosition);
            onItemClicked(adapterPosition, expandableListPosition, childTemplateModel, view);
        });
    }

    public TextView getLabel() {
        return this.label;
    }

    /**
     * Compares the tapped position with the adapter's stored selection and acts only when they
     * differ.
     */
    private void onItemClicked(int adapterPosition, ExpandableListPosition newPosition, ChildTemplateModel childTemplateModel, View view) {
        Timber.d("adapterPosition: %s", adapterPosition);
        ExpandableListPosition currentExpandableListPosition = this.adapter.selectedPosition;
        Timber.d("ExpandableListPosition current: %s \n new: %s", currentExpandableListPosition, newPosition);
        if (!newPosition.equals(currentExpandableListPosition)) {
            TemplateMenuAdapter menuAdapter = this.adapter;
            // The stored selection is recomputed from adapterPosition, so it matches newPosition
            // for the same tap.
            menuAdapter.selectedPosition = menuAdapter.getExpandableListPosition(adapterPosition);
            Timber.d(" adapter.currentExpandableListPosition_ %s", this.adapter.selectedPosition);
            OnChildClickListener onChildClickListener = this.listener;
            // Without a listener the selection still changes, but no callback or scroll happens.
            if (onChildClickListener != null) {
                onChildClickListener.onChildClick(childTemplateModel.getTitle(), childTemplateModel.getIndex(), childTemplateModel.getCellsNumber());
                this.recyclerView.smoothScrollTowards(this.container, adapterPosition);
            }
        }
    }
}
