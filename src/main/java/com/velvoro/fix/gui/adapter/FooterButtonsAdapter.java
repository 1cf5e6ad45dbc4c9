/*
 * A RecyclerView adapter for the footer row of labelled tool buttons. Each item's width is a fifth
 * of the footer's element width, and it is computed when a holder is created. Binding stores the
 * holder in its FilterModel, resets the title style and decides whether to show a badge. The badge
 * appears on three icons when the user is not premium and the image is not a demo.
 * setButtonAsClicked later reaches the row through the stored holder to tint its icon and title.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.FilterButtonHolder;
import com.velvoro.fix.gui.interfaces.FooterOnClickListener;
import com.velvoro.fix.gui.model.FilterModel;
import com.velvoro.fix.utils.SharedPrefsUtils;

import java.util.ArrayList;

public class FooterButtonsAdapter extends RecyclerView.Adapter<FilterButtonHolder> {

    /**
     * This value is subtracted in pixels from each item width; at 0 it leaves the width unchanged.
     */
    public static final int SCROLLABLE_LOOK_FACTOR = 0;
    private FooterOnClickListener onItemClickListener;
    private ArrayList<FilterModel> buttonsList;
    /**
     * This is only computed in onCreateViewHolder, so getItemWidth returns 0 until the first
     * holder is created.
     */
    private int m_nItemWidth;
    private int defaultButtonPosition;
    private Context context;

    private int clickedButtonColor;
    private static final float BUTTON_WIDTH = 0.2f;
    private int unclickedButtonColor;
    public View footer;
    private int m_nParentWidth;
    /**
     * When true, no badge is shown whatever the user's premium state.
     */
    private boolean m_bDemoImage;

    public FooterButtonsAdapter(Context context, WindowManager wm, @NonNull FooterOnClickListener onItemClickListener,
                                ArrayList<FilterModel> buttonsList, int defaultButtonPosition,
                                int clickedButtonColor, int unClickedButtonColor, HorizontalRecyclerView footer, boolean demoImage) {
        this.context = context;
        this.footer = footer;
        this.onItemClickListener = onItemClickListener;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);

        //재정의한 Footer의 Width 경우
        footer.invalidate();
        // The parent width comes from the footer's own element width, not from the display metrics
        // read above.
        m_nParentWidth = footer.getElementWidth();
        this.buttonsList = buttonsList;
        this.defaultButtonPosition = defaultButtonPosition;
        this.clickedButtonColor = clickedButtonColor;
        this.unclickedButtonColor = unClickedButtonColor;
        m_bDemoImage = demoImage;
    }

    @Override
    public int getItemCount() {
        return buttonsList != null ? buttonsList.size() : 0;
    }

    public int getItemWidth() {
        return m_nItemWidth;
    }

    public int getParentWidth() {
        return m_nParentWidth;
    }

    @Override
    public void onBindViewHolder(final FilterButtonHolder holder, int position) {
        final FilterModel model = buttonsList.get(position);
        model.setHolder(holder);
        holder.title.setText(model.getLabel());
        holder.icon.setImageResource(model.getIcon());
        // Size and colour are reset on each bind because a recycled holder may still carry the
        // tint applied by setButtonAsClicked.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        holder.title.setTextColor(ContextCompat.getColor(context, R.color.footerUnclickedButton));
        // badge on premium tools for non-premium users
        if (SharedPrefsUtils.isUserPremium(context) == false && !m_bDemoImage && (model.getIcon() == R.drawable.icon_magic || model.getIcon() == R.drawable.icon_lipcolor || model.getIcon() == R.drawable.icon_eyecolor))
        {
            holder.ivBadge.setVisibility(View.VISIBLE);
            // Posting to the icon delays sizing until it has been laid out; for a 120x90 icon the
            // badge is 30 pixels square with a 15-pixel left margin.
            holder.icon.post(()-> {
                int nLeftMargin = (holder.icon.getWidth() - holder.icon.getHeight()) / 2;
                int nIconSize = holder.icon.getHeight() / 3;
                ViewGroup.LayoutParams imgLayout = holder.ivBadge.getLayoutParams();
                imgLayout.width = nIconSize;
                imgLayout.height = nIconSize;
                holder.ivBadge.setLayoutParams(imgLayout);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.ivBadge.getLayoutParams();
                params.setMargins(nLeftMargin, 0, 0, 0);
                holder.ivBadge.requestLayout();
            });
        }
        else holder.ivBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    public FilterButtonHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_badge, parent, false);
        // For a footer element width of 1000 each item is 1000 * 0.2 - 0 = 200 pixels.
        m_nItemWidth = (int) (m_nParentWidth * BUTTON_WIDTH - SCROLLABLE_LOOK_FACTOR);
        v.getLayoutParams().width = m_nItemWidth;
        // The footer view is handed to each holder together with the click listener.
        FilterButtonHolder holder = new FilterButtonHolder(onItemClickListener, v, footer);
        v.setTag(holder);
        return holder;
    }

    /**
     * Tints the icon and title with clickedButtonColor for any position. A missing holder or bad
     * index is printed and swallowed.
     */
    public void setButtonAsClicked(int position) {
        try {
            FilterButtonHolder holder = buttonsList.get(position).getHolder();
            // SRC_ATOP paints the colour over the drawable's opaque pixels and keeps its
            // transparency.
            holder.icon.getDrawable().setColorFilter(new PorterDuffColorFilter(clickedButtonColor, PorterDuff.Mode.SRC_ATOP));
            holder.title.setTextColor(clickedButtonColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the reference is replaced; later counts, bindings and clicks read the new list.
     */
    public void updateButtonsList(ArrayList<FilterModel> buttonsList) {
        this.buttonsList = buttonsList;
    }
}
