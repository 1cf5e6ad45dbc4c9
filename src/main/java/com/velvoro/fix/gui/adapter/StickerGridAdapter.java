/*
 * Shows sticker icons in a four-column grid, loading each image from the model's icon string with
 * Picasso. The constructor installs the grid layout manager on the given RecyclerView. Binding
 * then loads the image, wires a tap that hands the icon string and image view to the listener, and
 * resizes each cell after layout to a fixed height-to-width ratio.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.holder.StickerItemHolder;
import com.velvoro.fix.gui.interfaces.StickerOnClickListener;
import com.velvoro.fix.gui.model.StickerModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StickerGridAdapter extends RecyclerView.Adapter {
    private ArrayList<StickerModel> stickerList;
    private StickerOnClickListener stickerOnClickListener;
    private Context context;
    private int gridColumn = 4;
    private GridLayoutManager gridLayoutManager;

    public StickerGridAdapter(Context context, RecyclerView recyclerView, StickerOnClickListener stickerOnClickListener, ArrayList<StickerModel> stickerList) {
        this.context = context;
        this.stickerList = stickerList;
        this.stickerOnClickListener = stickerOnClickListener;

        // Constructing the adapter replaces whatever layout manager the RecyclerView had; the
        // adapter itself is not attached to the view here.
        gridLayoutManager = new GridLayoutManager(context, gridColumn);
        recyclerView.setLayoutManager(gridLayoutManager);
    }


    public StickerModel getItem(int position) {
        // There is no bounds check, so an out-of-range position throws from the list.
        return stickerList.get(position);
    }

    @Override
    public int getItemCount() {
        return stickerList != null ? stickerList.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final StickerModel item = stickerList.get(position);

        RequestCreator requestCreator = Picasso.get().load(item.getStrCategoryIcon());
        requestCreator.into(((StickerItemHolder) holder).ivIcon);

        ((StickerItemHolder) holder).vwContainer.setOnClickListener(v -> {
            if (stickerOnClickListener != null) {
                final String strCategoryIcon = item.getStrCategoryIcon();
                final StickerItemHolder stickerItemHolder = (StickerItemHolder) holder;
                // A tap is forwarded only while the icon view holds a drawable, so taps on an
                // empty cell are ignored.
                if (stickerItemHolder.ivIcon.getDrawable() != null) {
                    stickerOnClickListener.onStickerClicked(strCategoryIcon, stickerItemHolder.ivIcon);
                }
            }
        });

        View vwContainer = ((StickerItemHolder) holder).vwContainer;
        // Posted so it runs after layout, when getWidth returns the measured cell width rather
        // than zero. Height is that width times the factor, truncated, so a 200 px wide cell
        // becomes 162 px tall.
        vwContainer.post(() -> {
            final ViewGroup.LayoutParams layoutParams = vwContainer.getLayoutParams();
            layoutParams.width = vwContainer.getWidth();
            layoutParams.height = (int) (vwContainer.getWidth() * 0.81395346F);

            vwContainer.setLayoutParams(layoutParams);
        });

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, viewGroup, false);
        return new StickerItemHolder(view, stickerOnClickListener);
    }
}
