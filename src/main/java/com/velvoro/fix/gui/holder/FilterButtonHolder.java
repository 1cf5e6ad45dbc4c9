/*
 * Binds a category cell: title, first image and a badge shown to non-premium users, and forwards
 * taps together with the extra footer view. The badge is sized after the icon's first layout,
 * because measured sizes are not known in the constructor.
 */
package com.velvoro.fix.gui.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.interfaces.FooterOnClickListener;
import com.velvoro.fix.utils.SharedPrefsUtils;

/**
 * Holder which is used to display categories.
 */
public class FilterButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Container.
     */
    public View container;

    /**
     * Category title.
     */
    public TextView title;

    /**
     * Image displayed as the first image of the category.
     */
    public ImageView icon;

    /**
     * Badge shown only to users who are not premium.
     */
    public ImageView ivBadge;

    /**
     * Interface implementation to receive info of the tapped item's category.
     */
    private FooterOnClickListener onItemClickListener;

    /**
     * Represents click delegate to the selected item.
     */
    public View footer;

    public FilterButtonHolder(@NonNull final FooterOnClickListener listener,
                              View container,
                              View footer) {
        super(container);
        onItemClickListener = listener;
        this.container = container;
        this.title = (TextView) container.findViewById(R.id.title);
        this.icon = (ImageView) container.findViewById(R.id.icon);
        this.ivBadge = (ImageView) container.findViewById(R.id.iv_badge);
        this.footer = footer;

        // Premium status is read once, when the holder is built. A recycled holder keeps the badge
        // state it had at creation.
        boolean isUserPremium = SharedPrefsUtils.isUserPremium(container.getContext());
        if (!isUserPremium) {
            icon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Worked example: an icon 120 wide and 90 high gives topMargin 15 and a badge
                    // 30 square. setMargins uses topMargin as the left margin.
                    int topMargin = (icon.getWidth() - icon.getHeight()) / 2;
                    int size = icon.getHeight() / 3;
                    ViewGroup.LayoutParams params = ivBadge.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    ivBadge.setLayoutParams(params);
                    // The cast needs the badge's parent to supply MarginLayoutParams; this is the
                    // same object that was sized above.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ivBadge.getLayoutParams();
                    marginParams.setMargins(topMargin, 0, 0, 0);
                    ivBadge.requestLayout();
                    // The listener removes itself, so sizing runs only once, after the first
                    // layout pass.
                    icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // INVISIBLE hides the badge but keeps its space in the layout.
            ivBadge.setVisibility(View.INVISIBLE);
        }
        this.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Passes the tapped view, the adapter position at the time of the tap, and the footer
            // given to the constructor.
            onItemClickListener.onFooterItemClicked(v, getLayoutPosition(), footer);
        }
    }
}
