package com.zensalin.photocollage.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.velvoro.fix.R;
import com.zensalin.photocollage.frame.FrameImageView;
import com.zensalin.photocollage.frame.FramePhotoLayout;
import com.zensalin.photocollage.model.TemplateItem;

import base.common.utils.FileUtils;

/**
 * The frame detail screen: the chosen photos in the frame's cells, spaced apart with rounded
 * corners, on a square collage; a tap on a cell changes its photo.
 */
public class FrameDetailActivity extends BaseActivity2 {
    private static final int SIZE = 1080;
    private FramePhotoLayout frameLayout;
    private FrameImageView selectedView;

    @Override
    protected int getLayoutResId() {
        return R.layout.collage_activity_template_detail;
    }

    @Override
    protected void loadTemplate(TemplateItem templateItem) {
        int[] viewSize = calculateViewSize(SIZE, SIZE);
        frameLayout = new FramePhotoLayout(this, templateItem.getPhotoItemList());
        frameLayout.setCustomOnImageClickListener(new FrameImageView.OnImageClickListener() {
            @Override
            public void onLongClickImage(FrameImageView view) {
            }

            @Override
            public void onSingleTapImage(FrameImageView view, android.graphics.PointF point) {
                selectedView = view;
                getQuickActionDialog().findViewById(R.id.transitionOptionView).setVisibility(android.view.View.GONE);
                showQuickActionDialog();
            }

            @Override
            public void onDoubleClickImage(FrameImageView view) {
            }
        });
        frameLayout.build(viewSize[0], viewSize[1], scale, 8, 8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize[0], viewSize[1]);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerLayout.removeAllViews();
        containerLayout.addView(frameLayout, params);
        containerLayout.addView(overlayView, params);
    }

    @Override
    public Bitmap createCollageBitmap() {
        Bitmap cells = frameLayout.createImage();
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(Bitmap.createScaledBitmap(cells, SIZE, SIZE, true), 0, 0, null);
        canvas.drawBitmap(overlayView.createImage(scale), 0, 0, null);
        return result;
    }

    private void setImage(Uri uri) {
        if (selectedView != null) {
            selectedView.getPhotoItem().imagePath = FileUtils.getPath(this, uri);
            selectedView.loadImage();
        }
    }

    @Override
    protected void onImageSelected(Uri uri) {
        setImage(uri);
    }

    @Override
    protected void onImageCaptured(Uri uri) {
        setImage(uri);
    }

    @Override
    protected void onImageCropped(Uri uri) {
        setImage(uri);
    }
}
