/*
 * Shows magic filter buttons, each an icon and title drawn in the unselected colour, with an
 * optional dot. Each button is 18% of the list's element width. Clicks go through the
 * ViewClickListener given to each DotViewHolder; this adapter tracks no selection of its own.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.DotViewHolder;
import com.velvoro.fix.gui.listener.ViewClickListener;
import com.velvoro.fix.gui.model.MagicFilterItem;
import com.velvoro.fix.util.BitmapHelper;

import java.util.ArrayList;

public class MagicFilterAdapter extends RecyclerView.Adapter<DotViewHolder> {

    /**
     * Ends up holding the list's element width, which replaces the display width read just before
     * it.
     */
    private int screenWidth;
    private ArrayList<MagicFilterItem> items;
    private ViewClickListener listener;

    private int itemWidth;
    private int unselectedColor;

    public MagicFilterAdapter(Context context, WindowManager windowManager, ArrayList<MagicFilterItem> items, ViewClickListener listener, HorizontalRecyclerView recyclerView) {
        this.items = items;
        this.listener = listener;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenWidth = recyclerView.getElementWidth();
        // Example: an element width of 1000 px gives 180 px items; the - 0 leaves the product
        // unchanged.
        this.itemWidth = (int) (this.screenWidth * 0.18f - 0);

        unselectedColor = ContextCompat.getColor(
                context,
                R.color.footerUnclickedButton
        );
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull DotViewHolder holder, int position) {
        MagicFilterItem item = items.get(position);
        // Each bind links the item to its current holder, replacing any earlier one.
        item.setHolder(holder);

        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());
        // Icon and title always get the unselected colour on bind, so a selected look applied
        // elsewhere is reset when the row is rebound.
        BitmapHelper.tintImageView(holder.icon, unselectedColor);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.title.setTextColor(unselectedColor);

        // INVISIBLE keeps the dot's space, so titles line up whether or not a dot shows.
        holder.dot.setVisibility(item.showDot ? View.VISIBLE : View.INVISIBLE);
    }

    @NonNull
    @Override
    public DotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_filter_item, parent, false);
        // Every item gets the same width, computed once in the constructor.
        viewGroup.getLayoutParams().width = itemWidth;
        DotViewHolder holder = new DotViewHolder(viewGroup, listener);
        viewGroup.setTag(holder);
        return holder;
    }
}
