/*
 * Drives a horizontal strip of filter thumbnails and the GPU preview that shows the chosen filter.
 * setBitmap must run first. It records the bitmap size, derives the column width, builds the
 * shared static filter list once, hands the image to GPUImage and installs a
 * FilterThumbnailAdapter that reports taps back through bindItem. bindItem marks the selection,
 * flashes the filter name, swaps the GPUImage filter and then forwards to the outer ItemBinder.
 * Scrolling the filter strip keeps a second recycler of groups in step, and the two arrow views
 * step the strip by columns. A LooperThread started in the constructor is handed to each adapter
 * as its worker.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.tools.filter.FilterType;
import com.velvoro.fix.brush.instafilter.NeutralFilter;
import com.velvoro.fix.thread.LooperThread;
import com.velvoro.fix.gui.adapter.FilterThumbnailAdapter;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.listener.ItemBinder;
import com.velvoro.fix.gui.model.FilterItem;
import com.velvoro.fix.preset.FilterPresets;
import com.velvoro.fix.artbot.group.GroupAdapter;
import com.velvoro.fix.util.ScrollArrowUtils;

import java.util.ArrayList;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterBarController
implements ItemBinder,
View.OnClickListener {
    /**
     * Shared by all instances and built only once, by loadFilters; it is null until then, and
     * index 0 is always the neutral entry.
     */
    private static ArrayList<FilterItem> filters;

    private float aspectRatio;
    private float scaledWidth;
    private float scaledHeight;

    private int bitmapWidth;
    private int bitmapHeight;

    private int itemWidth;
    private int itemHeight;
    private int columnWidth;

    /**
     * Last position handled by bindItem; -1 means none yet, so the first tap is never skipped.
     */
    private int selectedPosition = -1;

    private FilterThumbnailAdapter adapter;

    private Context context;

    /**
     * Per-position models of the filter strip; the scroll listener indexes this list with adapter
     * positions of filtersRecycler and reads each model's group index.
     */
    private ArrayList<com.velvoro.fix.filters.model.FilterItem> filterModels;

    private HorizontalRecyclerView filtersRecycler;
    private HorizontalRecyclerView thumbnailsRecycler;

    private TouchImageView imageView;

    private TextView label;
    private GLSurfaceView glView;
    private GPUImage gpuImage;
    private ItemBinder listener;

    private LooperThread worker;

    public FilterBarController(
            Context context,
            GPUImage gpuImage,
            HorizontalRecyclerView filterRecycler,
            HorizontalRecyclerView thumbnailRecycler,
            TouchImageView imageView,
            GLSurfaceView glView,
            TextView label,
            ItemBinder listener,
            ArrayList<com.velvoro.fix.filters.model.FilterItem> filterArray,
            ImageView filtersArrowLeft,
            ImageView filtersArrowRight)
    {
        this.context = context;
        this.filterModels = filterArray;
        this.imageView = imageView;
        this.filtersRecycler = filterRecycler;
        this.label = label;
        this.glView = glView;

        filtersArrowLeft.setOnClickListener(this);
        filtersArrowRight.setOnClickListener(this);

        this.gpuImage = gpuImage;
        // Binds GPUImage rendering to the given surface; setImage and setFilter later render into
        // it.
        this.gpuImage.setGLSurfaceView(this.glView);

        this.listener = listener;
        this.thumbnailsRecycler = thumbnailRecycler;

        this.filtersRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                ScrollArrowUtils.updateScrollArrows(recyclerView, filtersArrowLeft, filtersArrowRight);

                LinearLayoutManager layoutManager
                        = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (layoutManager == null) {
                    return;
                }

                // Despite its name, this holds the first visible position; -1, meaning no laid-out
                // items, ends the callback.
                int lastCompetelyVisibleItemPosition
                        = layoutManager.findFirstVisibleItemPosition();

                if (lastCompetelyVisibleItemPosition < 0) {
                    return;
                }

                com.velvoro.fix.filters.model.FilterItem lastCompletelyVisibleModel
                        = filterModels.get(lastCompetelyVisibleItemPosition);

                // At the right end the first visible item would name an earlier group, so the last
                // model is used instead, and the final group is selected once the strip can scroll
                // no further.
                if (!recyclerView.canScrollHorizontally(1)) {
                    lastCompletelyVisibleModel
                            = filterModels.get(filterModels.size() - 1);
                }

                if (lastCompletelyVisibleModel != null) {
                    int selected = lastCompletelyVisibleModel.getGroupIndex();

                    // The group strip scrolls to the item's group and highlights it; only a
                    // GroupAdapter supports the highlight.
                    thumbnailsRecycler.smoothScrollToPosition(selected);

                    RecyclerView.Adapter adapter_ = thumbnailsRecycler.getAdapter();
                    if (adapter_ instanceof GroupAdapter) {
                        ((GroupAdapter) adapter_).setSelectedPosition(selected);
                    }
                }
            }
        });

        // Started once here and passed to every adapter that setBitmap creates.
        worker = new LooperThread();
        worker.start();
    }

    /**
     * Derives thumbnail sizes from the recycler element and the bitmap. The scaled sizes equal the
     * bitmap size, so aspectRatio is width over height: 1200x800 gives 1.5. columnWidth fits four
     * and a half columns in the element: a width of 900 gives 200.
     */
    private void updateDimensions() {
        itemWidth = filtersRecycler.getElementWidth();
        itemHeight = filtersRecycler.getElementHeight();

        scaledWidth = bitmapWidth;
        scaledHeight = bitmapHeight;

        aspectRatio = scaledWidth / (float) scaledHeight;

        columnWidth = (int) (itemWidth / 4.5);

        Timber.d("columnWidth %s", columnWidth);
    }

    public static ArrayList<FilterItem> getFilters() {
        return filters;
    }

    /**
     * Builds the static list on the first call only; later calls return at once, whatever
     * filtersArray is. With null, every preset map entry follows the neutral item, in the map's
     * iteration order. Otherwise entries follow the filtersArray order and keep its premium flag,
     * and an entry is dropped when its name has no preset.
     */
    public static void loadFilters(Context context, ArrayList<com.velvoro.fix.filters.model.FilterItem> filtersArray) {
        if (filters != null) {
            return;
        }

        Map<String, kotlin.Pair<GPUImageFilter, FilterType>> filtersMap
                = FilterPresets.Companion.createFilterMap(context);

        filters = new ArrayList<>();

        kotlin.Pair<GPUImageFilter, FilterType> pair = null;
        filters.add(new FilterItem(
                context.getString(R.string.neutral),  // 0
                false,
                new NeutralFilter(context),
                FilterType.I_NEUTRAL
        ));

        if (filtersArray == null) {
            Timber.d("filtersArray == null");

            for (Map.Entry<String, kotlin.Pair<GPUImageFilter, FilterType>> e : filtersMap.entrySet()) {
                pair = e.getValue();
                filters.add(new FilterItem(
                        e.getKey(), pair.getFirst(), pair.getSecond()));
            }
        } else {
            for (com.velvoro.fix.filters.model.FilterItem model : filtersArray) {
                String filterName = model.getName();
                boolean isPremium = model.isPremium();

                pair = filtersMap.get(filterName);

                if (pair != null) {
                    filters.add(new FilterItem(
                            filterName, isPremium, pair.getFirst(), pair.getSecond()));
                }
            }
        }
    }

    /**
     * Steps back to the column boundary before the current one. With columnWidth 200 and offset
     * 450, itemNum is 2 and dx = 200 - 450 = -250, landing at offset 200. columnWidth must be
     * nonzero, which needs updateDimensions to have run with an element width of at least 5.
     */
    private void scrollLeft() {
        int offset = filtersRecycler.computeHorizontalScrollOffset();

        int itemNum = offset / columnWidth;
        int dx = (itemNum - 1) * columnWidth - offset;

        filtersRecycler.smoothScrollBy(dx, 0);
    }

    /**
     * Steps forward so the strip's right edge lands on a column boundary. With itemWidth 900 and
     * columnWidth 200, the base dx is 200 - 100 = 100. At offset 450, dx0 = 600 - 450 = 150, and
     * (150 + 100) % 200 = 50 moves to offset 500, where 500 + 900 = 1400 is seven columns.
     */
    private void scrollRight() {
        int dx = (columnWidth - itemWidth % columnWidth);

        int offset = filtersRecycler.computeHorizontalScrollOffset();
        int itemNum = offset / columnWidth;

        int dx0 = (itemNum + 1) * columnWidth - offset;

        dx = (dx0 + dx) % columnWidth;

        // At offset 500 the sum is 100 + 100 = 200 and the modulo gives 0, so a full column of 200
        // is used instead.
        if (dx <= 0) {
            // always move forward by at least one column
            dx += columnWidth;
        }

        filtersRecycler.smoothScrollBy(dx, 0);
    }

    private void selectFilter(int position) {
        adapter.setSelectedIndex(position);
    }

    /**
     * Entry point for a new image; a null image leaves everything unchanged. Each call replaces
     * the adapter, gives it the filter list and the image, and selects index 1, the first filter
     * after neutral. loadFilters is called with null, so the preset map decides the list only if
     * the list was not built earlier.
     */
    public void setBitmap(Bitmap image, boolean hasContour) {
        if (image == null) {
            return;
        }

        bitmapWidth = image.getWidth();
        bitmapHeight = image.getHeight();

        imageView.invalidate();
        updateDimensions();

        imageView.getElementWidth();
        imageView.getElementHeight();

        // updateDimensions copies the bitmap size into scaledWidth and scaledHeight, so both
        // scales are 1 for any nonzero bitmap size.
        float scaleW = scaledWidth / (float) bitmapWidth;
        float scaleH = scaledHeight / (float) bitmapHeight;

        loadFilters(context, null);

        gpuImage.setImage(image);
        gpuImage.requestRender();

        adapter = new FilterThumbnailAdapter(
                context,
                worker,
                FilterBarController.this,
                FilterBarController.filters,
                filterModels,
                image,
                hasContour);

        // The adapter gets the group recycler and the thumbnail sizes before it is attached to the
        // strip.
        adapter.setSubRecyclerView(thumbnailsRecycler);
        adapter.setThumbnailSize(aspectRatio, columnWidth, itemHeight, scaleW, scaleH);

        filtersRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        filtersRecycler.setVisibility(View.VISIBLE);
        adapter.setSelectedIndex(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter, which has this instance as its ItemBinder, when a filter is chosen. A
     * repeat of the current position returns before any UI or listener work.
     */
    @Override
    public void bindItem(FilterItem model, int position) {
        if (selectedPosition == position) { return; }

        selectFilter(position);
        adapter.notifyDataSetChanged();

        selectedPosition = position;

        final int offset = filtersRecycler.computeHorizontalScrollOffset();
        // Offset that puts the item one column from the left edge; position 5 with columnWidth 200
        // gives 800, and at offset 450 dx is 350.
        final int exceptedOffset = (position - 1) * columnWidth;

        int dx = exceptedOffset - offset;

        Timber.d("filter clicked: position %s, model.getName() %s, columnWidth %s, offset %s, exceptedOffset %s, dx %s, ",
                position, model.getName(), columnWidth, offset, exceptedOffset, dx);

        // Visibility, alpha and scale are reset before the fade, so each tap starts from a fully
        // shown label whatever an earlier fade left.
        label.setVisibility(android.view.View.VISIBLE);
        label.setAlpha(1f);
        label.setScaleX(1f);
        label.setScaleY(1f);
        label.setText(model.getName());

        ViewAnimations.fadeOut(label, 1250);

        // Position 0 is neutral, so gpuImage gets a plain pass-through filter.
        if (position != 0) {
            gpuImage.setFilter(model.getFilter());
        } else {
            gpuImage.setFilter(new GPUImageFilter());
        }

        // The outer binder is optional and hears of a selection only after the preview filter has
        // changed.
        if (listener != null) {
            listener.bindItem(model, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Both arrow views were registered in the constructor; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_arrow_left_filters: {
                scrollLeft();
                break;
            }
            case R.id.iv_arrow_right_filters: {
                scrollRight();
                break;
            }
        }
    }
}
