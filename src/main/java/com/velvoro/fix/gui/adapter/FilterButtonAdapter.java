/*
 * Shows a strip of BitmapItem thumbnails and marks the selected one with a square outline. Cell
 * sizes are read from the HorizontalRecyclerView once, at construction. Each bind stores the
 * holder on its BitmapItem so updateSelection can reach the row's views through the item.
 * selectedIndex changes only when a row is marked selected, so binding unselected rows leaves it
 * as it was.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.ToolViewHolder;
import com.velvoro.fix.gui.model.BitmapItem;
import com.velvoro.fix.gui.listener.ToolListener;

import java.util.ArrayList;


public class FilterButtonAdapter extends RecyclerView.Adapter<ToolViewHolder> {
    private ToolListener listener;
    private Context context;
    private int selectedIndex;
    private int elementWidth;
    private int elementHeight;
    private ArrayList<BitmapItem> items;

    public FilterButtonAdapter(Context context, WindowManager w, ToolListener listener, ArrayList<BitmapItem> items, int lipIndex, int iconHeight, int rowPadding, boolean xorad, boolean scrollbar, HorizontalRecyclerView rv) {
        this.context = context;
        this.listener = listener;
        // Read once here, so later size changes of rv do not reach this adapter.
        elementWidth = rv.getElementWidth();
        elementHeight = rv.getElementHeight();
        this.items = items;
        this.selectedIndex = lipIndex;
    }

    public int getElementHeight() {
        return elementHeight;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getElementWidth() {
        return elementWidth;
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        BitmapItem model = items.get(position);
        model.setHolder(holder);
        holder.icon.setImageBitmap(model.getBitmap());
        // With selectedIndex at 3, binding row 3 redraws the square outline; binding any other row
        // gives a transparent outline and leaves selectedIndex at 3.
        if (selectedIndex == position) {
            updateSelection(position, true);
        } else {
            updateSelection(position, false);
        }


    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_detail, parent, false);
        // The height is used for the width too, so each cell is elementHeight wide and high.
        v.getLayoutParams().width = elementHeight;
        ToolViewHolder holder = new ToolViewHolder(listener, v);
        v.setTag(holder);
        return holder;
    }

    /**
     * Redraws only the given row, and the outline of the row selected before is not cleared here.
     * Negative positions are ignored, and an item with no stored holder is skipped without
     * changing selectedIndex.
     */
    public void updateSelection(int position, boolean selected) {
        if (position < 0) {
            return;
        }

        try {
            // An out-of-range position throws here, and the exception is caught below and passed
            // to Timber.e.
            final ToolViewHolder holder = items.get(position).getHolder();

            if (holder == null) {
                return;
            }

            if (!selected) {
                Drawable cardOutlineDrawable = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect);
                holder.iconOutline.setImageDrawable(cardOutlineDrawable);

            } else {
                Drawable cardOutlineDrawable = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_square_roundrect);
                holder.iconOutline.setImageDrawable(cardOutlineDrawable);
                this.selectedIndex = position;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
