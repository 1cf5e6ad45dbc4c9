package com.zensalin.photocollage.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.zensalin.photocollage.ui.custom.TransitionImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A template's cells laid over its background image, with the template's overlay drawn over them
 * at the layout's size: a tap on a cell selects its photo (or clears it on a long press), a tap on
 * the background selects it.
 */
public class PhotoLayout extends RelativeLayout {
    public interface QuickActionListener {
        void onTransitionImageSelected(TransitionImageView transitionImageView);

        void onItemImageSelected(ItemImageView itemImageView);

        void onItemImageCleared(ItemImageView itemImageView);
    }

    private final List<PhotoItem> photoItems;
    private final Bitmap template;
    private final List<ItemImageView> itemViews = new ArrayList<>();
    private final TransitionImageView background;
    private QuickActionListener listener;
    private float scale = 1f;

    public PhotoLayout(Context context, List<PhotoItem> photoItems, Bitmap template) {
        super(context);
        this.photoItems = photoItems;
        this.template = template;
        background = new TransitionImageView(context);
        background.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTransitionImageSelected(background);
            }
        });
    }

    public void setQuickActionClickListener(QuickActionListener listener) {
        this.listener = listener;
    }

    public Bitmap getBackgroundImage() {
        return background.getImage();
    }

    public void setBackgroundImage(Bitmap image) {
        background.setImage(image);
    }

    /**
     * Lays the cells out over a view of the given size; scale is the template's size over it, at
     * which createImage draws.
     */
    public void build(int width, int height, float scale) {
        this.scale = scale;
        removeAllViews();
        itemViews.clear();
        addView(background, new LayoutParams(width, height));
        for (PhotoItem item : photoItems) {
            final ItemImageView view = new ItemImageView(getContext(), item);
            RectF bound = item.bound;
            LayoutParams params = new LayoutParams(Math.max(1, Math.round(bound.width() * width)), Math.max(1, Math.round(bound.height() * height)));
            params.leftMargin = Math.round(bound.left * width);
            params.topMargin = Math.round(bound.top * height);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemImageSelected(view);
                }
            });
            view.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemImageCleared(view);
                }
                return true;
            });
            itemViews.add(view);
            addView(view, params);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (template != null) {
            canvas.drawBitmap(template, null, new RectF(0, 0, getWidth(), getHeight()), null);
        }
    }

    /**
     * Lets go of the cells' photos, and of the background too when asked.
     */
    public void recycleImages(boolean recycleBackground) {
        for (ItemImageView view : itemViews) {
            view.setImageBitmap(null);
        }
        if (recycleBackground) {
            background.setImage(null);
        }
    }

    /**
     * The background, the cells and the overlay as they are shown, at the template's size.
     */
    public Bitmap createImage() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(getWidth() * scale)), Math.max(1, Math.round(getHeight() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }
}
