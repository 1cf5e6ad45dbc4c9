/*
 * Drives a horizontal strip of image-effect thumbnails beneath a photo and applies the chosen
 * effect to a GPUImage preview surface. The constructor wires up the preview and the arrow buttons
 * and starts a LooperThread that is handed to the adapter. initialize(Bitmap) must run next,
 * because it sizes the columns from the bitmap's aspect ratio, builds the adapter and shows the
 * strip. Taps on thumbnails come back through imageEffectSelected, which outlines the item,
 * scrolls it to the second slot, shows its label, swaps the GPU filter and forwards the choice to
 * an outer listener. Arrow clicks and scroll events both use columnWidth and menuWidth, to step
 * the strip one column at a time and to grey out an arrow at either end.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.ImageFiltersManagement.FilterType;
import com.velvoro.fix.engine.imageFilters.IFAbigailFilter;
import com.velvoro.fix.engine.imageFilters.IFAmeliaFilter;
import com.velvoro.fix.engine.imageFilters.IFAvaFilter;
import com.velvoro.fix.engine.imageFilters.IFAveryFilter;
import com.velvoro.fix.engine.imageFilters.IFCharlotteFilter;
import com.velvoro.fix.engine.imageFilters.IFElizabethFilter;
import com.velvoro.fix.engine.imageFilters.IFEllaFilter;
import com.velvoro.fix.engine.imageFilters.IFEmilyFilter;
import com.velvoro.fix.engine.imageFilters.IFEmmaFilter;
import com.velvoro.fix.engine.imageFilters.IFEvelynFilter;
import com.velvoro.fix.engine.imageFilters.IFHarperFilter;
import com.velvoro.fix.engine.imageFilters.IFIsabellaFilter;
import com.velvoro.fix.engine.imageFilters.IFMadisonFilter;
import com.velvoro.fix.engine.imageFilters.IFMiaFilter;
import com.velvoro.fix.engine.imageFilters.IFOliviaFilter;
import com.velvoro.fix.engine.imageFilters.IFSofiaFilter;
import com.velvoro.fix.engine.imageFilters.IFSophiaFilter;
import com.velvoro.fix.engine.thread.LooperThread;
import com.velvoro.fix.gui.adapter.ImageEffectsAdapter;
import com.velvoro.fix.gui.animation.Animations;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.interfaces.IFooterMenu;
import com.velvoro.fix.gui.interfaces.OnImageEffectSelected;
import com.velvoro.fix.gui.model.ImageEffectModel;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ImageEffectsMenu implements OnImageEffectSelected, IFooterMenu ,View.OnClickListener {

    /**
     * Static, so the list and its filter objects are built once and reused by every instance. The
     * filters are created from the Context of the first instance that initializes.
     */
    private static ArrayList<ImageEffectModel> imageEffectsList;
    private float fltPreviewWidth;
    private float fltPreviewHeight;
    private HorizontalRecyclerView imageEffectsMenu;
    private ImageEffectsAdapter effectsAdapter;

    private GPUImage gpuImage;
    private Context context;
    private TouchImageView userPhotoCanvas;
    private TextView canvasLabel;
    private GLSurfaceView imageEffectPreview;
    private OnImageEffectSelected effectSelectedListener;
    private int menuWidth;
    private int menuHeight;
    /**
     * -1 means nothing has been chosen yet, so the first call to imageEffectSelected never returns
     * early, even for index 0.
     */
    private int selectedEffectPosition = -1;
    private int columnWidth;
    private float fltPreviewRatio;
    private float fltPreviewCropWidthRatio;
    private float fltPreviewCropHeightRatio;
    /**
     * Started in the constructor and quit in close. Nothing here starts it again.
     */
    private LooperThread looperThread;
    private ImageView m_ivLeft;
    private ImageView m_ivRight;


    // Dimensions and positioning stuff


    private float maxDisplayedColumns;

    public ImageEffectsMenu(
            final Context context,
            GPUImage gpuImage,
            HorizontalRecyclerView imageEffectsMenu,
            TouchImageView userPhotoCanvas,
            GLSurfaceView imageEffectPreview,
            TextView canvasLabel,
            OnImageEffectSelected effectSelectedListener,
            ImageView ivLeft, ImageView ivRight) {
        this.context = context;
        this.userPhotoCanvas = userPhotoCanvas;
        this.imageEffectsMenu = imageEffectsMenu;
        this.canvasLabel = canvasLabel;
        this.imageEffectPreview = imageEffectPreview;
        m_ivLeft = ivLeft;
        m_ivRight = ivRight;
        m_ivLeft.setOnClickListener(this);
        m_ivRight.setOnClickListener(this);
        // Render the shared gpuImage into the preview surface
        this.gpuImage = gpuImage;
        this.gpuImage.setGLSurfaceView(imageEffectPreview);

        this.effectSelectedListener = effectSelectedListener;
        // This listener reads columnWidth and menuWidth, which stay 0 until initialize runs
        // calculateDimensions.
        this.imageEffectsMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The left arrow is disabled only when the first item is visible and the strip
                // sits exactly at offset 0; any partial scroll enables it again.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0 &&
                        recyclerView.computeHorizontalScrollOffset() == 0) {
                    ivLeft.setImageResource(R.drawable.ic_menu_left_disable);
                    ivLeft.setClickable(false);
                } else {
                    ivLeft.setImageResource(R.drawable.ic_menu_left_enable);
                    ivLeft.setClickable(true);
                }

                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int elementsFromCurrentPosition = recyclerView.getAdapter().getItemCount() - 1;

                int previousScrolls = recyclerView.computeHorizontalScrollOffset() % columnWidth;

                // With menuWidth 1000 and columnWidth 300, diff is 200. With 18 items of 300 px,
                // the furthest offset is 5400 - 1000 = 4400, and 4400 % 300 is 200, so
                // previousScrolls matches diff at the right end.
                int diff = columnWidth - (menuWidth % columnWidth);

                if (lastItem >= elementsFromCurrentPosition && previousScrolls == diff) {
                    ivRight.setImageResource(R.drawable.ic_menu_right_disable);
                    ivRight.setClickable(false);
                } else {
                    ivRight.setImageResource(R.drawable.ic_menu_right_enable);
                    ivRight.setClickable(true);
                }
            }
        });
        looperThread = new LooperThread();
        looperThread.start();
    }
/**
 * Set by initialize from the bitmap before calculateDimensions reads them.
 */
int bmpWidth;
    int bmpHeight;
    /**
     * Column width follows the bitmap's aspect ratio at the strip's height. A 1200x800 bitmap
     * gives a ratio of 1.5, so a 200 px tall strip gets 300 px columns, and a 1000 px wide strip
     * shows about 3.33 of them.
     */
    private void calculateDimensions() {
        this.menuWidth = imageEffectsMenu.getElementWidth();
        this.menuHeight = imageEffectsMenu.getElementHeight();

        userPhotoCanvas.getElementBottom();
        imageEffectsMenu.getElementTop();

        fltPreviewWidth = userPhotoCanvas.getElementWidth();
        fltPreviewHeight = userPhotoCanvas.getElementHeight();

        // The canvas-sized values read just above are replaced here, so the ratio comes from the
        // bitmap, not the canvas.
        fltPreviewWidth = bmpWidth;
        fltPreviewHeight = bmpHeight;

        this.fltPreviewRatio = fltPreviewWidth / fltPreviewHeight;
        this.columnWidth = (int) (menuHeight * this.fltPreviewRatio);

        this.maxDisplayedColumns = menuWidth / (float) columnWidth;
    }

    /**
     * Fills the list only on the first call in the process; later calls and later instances keep
     * the existing list. A list index is the position that imageEffectSelected receives.
     */
    private void initializeEffectsList() {
        if (imageEffectsList != null) {
            return;
        }

        imageEffectsList = new ArrayList<>();
        // The Neutral entry holds an Emma filter object, but imageEffectSelected applies a plain
        // GPUImageFilter for index 0 instead.
        imageEffectsList.add(new ImageEffectModel("Neutral", new IFEmmaFilter(context), FilterType.I_NEUTRAL));
        imageEffectsList.add(new ImageEffectModel("Emma", new IFEmmaFilter(context), FilterType.I_EMMA));
        imageEffectsList.add(new ImageEffectModel("Olivia", new IFOliviaFilter(context), FilterType.I_OLIVIA));
        imageEffectsList.add(new ImageEffectModel("Ava", new IFAvaFilter(context), FilterType.I_AVA));
        imageEffectsList.add(new ImageEffectModel("Isabella", new IFIsabellaFilter(context), FilterType.I_ISABELLA));
        imageEffectsList.add(new ImageEffectModel("Sophia", new IFSophiaFilter(context), FilterType.I_SOPHIA));
        imageEffectsList.add(new ImageEffectModel("Mia", new IFMiaFilter(context), FilterType.I_MIA));
        imageEffectsList.add(new ImageEffectModel("Charlotte", new IFCharlotteFilter(context), FilterType.I_CHARLOTTE));
        imageEffectsList.add(new ImageEffectModel("Amelia", new IFAmeliaFilter(context), FilterType.I_AMELIA));
        imageEffectsList.add(new ImageEffectModel("Evelyn", new IFEvelynFilter(context), FilterType.I_EVELYN));
        imageEffectsList.add(new ImageEffectModel("Abigail", new IFAbigailFilter(context), FilterType.I_ABIGAIL));
        imageEffectsList.add(new ImageEffectModel("Harper", new IFHarperFilter(context), FilterType.I_HARPER));
        imageEffectsList.add(new ImageEffectModel("Emily", new IFEmilyFilter(context), FilterType.I_EMILY));
        imageEffectsList.add(new ImageEffectModel("Elizabeth", new IFElizabethFilter(context), FilterType.I_ELIZABETH));
        imageEffectsList.add(new ImageEffectModel("Avery", new IFAveryFilter(context), FilterType.I_AVERY));
        imageEffectsList.add(new ImageEffectModel("Sofia", new IFSofiaFilter(context), FilterType.I_SOFIA));
        imageEffectsList.add(new ImageEffectModel("Ella", new IFEllaFilter(context), FilterType.I_ELLA));
        imageEffectsList.add(new ImageEffectModel("Madison", new IFMadisonFilter(context), FilterType.I_MADISON));
    }

    @Override
    public void close() {
        imageEffectsMenu.setVisibility(View.GONE);
        imageEffectPreview.setVisibility(View.GONE);
        looperThread.quit();

        effectsAdapter.recycle();
    }

    @Override
    public void imageEffectSelected(ImageEffectModel selectedEffect, int position) {
        if (selectedEffectPosition == position) {
            // If already selected, immediately return
            return;
        }

        // The outline is set before notifyDataSetChanged so that rebound items draw the new
        // outline.
        setOutline(position);
        effectsAdapter.notifyDataSetChanged();

        // Store the selected effect position
        this.selectedEffectPosition = position;

        int currentScroll = imageEffectsMenu.computeHorizontalScrollOffset();
        // Scrolls so the chosen item lands in the second slot. With columnWidth 300, position 5
        // and offset 600, the strip moves 1200 - 600 = 600 px right, which leaves item 4 at the
        // left edge.
        int targetScroll = (position - 1) * columnWidth - currentScroll;
        imageEffectsMenu.smoothScrollBy(targetScroll, 0);

        canvasLabel.setText(selectedEffect.getLabel());
        canvasLabel.setVisibility(View.VISIBLE);
        Animations.fadeOut(canvasLabel, 1250);
        // Index 0 sets a plain filter, so gpuImage shows the unmodified image.
        if (position != 0) {
            gpuImage.setFilter(selectedEffect.getFilter());
        } else {
            gpuImage.setFilter(new GPUImageFilter());
        }

        // Notify the image effect selected
        if (effectSelectedListener != null) {
            effectSelectedListener.imageEffectSelected(selectedEffect, position);
        }
    }

    /**
     * Order matters here. The bitmap size must be stored before calculateDimensions runs, and the
     * dimensions must exist before the adapter receives them through setColumnDimensions.
     */
    public void initialize(Bitmap bitmap) {
        this.bmpWidth    = bitmap.getWidth();
        this.bmpHeight  = bitmap.getHeight();
        userPhotoCanvas.invalidate();

        calculateDimensions();

        fltPreviewCropWidthRatio = fltPreviewWidth / userPhotoCanvas.getElementWidth();
        fltPreviewCropHeightRatio = fltPreviewHeight / userPhotoCanvas.getElementHeight();

        // calculateDimensions copied bmpWidth and bmpHeight into the preview size, so both ratios
        // come out as 1.0. They replace the canvas-based values computed just above.
        fltPreviewCropWidthRatio = fltPreviewWidth / bmpWidth;
        fltPreviewCropHeightRatio = fltPreviewHeight / bmpHeight;
        initializeEffectsList();

        gpuImage.setImage(bitmap);
        gpuImage.requestRender();

        effectsAdapter = new ImageEffectsAdapter(
                context,
                looperThread,
                this,
                imageEffectsList,
                bitmap);

        effectsAdapter.setColumnDimensions(
                fltPreviewRatio,
                columnWidth,
                menuHeight,
                fltPreviewCropWidthRatio,
                fltPreviewCropHeightRatio);

        imageEffectsMenu.setAdapter(effectsAdapter);

        effectsAdapter.notifyDataSetChanged();

        imageEffectsMenu.setVisibility(View.VISIBLE);

        // Item 1 is outlined at the start, but selectedEffectPosition stays -1, so a later tap on
        // item 1 still runs the full selection.
        effectsAdapter.setOutline(1);

        effectsAdapter.notifyDataSetChanged();
    }

    /**
     * Steps back one column from the column under the left edge. With columnWidth 300, offset 700
     * gives index 2 and a target of 300, so the strip scrolls by -400. At offset 0 the target is
     * -300, which lies before the start.
     */
    public void moveLeft() {
        int currentScroll = imageEffectsMenu.computeHorizontalScrollOffset();
        int currentElementIndex = currentScroll / columnWidth;
        int firstElementIndex = currentElementIndex - 1;
        int targetScroll = firstElementIndex * columnWidth - currentScroll;

        imageEffectsMenu.smoothScrollBy(targetScroll, 0);
    }

    public void moveRight() {
        // Pixels of the last visible column that are cut off at the menu's right edge
        int diff = columnWidth - (menuWidth % columnWidth);

        int currentScroll = imageEffectsMenu.computeHorizontalScrollOffset();
        int currentElementIndex = currentScroll / columnWidth;
        int firstElementIndex = currentElementIndex + 1;
        int targetScrollPre = firstElementIndex * columnWidth - currentScroll;
        // With columnWidth 300 and diff 200, from offset 0 the step is (300 + 200) % 300 = 200, so
        // the right edge lands at 1200, a column boundary. From offset 200 the step is 300 % 300 =
        // 0, which the check below raises to 300.
        int targetScrollPosterior = (targetScrollPre + diff) % columnWidth;

        // A zero step would leave the strip still when its right edge is already aligned, so a
        // full column is used instead.
        if (targetScrollPosterior <= 0) {
            targetScrollPosterior += columnWidth;
        }

        imageEffectsMenu.smoothScrollBy(targetScrollPosterior, 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow_left:
                moveLeft();
                break;
            case R.id.iv_arrow_right:
                moveRight();
                break;
        }
    }

    /**
     * Only forwards to the adapter; imageEffectSelected follows this call with
     * notifyDataSetChanged.
     */
    public void setOutline(int position) {
        effectsAdapter.setOutline(position);
    }
}
