package com.velvoro.fix.gui.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.interfaces.DetailOnClickListener;

/**
 * Holder used to display detail of the selected filter like levelSlider.
 */
public class DetailButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Selected layout container.
     */
    public View container;

    /**
     * Icon.
     */
    public ImageView icon;

    /**
     * Outline of the icon.
     */
    public ImageView icon_outline;

    /**
     * Interface implementation to receive detail item click event.
     */
    private DetailOnClickListener onItemClickListener;

    /**
     * The listener is expected to be non-null. The whole item view is both the container and the
     * click target.
     */
    public DetailButtonHolder(@NonNull DetailOnClickListener listener, final View itemView) {
        super(itemView);
        this.onItemClickListener = listener;
        this.container = itemView;
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.icon_outline = (ImageView) itemView.findViewById(R.id.iconOutline);
        this.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition is the position as currently laid out, which can differ from the
        // adapter position while updates are pending.
        if (onItemClickListener != null) {
            onItemClickListener.onDetailItemClicked(v, getLayoutPosition());
        }
    }
}
