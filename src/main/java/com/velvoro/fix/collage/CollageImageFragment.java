/*
 * Shows a photo collage built from a chosen template and fills its cells from a list of image
 * paths, where the first image is the bitmap passed in at creation and saved to the cache.
 * onViewCreated reads saved state and arguments, loads the template groups and posts initLayout,
 * which picks a template through applyTemplate and then builds the view through buildLayout. A tap
 * on a cell shows a floating button over it for three seconds, which adds or removes an image.
 * Image picks are requested from the host's ResultCallback and come back through onActivityResult,
 * which merges them into updatedImagePaths and rebuilds. imagePaths, updatedImagePaths and
 * selectedTemplate are shared by these steps, and buildLayout must follow applyTemplate because it
 * reads selectedTemplate. getSourceBitmap draws the current background and the photos into one
 * bitmap for export.
 */
package com.velvoro.fix.collage;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zensalin.photocollage.frame.FrameImageView;
import com.zensalin.photocollage.frame.FramePhotoLayout;
import com.zensalin.photocollage.model.TemplateItem;
import com.zensalin.photocollage.multitouch.custom.PhotoView;
import com.zensalin.photocollage.template.PhotoItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.photo.collage.utils.ImageCache;
import com.photo.collage.utils.ImageUtils;
import com.velvoro.fix.R;
import com.velvoro.fix.features.collage.model.GroupItem;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.picker.MatisseLauncher;
import com.velvoro.fix.picker.ResultCallback;
import com.velvoro.fix.templatedata.TemplateDataSource;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.IllegalFragmentException;
import com.velvoro.fix.util.ImageFileStore;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CollageImageFragment extends BaseImageFragment implements FramePhotoLayout.OnQuickActionClickListener, FrameImageView.OnImageClickListener {
    //size in dp
    static float defaultSpace = 5;
    /**
     * Converted to pixels in onViewCreated, where this value becomes the starting verticalSpace
     * and defaultSpace becomes horizontalSpace.
     */
    static float defaultCorner = 1f;
    static {
        // Runs once, when this class is first loaded; the field is static, so it applies to every
        // FrameImageView and not only to this fragment's.
        FrameImageView.defaultImageName = "realtime_camera.jpg";
    }
    /**
     * Number of cells in the current template; it is used to look up templates, size the path
     * lists and count empty places.
     */
    private int imageCount = 0;
    /**
     * One path per cell, in cell order, where null marks an empty cell; applyTemplate replaces the
     * list on each call.
     */
    private ArrayList<String> imagePaths;
    /**
     * Kept across rebuilds and saved in instance state, unlike imagePaths; applyTemplate trims it
     * to imageCount.
     */
    private ArrayList<String> updatedImagePaths; //need for selecting only free image place for new images
    /**
     * Only setTemplate writes this; applyTemplate clamps its own copy, so the field itself can
     * stay out of range.
     */
    private int selectedTemplateIndex = 0;
    /**
     * A value of 0 means a gradient is active, because setGradientBackground sets it to 0 and
     * getSourceBitmap skips a zero color.
     */
    private int backgroundColor = Color.WHITE; //custom color
    private int defaultBackgroundColor = Color.WHITE;  //white color
    /**
     * 0 gives a square and 2 the golden ratio; any other value fills the whole container in
     * buildLayout.
     */
    private int aspectMode = 0; //square aspect
    /**
     * Held in pixels; both gaps are always passed to setSpace together.
     */
    private float horizontalSpace = 0.0f;
    private float verticalSpace = 0.0f;
    private BitmapDrawable mBackgroundDrawable;
    private Bitmap backgroundBitmap;
    private FloatingActionButton changeButton;
    private List<GroupItem> templateItems;
    private ResultCallback imageActions;
    private FramePhotoLayout mFramePhotoLayout;
    private TemplateItem selectedTemplate;
    private float scale = 1f;
    /**
     * The cell tapped last; onImagesSelected puts the first picked image at its index.
     */
    private FrameImageView selectedImageView;
    private GradientDrawable mBackgroundGradient = null;
    private RelativeLayout mCollageContainer;
    private PhotoView photoView;
    /**
     * Cache path of the bitmap from the arguments, used to fill cells when no other paths are
     * known.
     */
    private String firstImagePath;
    /**
     * Holds the delayed auto-hide and re-tap tasks, so clearing it cancels any that have not yet
     * run.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Writes under a fixed cache name, so each call overwrites the last copy. With no context
     * nothing is saved and firstImagePath keeps its value; if the path lookup throws, the error is
     * logged and the path is left unchanged.
     */
    private void saveFirstImage(Bitmap originalImage) {
        if (context != null) {
            boolean imageSaved = ImageFileStore.saveBitmapToCache(context, originalImage, "CollageFirstImage");
            Timber.d("imageSaved? %s", imageSaved);
            try {
                String imagePath = ImageFileStore.getCacheImagePath(context, "CollageFirstImage");
                Timber.d("ExternalCacheDir_imagePath: %s", imagePath);
                firstImagePath = imagePath;
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Cancels the pending timers before hiding, so that an old three-second timer cannot hide a
     * button that was just shown for another cell. It needs changeButton, which is set in
     * onViewCreated.
     */
    private void disposeAndHideButton() {
        mDisposables.clear();
        changeButton.hide();
    }

    /**
     * Keeps the paths already chosen instead of filling every cell with the first image.
     */
    private void reloadTemplate(int imageCount, int selectedTemplateIndex) {
        applyTemplate(imageCount, selectedTemplateIndex, false);
    }

    /**
     * Picks the template and assigns the paths. Example: imageCount 3 with updatedImagePaths [a,
     * b, null, d] is trimmed to [a, b, null], and those paths go to the first three photo items.
     * With applyFirstImage set, every cell gets firstImagePath; with no updated list yet, only the
     * first cell does.
     */
    private void applyTemplate(int imageCount, int selectedTemplateIndex, boolean applyFirstImage) {
        Timber.d("imageInTemplateCount %s, selectedTemplateIndex %s", imageCount, selectedTemplateIndex);
        int items;

        // Stored before the lookup, so the count is kept even when no template list is found.
        this.imageCount = imageCount;

        List<TemplateItem> templateItemList = TemplateDataSource.Companion.findTemplateItems(templateItems, imageCount);

        // Returns with selectedTemplate and imagePaths left as they were.
        if (templateItemList == null) {
            return;
        }

        items = templateItemList.size();

        // Example: with 4 templates and index 6, the index becomes 3.
        if (selectedTemplateIndex >= items && items > 0) { //clamp to last template
            selectedTemplateIndex = templateItemList.size() - 1;
        }

        Timber.d("items %s, selectedTemplateIndex %s", items, selectedTemplateIndex);

        imagePaths = new ArrayList<>();
        Timber.d("mUpdatedImagePaths:\n%s", updatedImagePaths);

        if (applyFirstImage) {
            for (int i = 1; i <= this.imageCount; i++) {
                imagePaths.add(firstImagePath);
            }
        } else if (updatedImagePaths == null) {
            imagePaths.add(firstImagePath);
        } else {
            // clear all extra images
            int minSize = Math.min(imageCount, updatedImagePaths.size());

            // Copying the subList detaches the result from the list it was cut from.
            updatedImagePaths = new ArrayList<>(updatedImagePaths.subList(0, minSize));

            imagePaths = new ArrayList<>(updatedImagePaths);
        }

        Timber.d("imagePaths:\n%s", imagePaths.toString());

        selectedTemplate = templateItemList.get(selectedTemplateIndex);
        selectedTemplate.setSelected(true);

        Timber.d("mSelectedTemplateItem_title: %s", selectedTemplate.getTitle());

        // Extra paths or extra photo items are skipped; photo items past count keep the imagePath
        // they already had.
        int count = Math.min(imagePaths.size(), selectedTemplate.getPhotoItemList().size());
        for (int i = 0; i < count; i++) {
            PhotoItem photoItem = (PhotoItem) selectedTemplate.getPhotoItemList().get(i);
            String imagePath = imagePaths.get(i);
            photoItem.imagePath = imagePath;
        }
    }

    /**
     * Fits the button's click shape; the clicked View is ignored.
     */
    private void removeImageFromClick(FrameImageView view, View v) {
        removeImage(view);
    }

    private void addImageFromClick(View v) {
        requestImagePick();
    }

    /**
     * Declared with throws Exception so it can be passed to subscribe as an RxJava Action.
     */
    private void hideButton() throws Exception {
        changeButton.hide();
    }

    /**
     * Cancels the timer and hides the button before the action runs, so an action that schedules
     * new work (removeImage) is not cancelled by this clear.
     */
    private void runButtonAction(View.OnClickListener clickListener, View v) {
        disposeAndHideButton();
        clickListener.onClick(v);
    }

    /**
     * Runs only after the container has been laid out, since both the scale and buildLayout read
     * its size. It always starts at template index 0; buildLayout then recomputes scale from the
     * size it actually chooses.
     */
    private void initLayout() {
        reloadTemplate(imageCount, 0);
        scale = ImageUtils.calculateScale(mCollageContainer.getWidth(), mCollageContainer.getHeight());
        buildLayout(selectedTemplate);
    }

    private void dispatchSingleTap(FrameImageView frameImageView) throws Exception {
        onSingleTapImage(frameImageView, null);
    }

    /**
     * Called by CollageTapTask. Any throwable from the tap is rethrown as is, not wrapped, even
     * though it is checked.
     */
    public void handleSingleTap(FrameImageView frameImageView) {
        try {
            dispatchSingleTap(frameImageView);
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only lets the method compile without a
            // return.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Merges picked paths into the cells. Example: imageCount 4, imagePaths [a, null, c, null],
     * tapped index 1 and picks [x, y] give [a, x, c, null] after the first set, then the scan
     * fills index 3 with y, for [a, x, c, y].
     */
    private void onImagesSelected(List<String> imagesPaths) {
        Timber.d("imagesPaths: %s", imagesPaths);
        Timber.d("mSelectedFrameImageView: %s", selectedImageView);
        if (imagesPaths == null || imagesPaths.size() == 0) {
            return;
        }
        if (context != null) {
            EventTracker.trackCollageMultipleSelection(context, imagesPaths.size());
        }
        // Defaults to the first cell when nothing has been tapped yet.
        int selectedFrameImageViewIndex = 0;

        //check frameImageView
        if (selectedImageView != null) {
            selectedFrameImageViewIndex = selectedImageView.getIndex();
        }
        Timber.d("selectedFrameImageViewIndex: %s", selectedFrameImageViewIndex);
        Timber.d("mImagePaths.size(): %s", imagePaths.size());

        updatedImagePaths = new ArrayList<>(imagePaths);

        // After a fresh template the list may be shorter than the cell count. Example: imageCount
        // 3, imagePaths [p] and a tap on index 2 add 2 nulls to give [p, null, null], so set() at
        // index 2 stays in range.
        if (selectedFrameImageViewIndex >= imagePaths.size()) {
            int diff = imageCount - imagePaths.size();
            Timber.d("diff: %s", diff);
            for (int i = 0; i < diff; i++) {
                updatedImagePaths.add(null);
            }
        }
        Timber.d("mUpdatedImagePaths__1: %s", updatedImagePaths);
        // set first value [or new images in collage] where user click
        updatedImagePaths.set(selectedFrameImageViewIndex, imagesPaths.get(0));

        int newPathIndex = 1;
        int cellIndex = 0;

        // Stops when cells or picks run out, so picks beyond the free cells are dropped.
        while (cellIndex < updatedImagePaths.size() && newPathIndex < imagesPaths.size()) {
            Timber.d("cellIndex: %s, newPathIndex: %s ", cellIndex, newPathIndex);
            String imagePathFromUpdated = updatedImagePaths.get(cellIndex);

            // isEmpty treats both null and an empty string as a free cell.
            if (TextUtils.isEmpty(imagePathFromUpdated)) {
                updatedImagePaths.set(cellIndex, imagesPaths.get(newPathIndex));
                newPathIndex++;
                cellIndex++;
            } else {
                cellIndex++;
            }
        }
        for (int i = 0; i < imagesPaths.size(); i++) {
            Timber.d("imagesPaths: %s", imagesPaths.get(i));
        }

        Timber.d("mUpdatedImagePaths__2: %s", updatedImagePaths);

        // reloadTemplate takes the merged updatedImagePaths and trims it to imageCount before the
        // rebuild.
        reloadTemplate(imageCount, selectedTemplateIndex);

        buildLayout(selectedTemplate);

    }

    /**
     * The arguments are read once in onViewCreated and then cleared there.
     */
    public static CollageImageFragment newInstance(int page_position, Bitmap originalImage, int imageInTemplateCount) {

        Bundle args = new Bundle();
        args.putParcelable("originalImage", originalImage);
        args.putBoolean("TRANSPARENT_BACKGROUND", true);
        args.putInt("imageInTemplateCount", imageInTemplateCount);

        return (CollageImageFragment) create(CollageImageFragment::new, page_position, args);
    }

    /**
     * Example: imageCount 4 and imagePaths [a, null, c] give 4 − 2 = 2, because nulls and cells
     * missing from the list both count as empty. The count goes to the host's ResultCallback.
     */
    private void requestImagePick() {
        Timber.d("mImagePaths: %s", imagePaths.size());
        long nonNullPlaceCount = imagePaths.stream().filter(Objects::nonNull).count();
        int emptyPlaceCount = (int) (imageCount - nonNullPlaceCount);
        Timber.d("nonNull_  mImagePaths: %s", nonNullPlaceCount);
        Timber.d("empty_  mImagePaths: %s", emptyPlaceCount);
        imageActions.notifyResult(true, emptyPlaceCount);
    }

    /**
     * Runs from onDestroyView; it clears the image cache and the photo view, and recycles the
     * frame's images if a layout was built.
     */
    private void clearPhotoLayout() {
        ImageCache.getInstance().clear();
        photoView.clear();
        photoView.release();

        if (mFramePhotoLayout != null) {
            mFramePhotoLayout.recycleImages();
        }
    }

    /**
     * Both gaps are stored and forwarded because setSpace takes both at once.
     */
    private void setVerticalSpace(float verticalSpace) {
        this.verticalSpace = verticalSpace;
        if (mFramePhotoLayout != null) {
            mFramePhotoLayout.setSpace(horizontalSpace, verticalSpace);
        }
    }

    private void setHorizontalSpace(float horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        if (mFramePhotoLayout != null) {
            mFramePhotoLayout.setSpace(horizontalSpace, verticalSpace);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_collage_image;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a context, the spacing stays 0 px and the default color stays white.
        if (context != null) {
            horizontalSpace = ImageUtils.dpToPx(context, defaultSpace);
            verticalSpace = ImageUtils.dpToPx(context, defaultCorner);
            defaultBackgroundColor = ContextCompat.getColor(context, R.color.collage_background);
            Timber.d("init_constants: DEFAULT_SPACE %s, DEFAULT_CORNER %s", defaultSpace, defaultCorner);
        }
        // Saved state is read first; the arguments below, if still present, override the count.
        if (savedInstanceState != null) {
            imageCount = savedInstanceState.getInt("imageInTemplateCount", imageCount);
            firstImagePath = savedInstanceState.getString("firstImagePath", firstImagePath);
            updatedImagePaths = savedInstanceState.getStringArrayList("updatedImagePaths");
        }
        if (getArguments() != null && getArguments().containsKey("imageInTemplateCount")) {
            imageCount = getArguments().getInt("imageInTemplateCount");
            Bitmap originalImage = getArguments().getParcelable("originalImage");
            saveFirstImage(originalImage);
            // Clearing the arguments means a later recreation finds no key here, so the restored
            // values stand and the bitmap is not saved again.
            getArguments().clear();
        }

        changeButton = view.findViewById(R.id.button_change_photo);
        mCollageContainer = view.findViewById(R.id.collage_container_layout);
        mCollageContainer.setOnClickListener(null);
        photoView = new PhotoView(context);
        TemplateDataSource templateDataSource = new TemplateDataSource(context);
        templateItems = templateDataSource.getGroups();

        mCollageContainer.post(this::initLayout); //container size is known after layout
        // Runs right away, before the posted initLayout.
        fadeInBackground(mCollageContainer, null);
    }

    @Override
    public Bitmap getSourceBitmap() {
        // Draws the background, then the photos, into a new ARGB_8888 bitmap the size of the
        // frame's image. It returns null if no layout has been built or if drawing fails,
        // including on OutOfMemoryError.
        try {
            if (mFramePhotoLayout == null) {
                return null;
            }
            Bitmap bitmap = mFramePhotoLayout.createImage();

            Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(finalBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            int layoutWidth = mFramePhotoLayout.getWidth();
            int layoutHeight = mFramePhotoLayout.getHeight();

            Rect rect = new Rect(0, 0, layoutWidth, layoutHeight);

            //start draw background
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                // REPEAT tiles the bitmap across a rectangle the size of the layout.
                Shader shader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(shader);
                canvas.drawRect(rect, paint);
            } else if (backgroundColor != 0) {
                canvas.drawColor(backgroundColor);
            } else if (mBackgroundGradient != null) {
                mBackgroundGradient.draw(canvas);
            }

            //draw photos
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // The frame's image is recycled once copied, because only finalBitmap is returned.
            bitmap.recycle();
            System.gc();
            return finalBitmap;
        } catch (Exception | OutOfMemoryError e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Builds a new FramePhotoLayout on every call and replaces all of the container's children
     * with it.
     */
    public void buildLayout(TemplateItem templateItem) {
        Timber.d("building_layout");
        if (templateItem == null) {
            return;
        }
        List<PhotoItem> photos = templateItem.getPhotoItemList();

        mFramePhotoLayout = new FramePhotoLayout(context, photos);
        mFramePhotoLayout.setBackgroundColor(backgroundColor);

        if (mBackgroundGradient != null) {
            mFramePhotoLayout.setBackground(mBackgroundGradient);
        }
        mFramePhotoLayout.setCustomOnImageClickListener(this);
        mFramePhotoLayout.setQuickActionClickListener(this);

        // A live background bitmap takes the place of the gradient set above; without one, the
        // container, not the frame, gets the default color.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            mFramePhotoLayout.setBackground(mBackgroundDrawable);
        } else {
            mCollageContainer.setBackgroundColor(defaultBackgroundColor);
        }

        int collageContainerWidth = mCollageContainer.getWidth();
        int collageContainerHeight = mCollageContainer.getHeight();

        int width = collageContainerWidth;
        int height = collageContainerHeight;

        // Example: a 1080×1920 container gives a 1080×1080 square.
        if (aspectMode == 0) { //square
            if (collageContainerWidth > collageContainerHeight) {
                width = collageContainerHeight;
            } else {
                height = collageContainerWidth;
            }
        } else if (aspectMode == 2) { //golden ratio
            // Example: 1920×1080 gives a possible width of 1747.5, which is below 1920, so the
            // size becomes 1747×1080.
            if (collageContainerWidth > collageContainerHeight) {
                double possibleWidth = collageContainerHeight * 1.61803398875;
                if (possibleWidth >= collageContainerWidth) {
                    height = (int) (collageContainerWidth / 1.61803398875);
                } else {
                    width = (int) possibleWidth;
                }
            } else {
                // Example: 1080×1200 gives 1747.5 ≥ 1200, so the width becomes (int)(1200 /
                // 1.618…) = 741 for a 741×1200 size; with 1080×1920 the height becomes 1747.
                double possibleHeight = collageContainerWidth * 1.61803398875;
                if (possibleHeight >= collageContainerHeight) {
                    width = (int) (collageContainerHeight / 1.61803398875);
                } else {
                    height = (int) possibleHeight;
                }
            }
        }
        scale = ImageUtils.calculateScale(width, height);

        mFramePhotoLayout.build(width, height, scale, horizontalSpace, verticalSpace);
        //create layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mCollageContainer.removeAllViews();

        mCollageContainer.addView(mFramePhotoLayout, params);
        //photo view
        mCollageContainer.removeView(photoView);
        // Added after the frame, so the photo view is drawn above it, with the same centered size.
        mCollageContainer.addView(photoView, params);

        //add change button
        if (changeButton.getParent() != null) {
            ((ViewGroup) changeButton.getParent()).removeView(changeButton);
        }

        mFramePhotoLayout.addView(changeButton);
    }

    @Override
    public void onEditActionClick(FrameImageView frameImageView) {
        Timber.d("CollageImageFragment_onEditActionClick");
        selectedImageView = frameImageView;
        if (frameImageView.getImage() != null) {
            if (frameImageView.getPhotoItem().imagePath != null && frameImageView.getPhotoItem().imagePath.length() > 0) {
                editImageUri(Uri.fromFile(new File(frameImageView.getPhotoItem().imagePath)));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> selectedImages = MatisseLauncher.getSelectedPaths(data);
        Timber.d("selectedImages: %s", selectedImages);
        onImagesSelected(selectedImages);
    }

    private void editImageUri(Uri imageUri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        androidx.fragment.app.FragmentActivity hostActivity = getActivity();
        if (hostActivity != null) {
            if (hostActivity instanceof ResultCallback) {
                imageActions = (ResultCallback) hostActivity;
            } else {
                throw new IllegalFragmentException(hostActivity.getClass(), ResultCallback.class);
            }
        }
    }

    @Override
    public boolean interceptsBack() {
        return true;
    }

    @Override
    public void onChangeActionClick(FrameImageView frameImageView) {
        Timber.d("CollageImageFragment_onChangeActionClick");
        selectedImageView = frameImageView;
        onDoubleClickImage(frameImageView);
    }

    /**
     * Finds the index from selectedImageView's path, not from the argument, and clears only the
     * first match. After applyFirstImage every cell holds the same path, so only the first one is
     * cleared. The layout is not rebuilt here; after 200 ms the tap is replayed on the given cell
     * on the main thread.
     */
    protected void removeImage(FrameImageView fromFrameImageView) {
        Timber.d("mImagePaths: %s", imagePaths);
        String selectedImagePath = selectedImageView.getImagePath();
        mDisposables.add(io.reactivex.Completable
                .complete()
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CollageTapTask(this, fromFrameImageView)));

        int indexToDelete = imagePaths.indexOf(selectedImagePath);
        if (indexToDelete >= 0 && indexToDelete < imagePaths.size()) {
            imagePaths.set(indexToDelete, null);
        }
        // Copied so that the next pick or reload starts from the list with the cleared cell.
        updatedImagePaths = new ArrayList<>(imagePaths);

        Timber.d("mImagePaths: %s", imagePaths);
    }

    /**
     * Drawables other than BitmapDrawable are ignored. The bitmap is also kept for
     * getSourceBitmap, and the frame is brought to the front.
     */
    void setBackgroundDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            mBackgroundDrawable = (BitmapDrawable) drawable;
            backgroundBitmap = mBackgroundDrawable.getBitmap();

            if (mFramePhotoLayout != null && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                mFramePhotoLayout.setBackground(mBackgroundDrawable);
                mFramePhotoLayout.bringToFront();
            }
        }
    }

    /**
     * Same as setBackgroundDrawable but tiles the bitmap in both directions and does not reorder
     * the views.
     */
    void setTiledBackgroundDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            mBackgroundDrawable = (BitmapDrawable) drawable;
            mBackgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            backgroundBitmap = mBackgroundDrawable.getBitmap();

            if (mFramePhotoLayout != null && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                mFramePhotoLayout.setBackground(mBackgroundDrawable);
            }
        }
    }

    /**
     * Clearing the gradient and the bitmap makes the color the one getSourceBitmap draws;
     * mBackgroundDrawable is kept, but buildLayout checks backgroundBitmap and so skips it.
     */
    void setBackgroundColor2(int backgroundColor) {
        this.backgroundColor = backgroundColor;

        mBackgroundGradient = null;
        backgroundBitmap = null;

        if (mFramePhotoLayout != null) {
            mFramePhotoLayout.setBackgroundColor(this.backgroundColor);
        }
    }

    /**
     * Setting the color to 0 and the bitmap to null leaves the gradient as the only background
     * getSourceBitmap draws.
     */
    void setGradientBackground(int colorStart, int colorEnd) {
        mBackgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{colorStart, colorEnd});

        backgroundColor = 0;
        backgroundBitmap = null;

        if (mFramePhotoLayout != null) {
            mFramePhotoLayout.setBackground(mBackgroundGradient);
        }
    }

    @Override
    public void onResume() {
        Timber.d("fragment_log");
        super.onResume();
        // Drops timers that were still pending when the fragment left the screen.
        mDisposables.clear();
    }

    @Override
    public void onDestroyView() {
        // Runs before super so that the images are released while the views still exist.
        clearPhotoLayout();
        super.onDestroyView();
    }

    /**
     * -1 leaves a value unchanged; newCorner sets the horizontal space and newSpace the vertical
     * space.
     */
    void setSpacing(float newCorner, float newSpace) {
        if (newCorner != -1) {
            setHorizontalSpace(newCorner);
        }
        if (newSpace != -1) {
            setVerticalSpace(newSpace);
        }
    }

    void setTemplate(int imageInTemplateCount, int newSelectedTemplateIndex) {
        // The button exists only after onViewCreated, so a call made earlier skips hiding it.
        if (changeButton != null) {
            disposeAndHideButton();
        }
        imageCount = imageInTemplateCount;
        selectedTemplateIndex = newSelectedTemplateIndex;
        reloadTemplate(imageCount, selectedTemplateIndex);
        buildLayout(selectedTemplate);
    }

    @Override
    public void onLongClickImage(FrameImageView frameImageView) {
        Timber.d("long_click_callback from_CollageImageFragment");
    }

    @Override
    public void onSingleTapImage(FrameImageView frameImageView, PointF pointF) {
        Timber.d("single_tap_confirmed_callback from_CollageImageFragment view: %s", frameImageView);

        // Hides the button left from the previous cell and cancels its timer first.
        if (changeButton.isShown()) {
            disposeAndHideButton();
        }

        selectedImageView = frameImageView;
        Timber.d("frameImageView.getPhotoItem().bound %s", frameImageView.getPhotoItem().bound);

        PointF frameImageViewLeftTopCoordinates = mFramePhotoLayout.getLeftTopCoordinates(frameImageView);
        Timber.d("frameImageView_leftTopCoordinates %s", frameImageViewLeftTopCoordinates);

        //set position for fab
        PointF fabPoint = frameImageView.getCenterPolygon();
        Timber.d("getCenterPolygon: %s", fabPoint);
        Timber.d("onSingleTapConfirmed_pointF: %s", pointF);

        final int fabSize = changeButton.getCustomSize();
        fabPoint.offset(frameImageViewLeftTopCoordinates.x, frameImageViewLeftTopCoordinates.y);
        fabPoint.offset(-fabSize / 2f, -fabSize / 2f);
        Timber.d("mFabChangePhoto_size getSize %s, getCustomSize %s", changeButton.getSize(), fabSize);

        int drawableRes;
        View.OnClickListener clickListener;

        // A cell with an image offers removal; an empty cell offers a pick.
        if (frameImageView.hasImage()) {
            drawableRes = R.drawable.icon_trash_delete;
            clickListener = view -> removeImageFromClick(frameImageView, view);
        } else {
            drawableRes = R.drawable.icon_plus_gray;
            clickListener = this::addImageFromClick;
        }

        RelativeLayout.LayoutParams fabLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fabLayoutParams.leftMargin = (int) fabPoint.x;
        fabLayoutParams.topMargin = (int) fabPoint.y;

        changeButton.setLayoutParams(fabLayoutParams);
        changeButton.setImageResource(drawableRes);

        changeButton.show();
        // Hides the button after 3 seconds unless a clear cancels the timer first.
        mDisposables.add(io.reactivex.Completable
                .complete()
                .delay(3, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::hideButton));

        // Replaces the listener from the previous tap, so only the latest cell's action runs.
        changeButton.setOnClickListener(v -> runButtonAction(clickListener, v));
    }

    @Override
    public void onDoubleClickImage(FrameImageView frameImageView) {
        Timber.d("double_click_callback from_CollageImageFragment view: %s", frameImageView);
        if (frameImageView == null) {
            return;
        }
        String imagePath = frameImageView.getPhotoItem().imagePath;
        Timber.d("frameImageView.getPhotoItem().imagePath_ %s", imagePath);
        //hide button
        disposeAndHideButton();

        if (imagePath != null && imagePath.endsWith("CollageFirstImage.jpg")) {
            firstImagePath = imagePath;
            applyTemplate(imageCount, selectedTemplateIndex, true);
            buildLayout(selectedTemplate);
        } else {
            if (!frameImageView.hasImage()) {
                selectedImageView = frameImageView;
                requestImagePick();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.d("fragment_log");
        super.onSaveInstanceState(outState);
        outState.putInt("imageInTemplateCount", imageCount);
        outState.putString("firstImagePath", firstImagePath);
        outState.putStringArrayList("updatedImagePaths", updatedImagePaths);
    }

    // rethrows the throwable as is, without wrapping
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast does nothing at run time and the original throwable
        // escapes unchanged; T is inferred as an unchecked type at the call site.
        throw (T) thrown;
    }

}
