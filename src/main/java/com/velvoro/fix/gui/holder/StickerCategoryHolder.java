/*
 * Caches the icon and name views of a sticker category cell and turns taps on the container into a
 * category-clicked call with the holder's current layout position.
 */
package com.velvoro.fix.gui.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.interfaces.StickerCategoryOnClickListener;

import org.json.JSONException;

public class StickerCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View vwContainer;
    public ImageView ivIcon;
    public TextView tvName;

    private StickerCategoryOnClickListener stickerCategoryOnClickListener;

    public StickerCategoryHolder(View vwContainer,
                                 StickerCategoryOnClickListener stickerCategoryOnClickListener) {
        super(vwContainer);
        this.stickerCategoryOnClickListener = stickerCategoryOnClickListener;
        this.vwContainer = vwContainer;
        this.ivIcon = (ImageView) vwContainer.findViewById(R.id.icon);
        this.tvName = (TextView) vwContainer.findViewById(R.id.title);
        this.vwContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (stickerCategoryOnClickListener != null) {
            // onCategoryClicked may throw JSONException. Here it is printed and swallowed, so a
            // failed tap leaves the UI unchanged instead of crashing.
            try {
                stickerCategoryOnClickListener.onCategoryClicked(getLayoutPosition());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
