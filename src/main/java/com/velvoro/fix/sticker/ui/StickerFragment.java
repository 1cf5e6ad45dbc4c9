/*
 * Hosts the StickerView that stickers are placed on and the grid that lists sticker thumbnails to
 * pick from. A menu fragment fills the grid with setStickerItems. A tap in the grid reaches
 * loadInto through StickerAdapter, which hides the grid. Through stickerListener, set to this
 * fragment in onAttach, the tapped thumbnail's drawable is then added as a new DrawableSticker.
 * captureStickerBitmap later flattens the placed stickers onto the edited image, and touching the
 * sticker area hides the grid.
 */
package com.velvoro.fix.sticker.ui;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.sticker.StickerAdapter;
import com.velvoro.fix.loader.DrawableCallback;
import com.velvoro.fix.loader.ImageLoader;
import com.velvoro.fix.loader.model.StickerModel;
import com.velvoro.fix.util.EventTracker;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;
import java.util.function.Supplier;

public class StickerFragment extends BaseImageFragment implements ImageLoader, DrawableCallback {

    protected StickerView stickerView;
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    private ArrayList<StickerModel> items;
    protected DrawableCallback stickerListener;
    protected Supplier<StickerView.OnStickerOperationListener> stickerSupplier;

    /**
     * Marks the background as transparent through the TRANSPARENT_BACKGROUND argument, then hands
     * construction to the base create factory.
     */
    public static StickerFragment newInstance(int imageIndex) {
        Bundle args = new Bundle();
        args.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (StickerFragment) create(
                StickerFragment::new,
                imageIndex,
                args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stickerView = view.findViewById(R.id.sticker_view);
        stickerList = view.findViewById(R.id.grid_sticker_list);
        stickerView.setOnStickerAreaTouchListener(() -> {
            hideStickerList();
        });
        // The supplier must be set before the view is created; a supplier set later is never
        // applied to the StickerView.
        if (stickerSupplier != null) {
            stickerView.setOnStickerOperationListener(stickerSupplier.get());
        }
        items = new ArrayList<>();
        // The adapter keeps this same list instance, which is why setStickerItems edits it in
        // place instead of replacing it.
        adapter = new StickerAdapter(getContext(), stickerList, this, items);
        stickerList.setAdapter(adapter);
    }

    public Bitmap captureStickerBitmap(Bitmap originalImage, View mainImageView) {
        int stickersNumber = stickerView.getStickerCount();

        Timber.d("stickerView.getStickerCount(): %s", stickersNumber);
        // Returns null both when nothing has been placed and when building the bitmap runs out of
        // memory; in the second case a low-memory toast is shown first.
        if (stickersNumber == 0) {
            return null;
        }
        try {
            return ImageUtils.drawFitted(originalImage, stickerView.createBitmap(), mainImageView);
        } catch (OutOfMemoryError err) {
            Toast.makeText(getContext(), getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
            Timber.e(err);
            return null;
        }
    }


    public void clearStickers() {
        stickerView.removeAllStickers();
    }

    /**
     * Also shows the grid, so picking a category always reveals its stickers.
     */
    public void setStickerItems(ArrayList<StickerModel> stickerItems) {
        stickerList.setVisibility(View.VISIBLE);
        items.clear();
        items.addAll(stickerItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stickers;
    }

    @Override
    public Bitmap getSourceBitmap() {
        return null;
    }

    public void removeStickerFrame() {
        stickerView.clearSelection();
    }


    public void setStickerSupplier(Supplier<StickerView.OnStickerOperationListener> stickerSupplier) {
        this.stickerSupplier = stickerSupplier;
    }

    @Override
    public void loadInto(String strIcon, ImageView vwStickerItem) {
        Timber.d("strIcon %s, vwStickerItem %s", strIcon, vwStickerItem);
        // The grid is hidden before the sticker is added, so choosing one sticker closes the
        // picker.
        stickerList.setVisibility(View.INVISIBLE);
        if (stickerListener != null) {
            stickerListener.onDrawableReady(vwStickerItem.getDrawable());
            EventTracker.trackStickerAdded(getContext(), strIcon);
        }
    }

    public void toggleStickerList() {
        if (stickerList.getVisibility() == View.VISIBLE) {
            stickerList.setVisibility(View.INVISIBLE);
        } else {
            stickerList.setVisibility(View.VISIBLE);
        }
    }

    private void hideStickerList() {
        if (stickerList.getVisibility() == View.VISIBLE) {
            stickerList.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Until this runs, stickerListener is null and loadInto adds nothing. After it runs,
        // chosen drawables come back to onDrawableReady here.
        stickerListener = this;
    }


    @Override
    public void onDrawableReady(Drawable drawable) {
        stickerView.addSticker(new com.xiaopo.flying.sticker.DrawableSticker(drawable));
    }
}
