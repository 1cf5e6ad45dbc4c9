/*
 * Holds an icon, outline and title for one texture row and forwards taps on the whole row to
 * ToolListener.onToolClick with the row's layout position.
 */
package com.velvoro.fix.gui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.listener.ToolListener;

public class TextureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    public ImageView icon;
    public ImageView iconOutline;
    public TextView textureTitle;
    public View itemView;
    private ToolListener listener;

    public TextureViewHolder(ToolListener listener, View itemView) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;

        icon = itemView.findViewById(R.id.icon);
        iconOutline = itemView.findViewById(R.id.iconOutline);
        textureTitle = itemView.findViewById(R.id.tv_texture);

        // The holder registers itself whether or not a listener was given; onClick checks for null
        // before calling.
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onToolClick(view, getLayoutPosition());
        }
    }
}
