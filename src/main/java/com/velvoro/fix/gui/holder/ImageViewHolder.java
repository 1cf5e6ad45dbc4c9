/*
 * Caches the single icon view of an image row for an adapter to bind; it attaches no listeners.
 */
package com.velvoro.fix.gui.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {


    public ImageView icon;
    public View itemView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        icon = itemView.findViewById(R.id.icon);
    }
}
