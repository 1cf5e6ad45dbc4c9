/*
 * Drives a horizontal RecyclerView strip that switches between three adapters: colours from a
 * resource array, bitmap buttons (thumbnails or custom colour circles), and named textures.
 * Adapters report taps back through the ToolListener methods here, which scroll the tapped cell
 * toward the left edge, move the highlight, and forward the event to itemListener. mode and the
 * two selection fields decide which selection is stored and where the strip scrolls when its list
 * is reloaded. Optional arrow buttons step the strip by one cell and are shown only when there are
 * more than 10 items.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.adapter.FilterAdapter;
import com.velvoro.fix.gui.adapter.FilterButtonAdapter;
import com.velvoro.fix.gui.adapter.LipColorAdapter;
import com.velvoro.fix.gui.model.BitmapItem;
import com.velvoro.fix.gui.model.ColorItem;
import com.velvoro.fix.gui.model.LipColorItem;
import com.velvoro.fix.gui.listener.ToolListener;
import com.velvoro.fix.pattern.ColorOption;
import com.velvoro.fix.util.BitmapHelper;
import com.velvoro.fix.util.ByteUtil;
import com.velvoro.fix.util.ScrollArrowUtils;

import java.util.ArrayList;

public class ToolPanel implements ToolListener, View.OnClickListener {

    private Context context;
    private WindowManager windowManager;
    private ToolType toolType;
    private ToolListener itemListener;
    private ArrayList<ColorItem> colorList;
    private ArrayList<BitmapItem> bitmapList;
    private ArrayList<LipColorItem> textureList;
    private HorizontalRecyclerView recyclerView;
    private ImageView arrowLeft, arrowRight;
    private FilterAdapter colorAdapter;
    private FilterButtonAdapter bitmapAdapter;
    private LipColorAdapter textureAdapter;
    private int clickedColor;
    /**
     * White until one of the setup methods loads the footer colours from resources.
     */
    private int unclickedColor = 0xFFFFFFFF;

    /**
     * show() does nothing while this is false.
     */
    private boolean visible = true;
    /**
     * 0 until a list is loaded, 1 after setBitmaps with gallery type 1 or 2, and 2 after
     * setCustomColors or setTextures. It picks which selection field onRemoveClick updates.
     */
    private int mode = 0;
    /**
     * -1 means no selection; the reload methods skip their scroll-to step while it is -1.
     */
    private int selectedIndex = -1;
    private int selectedPosition = 0;

    private boolean hasArrows;

    public ToolPanel(Context context, WindowManager windowManager, ToolType toolType, ToolListener itemListener,
                     HorizontalRecyclerView recyclerView, ImageView arrowLeft, ImageView arrowRight, boolean hasArrows) {
        this.context = context;
        this.windowManager = windowManager;
        this.toolType = toolType;
        colorList = new ArrayList<>();
        bitmapList = new ArrayList<>();
        textureList = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.arrowLeft = arrowLeft;
        this.arrowRight = arrowRight;
        this.hasArrows = hasArrows;

        Timber.d("toolsType %s, bArrowControl %s", toolType, hasArrows);
        if (hasArrows) {
            arrowLeft.setOnClickListener(this);
            arrowRight.setOnClickListener(this);
        } else {
            hideArrows();
        }

        this.itemListener = itemListener;

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Arrow visibility is updated only after a bitmap adapter has been created.
                if (bitmapAdapter == null)
                    return;

                ScrollArrowUtils.updateScrollArrows(recyclerView, arrowLeft, arrowRight);

            }
        });
    }

    private void scrollLeft() {
        // Cells are treated as square, so height is the step. With offset 250 and height 100, the
        // target is cell 1 and the strip scrolls by 100-250 = -150, putting cell 1 at the left
        // edge.
        int totalScrollDx = recyclerView.computeHorizontalScrollOffset();
        int elementHeight = recyclerView.getAdapter() == textureAdapter
                ? textureAdapter.getElementHeight() : bitmapAdapter.getElementHeight();
        int targetPosition = totalScrollDx / elementHeight - 1;
        int currentScrollDx = targetPosition * elementHeight - totalScrollDx;
        recyclerView.smoothScrollBy(currentScrollDx, 0);
    }

    private void scrollRight() {
        // Always uses the bitmap adapter's sizes. minus is the part of the width that does not
        // fill a whole cell: width 1050 and height 100 give 100-50 = 50.
        int minus = bitmapAdapter.getElementHeight() - bitmapAdapter.getElementWidth()%bitmapAdapter.getElementHeight();

        int totalScrollDx = recyclerView.computeHorizontalScrollOffset();
        int targetPosition = totalScrollDx / bitmapAdapter.getElementHeight() + 1;

        int currentScrollDx = targetPosition * bitmapAdapter.getElementHeight() - totalScrollDx + minus;
        // The modulo and the correction keep the step between 1 and one cell height. With offset
        // 250 the raw value 300-250+50 = 100 becomes 0, then 100. With offset 230 it is 120, then
        // 20.
        currentScrollDx = currentScrollDx % bitmapAdapter.getElementHeight();
        if(currentScrollDx <= 0) currentScrollDx = currentScrollDx + bitmapAdapter.getElementHeight();

        recyclerView.smoothScrollBy(currentScrollDx, 0);
    }
    private void showArrows() {
        arrowLeft.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.VISIBLE);
    }
    @Override
    public void onRemoveClick(View view, int position) {
        if (view == null)
            return;

        int totalScrollDx = recyclerView.computeHorizontalScrollOffset();
        // Puts the tapped cell one cell from the left edge: position 4, height 100 and offset 150
        // give 300-150 = 150.
        int currentScrollDx = (position - 1) * bitmapAdapter.getElementHeight() - totalScrollDx;
        recyclerView.smoothScrollBy(currentScrollDx, 0);
        // In mode 0 neither selection field changes.
        if (mode == 1) {
            selectedIndex = position;
        } else if (mode == 2) {
            selectedPosition = position;
        }

        // Every highlight is cleared before the tapped one is set, so at most one stays selected.
        for (int i = 0; i < bitmapList.size(); i++) {
            bitmapAdapter.updateSelection(i, false);
        }

        bitmapAdapter.updateSelection(position, true);
        if (itemListener != null)
            itemListener.onRemoveClick(view, position);
    }

    @Override
    public void onToolClick(View view, int position) {
        if (view == null)
            return;

        int totalScrollDx = recyclerView.computeHorizontalScrollOffset();
        // Same placement as onRemoveClick, but measured with the texture adapter's cell height.
        int currentScrollDx = (position - 1) * textureAdapter.getElementHeight() - totalScrollDx;
        recyclerView.smoothScrollBy(currentScrollDx, 0);

        selectedPosition = position;

        for (int i = 0; i < textureList.size(); i++) {
            textureAdapter.setItemSelected(i, false);
        }
        textureAdapter.setItemSelected(position, true);
        // The outer listener receives texture taps through onRemoveClick, the same as bitmap taps.
        if (itemListener != null) itemListener.onRemoveClick(view, position);
    }

    public void hide() {
        recyclerView.setVisibility(View.GONE);
    }

    public void hideArrows() {
        arrowLeft.setVisibility(View.INVISIBLE);
        arrowRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the matte lip colors into the color adapter
     */
    public void setupColors() {
        // Entries are appended without clearing colorList, so each call adds the whole array
        // again. getResourceId gives 0 for an entry that is not a resource.
        clickedColor = ContextCompat.getColor(context, R.color.footerClickedButton);
        unclickedColor = ContextCompat.getColor(context, R.color.footerUnclickedButton);
        TypedArray hexWords = context.getResources().obtainTypedArray(R.array.lipColorMatte);
        for (int i = 0; i < hexWords.length(); i++)
            colorList.add(new ColorItem(hexWords.getResourceId(i, 0), null));
        hexWords.recycle();
        colorAdapter = new FilterAdapter(context, windowManager, this, colorList, 0, clickedColor, unclickedColor);
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Set the bitmaps
     */
    public void setBitmaps(ArrayList<Bitmap> thumbnails, int galleryType) {
        clickedColor = ContextCompat.getColor(context, R.color.footerClickedButton);
        unclickedColor = ContextCompat.getColor(context, R.color.footerUnclickedButton);
        bitmapList.clear();

        for (int i = 0; i < thumbnails.size(); i++)
            bitmapList.add(new BitmapItem(thumbnails.get(i)));
        // Only gallery types 1 and 2 build a new adapter. Other types refill bitmapList but leave
        // the previously attached adapter as it was. The last flag is true for every tool except
        // LIP_COLOR.
        if (galleryType == 1 || galleryType == 2) {
            mode = 1;
            bitmapAdapter = new FilterButtonAdapter(context,
                    windowManager,
                    this,
                    bitmapList,
                    selectedIndex,
                    clickedColor,
                    unclickedColor,
                    false,
                    toolType != ToolType.LIP_COLOR, recyclerView);
            recyclerView.setAdapter(bitmapAdapter);
            bitmapAdapter.notifyDataSetChanged();
        }
        // The scroll runs only when both selection fields are set; in modes 1 and 2 it targets
        // selectedIndex.
        if (selectedIndex != -1 && selectedPosition != -1) {
            if (mode == 1 || mode == 2) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            } else if (mode == 3) {
                recyclerView.smoothScrollToPosition(selectedPosition);
            }
        }
        if (hasArrows && bitmapAdapter != null) {
            // With 11 items the arrows appear, and with exactly 10 they stay hidden.
            if (bitmapAdapter.getItemCount() > 10) {
                showArrows();
            } else {
                hideArrows();
            }
        }
    }

    public void setCustomColors(ArrayList<ColorOption> customColorOptions) {
        clickedColor = ContextCompat.getColor(context, R.color.footerClickedButton);
        unclickedColor = ContextCompat.getColor(context, R.color.footerUnclickedButton);
        bitmapList.clear();
        // The custom-colour icon always fills position 0.
        Drawable customColor =  ContextCompat.getDrawable(context, R.drawable.icon_custom_color);
        Bitmap bitmap = ByteUtil.drawableToBitmap(customColor);
        bitmapList.add(new BitmapItem(bitmap));

        ArrayList<Integer> colors = new ArrayList<>();
        // Option 0 is skipped, so option i lands at adapter position i after the icon. Five
        // options give one icon plus four circles.
        for (int i = 1; i < customColorOptions.size(); i++) {
            colors.add(customColorOptions.get(i).getColor());
        }

        for (Bitmap circle : BitmapHelper.createCircleBitmaps(colors)) {
            bitmapList.add(new BitmapItem(circle));
        }

        bitmapAdapter = new FilterButtonAdapter(context, windowManager, this, bitmapList, selectedPosition, clickedColor, unclickedColor, true, false, recyclerView);
        recyclerView.setAdapter(bitmapAdapter);
        bitmapAdapter.notifyDataSetChanged();
        mode = 2;
        recyclerView.smoothScrollToPosition(selectedPosition);
        if (hasArrows) {
            if (bitmapAdapter.getItemCount() > 10) {
                showArrows();
            } else {
                hideArrows();
            }
        }
    }
    public void setTextures(ArrayList<Bitmap> thumbnails, ArrayList<String> names) {
        clickedColor = ContextCompat.getColor(context, R.color.footerClickedButton);
        unclickedColor = ContextCompat.getColor(context, R.color.footerUnclickedButton);
        textureList.clear();
        for (int i = 0; i < thumbnails.size(); i++) {
            // names is read in parallel with thumbnails, so a shorter names list throws
            // IndexOutOfBoundsException.
            textureList.add(new LipColorItem(thumbnails.get(i), names.get(i), null, null));
        }

        // Because mode is 2 here, the restore scroll below targets selectedIndex.
        mode = 2;
        textureAdapter = new LipColorAdapter(context,
                windowManager,
                this,
                textureList,
                selectedPosition, recyclerView);
        recyclerView.setAdapter(textureAdapter);
        textureAdapter.notifyDataSetChanged();
        if (selectedIndex != -1 && selectedPosition != -1) {
            if (mode == 1 || mode == 2) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            } else if (mode == 3) {
                recyclerView.smoothScrollToPosition(selectedPosition);
            }
        }
        if (hasArrows) {
            if (textureAdapter.getItemCount() > 10) {
                showArrows();
            } else {
                hideArrows();
            }
        }
    }

    public void setSelectedIndex(int selected) {
        selectedIndex = selected;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void show() {
        if (!visible)
            return;
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void refreshArrows() {
        ScrollArrowUtils.updateScrollArrows(recyclerView, arrowLeft, arrowRight);
    }

    /**
     * Long-press on a lip color; the scroll step is the width of the tapped cell.
     */
    @Override
    public void onToolLongClick(View view, int position) {
        if (view == null)
            return;

        // Position 3, cell width 120 and offset 100 give 240-100 = 140. colorAdapter must already
        // exist, which setupColors ensures.
        int totalScrollDx = recyclerView.computeHorizontalScrollOffset();
        int currentScrollDx = (position - 1) * view.getWidth() - totalScrollDx;
        recyclerView.smoothScrollBy(currentScrollDx, 0);
        for (int i = 0; i < colorList.size(); i++)
            colorAdapter.updateThumbnail(i, false);
        colorAdapter.updateThumbnail(position, true);
        if (itemListener != null)
            itemListener.onToolLongClick(view, position);
    }

    @Override
    public void onClick(View view) {
        // Any error while scrolling, such as having no adapter yet or a zero cell height in the
        // integer division, is logged and the arrows are hidden instead of the error propagating.
        switch (view.getId()) {
            case R.id.iv_arrow_left:
                try {
                    scrollLeft();
                } catch (Exception e) {
                    Timber.e(e);
                    hideArrows();
                }
                break;
            case R.id.iv_arrow_right:
                try {
                    scrollRight();
                } catch (Exception e) {
                    Timber.e(e);
                    hideArrows();
                }
                break;
        }
    }

}
