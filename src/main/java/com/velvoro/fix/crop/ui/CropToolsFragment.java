/*
 * Bottom menu that edits the image shown by a CropImageFragment with three tools, crop, rotate and
 * mirror, chosen from a tab strip. Selecting a tab loads that tool's items from CropToolItems into
 * a second list and configures the image view. Clicking an item goes through applyToolItem to a
 * crop mode, a rotation or a mirror, each run through applyFunctionToImage on the image fragment.
 * When a rotation or mirror animation finishes, it stores its output in croppedBitmap and updates
 * the shared FaceState angle or flip flag. On finish the crop tab performs the crop, and
 * croppedBitmap is passed to the bitmap receiver together with the tool's name.
 */
package com.velvoro.fix.crop.ui;

import timber.log.Timber;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.adapter.TabAdapter;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.simplecropview.CropImageView;
import com.velvoro.fix.gui.element.simplecropview.animation.AnimationCallback;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.crop.tools.CropToolItems;
import com.velvoro.fix.crop.menu.CropMenuItem;
import com.velvoro.fix.crop.model.CropModel;
import com.velvoro.fix.crop.tool.CropTool;
import com.velvoro.fix.crop.tool.MirrorDirection;
import com.velvoro.fix.crop.tool.RotateDirection;
import com.velvoro.fix.util.EnumFormatter;
import com.velvoro.fix.util.EventTracker;

import java.util.ArrayList;
import java.util.stream.Collectors;


public class CropToolsFragment extends BaseMenuFragment<CropImageFragment> {


    /**
     * Holds the tab selection, which finishWithResult reads back as a CropTool ordinal.
     */
    private TabAdapter tabAdapter;


    /**
     * tabsView lists the crop, rotate and mirror tabs, and toolsView shows the items of the
     * selected tab.
     */
    private HorizontalRecyclerView tabsView;
    private HorizontalRecyclerView toolsView;

    /**
     * No extra arguments are set here; the position, premium flag and tool go through
     * createWithTool.
     */
    public static CropToolsFragment newInstance(int position, boolean isPremium, ToolObject tool) {
        Bundle args = new Bundle();
        return (CropToolsFragment) createWithTool(CropToolsFragment::new, position, isPremium, tool, args);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    /**
     * Holds the latest edited bitmap from a crop, mirror or rotation. animateMirror uses it as its
     * input, and finishWithResult hands it to the receiver.
     */
    private Bitmap croppedBitmap = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabsView = view.findViewById(R.id.hrv_tabs);
        toolsView = initTemplatesView(view);

        tabAdapter = createTabAdapter();
        tabsView.setAdapter(tabAdapter);

        // Posting runs the scroll to the first tab later on the tab view's message queue, not
        // during view creation.
        tabsView.post(new CropTabScrollTask(this, 0));
    }

    @Override
    protected String getCaption() {
        return getString(R.string.tools);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each of these helpers passes applyFunctionToImage a function on the image fragment that does
     * the work and returns a short text label of what it did.
     */
    public void mirrorImage(MirrorDirection direction) {
        applyFunctionToImage(fragment -> applyMirrorAction(direction, fragment));
    }

    public void rotateImage(RotateDirection direction) {
        applyFunctionToImage(fragment -> applyRotateAction(direction, fragment));
    }

    public void setCropMode(CropImageView.CropMode mode, String ratio) {
        applyFunctionToImage(fragment -> {
            CropImageView imageView = fragment.getCropImageView();
            imageView.setCropMode(mode);
            imageView.setCropRatio(ratio);
            return EnumFormatter.enumToString(mode);
        });
    }

    /**
     * createBitmap throws IllegalArgumentException if the rect reaches outside the bitmap. A null
     * matrix and no filtering copy the region unchanged.
     */
    private Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(),
                rect.height(), null, false);
    }

    private Bitmap captureCroppedBitmap(final CropImageView imageView) {
        Bitmap result = null;
        try {
            Bitmap bitmap = imageView.getImageBitmap();
            // The crop rect is computed for the bitmap's own pixel size, which is what
            // createBitmap expects.
            Rect actualCrop = imageView.calculateCropRect(bitmap.getWidth(), bitmap.getHeight());
            result = cropBitmap(bitmap, actualCrop);
            // Only a successful crop replaces the shared source bitmap in FaceState.
            FaceState.getInstance().setSourceBitmap(result);
        } catch (OutOfMemoryError | RuntimeException e) {
            Timber.e(e, "Bitmap.createBitmap");
            FragmentActivity fragmentActivity = getActivity();
            if (null != fragmentActivity) {
                fragmentActivity.runOnUiThread(new CropErrorToast(fragmentActivity, e));
            }
        }
        return result;
    }

    private void requestCrop() {
        applyFunctionToImage(fragment -> {
            CropImageView imageView = fragment.getCropImageView();
            boolean cropped;
            // The assignment happens whatever the outcome, so a failed crop leaves croppedBitmap
            // null and drops any earlier mirror or rotate result.
            if ((croppedBitmap = captureCroppedBitmap(imageView)) != null) {
                cropped = true;
            } else {
                cropped = false;
            }

            if (cropped) {
                // The analytics event is sent only for a successful crop, with the view's current
                // ratio.
                EventTracker.logCrop(context, imageView.getCropRatio());
            }
            return String.format("successful crop? %s", cropped + "");
        });
    }

    @Override
    protected void finishWithResult(View view) {
        super.finishWithResult(view);
        // The selected tab index is read as a CropTool ordinal, so the tab order must follow the
        // enum order.
        CropTool currentCropTools = CropTool.values()[tabAdapter.getSelectedPosition()];
        Timber.d("currentCropTools %s", currentCropTools);
        // Only the crop tab crops at finish; rotate and mirror already stored their result when
        // their animation ended.
        if (currentCropTools == CropTool.CROP) {
            requestCrop();
        }
        // croppedBitmap is null when no tool produced a result, and in that case the receiver gets
        // null.
        if (bitmapReceiver != null) {
            bitmapReceiver.setImage(croppedBitmap);
        }
        if (bitmapReceiver != null){
            bitmapReceiver.setTitle(getToolType().getSerializedName());
        }
    }


    @Override
    public ToolType getToolType() {
        return ToolType.CROP;
    }

    private ObjectAnimator createAnimator(final CropImageView imageView,
                                          String property, float... values) {
        return ObjectAnimator.ofFloat(imageView, property, values);
    }

    /**
     * Tab labels come from CropTool.getStringResIds, and each selection is routed to
     * onTabSelected.
     */
    private TabAdapter createTabAdapter() {
        TabAdapter.TabSelectionListener onTabSelectedListener =
                (position, label, tabId, isSelected) -> onTabSelected(position, label, tabId, isSelected);
        return new TabAdapter(context, CropTool.getStringResIds(), true,
                tabsView, onTabSelectedListener);
    }

    /**
     * Rebuilds the tool list for the chosen tab and sets the matching mode on the image view. Like
     * finishWithResult, it treats the tab position as the CropTool ordinal.
     */
    private boolean onTabSelected(int position, String label, int tabId, boolean isSelected) {
        Timber.d("start onTabSelectedListener: %s", label + " pos: " + position);
        ArrayList<CropModel> cropModels = new ArrayList<>();
        // Only the crop list starts with an item highlighted, at index 0. Rotate and mirror pass
        // -1.
        int selectedPosition = -1;
        try {
            CropTool cropTool = CropTool.values()[position];
            switch (cropTool) {
                case CROP:
                    cropModels = CropToolItems.getCropItems(context);
                    selectedPosition = 0;
                    break;
                case ROTATE:
                    cropModels = CropToolItems.getRotateItems(context);
                    break;
                case MIRROR:
                    cropModels = CropToolItems.getMirrorItems(context);
                    break;
            }

            ArrayList<CropMenuItem> magicItems = cropModels.stream()
                    .map(CropMenuItem::new)
                    .collect(Collectors.toCollection(ArrayList::new));


            // The click callback receives the item position, and onToolClicked uses it to index
            // this same list.
            ToolMenuAdapter<CropMenuItem> cropMenuAdapter = new ToolMenuAdapter<>(context, CropMenuItem.class, magicItems, isPremium(),
                    (integer) -> onToolClicked(magicItems, integer));
            cropMenuAdapter.setLayoutRes(R.layout.item_tool_menu_crop);
            cropMenuAdapter.setSelectedPosition(selectedPosition);
            toolsView.setAdapter(cropMenuAdapter);

            // Switching tabs also switches the image view between showing the crop frame and
            // hiding it.
            applyFunctionToImage(fragment -> {
                fragment.applyCropTool(cropTool);
                return "setCropTool: " + cropTool;
            });
        } catch (Exception e) {
            Timber.e(e);
        }

        Timber.d("inside onTabSelectedListener!");
        return true;
    }

    private void onToolClicked(ArrayList<CropMenuItem> magicItems, Integer integer) {
        applyToolItem(magicItems.get(integer));
    }

    private String applyMirrorAction(MirrorDirection direction, CropImageFragment fragment) {
        CropImageView imageView = fragment.getCropImageView();
        animateMirror(imageView, direction);
        return EnumFormatter.enumToString(direction);
    }

    private String applyRotateAction(RotateDirection direction, CropImageFragment fragment) {
        CropImageView imageView = fragment.getCropImageView();
        animateRotation(imageView, direction);
        return EnumFormatter.enumToString(direction);
    }

    private void smoothScrollToTab(int position) {
        TabAdapter.scrollToTab(new Handler(), tabsView, position);
    }

    /**
     * Mirrors the image with a two-phase animation: the view collapses to zero, the mirrored
     * bitmap is swapped in, and the view grows back.
     */
    private void animateMirror(CropImageView imageView,
                               final MirrorDirection direction) {

        // Mirroring uses the latest edited bitmap when there is one, so repeated mirrors and
        // rotations build on each other. A null or recycled bitmap ends the call with no
        // animation.
        Bitmap bitmap = croppedBitmap != null ? croppedBitmap : imageView.getImageBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            Timber.d( "bitmap is null - return");
            return;
        }

        // The mirrored bitmap is computed before any animation starts, so both listeners can show
        // the same result.
        final Bitmap mirrored = direction.mirrorAction.apply(bitmap);

        // The direction's axis string is the name of the float property that both animators drive
        // on the view.
        String property = direction.axis;

        // shrink along the axis, swap in the mirrored bitmap, then grow back
        final ObjectAnimator reduceObjectAnimator =
                createAnimator(imageView, property, 1.0F, 0
                );

        final ObjectAnimator restoreSizeObjectAnimator =
                createAnimator(imageView, property, 0, 1.0F);

        reduceObjectAnimator.setInterpolator(new DecelerateInterpolator());
        restoreSizeObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        reduceObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // At this point the view is collapsed to 0, so the mirrored bitmap is swapped in
                // unseen before the view grows back.
                imageView.setImageBitmap(mirrored);
                restoreSizeObjectAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Buttons stay disabled through both 300 ms phases, so no other tool can start
                // mid-animation.
                setButtonsEnabled(false);
            }
        });


        restoreSizeObjectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The bitmap is stored as croppedBitmap here, so finishWithResult returns the
                // mirrored image.
                imageView.setImageBitmap(mirrored);
                setCroppedBitmap(mirrored);
                // Only a horizontal mirror toggles the shared flipped flag; two horizontal mirrors
                // leave it as it started.
                if (direction == MirrorDirection.HORIZONTALLY) {
                    FaceState.getInstance().flipped = !FaceState.getInstance().flipped;
                }
                setButtonsEnabled(true);
            }
        });

        reduceObjectAnimator.setDuration(300);
        restoreSizeObjectAnimator.setDuration(300);

        reduceObjectAnimator.start();
    }

    /**
     * Dispatches a clicked item by its tool. Rotate and mirror directions are chosen by the item's
     * icon resource, and an icon that matches none of the checks does nothing.
     */
    private void applyToolItem(CropMenuItem cropMenuItem) {
        CropTool cropTool = cropMenuItem.getCropTool();
        int iconRes = cropMenuItem.getIconRes();
        switch (cropTool) {
            case CROP:
                String ratio = cropMenuItem.getRatio();
                // The ratio string picks the crop mode via parseCropMode and is also passed on as
                // the ratio to apply.
                setCropMode(CropImageView.parseCropMode(ratio), ratio);
                break;
            case ROTATE:
                if (iconRes == R.drawable.icon_rotate_left) {
                    rotateImage(RotateDirection.LEFT);
                } else if (iconRes == R.drawable.icon_rotate_right) {
                    rotateImage(RotateDirection.RIGHT);
                }
                break;
            case MIRROR:
                if (iconRes == R.drawable.icon_mirror_vertically) {
                    mirrorImage(MirrorDirection.VERTICALLY);
                } else if (iconRes == R.drawable.icon_mirror_horizontally) {
                    mirrorImage(MirrorDirection.HORIZONTALLY);
                }
                break;
        }
    }

    private void animateRotation(final CropImageView imageView,
                                 final RotateDirection direction) {
        final int angle = direction.angle;
        // The view runs the rotation over 300 ms and calls back at its start and end, where the
        // buttons are disabled and then re-enabled.
        imageView.rotateImage(direction.degrees, 300, new AnimationCallback() {
            @Override
            public void onEnd() {
                int rotation = FaceState.getInstance().rotateAngle;
                // The shared angle accumulates modulo 360: for example, a stored 270 plus an angle
                // of 90 gives 0.
                FaceState.getInstance().rotateAngle = (rotation + angle) % 360;
                // The view's rotated bitmap becomes the result, and the next mirror starts from
                // it.
                setCroppedBitmap(imageView.getRotatedBitmap());
                setButtonsEnabled(true);
            }

            @Override
            public void onStart() {
                setButtonsEnabled(false);
            }
        });
    }

    private void setCroppedBitmap(Bitmap mirrored) {
        croppedBitmap = mirrored;
    }

    /**
     * Public so that CropTabScrollTask can trigger it; the scroll itself goes through TabAdapter
     * with a new Handler.
     */
    public void scrollToTab(int position) {
        smoothScrollToTab(position);
    }
}
