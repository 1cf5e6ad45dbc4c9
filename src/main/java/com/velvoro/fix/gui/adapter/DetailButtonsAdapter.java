/*
 * A RecyclerView adapter that shows a row of icon buttons, each a tenth of the display width.
 * Binding stores each row's holder in its DetailModel. setButtonAsClicked later uses that stored
 * holder to swap the row's outline between a transparent and a visible rounded rectangle.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.holder.DetailButtonHolder;
import com.velvoro.fix.gui.interfaces.DetailOnClickListener;
import com.velvoro.fix.gui.model.DetailModel;

import java.util.ArrayList;

public class DetailButtonsAdapter extends RecyclerView.Adapter<DetailButtonHolder> {

    private DetailOnClickListener onItemClickListener;
    private ArrayList<DetailModel> buttonsList;
    /**
     * This holds the position last given to setButtonAsClicked, and binding compares row positions
     * with it.
     */
    private int defaultButtonPosition;
    private Context context;

    private int clickedButtonColor;
    private static final float BUTTON_WIDTH = 0.1f;
    private int unclickedButtonColor;
    private int m_nParentWidth;
    private int m_nItemWidth;

    public DetailButtonsAdapter(Context context, WindowManager wm, @NonNull DetailOnClickListener onItemClickListener,
                                ArrayList<DetailModel> buttonsList, int defaultButtonPosition,
                                int clickedButtonColor, int unClickedButtonColor) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // Metrics come from the default display, so on a 1080-pixel-wide screen the parent width
        // is 1080 and each item is 108 pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        m_nParentWidth = displaymetrics.widthPixels;
        // The item width is a fixed fraction of the display's width in pixels, and
        // onCreateViewHolder applies it to every row.
        m_nItemWidth = (int) (displaymetrics.widthPixels * BUTTON_WIDTH);
        this.buttonsList = buttonsList;
        this.defaultButtonPosition = defaultButtonPosition;
        this.clickedButtonColor = clickedButtonColor;
        this.unclickedButtonColor = unClickedButtonColor;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than throwing.
        return buttonsList != null ? buttonsList.size() : 0;
    }

    public int getItemWidth() {
        return m_nItemWidth;
    }

    public int getParentWidth() {
        return m_nParentWidth;
    }

    @Override
    public void onBindViewHolder(final DetailButtonHolder holder, int position) {
        // The holder is stored on the model before the outline is set, because setButtonAsClicked
        // finds views only through the model's holder.
        final DetailModel model = buttonsList.get(position);
        model.setHolder(holder);
        holder.icon.setImageResource(model.getIcon());

        //unSelected default
        if (defaultButtonPosition == position) {
            setButtonAsClicked(position, false);
        } else {
            setButtonAsClicked(position, false);
        }
    }

    @Override
    public DetailButtonHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_detail, parent, false);
        v.getLayoutParams().width = m_nItemWidth;
        DetailButtonHolder holder = new DetailButtonHolder(onItemClickListener, v);
        v.setTag(holder);
        return holder;
    }

    public void setButtonAsClicked(int position, boolean selected) {
        // A negative position returns at once and leaves defaultButtonPosition unchanged.
        if (position < 0) {
            return;
        }

        // This is recorded before the lookup, so it changes even when the holder is null or the
        // index is out of range; an out-of-range get throws and is caught below.
        defaultButtonPosition = position;
        try {
            DetailButtonHolder holder = buttonsList.get(position).getHolder();
            // A model that has never been bound has no holder and so no view to update.
            if (holder == null) {
                return;
            }
            // false shows the transparent outline and true shows the visible one.
            if (!selected) {
                holder.icon_outline.setImageDrawable(context.getResources().getDrawable(R.drawable.lip_color_outline_transparent_roundrect));
            } else {
                holder.icon_outline.setImageDrawable(context.getResources().getDrawable(R.drawable.lip_color_outline_roundrect));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the reference is replaced; later item counts, bindings and clicks read the new list.
     */
    public void updateButtonsList(ArrayList<DetailModel> buttonsList) {
        this.buttonsList = buttonsList;
    }
}
