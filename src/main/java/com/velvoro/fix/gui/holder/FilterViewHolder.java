/*
 * Caches the title, preview image and premium icon views of a filter item so an adapter can fill
 * them without repeated lookups; it installs no click handling.
 */
package com.velvoro.fix.gui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {


    public TextView title;
    public ImageView previewImage;
    public ImageView premiumIcon;
    public View itemView;

    public FilterViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        title = itemView.findViewById(R.id.filter_item_title);
        previewImage = itemView.findViewById(R.id.image_effect_preview);
        premiumIcon = itemView.findViewById(R.id.premium_icon_filter);
    }
}
