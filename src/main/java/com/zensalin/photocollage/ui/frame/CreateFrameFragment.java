package com.zensalin.photocollage.ui.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.photocollage.frame.image.utils.FrameImageUtils;
import com.velvoro.fix.R;
import com.zensalin.photocollage.frame.FrameImageView;
import com.zensalin.photocollage.frame.FramePhotoLayout;
import com.zensalin.photocollage.ui.BaseActivity2;
import com.zensalin.photocollage.ui.SelectPhotoActivity;

/**
 * Fills one of the nine frames (the "frame" argument: 2, 3 or 4 photos, each side by side, stacked,
 * or one beside the others) with photos, a tap on a cell picking its photo, and saves it into the
 * gallery's folder. The frame is "width" by "height", or the screen's size where those are 0.
 */
public class CreateFrameFragment extends BaseFragment {
    private static final int REQUEST_PHOTO = 1;
    private FramePhotoLayout frameLayout;
    private FrameImageView selectedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collage_fragment_create_frame, container, false);
        int frame = getArguments().getInt("frame");
        final FrameLayout frameContainer = view.findViewById(R.id.frameContainer);
        frameLayout = new FramePhotoLayout(activity, FrameImageUtils.createTemplateItem((frame / 3 + 2) + "_" + (frame % 3 + 1)).getPhotoItemList());
        frameLayout.setCustomOnImageClickListener(new FrameImageView.OnImageClickListener() {
            @Override
            public void onLongClickImage(FrameImageView frameImageView) {
            }

            @Override
            public void onSingleTapImage(FrameImageView frameImageView, android.graphics.PointF pointF) {
                selectedView = frameImageView;
                startActivityForResult(new Intent(activity, SelectPhotoActivity.class).putExtra("imageCount", 1), REQUEST_PHOTO);
            }

            @Override
            public void onDoubleClickImage(FrameImageView frameImageView) {
            }
        });
        frameContainer.post(() -> {
            int width = getArguments().getInt("width") > 0 ? getArguments().getInt("width") : frameContainer.getWidth();
            int height = getArguments().getInt("height") > 0 ? getArguments().getInt("height") : frameContainer.getHeight();
            frameLayout.build(width, height, 1f, 8, 8);
            frameContainer.addView(frameLayout, new FrameLayout.LayoutParams(width, height));
        });
        view.findViewById(R.id.frameSave).setOnClickListener(v -> BaseActivity2.saveToGallery(activity, frameLayout.createImage(), "frame_"));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && selectedView != null) {
            selectedView.getPhotoItem().imagePath = data.getStringArrayListExtra("selectedImages").get(0);
            selectedView.loadImage();
        }
    }
}
