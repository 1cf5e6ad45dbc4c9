/*
 * Shows a strip of ColorItem icons and marks the selected row with an outline drawable. Each bind
 * stores the holder on its ColorItem, so updateThumbnail reaches a row's views through the item
 * rather than through the RecyclerView. Binding and updateThumbnail share selectedIndex, and
 * updateThumbnail overwrites it on every call with a position that is not negative.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.holder.IconViewHolder;
import com.velvoro.fix.gui.model.ColorItem;
import com.velvoro.fix.gui.listener.ToolListener;

import java.util.ArrayList;


public class FilterAdapter extends RecyclerView.Adapter<IconViewHolder> {
    private ToolListener config;
    private Context context;
    private int selectedIndex;
    private int screenHeight;
    private ArrayList<ColorItem> items;

    public FilterAdapter(Context context, WindowManager w, ToolListener config, ArrayList<ColorItem> items, int colorOrderIndex, int iconHeight, int rowPadding) {
        this.context = context;
        this.config = config;
        DisplayMetrics metrics = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);
        // Screen height in pixels.
        screenHeight = metrics.heightPixels;
        this.items = items;
        this.selectedIndex = colorOrderIndex;

    }

    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int position) {
        ColorItem model = items.get(position);
        model.setHolder(holder);
        holder.icon.setImageResource(model.getIconRes());
        if (selectedIndex == position) {
            updateThumbnail(position, true);
        } else {
            // Saving and restoring keeps the selection in place: with selectedIndex at 2, binding
            // row 5 calls updateThumbnail(5, false), which sets selectedIndex to 5, and the next
            // line puts 2 back.
            int current = selectedIndex;
            updateThumbnail(position, false);
            selectedIndex = current;
        }
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_detail, parent, false);
        // Every cell is as wide as the strip is high.
        v.getLayoutParams().width = parent.getHeight();
        IconViewHolder holder = new IconViewHolder(config, v);
        v.setTag(holder);
        return holder;
    }

    /**
     * Draws only the given row's outline, opaque when selected and transparent otherwise; clearing
     * the outline of the row selected before is left to the caller. Negative positions are
     * ignored.
     */
    public void updateThumbnail(int position, boolean selected) {
        if (position < 0) {
            return;
        }

        // Set before the holder lookup, so the selection moves even when the item has no holder
        // yet and the method returns early.
        selectedIndex = position;

        try {
            // An out-of-range position throws here, and the exception is caught below and passed
            // to Timber.e.
            final IconViewHolder holder = items.get(position).getHolder();

            if (holder == null) {
                return;
            }

            if (!selected) {
                holder.iconOutline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect));
            } else {
                holder.iconOutline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.lip_color_outline_roundrect));
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

}
