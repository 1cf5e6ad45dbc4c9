/*
 * Shows sticker thumbnails in a four-column grid and forwards taps to an ImageLoader. The adapter
 * keeps the caller's list without copying it, so the owner edits that list in place and then calls
 * notifyDataSetChanged. Each bound cell loads its icon through Glide and resizes itself to a fixed
 * ratio after layout. On a tap, a cell passes its own ImageView to the loader, which can read the
 * already loaded drawable from it.
 */
package com.velvoro.fix.sticker;

import timber.log.Timber;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.holder.ImageViewHolder;
import com.velvoro.fix.loader.ImageLoader;
import com.velvoro.fix.loader.model.StickerModel;

import java.util.ArrayList;


public class StickerAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    private Context context;
    private ArrayList<StickerModel> items;
    private ImageLoader listener;

    /**
     * Installs the grid layout manager on the given RecyclerView itself, so callers only need to
     * set the adapter afterwards.
     */
    public StickerAdapter(Context context, RecyclerView recyclerView, ImageLoader listener, ArrayList<StickerModel> items) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
    }

    /**
     * Skips the tap when there is no loader or the cell's image view holds no drawable, because
     * the loader receives that view rather than a freshly loaded image.
     */
    private void onStickerClicked(ImageViewHolder awsHolder, StickerModel model, View itemView) {
        if (listener != null && awsHolder.icon.getDrawable() != null) {
            Timber.d("model %s; %s; %s", model, model.getHolder(), model.getCategoryIcon());
            listener.loadInto(model.getCategoryIcon(), awsHolder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        StickerModel model = items.get(position);
        RequestOptions options = new RequestOptions().centerInside().placeholder(R.drawable.icon_item_placeholder);
        com.bumptech.glide.Glide.with(context).load(model.getCategoryIcon()).apply(options).into(holder.icon);

        holder.itemView.setOnClickListener(v -> {
            onStickerClicked(holder, model, v);
        });
        final View view = holder.itemView;
        // keep the item at a fixed aspect ratio once its width is known
        view.post(() -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int width = view.getWidth();
            layoutParams.width = width;
            // Height is width times 7/8.5, so an 850 px wide cell becomes 700 px tall. Posting
            // waits until layout has given the view a width.
            layoutParams.height = (int) (((float) width) * (7.0f / 8.5f));
            view.setLayoutParams(layoutParams);
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sticker, viewGroup, false);
        return new ImageViewHolder(itemView);
    }


}
