/*
 * Holds an icon and its outline for one tool row and forwards taps on the row to a ToolListener
 * with the row's layout position.
 */
package com.velvoro.fix.gui.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.listener.ToolListener;

public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    public ImageView icon;
    public ImageView iconOutline;
    public View itemView;
    private ToolListener listener;

    public IconViewHolder(ToolListener listener, View itemView) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;

        icon = itemView.findViewById(R.id.icon);
        iconOutline = itemView.findViewById(R.id.iconOutline);

        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // A plain tap is routed to onToolLongClick, whose default body is empty, so the tap
            // has no effect unless the listener overrides that method.
            listener.onToolLongClick(view, getLayoutPosition());
        }
    }
}
