/*
 * Lists lip colour swatches as square items, each showing the item's bitmap and name, with a width
 * equal to the list's element height. Every LipColorItem keeps the holder it was last bound to, so
 * setItemSelected can swap the outline drawable directly. onBindViewHolder reapplies the outline
 * from selectedIndex, so recycled rows match the current choice.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.TextureViewHolder;
import com.velvoro.fix.gui.listener.ToolListener;
import com.velvoro.fix.gui.model.LipColorItem;

import java.util.ArrayList;


public class LipColorAdapter extends RecyclerView.Adapter<TextureViewHolder> {

    private Context context;
    private ArrayList<LipColorItem> items;
    /**
     * Index of the outlined item. setItemSelected changes it only when selecting, never when
     * deselecting.
     */
    private int selectedIndex;

    private ToolListener viewHolderFactory;
    private int elementHeight;

    public LipColorAdapter(Context context, WindowManager windowManager, ToolListener viewHolder, ArrayList<LipColorItem> items, int selectedIndex, HorizontalRecyclerView recyclerView) {
        this.context = context;
        this.viewHolderFactory = viewHolder;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int elementWidth = recyclerView.getElementWidth();
        // Only the height is kept; it becomes each item's width in onCreateViewHolder.
        int elementHeight = recyclerView.getElementHeight();

        this.elementHeight = elementHeight;

        this.items = items;
        this.selectedIndex = selectedIndex;

    }

    public int getElementHeight() {
        return elementHeight;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TextureViewHolder holder, int position) {
        LipColorItem lipColorItem = items.get(position);
        // Binding records the holder on the item so setItemSelected can reach its view.
        lipColorItem.setHolder(holder);
        holder.icon.setImageBitmap(lipColorItem.getBitmap());
        holder.textureTitle.setText(lipColorItem.getName());
        if (selectedIndex == position) {
            setItemSelected(position, true);
        } else {
            setItemSelected(position, false);
        }
    }

    @NonNull
    @Override
    public TextureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.filter_button_text_row_detail, parent, false);
        // Items are square, sized by the list height
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = elementHeight;
        TextureViewHolder holder = new TextureViewHolder(viewHolderFactory, viewGroup);
        viewGroup.setTag(holder);
        return holder;
    }

    /**
     * Negative positions and items without a bound holder are ignored, and other exceptions, such
     * as an out-of-range position, are logged. Selecting swaps in the square outline and records
     * the position; deselecting swaps in the transparent outline. The caller therefore has to
     * deselect the previous item itself.
     */
    public void setItemSelected(int position, final boolean itemIsSelected) {
        if (position < 0) return;
        try {
            final TextureViewHolder holder = items.get(position).getHolder();
            if (holder == null) return;
            if (!itemIsSelected) {
                Drawable shadow = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_transparent_roundrect);
                holder.iconOutline.setImageDrawable(shadow);
            } else {
                Drawable shadow = ContextCompat.getDrawable(context, R.drawable.lip_color_outline_square_roundrect);
                holder.iconOutline.setImageDrawable(shadow);
                this.selectedIndex = position;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
