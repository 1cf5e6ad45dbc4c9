/*
 * Shows a horizontal strip of filter previews, each a thumbnail of the source photo rendered
 * through its GPUImage filter; the neutral entry at position 0 shows the cropped photo unfiltered.
 * Rendering runs on the given LooperThread: onCreateViewHolder posts ensureCroppedBitmap to its
 * handler, rendered bitmaps go into a FilterBitmapCache keyed by filter name, and finished bitmaps
 * are posted back to the main looper. onBindViewHolder sets the title, group colour and selection
 * look, then posts an ItemBindTask. A click reports to the ItemBinder, selects the matching group
 * in the sub list's GroupAdapter and scrolls the item into view. setThumbnailSize must be called
 * before any holder is created, since it supplies the width and the crop ratio.
 */
package com.velvoro.fix.gui.adapter;

import timber.log.Timber;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velvoro.fix.R;
import com.velvoro.fix.thread.LooperThread;
import com.velvoro.fix.gui.cache.FilterBitmapCache;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.holder.FilterViewHolder;
import com.velvoro.fix.gui.listener.ItemBinder;
import com.velvoro.fix.gui.model.FilterItem;
import com.velvoro.fix.artbot.group.GroupAdapter;
import com.velvoro.fix.util.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterThumbnailAdapter extends RecyclerView.Adapter<FilterViewHolder> {


    private Context context;
    private ArrayList<FilterItem> filters;
    private ItemBinder listener;
    /**
     * Null when creating GPUImage throws IllegalStateException, which the constructor reports with
     * a Toast.
     */
    private GPUImage gpuImage;
    private FilterBitmapCache bitmapCache;
    /**
     * Starts at 1, the first entry after the neutral one at position 0.
     */
    private int selectedIndex = 1;
    private HorizontalRecyclerView recyclerView;
    private Bitmap sourceBitmap;
    /**
     * Top-left crop of sourceBitmap. It is made once on the host thread and set on gpuImage, and
     * it is also shown as-is for the neutral filter.
     */
    private Bitmap croppedBitmap;
    private float cropRatio;
    private LooperThread host;
    /**
     * Indexed one behind filters: the filter at position p uses groups.get(p - 1).
     */
    private ArrayList<com.velvoro.fix.filters.model.FilterItem> groups;
    private HorizontalRecyclerView subRecyclerView;
    private boolean premium;
    private ArrayList<String> colors;
    private int thumbnailWidth;
    /**
     * Filled from AppPrefs.isUserPremium; together with premium, it decides whether the premium
     * icon is hidden.
     */
    private boolean isLowRam;

    public FilterThumbnailAdapter(Context context, LooperThread host, ItemBinder listener, ArrayList<FilterItem> items, ArrayList<com.velvoro.fix.filters.model.FilterItem> groups, Bitmap sourceBitmap, boolean premium) {
        this.context = context;
        try {
            this.gpuImage = new GPUImage(context);
        } catch (IllegalStateException e){
            Timber.e(e);
            gpuImage = null;
            Toast.makeText(context, "OpenGL ES 2.0 is not supported on this phone.", Toast.LENGTH_LONG).show();
        }
        this.sourceBitmap = sourceBitmap;

        this.filters = items;
        this.groups = groups;
        this.listener = listener;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        // Example: a memory class of 256 gives 268435456 bytes, so the cache is built with
        // 67108864.
        int memoryClassBytes = memoryClass * 1024 * 1024;
        // The cache may use a quarter of the app's memory class
        this.bitmapCache = new FilterBitmapCache(memoryClassBytes / 4);
        this.host = host;
        String[] colors = context.getResources().getStringArray(R.array.filters_colors);
        this.colors = new ArrayList<>(Arrays.asList(colors));
        // Reversed, so group index 0 takes the last colour of the resource array.
        Collections.reverse(this.colors);

        this.premium = premium;
        this.isLowRam = AppPrefs.isUserPremium(context);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {

        final FilterItem filterItem = filters.get(position);
        filterItem.setHolder(holder);

        // Keep the preview square
        holder.previewImage.post(() -> {
            int width = holder.previewImage.getWidth();
            holder.previewImage.getLayoutParams().height = width;
        });
        holder.title.setText(filterItem.getName());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        boolean premiumFilter = filterItem.isPremium();
        // The icon shows only for premium filters, and only when both the isLowRam flag and the
        // premium argument are false.
        if (premiumFilter && !isLowRam && !premium) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.INVISIBLE);
        }
        if (filterItem.getName().equals(context.getString(R.string.neutral))) {
            holder.title.setBackgroundColor(context.getColor(R.color.footerBackground));
        } else {
            // The neutral filter comes first, so groups are shifted by one
            int groupIndex = groups.get(position - 1).getGroupIndex();
            Timber.d("groupIndex %s", groupIndex);
            // Group colours wrap around: with 8 colours, group 10 uses colour 2.
            holder.title.setBackgroundColor(Color.parseColor(this.colors.get(groupIndex % this.colors.size())));
        }
        // Rounded previews mark selection with border width and text colour; other previews go
        // through setBorderSelected on the card.
        if (holder.previewImage instanceof RoundedImageView) {
            if (position == selectedIndex) {
                ((RoundedImageView) holder.previewImage).setBorderWidth(R.dimen.filter_item_border_selected);
                setTextSelected(holder, true);
            }else {
                ((RoundedImageView) holder.previewImage).setBorderWidth(0f);
                setTextSelected(holder,false);
            }
        } else {
            // This runs after the group colour is set, so a selected item's title background is
            // overwritten with the accent colour.
            setBorderSelected(holder, position == selectedIndex);
        }
        // Posted to the same view after the square-size task, so it runs after that task.
        holder.previewImage.post(new ItemBindTask(this, holder, filterItem, position));

    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.item_filter_thumbnail, parent, false);

        FilterViewHolder holder = new FilterViewHolder(viewGroup);
        final ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // The width comes from setThumbnailSize; before that call it is 0.
        layoutParams.width = thumbnailWidth;
        if (Objects.nonNull(host) && Objects.nonNull(host.handler)) {
            // Each new holder posts a crop request, but ensureCroppedBitmap crops only while
            // croppedBitmap is null, so the work happens once.
            host.handler.post(this::ensureCroppedBitmap);
        }
        viewGroup.setTag(holder);
        return holder;


    }

    /**
     * Stores the holder width and crop ratio that onCreateViewHolder and createCroppedBitmap read.
     */
    public void setThumbnailSize(float width, int thumbnailWidth, int highExtraInt, float cropRatio, float compressionRatio) {
        this.thumbnailWidth = thumbnailWidth;
        this.cropRatio = cropRatio;
    }

    /**
     * Affects later binds only, so rows already shown keep their old selection look until rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Must be set before a non-neutral item is clicked, because onItemClick reads its adapter.
     */
    public void setSubRecyclerView(HorizontalRecyclerView subRecyclerView) {
        this.subRecyclerView = subRecyclerView;
    }

    @Override
    public int getItemCount() {
        return filters != null ? filters.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = (HorizontalRecyclerView) recyclerView;
    }

    private void setTextSelected(FilterViewHolder holder, boolean selected) {
        int colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
        int unselectedColor = ContextCompat.getColor(context, R.color.tool_text_color);
        holder.title.setTextColor(selected ? colorAccent : unselectedColor);
    }
    /**
     * Selecting sets the accent title background and a stroke of the selected border size.
     * Deselecting only turns the stroke white, leaving the stroke width and the title background
     * as they were last set.
     */
    private void setBorderSelected(FilterViewHolder holder, boolean selected) {
        int colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
        if (selected) holder.title.setBackgroundColor(colorAccent);

        MaterialCardView itemView = (MaterialCardView) holder.itemView;
        if (selected) {
            int border = context.getResources().getDimensionPixelSize(R.dimen.filter_item_border_selected);
            itemView.setStrokeWidth(border);
            itemView.setStrokeColor(colorAccent);
        } else {
            int white = Color.WHITE;
            itemView.setStrokeColor(white);
        }
        itemView.setContentPadding(0, 0, 0, 0);
    }


    /**
     * Public entry to loadFilterBitmap for callers outside this class.
     */
    public void loadFilter(FilterItem item, FilterViewHolder holder) {
        loadFilterBitmap(item, holder);
    }

    /**
     * Puts a rendered bitmap into a holder's preview image.
     */
    static void applyBitmap(FilterViewHolder holder, Bitmap filterBitmap) {
        holder.previewImage.setImageBitmap(filterBitmap);
    }

    /**
     * Posts through a Handler on the main looper, so the bitmap reaches the view on the UI thread
     * even when rendering ran on the host thread.
     */
    private void postBitmap(FilterViewHolder holder, Bitmap filterBitmap) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new BitmapApplyTask(holder, filterBitmap));
    }

    /**
     * Crops from the top-left corner, scaling both sides by cropRatio: a 1000x800 source at 0.5
     * gives a 500x400 bitmap. Any RuntimeException or OutOfMemoryError, for example from a ratio
     * above 1, closes the activity on the UI thread with a low-memory toast.
     */
    private void createCroppedBitmap() {
        try {
            float imgPreviewCropRatio = cropRatio;
            int afterCropWidth = (int) (sourceBitmap.getWidth() * imgPreviewCropRatio);
            int afterCropHeight = (int) (sourceBitmap.getHeight() * imgPreviewCropRatio);
            croppedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, afterCropWidth, afterCropHeight);
            Timber.d("imgPreviewCropRatio %s", imgPreviewCropRatio);
            Timber.d("m_bmpProcess.getWidth %s", sourceBitmap.getWidth());
            Timber.d("m_bmpProcess.getHeight %s", sourceBitmap.getHeight());
            Timber.d("afterCropWidth %s", afterCropWidth);
            Timber.d("afterCropHeight %s", afterCropHeight);
            Timber.d("originalBitmap %s" , croppedBitmap);


            // gpuImage renders from this cropped bitmap, so every filter preview shares the same
            // crop.
            gpuImage.setImage(croppedBitmap);
        } catch (RuntimeException | OutOfMemoryError e) {
            ((Activity) context).runOnUiThread(this::finishWithLowMemory);
            Timber.e(e);
        }
    }

    /**
     * Shows a fixed low-memory toast and finishes the hosting activity; context must be an
     * Activity.
     */
    private void finishWithLowMemory() {
        Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();
        ((Activity) context).finish();
    }

    /**
     * Same as finishWithLowMemory, but with the localized low_memory string; loadFilterBitmap
     * failures use this one.
     */
    private void finishWithLowMemoryMessage() {
        Toast.makeText(context, context.getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
        ((Activity) context).finish();
    }

    /**
     * Neutral posts the cropped bitmap directly. Other filters are looked up by name in the cache
     * and rendered only on a miss, so two filters with the same name share one bitmap. Any
     * exception or OutOfMemoryError finishes the activity with the localized low-memory message.
     */
    private void loadFilterBitmap(FilterItem item, FilterViewHolder holder) {
        try {
            if (item.getName().equals(context.getString(R.string.neutral))) {
                postBitmap(holder, croppedBitmap);
            } else {
                Bitmap cachedBitmap = bitmapCache.get(item.getName());
                if (cachedBitmap == null) {
                    // Renders the image set in createCroppedBitmap through this item's filter.
                    gpuImage.setFilter(item.getFilter());
                    cachedBitmap = gpuImage.getBitmapWithFilterApplied();
                    bitmapCache.put(item.getName(), cachedBitmap);
                }
                postBitmap(holder, cachedBitmap);
            }
        } catch (Exception | OutOfMemoryError e) {
            Timber.e(e);
            ((Activity) context).runOnUiThread(this::finishWithLowMemoryMessage);
        }
    }

    /**
     * Selection feedback and the ItemBinder call happen only when a listener is set; group sync
     * and scrolling happen either way.
     */
    private void onItemClick(FilterViewHolder holder, FilterItem filterItem, int position, View view) {
        if (listener != null) {
            setBorderSelected(holder, true);
            listener.bindItem(filterItem, position);
        }
        if (!filterItem.getName().equals(context.getString(R.string.neutral))) {
            // Uses the same position - 1 offset as onBindViewHolder to find the filter's group,
            // then selects that group in the sub list.
            int groupIndex = groups.get(position - 1).getGroupIndex();
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = subRecyclerView.getAdapter();
            if (adapter instanceof GroupAdapter) {
                ((GroupAdapter) adapter).setSelectedPosition(groupIndex);
            }
        }

        // position is the value captured when the click listener was bound.
        recyclerView.smoothScrollTowards(holder.itemView, position);
    }

    private void bindClick(FilterViewHolder holder, FilterItem filterItem, int position) {
        holder.previewImage.invalidate();
        // ItemStateTask is queued on the host thread only when both the host and its handler
        // exist.
        if (Objects.nonNull(host) && Objects.nonNull(host.handler)) {
            host.handler.post(new ItemStateTask(this, filterItem, holder));
        }
        // The listener captures this bind's item and position, and is replaced on each rebind.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, filterItem, position, view));
    }

    private void ensureCroppedBitmap() {
        if (croppedBitmap != null) {
            return;
        }
        createCroppedBitmap();
    }

    /**
     * Public entry to bindClick.
     */
    public void bindItem(@NonNull FilterViewHolder holder, FilterItem filterItem, int position) {
        bindClick(holder, filterItem, position);
    }
}
