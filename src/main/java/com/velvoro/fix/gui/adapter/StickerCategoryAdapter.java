/*
 * Shows sticker categories as a name plus an icon that Picasso loads from the model's icon value.
 * Item width comes from the HorizontalRecyclerView element height and parent width from its
 * element width, and both are available through the getters. Clicks are handled by the holder,
 * which gets the listener when it is created.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.StickerCategoryHolder;
import com.velvoro.fix.gui.interfaces.StickerCategoryOnClickListener;
import com.velvoro.fix.gui.model.StickerCategoryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryHolder> {

    private StickerCategoryOnClickListener stickerCategoryOnClickListener;
    private ArrayList<StickerCategoryModel> categoryList;
    private Context context;
    private int m_nParentWidth;
    private int m_nItemWidth;

    /**
     * The raw list is assigned without a check, so any element that is not a StickerCategoryModel
     * fails only when it is bound.
     */
    public StickerCategoryAdapter(Context context, StickerCategoryOnClickListener stickerCategoryOnClickListener, HorizontalRecyclerView horizontalRecyclerView,ArrayList list) {

        this.context = context;
        this.stickerCategoryOnClickListener = stickerCategoryOnClickListener;
        this.categoryList = list;

        m_nParentWidth = horizontalRecyclerView.getElementWidth();
        m_nItemWidth = horizontalRecyclerView.getElementHeight();

    }

    @Override
    public int getItemCount() {
        return categoryList != null ? categoryList.size() : 0;
    }

    public int getItemWidth() {
        return m_nItemWidth;
    }

    public int getParentWidth() {
        return m_nParentWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerCategoryHolder holder, int position) {
        final StickerCategoryModel model = categoryList.get(position);
        // The model keeps the holder of its most recent bind.
        model.setHolder(holder);
        holder.tvName.setText(model.getStrCategoryName());
        // Picasso loads the icon asynchronously. Loading into a reused view replaces the request
        // pending for that view, so a recycled row does not show the old category's icon.
        Picasso.get().load(model.getStrCategoryIcon())
                .into(holder.ivIcon);
    }

    @NonNull
    @Override
    public StickerCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup mParentLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_category, parent, false);
        StickerCategoryHolder holder = new StickerCategoryHolder(mParentLayout, stickerCategoryOnClickListener);

        ViewGroup.LayoutParams mParams = mParentLayout.getLayoutParams();
        // Each row gets the element-height width before it is returned, so every category item is
        // the same width.
        mParams.width = m_nItemWidth;

        mParentLayout.setTag(holder);

        return holder;
    }

}
