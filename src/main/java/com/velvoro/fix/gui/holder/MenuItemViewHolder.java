/*
 * Serves as the base holder for menu rows: it looks up the title, icon and premium and new badges,
 * hides the premium badge for premium users, and reports row taps to an ItemClickListener by
 * layout position. CategoryViewHolder extends it and uses these inherited views.
 */
package com.velvoro.fix.gui.holder;

import timber.log.Timber;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.listener.ItemClickListener;
import com.velvoro.fix.util.AppPrefs;


public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    public ImageView icon;
    public ImageView newBadge;
    public ImageView premiumBadge;
    public TextView title;
    public View itemView;
    private ItemClickListener listener;

    public MenuItemViewHolder(ItemClickListener listener, View itemView) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;

        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        premiumBadge = itemView.findViewById(R.id.iv_badge_premium);
        newBadge = itemView.findViewById(R.id.iv_badge_new);

        if (AppPrefs.isUserPremium(itemView.getContext())) {
            // INVISIBLE keeps the badge's space in the layout; the check runs once at
            // construction, so a later change in premium status does not affect this holder.
            premiumBadge.setVisibility(View.INVISIBLE);
        }
        // With no listener the row gets no click handler at all, which also leaves it unclickable.
        if (listener != null) {
            this.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Timber.d("onFooterItemClicked title %s: view %s", title, view);
        if (listener != null) {
            listener.onItemClick(view, getLayoutPosition());
        }
    }
}
