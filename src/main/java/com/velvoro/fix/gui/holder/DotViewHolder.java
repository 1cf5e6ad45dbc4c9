/*
 * Holds an icon, title and dot indicator for one list row and forwards taps on the whole row to a
 * ViewClickListener with the row's position.
 */
package com.velvoro.fix.gui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.listener.ViewClickListener;

public class DotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView icon;
    public TextView title;
    public View dot;

    private ViewClickListener listener;

    public DotViewHolder(View itemView, ViewClickListener listener) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.icon);
        this.title = itemView.findViewById(R.id.title);
        this.dot = itemView.findViewById(R.id.vw_dot);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getLayoutPosition gives the position as of the last layout pass, which can differ
            // from the adapter position while changes are pending; a null listener makes taps do
            // nothing.
            listener.onViewClick(v, getLayoutPosition());
        }
    }
}
