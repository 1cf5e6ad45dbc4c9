package com.velvoro.fix.gui.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.interfaces.DetailOnClickListener;

/**
 * Holder used to display detail of the selected filter like levelSlider.
 */
public class LipTexturelButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
     * Name of the lipColor Texture
     */
    public TextView tv_textureName;

    /**
     * Interface implementation to receive detail item click event.
     */
    private DetailOnClickListener onItemClickListener;

    /**
     * Same as DetailButtonHolder plus a texture name label. Clicks are reported through
     * onLipTextureItemClicked instead.
     */
    public LipTexturelButtonHolder(@NonNull DetailOnClickListener listener, final View itemView) {
        super(itemView);
        this.onItemClickListener = listener;
        this.container = itemView;
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.icon_outline = (ImageView) itemView.findViewById(R.id.iconOutline);
        this.tv_textureName = (TextView) itemView.findViewById(R.id.tv_texture);
        this.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the laid-out position, which can lag the adapter position while updates are
        // pending.
        if (onItemClickListener != null) {
            onItemClickListener.onLipTextureItemClicked(v, getLayoutPosition());
        }
    }
}
