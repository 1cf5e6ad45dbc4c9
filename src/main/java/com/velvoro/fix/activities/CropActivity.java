/*
 * Lets the user pick a crop ratio over a copy of the session image, then cuts both the session's
 * working bitmap and its original bitmap to the chosen rectangle. onCreate copies the session
 * bitmaps into previewBitmap and originalBitmap, records the preview size and builds the footer
 * buttons and the ratio strip. Done and cancel first disable the buttons and then start background
 * threads. cropAndSave moves the face landmarks by the crop offset, stores the cropped bitmaps in
 * EditSession and runs detection again when faces exist. Work started off the main thread reaches
 * the UI through runOnUiThread or a main-looper Handler, and the footer slides in once, on first
 * window focus.
 */
package com.velvoro.fix.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.EditSession;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.types.EditorFeature;
import com.velvoro.fix.gui.adapter.IconAdapter;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.LoadingDialog;
import com.velvoro.fix.gui.element.simplecropview.CropImageView;
import com.velvoro.fix.gui.help.tutorial.Tutorial;
import com.velvoro.fix.gui.model.CropProcessor;
import com.velvoro.fix.gui.model.CropRatioItem;
import com.velvoro.fix.utils.ArrowHelper;
import com.velvoro.fix.utils.HintHelper;
import com.velvoro.fix.utils.Tracker;
import com.velvoro.fix.utils.TutorialPrefs;
import com.talmenia.FaceDetectEngine.FaceResult;

import java.util.ArrayList;

import logging.core.Logger;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ratio string of the last chosen crop item, set by applyCropRatio; it starts empty and is
     * what onDone passes to Tracker.log.
     */
    public String cropRatio = "";
    protected EditorFeature cropMode;
    protected CropProcessor cropProcessor;
    private ImageButton doneButton;
    private ImageButton cancelButton;
    private CropImageView cropImageView;
    /**
     * Private mutable copies owned by this activity; the setters recycle the previous copy before
     * replacing it.
     */
    private Bitmap originalBitmap;
    private Bitmap previewBitmap;
    /**
     * Taken from the preview copy in onCreate; cropAndSave uses them as the bounds when mapping
     * the crop rect back through rotation and flip.
     */
    private int previewWidth;
    private int previewHeight;
    private PercentRelativeLayout bottomContainer;
    /**
     * Set in onCreate and cleared after the first focus gain, so the footer slides in only once
     * per activity instance.
     */
    private boolean pendingSlideIn;
    private TranslateAnimation slideAnimation;

    /**
     * Must run after setPreviewBitmap, because the crop view is given previewBitmap here;
     * bottomContainer must be non-null before onWindowFocusChanged or the slide methods run.
     */
    private void initViews() {

        doneButton = findViewById(R.id.crop_footer_done);
        cancelButton = findViewById(R.id.crop_footer_cancel);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnLongClickListener(new DoneLongClickListener(this));
        cancelButton.setOnLongClickListener(new CancelLongClickListener(this));
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(previewBitmap);
        setupCropRatios();
        bottomContainer = findViewById(R.id.bottom_crop_container);
    }

    // Runs face detection again on the cropped image
    private void detectFaces() {
        try {
            Bitmap originalBitmap = EditSession.getInstance().getBitmap();
            // Rows are the bitmap height and columns its width, with four 8-bit channels per
            // pixel.
            Mat src = new Mat(originalBitmap.getHeight(), originalBitmap.getWidth(), CvType.CV_8UC4);
            // Pixels are copied into src only when the session bitmap is mutable.
            if (originalBitmap.isMutable()) {
                try {
                    Utils.bitmapToMat(originalBitmap, src, false);
                } catch (RuntimeException e) {
                    Logger.log(e);
                    src.get();
                    return;
                }
            }
            Mat graySrc = new Mat();
            Imgproc.a(src, graySrc, 1);
            src.get();
            // detect takes an array; this one holds a single entry seeded with the session's
            // current face, matching the count of 1 passed below.
            FaceResult tmpFaces[] = {EditSession.getInstance().getFace()};

            TalmeniaApp.getMakeupEngine().detect(graySrc.copyTo(), tmpFaces, 1, EditSession.getInstance().rotation,
                    EditSession.getInstance().flipped);
            graySrc.get();
        } catch (OutOfMemoryError error) {
            System.gc();
            Logger.log(error);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new MakeupFailedRunnable(this));
        }
    }

    /**
     * Builds one CropRatioItem per entry of crop_labels, pairing index i of the label, ratio and
     * icon arrays, so crop_ratios_new must be at least as long as crop_labels or ratios[i] throws.
     */
    private void setupCropRatios() {
        HorizontalRecyclerView cropIcons = findViewById(R.id.crop_icons_container);
        final ImageView leftArrow = findViewById(R.id.iv_arrow_left_crop);
        final ImageView rightArrow = findViewById(R.id.iv_arrow_right_crop);
        ArrayList<CropRatioItem> cropRatioItemArrayList = new ArrayList<>();
        String[] labels = this.getResources().getStringArray(R.array.crop_labels);
        String[] ratios = this.getResources().getStringArray(R.array.crop_ratios_new);
        TypedArray icons = this.getResources().obtainTypedArray(R.array.crop_icons_new);
        for (int i = 0; i < labels.length; i++) {
            cropRatioItemArrayList.add(new CropRatioItem(labels[i], ratios[i], icons.getResourceId(i, 0)));
        }
        // The icon ids were read into plain ints, so the TypedArray can be released before the
        // adapter is built.
        icons.recycle();
        IconAdapter cropAdapter = new IconAdapter(this, cropRatioItemArrayList);
        cropIcons.setAdapter(cropAdapter);
        cropIcons.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ArrowHelper.updateArrows(recyclerView, leftArrow, rightArrow);
            }

        });
    }

    // Mirrors the rect horizontally; width and height swap on odd quarter-turn rotations
    Rect rotateRectForCamera(Rect initialCropRect, int previewWidth, int previewHeight) {
        int angle = EditSession.getInstance().rotation;
        int rotationNumber = angle / 90;
        // Example: rotation 90 gives rotationNumber 1, so a 400x300 preview is treated as 300
        // wide, and a rect with left 50 and right 150 becomes left 150 and right 250.
        if (rotationNumber % 2 == 1) {
            int buf = previewHeight;
            previewHeight = previewWidth;
            previewWidth = buf;
        }
        Rect rotatedCropRect = new Rect();
        rotatedCropRect.set(previewWidth - initialCropRect.right,
                initialCropRect.top,
                previewWidth - initialCropRect.left,
                initialCropRect.bottom);
        return rotatedCropRect;
    }

    /**
     * Maps a rect through a clockwise turn: at 90, point (x, y) goes to (previewHeight - y, x).
     * Example: preview 400x300 and rect (10, 20, 110, 70) give (230, 10, 280, 110). Any angle
     * other than 90, 180 or 270, including 360, returns an unchanged copy.
     */
    Rect rotateRectByAngle(Rect initialCropRect, int previewWidth, int previewHeight, int angle) {
        Rect rotatedCropRect = new Rect();
        rotatedCropRect.set(initialCropRect);
        if (angle == 90) {
            rotatedCropRect.set(previewHeight - initialCropRect.bottom,
                    initialCropRect.left,
                    previewHeight - initialCropRect.top,
                    initialCropRect.right);
        } else if (angle == 180) {
            rotatedCropRect.set(previewWidth - initialCropRect.right,
                    previewHeight - initialCropRect.bottom,
                    previewWidth - initialCropRect.left,
                    previewHeight - initialCropRect.top);
        } else if (angle == 270) {
            rotatedCropRect.set(initialCropRect.top,
                    previewWidth - initialCropRect.right,
                    initialCropRect.bottom,
                    previewWidth - initialCropRect.left);
        }
        return rotatedCropRect;
    }

    /**
     * Null or recycled input leaves the current copy in place. The old copy is recycled before the
     * new one is made, so both never need to be held together; copy can throw OutOfMemoryError,
     * which onCreate catches.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return;
        }
        if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }
        System.gc();
        this.originalBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
    }

    /**
     * Dismisses the loading dialog, then finishes; overridePendingTransition(0, 0) right after
     * finish suppresses the exit animation.
     */
    public void closeAndFinish(final LoadingDialog ld) {

        ld.dismiss();
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
    }

    public void applyCropRatio(CropImageView.CropMode mode, String cropRatio) {
        cropImageView.setCropMode(mode);
        this.cropRatio = cropRatio;
    }

    /**
     * Returns true, the value a long-click handler uses to mark the event as consumed.
     */
    public boolean showApplyHint(View view) {
        HintHelper.showHint(view, getString(R.string.apply), this);
        return true;
    }

    /**
     * Same replace-and-copy rules as setOriginalBitmap; a null return from copy leaves
     * previewBitmap null, which onCreate checks.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            return;
        }
        if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }
        System.gc();
        this.previewBitmap = previewBitmap.copy(previewBitmap.getConfig(), true);
    }

    /**
     * Blocks the calling thread for 500 ms, so it belongs on a worker thread; an interrupt is only
     * logged and the dialog runnable is still posted.
     */
    public void runAfterDelay(LoadingDialog ld) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.log(e);
        }
        runOnUiThread(new ShowDialogRunnable(this, ld));
    }

    /**
     * Failures while building or showing the toast are logged, not thrown, so an error path
     * calling this cannot throw again.
     */
    public void showError(Throwable e) {
        try {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
            Logger.log(e1);
        }
    }

    public boolean showCancelHint(View view) {
        HintHelper.showHint(view, getString(R.string.cancel), this);
        return true;
    }

    public void cropAndSave(final LoadingDialog ld) {
        // Undoes the session rotation: rotation 90 gives 270, and rotation 0 gives 360, which
        // rotateRectByAngle treats as no turn.
        int backAngle = 360 - EditSession.getInstance().rotation;
        boolean doFlip = EditSession.getInstance().flipped;
        Rect initialCropRect = cropImageView.a(previewBitmap.getWidth(), previewBitmap.getHeight());
        Rect rotatedCropRect = rotateRectByAngle(initialCropRect, previewWidth, previewHeight, backAngle);

        // The mirror is applied after the rotation is undone, in the preview's unrotated frame.
        if (doFlip)
            rotatedCropRect = rotateRectForCamera(rotatedCropRect, previewWidth, previewHeight);
        // The landmark offset comes from the rect mapped back through rotation and flip, while the
        // bitmaps below are cut with the unmapped initialCropRect.
        float deltaX = rotatedCropRect.left;
        float deltaY = rotatedCropRect.top;

        // Shift face landmarks into the coordinate space of the cropped image
        int numFaces = EditSession.getInstance().getFaceCount();
        shiftLandmarks(numFaces, -deltaX, -deltaY);

        boolean cropped = true;
        try {
            // Both bitmaps are cut with the same rect, so originalBitmap must be at least as large
            // as the crop area; an out-of-range rect makes createBitmap throw
            // IllegalArgumentException, which the catch below handles.
            Bitmap res = Bitmap.createBitmap(previewBitmap, initialCropRect.left, initialCropRect.top,
                    initialCropRect.width(), initialCropRect.height(), null, false);
            Bitmap resOriginalBitmap = Bitmap.createBitmap(originalBitmap, initialCropRect.left, initialCropRect.top,
                    initialCropRect.width(), initialCropRect.height(), null, false);
            EditSession.getInstance().setBitmap(res);
            EditSession.getInstance().setOriginalBitmap(resOriginalBitmap);

            res.recycle();

            resOriginalBitmap.recycle();
        } catch (OutOfMemoryError | RuntimeException ex) {
            Logger.log(ex);
            runOnUiThread(new ErrorRunnable(this, ex));
            cropped = false;
            // Restore the landmarks to the uncropped image's coordinate space
            shiftLandmarks(numFaces, deltaX, deltaY);
        }

        int facesCount = EditSession.getInstance().getFaceCount();
        // Detection runs again only when the crop succeeded and the session already had at least
        // one face.
        if (cropped && facesCount >= 1) {
            detectFaces();
        }

        // RESULT_OK is set only when both cropped bitmaps reached EditSession.
        setResult(cropped ? RESULT_OK : RESULT_CANCELED);
        runOnUiThread(new ResultRunnable(this));
        new Thread(new CropWorker(this, ld)).start();
    }

    /**
     * Adds dx and dy to every float and int landmark point of faces 0 to numFaces - 1 and writes
     * each face back. cropAndSave calls it with negated offsets to enter crop space and with
     * positive ones to undo that; the offsets come from int Rect fields, so int points move by
     * whole pixels.
     */
    private void shiftLandmarks(int numFaces, float dx, float dy) {
        for (int i = 0; i < numFaces; i++) {
            FaceResult tmpFace = EditSession.getInstance().getFace(i);
            for (int j = 0; j < tmpFace.landmarks.points.length; j++) {
                tmpFace.landmarks.points[j].x += dx;
                tmpFace.landmarks.points[j].y += dy;
            }

            for (int j = 0; j < tmpFace.landmarks.intPoints.length; j++) {
                tmpFace.landmarks.intPoints[j].x += dx;
                tmpFace.landmarks.intPoints[j].y += dy;
            }
            EditSession.getInstance().setFace(tmpFace, i);
        }
    }

    /**
     * The buttons are still null when onCreate finishes before initViews runs.
     */
    void setButtonsEnabled(boolean b) {
        if (doneButton != null)
            doneButton.setEnabled(b);
        if (cancelButton != null)
            cancelButton.setEnabled(b);
    }

    /**
     * Cancels the result, shows a toast and closes without an exit animation.
     */
    public void onMakeupInitFailed() {
        setResult(RESULT_CANCELED);
        Toast.makeText(this, "Makeup init failed..", Toast.LENGTH_SHORT).show();
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two footer buttons are ignored.
        switch (view.getId()) {
            case R.id.crop_footer_cancel: {
                onCancel();
                break;
            }
            case R.id.crop_footer_done: {
                onDone();
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // cropMode must be set before initProcessor, because the processor is created from it;
        // both methods are protected and can be overridden together.
        initCropMode();

        initProcessor();
        pendingSlideIn = true;


        Bitmap oldBitmap = EditSession.getInstance().getBitmap();
        if (oldBitmap == null) {
            finish();
            return;
        }

        // Copying can run out of memory on large images; the activity then closes without a
        // result.
        try {
            setPreviewBitmap(oldBitmap);
            setOriginalBitmap(EditSession.getInstance().getOriginal());
        } catch (OutOfMemoryError err) {
            Logger.log(err);
            finish();
            return;
        }

        // previewBitmap stays null when the session bitmap was already recycled or the copy
        // failed.
        if (previewBitmap == null) {
            finish();
            return;
        }

        previewWidth = previewBitmap.getWidth();
        previewHeight = previewBitmap.getHeight();
        initViews();

        // The tutorial shows only on the first visit for this cropMode, and it is marked as shown
        // immediately.
        if (!TutorialPrefs.wasShown(this, cropMode)) {
            Tutorial.show(this, cropProcessor, true, false);
            TutorialPrefs.markShown(this, cropMode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the buttons that onDone and onCancel disable while their threads run.
        setButtonsEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The footer animates on focus, not in onCreate, because bottomContainer has its laid-out
        // height only then; before layout getHeight returns 0 and the slide would have no
        // distance.
        if (hasFocus && pendingSlideIn) {

            bottomContainer.setAlpha(1);
            slideInFooter();
            pendingSlideIn = false;
        }
    }

    public void finishWithoutResult() {
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);

    }

    /**
     * Sleeps 500 ms on the calling thread, so it belongs off the main thread, then posts the
     * finish runnable to the main looper.
     */
    public void postFinish() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.log(e);
        }

        Handler h = new Handler(getMainLooper());
        h.post(new PostFinishRunnable(this));
    }

    /**
     * The buttons are disabled first so a second tap cannot start another cancel while the worker
     * runs.
     */
    public void onCancel() {
        setButtonsEnabled(false);
        slideOutFooter();
        new Thread(new CancelWorker(this)).start();


    }

    public void onDone() {
        setButtonsEnabled(false);
        LoadingDialog ld = new LoadingDialog(this);
        try {
            // A failure to show the dialog is only logged, and the crop still proceeds.
            ld.show(false);
        } catch (Exception ex) {
            Logger.log(ex);
        }

        Tracker.log(this, cropRatio);

        new Thread(new DoneWorker(this, ld)).start();
    }

    protected void initProcessor() {
        cropProcessor = CropProcessor.create(this, cropMode);

    }

    protected void initCropMode() {
        cropMode = EditorFeature.CROP;
    }

    public void slideOutFooter() {
        // Moves the footer down by its own height over 250 ms; setFillAfter keeps it at the end
        // position instead of snapping back.
        slideAnimation = new TranslateAnimation(0, 0, 0, bottomContainer.getHeight());

        slideAnimation.setDuration(250);
        slideAnimation.setFillAfter(true);
        bottomContainer.startAnimation(slideAnimation);

    }

    public void slideInFooter() {
        // Mirror of slideOutFooter: starts one footer height below and ends at its laid-out
        // position.
        TranslateAnimation slide = new TranslateAnimation(0, 0, bottomContainer.getHeight(), 0);
        slide.setDuration(250);
        slide.setFillAfter(true);
        bottomContainer.startAnimation(slide);
    }
}
