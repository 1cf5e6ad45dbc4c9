/*
 * Binds a list of ToolObject entries into menu cells. Each cell shows an icon, a title, a premium
 * badge that is always visible and a "new" badge. Face state from the FaceState singleton and the
 * flavor string are read once in the constructor, so later changes to either reach only a new
 * adapter. Each bind sets the enabled state and the title, then posts a BadgeVisibilityTask on the
 * icon to toggle the new badge. A click fetches the model at the holder's current position and
 * hands it to the ItemClickListener.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.holder.MenuItemViewHolder;
import com.velvoro.fix.gui.listener.ItemClickListener;
import com.velvoro.fix.tools.ToolObject;

import java.util.ArrayList;


public class BadgeAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
    private ItemClickListener listener;

    private Context context;
    private ArrayList<ToolObject> models;
    private boolean prodBuild;
    private boolean featureDisabled;
    private int itemWidth;

    public BadgeAdapter(Context context, ArrayList<ToolObject> models, ItemClickListener listener, boolean hasBadge, int itemWidth) {
        this.context = context;
        this.listener = listener;
        this.models = models;

        int numOfFaces = FaceState.getInstance().getFaceCount();
        boolean multiFace = FaceState.getInstance().isMultiFace();
        // Face-bound rows are disabled only in multi-face mode with no faces counted: multi-face
        // with 0 faces gives true, single-face with 0 faces gives false.
        featureDisabled = multiFace && numOfFaces <= 0;

        String qaFlavor = context.getString(R.string.notification_qa_flavor);
        prodBuild = "prod".equalsIgnoreCase(qaFlavor);

        this.itemWidth = itemWidth;
    }

    /**
     * Returns null instead of throwing when position is out of range, such as -1 from a holder no
     * longer in the adapter, and logs the exception.
     */
    private ToolObject getModel(int position) {
        try {
            return models.get(position);
        } catch (Exception ex) {
            Timber.e(ex);
        }

        return null;
    }

    static void setNewBadgeVisible(MenuItemViewHolder holder, boolean visible) {
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden badge still keeps its space in
        // the layout.
        holder.newBadge.setVisibility(visible ? 0 : 4);
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        ToolObject model = models.get(position);

        int resImage = model.getToolIconRes();
        String itemName = context.getString(model.getToolNameRes());

        if ((model.isUnderConstruction()) && prodBuild) {
            itemName = "\ud83d\udee0 \ufe0f" + itemName;
        }

        holder.title.setText(itemName);
        holder.icon.setImageResource(resImage);

        // Both branches set all three views because holders are recycled and may still carry the
        // state of an earlier row.
        if (featureDisabled && model.isMustHaveFace()) {
            holder.itemView.setEnabled(false);
            holder.title.setEnabled(false);
            holder.icon.setEnabled(false);
        } else {
            holder.itemView.setEnabled(true);
            holder.title.setEnabled(true);
            holder.icon.setEnabled(true);
        }

        Timber.d("holder %s", holder.getClass().getSimpleName());
        Timber.d("model_label_ %s", itemName);
        ArrayList<String> packList = FaceState.getInstance().getImageList();
        // The match uses the displayed text, so a prod tool that is under construction is looked
        // up with the prefix added above.
        boolean newTagVisible = (packList != null) && packList.contains(itemName.trim());
        holder.icon.post(new BadgeVisibilityTask(holder, newTagVisible));

    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.filter_button_row_badge, parent, false);

        MenuItemViewHolder featuresViewHolder = new MenuItemViewHolder(null, v);
        featuresViewHolder.premiumBadge.setVisibility(View.VISIBLE);
        v.getLayoutParams().width = itemWidth;
        featuresViewHolder.itemView.setOnClickListener(view -> onItemClicked(featuresViewHolder, view));

        return featuresViewHolder;
    }

    private void onItemClicked(MenuItemViewHolder holder, View view) {
        // The position is read at click time, so the model matches the row the holder shows now
        // and not the one it was created for.
        ToolObject model = getModel(holder.getAdapterPosition());
        listener.onItemLongClick(view, model);
    }

}
