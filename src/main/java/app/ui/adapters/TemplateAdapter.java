/*
 * Shows template previews in a RecyclerView. Each bind loads the preview image, shows or hides a
 * selected badge from the item's selected flag, and routes thumbnail clicks through onItemClicked
 * to an OnTemplateClickListener. The listener receives the TemplateItem at that position.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensalin.photocollage.model.TemplateItem;

import app.resources.AppLayouts;
import app.resources.ViewIds;
import imaging.core.util.BitmapUtils;

import java.util.ArrayList;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    private ArrayList<TemplateItem> items;
    private OnTemplateClickListener listener;

    public TemplateAdapter(ArrayList<TemplateItem> items, OnTemplateClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * A null listener makes clicks do nothing. The item is looked up when the click happens, using
     * the position that was bound earlier.
     */
    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onTemplateClick(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        BitmapUtils.loadImage(holder.thumbnail.getContext(), holder.thumbnail, items.get(position).getPreviewPath());
        // Both branches set visibility because holders are reused; without the GONE branch, a
        // recycled row would keep the badge of an earlier selected item.
        if (items.get(position).isSelected()) {
            holder.selectedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBadge.setVisibility(View.GONE);
        }

        holder.thumbnail.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppLayouts.templateItem, parent, false);
        return new TemplateViewHolder(itemView);
    }

    /**
     * Because it extends OnSectionClickListener, one implementation can also be passed to
     * SectionedTemplateAdapter.
     */
    public interface OnTemplateClickListener extends SectionViewHolder.OnSectionClickListener {
        void onTemplateClick(TemplateItem item);
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View selectedBadge;

        TemplateViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.imageView);
            selectedBadge = itemView.findViewById(ViewIds.selectedBadge);
        }
    }
}
