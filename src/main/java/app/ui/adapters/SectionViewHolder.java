/*
 * Binds a TemplateItem to one row of the sectioned template list according to the view type fixed
 * at creation. Type 1 is a header whose whole item view is a TextView; any other type is a
 * template row, whose ImageView preview is loaded from the item's preview path and forwards taps
 * to the listener.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.zensalin.photocollage.model.TemplateItem;

import imaging.core.util.BitmapUtils;

/**
 * A row of the sectioned template list: a header shows its section's photo count, a template its
 * preview, which reports a tap.
 */
public class SectionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public interface OnSectionClickListener {
        void onTemplateClick(TemplateItem item);
    }

    private final int viewType;

    public SectionViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public void bind(final TemplateItem item, final OnSectionClickListener listener) {
        // For type 1 the item view must itself be a TextView, or the cast throws
        // ClassCastException.
        if (viewType == 1) {
            ((TextView) itemView).setText(itemView.getResources().getString(R.string.collage_photo_count, item.getHeaderTitle()));
            return;
        }
        ImageView preview = (ImageView) itemView.findViewById(R.id.imageView);
        BitmapUtils.loadImage(itemView.getContext(), preview, item.getPreviewPath());
        // The click handler is replaced on every bind, so a recycled row reports its current item;
        // with a null listener, taps are ignored.
        preview.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTemplateClick(item);
            }
        });
    }
}
