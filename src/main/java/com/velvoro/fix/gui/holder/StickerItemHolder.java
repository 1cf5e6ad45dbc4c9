/*
 * Caches the container view and icon image of a sticker cell and registers the holder as the
 * container's click listener.
 */
package com.velvoro.fix.gui.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.interfaces.StickerOnClickListener;

public class StickerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View vwContainer;
    public ImageView ivIcon;

    private StickerOnClickListener stickerOnClickListener;

    public StickerItemHolder(View vwContainer,
                             StickerOnClickListener stickerOnClickListener) {
        super(vwContainer);
        this.stickerOnClickListener = stickerOnClickListener;
        this.vwContainer = vwContainer;
        this.ivIcon = (ImageView) vwContainer.findViewById(R.id.icon);
        this.vwContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
