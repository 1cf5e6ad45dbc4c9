/*
 * Caches a cell's container, icon, title and dot views, and reports taps on the container to the
 * callback, together with the tapped view and the holder's current layout position. A null
 * callback makes taps do nothing.
 */
package com.velvoro.fix.gui.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.interfaces.MagicFilterItemCallback;

public class MagicFilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View vwContainer;
    public ImageView ivIcon;
    public TextView tvTitle;
    public View vwDot;

    private MagicFilterItemCallback mMagicFilterItemCallback;

    public MagicFilterHolder(View vwContainer, MagicFilterItemCallback magicFilterItemCallback) {
        super(vwContainer);
        this.vwContainer = vwContainer;
        this.ivIcon = (ImageView) vwContainer.findViewById(R.id.icon);
        this.tvTitle = (TextView) vwContainer.findViewById(R.id.title);
        this.vwDot = vwContainer.findViewById(R.id.vw_dot);
        this.mMagicFilterItemCallback = magicFilterItemCallback;
        this.vwContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition is read at tap time, so it follows the current layout even after items
        // have moved.
        if (mMagicFilterItemCallback != null) {
            mMagicFilterItemCallback.onMagicFilterItemClicked(v, getLayoutPosition());
        }
    }
}
