/*
 * Edits a collage built from a template. loadTemplate builds a PhotoLayout from the template's
 * photo items and overlay bitmap, centres it in the container and stacks the overlay view on top.
 * Tapping a cell goes through the quick-action callbacks, which remember the tapped view. The next
 * image pick, capture or crop result writes its file path into that view. createCollageBitmap
 * flattens the layout and the overlay into one bitmap.
 */
package com.zensalin.photocollage.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources.AppLayouts;
import app.resources.ViewIds;

import com.zensalin.photocollage.model.TemplateItem;
import com.zensalin.photocollage.template.ItemImageView;
import com.zensalin.photocollage.template.PhotoItem;
import com.zensalin.photocollage.template.PhotoLayout;
import com.zensalin.photocollage.ui.custom.TransitionImageView;

import base.common.utils.BitmapUtils;
import base.common.utils.FileUtils;

import java.io.File;

public class TemplateDetailActivity extends BaseActivity2 implements PhotoLayout.QuickActionListener {

	private PhotoLayout photoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gathers the image paths already set on the template's photo items into imagePaths,
		// skipping null and empty ones.
		for (PhotoItem item : selectedTemplateItem.getPhotoItemList()) {
			String imagePath = item.imagePath;
			if (imagePath != null && imagePath.length() > 0) {
				imagePaths.add(item.imagePath);
			}
		}
		// The guide shows only once: the flag defaults to true and is stored as false right after
		// showing, with commit writing it synchronously.
		if (preferences.getBoolean("guideCreateTemplate", true)) {
			showGuide();
			preferences.edit().putBoolean("guideCreateTemplate", false).commit();
		}
	}

	@Override
	protected int getLayoutResId() {
		return AppLayouts.activityTemplateDetail;
	}

	private TransitionImageView transitionImageView;

	@Override
	public void onTransitionImageSelected(TransitionImageView transitionImageView) {
		// Stores the tapped transition view as the target of the next image result. If the dialog
		// exists, its transition options are shown before it opens.
		this.transitionImageView = transitionImageView;
		Dialog dialog = getQuickActionDialog();
		if (dialog != null) {
			View optionView = dialog.findViewById(ViewIds.transitionOptionView);
			optionView.setVisibility(View.VISIBLE);
		}
		showQuickActionDialog();
	}

	private ItemImageView itemImageView;

	@Override
	public void onItemImageSelected(ItemImageView itemImageView) {
		// Reopening for crop needs both a loaded image and a file path, since the crop input is
		// built from that path.
		this.itemImageView = itemImageView;
		// Only an image loaded from a file can be opened for editing again
		if (itemImageView.getImage() != null && itemImageView.getPhotoItem().imagePath != null && itemImageView.getPhotoItem().imagePath.length() > 0) {
			cropImage(Uri.fromFile(new File(itemImageView.getPhotoItem().imagePath)));
		}
	}

	@Override
	public void onItemImageCleared(ItemImageView itemImageView) {
		this.itemImageView = itemImageView;
		// Opens the same quick-action dialog as for transitions, but with the transition options
		// hidden.
		Dialog dialog = getQuickActionDialog();
		if (dialog != null) {
			View optionView = dialog.findViewById(ViewIds.transitionOptionView);
			optionView.setVisibility(View.GONE);
		}
		showQuickActionDialog();
	}

	@Override
	protected void onImageSelected(Uri uri) {
		// A pending transition view takes priority and is cleared after one use, so later results
		// fall through to itemImageView, which is kept.
		if (transitionImageView != null) {
			transitionImageView.setImagePath(FileUtils.getPath(this, uri));
			transitionImageView = null;
		}
		else if (itemImageView != null) {
			itemImageView.setImagePath(FileUtils.getPath(this, uri));
		}
	}

	@Override
	protected void onImageCaptured(Uri uri) {
		if (transitionImageView != null) {
			transitionImageView.setImagePath(FileUtils.getPath(this, uri));
			transitionImageView = null;
		}
		else if (itemImageView != null) {
			itemImageView.setImagePath(FileUtils.getPath(this, uri));
		}
	}

	@Override
	protected void onImageCropped(Uri uri) {
		if (transitionImageView != null) {
			transitionImageView.setImagePath(FileUtils.getPath(this, uri));
			transitionImageView = null;
		}
		else if (itemImageView != null) {
			itemImageView.setImagePath(FileUtils.getPath(this, uri));
		}
	}

	@Override
	public void finish() {
		if (photoLayout != null) {
			// Passes true when leaving the activity. loadTemplate passes false so the background
			// bitmap survives for the next layout.
			photoLayout.recycleImages(true);
		}
		super.finish();
	}

	@Override
	protected void loadTemplate(TemplateItem templateItem) {
		// The old layout's background is read before its images are recycled and then handed to
		// the new layout.
		Bitmap bg = null;
		if (photoLayout != null) {
			bg = photoLayout.getBackgroundImage();
			photoLayout.recycleImages(false);
		}

		final Bitmap overlay = BitmapUtils.loadBitmap(this, templateItem.getTemplatePath());
		// The view size comes from the overlay's dimensions: index 0 is the width and index 1 is
		// the height, and the same size is used for both stacked views.
		int[] viewSize = calculateViewSize(overlay.getWidth(), overlay.getHeight());

		photoLayout = new PhotoLayout(this, templateItem.getPhotoItemList(), overlay);
		photoLayout.setBackgroundImage(bg);
		photoLayout.setQuickActionClickListener(this);
		photoLayout.build(viewSize[0], viewSize[1], scale);
		
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(viewSize[0], viewSize[1]);
		lParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		containerLayout.removeAllViews();

		// Adding the overlay view last puts it in front of the photo layout, so template borders
		// cover the photos.
		containerLayout.addView(photoLayout, lParam);
		containerLayout.removeView(overlayView);
		containerLayout.addView(overlayView, lParam);
	}

	@Override
	public Bitmap createCollageBitmap() {
		// Draws the collage first and then the overlay rendered at the same scale. Each source
		// bitmap is recycled right after drawing, and the caller owns the result.
		Bitmap bmCollage = photoLayout.createImage();
		final Bitmap resultBitmap = Bitmap.createBitmap(bmCollage.getWidth(), bmCollage.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(resultBitmap);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(bmCollage, 0, 0, paint);
		bmCollage.recycle();

		Bitmap bmTransparent = overlayView.createImage(scale);
		canvas.drawBitmap(bmTransparent, 0, 0, paint);
		bmTransparent.recycle();
		System.gc();
		return resultBitmap;
	}

}
