/*
 * Turns a template's fractional cell bounds into pixel positions inside this layout and renders
 * the cells into one bitmap. build must run first: it stores the size and scale, creates one
 * FrameImageView per PhotoItem with the current click listener, then calls setSpace. setSpace can
 * be called again to change the spacing and corners without rebuilding the cells. createImage
 * reads the cells' laid-out positions, so it gives the collage only after a layout pass.
 */
package com.zensalin.photocollage.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.zensalin.photocollage.template.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a template's cells out over the collage's size, with the spacing between them and their
 * corner radius, and draws the finished collage.
 */
public class FramePhotoLayout extends RelativeLayout {
    public interface OnQuickActionClickListener {
        void onEditActionClick(FrameImageView frameImageView);

        void onChangeActionClick(FrameImageView frameImageView);
    }

    private final List<PhotoItem> photoItems;
    private final List<FrameImageView> frameViews = new ArrayList<>();
    /**
     * Read when build creates the cells, so it must be set before build for the cells to receive
     * it.
     */
    private FrameImageView.OnImageClickListener imageClickListener;
    private OnQuickActionClickListener quickActionClickListener;
    private int viewWidth;
    private int viewHeight;
    /**
     * Multiplies the spacing and corner that setSpace is given; it stays 1 until build sets it.
     */
    private float scale = 1f;
    private float space;
    private float corner;

    public FramePhotoLayout(Context context, List<PhotoItem> photoItems) {
        super(context);
        this.photoItems = photoItems;
    }

    public void setCustomOnImageClickListener(FrameImageView.OnImageClickListener listener) {
        imageClickListener = listener;
    }

    public void setQuickActionClickListener(OnQuickActionClickListener listener) {
        quickActionClickListener = listener;
    }

    public OnQuickActionClickListener getQuickActionClickListener() {
        return quickActionClickListener;
    }

    public void build(int width, int height, float scale, float space, float corner) {
        viewWidth = width;
        viewHeight = height;
        this.scale = scale;
        // The old cells are dropped and new ones made, so FrameImageView references taken earlier
        // no longer belong to this layout.
        removeAllViews();
        frameViews.clear();
        for (PhotoItem item : photoItems) {
            FrameImageView view = new FrameImageView(getContext(), item);
            view.setOnImageClickListener(imageClickListener);
            frameViews.add(view);
            addView(view);
        }
        setSpace(space, corner);
    }

    /** Each cell is inset by half the spacing, so neighbours end up the full spacing apart. */
    public void setSpace(float space, float corner) {
        this.space = space;
        this.corner = corner;
        for (FrameImageView view : frameViews) {
            RectF bound = view.getPhotoItem().bound;
            // Example: viewWidth 1000, space 10 and scale 2 give an inset of 10; a cell spanning 0
            // to 0.5 gets width round(500 - 20) = 480 at left 10, and its neighbour from 0.5
            // starts at 510, so the gap between them is 20 while the outer edges are 10.
            float inset = space * scale / 2f;
            // Math.max keeps each cell at least one pixel wide and tall, even when the insets take
            // more than the cell's share.
            LayoutParams params = new LayoutParams(
                    Math.max(1, Math.round(bound.width() * viewWidth - 2 * inset)),
                    Math.max(1, Math.round(bound.height() * viewHeight - 2 * inset)));
            params.leftMargin = Math.round(bound.left * viewWidth + inset);
            params.topMargin = Math.round(bound.top * viewHeight + inset);
            view.setLayoutParams(params);
            // The corner scales like the spacing, so both keep their proportions at any collage
            // size.
            view.setCorner(corner * scale);
        }
    }

    public PointF getLeftTopCoordinates(FrameImageView view) {
        // This works only for a cell whose params setSpace set, because it casts to this layout's
        // LayoutParams; the point is the cell's top left in layout pixels.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        return new PointF(params.leftMargin, params.topMargin);
    }

    public void recycleImages() {
        for (FrameImageView view : frameViews) {
            // Clears only what each cell displays; each cell's image field, seen through getImage
            // and hasImage, still holds its bitmap.
            view.setImageBitmap(null);
        }
    }

    /** The cells as they are drawn, on a transparent bitmap of the layout's size. */
    public Bitmap createImage() {
        // Before a layout pass the size is 0, and Math.max turns that into a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (FrameImageView view : frameViews) {
            canvas.save();
            // Shifts the canvas to the cell's laid-out position, so the cell's drawing, which
            // starts at its own 0,0, lands where it sits in the layout; the gaps between cells
            // stay transparent.
            canvas.translate(view.getLeft(), view.getTop());
            view.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
