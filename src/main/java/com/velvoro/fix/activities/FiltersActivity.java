/*
 * Screen that applies a chosen photo filter to the shared source image and lets the user blend it
 * back toward the original with an intensity slider and a soft brush. onCreate copies the bitmap
 * held by FaceState into originalBitmap and processedBitmap and builds an ALPHA_8 compareMask
 * whose per-pixel alpha is the share of the filter to show. Picking a filter, releasing the seek
 * bar or finishing a brush stroke rewrites or paints that mask and calls refreshFilter.
 * refreshFilter renders filteredBitmap on an RxJava io thread, then composites original, mask and
 * filter into processedBitmap on the main thread. Done hands processedBitmap back to FaceState
 * with RESULT_OK, after a purchase dialog when a premium gate applies; done, cancel and back all
 * leave through hideControlBar, which finishes after a short slide-out.
 */
package com.velvoro.fix.activities;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.FilterFactory;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.beauty.NullEffect;
import com.velvoro.fix.tools.filter.FilterType;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.FilterBarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.element.imageview.ImageViewControl;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.model.FilterItem;
import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.gui.listener.DialogHost;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.gui.listener.ItemBinder;
import com.velvoro.fix.gui.tutorials.TutorialsFeedActivity;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.preset.AssetJsonLoader;
import com.velvoro.fix.artbot.group.GroupAdapter;
import com.velvoro.fix.filters.model.FilterGroup;
import com.velvoro.fix.usage.UsageHistory;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ViewHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.stream.Collectors;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.json.JSONArray;

public class FiltersActivity extends PurchaseBaseActivity implements ItemBinder, EditorListener, View.OnClickListener {
    /**
     * Brush state for the mask: MODE_DRAWER adds filter strength under the finger, MODE_ERASER
     * removes it, and MODE_NONE unlocks the image view's movement.
     */
    public enum PaintMode {MODE_NONE, MODE_DRAWER, MODE_ERASER}

    private ImageViewControl touchImageView;
    private TrailView trailView;
    private FloatingActionButton eraserButton;
    private FloatingActionButton drawerButton;
    private GLSurfaceView glSurfaceView;
    private TextView canvasLabel;
    /**
     * Both flags are set in onCreate only once the bitmaps are ready, so the control bar reveal in
     * onWindowFocusChanged runs once, on the first focus gain.
     */
    private boolean awaitingFocus;
    private boolean animateOnFocus;
    private String filterName = "";
    /**
     * Radius in pixels of each brush stamp painted into compareMask; scaled by the current zoom,
     * it also sizes the trail.
     */
    private int brushSize = 100;

    /**
     * Mutable copy of the source image; the base layer of every composite and what the restore
     * control shows while held.
     */
    private Bitmap originalBitmap;
    /**
     * Output of the current filter on originalBitmap, rebuilt by applyFilter; null before the
     * first render or after a render failed.
     */
    private Bitmap filteredBitmap;
    /**
     * Mutable copy that composeResult redraws on each refresh and that the image view displays;
     * published to FaceState on done.
     */
    private Bitmap processedBitmap;
    /**
     * ALPHA_8 bitmap the size of processedBitmap; each pixel's alpha is the share of
     * filteredBitmap mixed in there, 0 meaning original and 255 fully filtered.
     */
    private Bitmap compareMask;
    private ImageButton doneButton, cancelButton;
    private ConstraintLayout bottomBar;
    /**
     * Filter strength from 0 to 1, taken from the 0–100 seek bar; updateCompareMask turns it into
     * a uniform mask alpha.
     */
    private float intensity;
    private RelativeLayout controlBar;
    private HorizontalRecyclerView effectsMenu;
    private OnSeekChangeListener seekBarListener;
    private EditToolbarController controlBarController;
    private boolean isDemoPic;
    private FilterType filterType;
    private ToolType tool;
    private FilterBarController effectsController;
    private PaintMode paintMode = PaintMode.MODE_NONE;

    /**
     * Gradient stops from brush centre to rim; the centre alpha is 0x28 for the drawer and 0x80
     * for the eraser, fading to zero at the edge, so eraser stamps act more strongly.
     */
    final int[] drawerGradientColors = {0x28000000, 0x10000000, 0x00000000};
    final int[] eraserGradientColors = {0x80000000, 0x30000000, 0x00000000};

    /**
     * Touch samples in view coordinates gathered during ACTION_MOVE and stamped only on ACTION_UP;
     * they are read and written inside DrawTouchListener's synchronized methods, so the worker
     * thread and touch events don't interleave.
     */
    private ArrayList<PointF> touchPoints = new ArrayList<>();
    /**
     * Left null when construction fails; it is only passed to FilterBarController, since
     * applyFilter builds its own GPUImage.
     */
    private GPUImage gpuImage;
    private ToolObject toolObject;
    private ImageView helpButton;
    private boolean showPremiumBanner = false;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    /**
     * Lets the delayed Handler callback in hideControlBar finish the activity on the UI thread.
     */
    private void finishOnUiThread() {
        runOnUiThread(this::finishWithoutTransition);
    }

    private void showDrawButtons() {
        drawerButton.show();
        eraserButton.show();
    }

    private void hideDrawButtons() {
        drawerButton.hide();
        eraserButton.hide();
    }

    private void setupHelpButton() {
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(this::openTutorial);
        ViewHelper.attachHintToast(helpButton, getString(R.string.tutorial), this);
    }

    private void setupControlBar() {
        controlBar = findViewById(R.id.control_bar);
        // seekBarListener is still unset when initViews calls this; setupSeekBar creates the
        // listener later and attaches it through setSeekListener.
        controlBarController = new EditToolbarController(this, this, null, controlBar, seekBarListener);
        //we show the control bar only after focus is on screen
        controlBar.setAlpha(0);
    }

    /**
     * Must run after initViews, since it uses controlBarController, touchImageView and both paint
     * buttons bound there.
     */
    private void setupSeekBar() {
        seekBarListener = new OnSeekChangeListener() {

            private void showProgressLabel(SeekParams seekParams) {
                Timber.d("seekBar.getProgress() %s , fromUser %s", seekParams.progress, seekParams.fromUser);

                // Programmatic progress changes, such as the reset to 90 in bindItem, leave the
                // label untouched.
                if (seekParams.fromUser) {
                    canvasLabel.setVisibility(View.VISIBLE);
                    canvasLabel.setAlpha(1);
                    canvasLabel.setText(String.valueOf(seekParams.progress));
                }
            }

            private void animateLabelIn() {
                AnimUtils.animateWithInterpolator(canvasLabel, 11,  new OvershootInterpolator());
            }

            private void animateLabelOut() {
                AnimUtils.animateWithInterpolator(canvasLabel, 12, new AnticipateInterpolator());
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                runOnUiThread(() -> showProgressLabel(seekParams));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                canvasLabel.clearAnimation();
                runOnUiThread(this::animateLabelIn);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                runOnUiThread(this::animateLabelOut);
                // Progress 0–100 becomes intensity 0–1, e.g. 65 gives 0.65 and a mask alpha of
                // (int)(255 × 0.65) = 165; the mask is rebuilt before refreshFilter so the new
                // composite uses it. Strength changes only on release, not while dragging.
                intensity = seekBar.getProgress() / 100f;
                Timber.d("m_intensity %s, canvasLabel.getVisibility() %s", intensity, canvasLabel.getVisibility());
                updateCompareMask();
                refreshFilter();
            }
        };

        controlBarController.setSeekListener(seekBarListener);
        // set up comparison touch listener
        touchImageView.setToolTouchListener(new DrawTouchListener());
        // set up draw and erase buttons
        drawerButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);

    }

    private void initViews() {
        canvasLabel = findViewById(R.id.canvas_label);
        canvasLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

        // GPUImage construction throws IllegalStateException on devices without OpenGL ES 2.0;
        // after the toast the screen carries on with a null gpuImage.
        try {
            gpuImage = new GPUImage(getBaseContext());
        } catch (IllegalStateException e) {
            gpuImage = null;
            Toast.makeText(this, "OpenGL ES 2.0 is not supported on this phone.",
                    Toast.LENGTH_LONG).show();
            Timber.e(e);
        }

        touchImageView = findViewById(R.id.user_photo_canvas);
        touchImageView.setTool(new NullEffect(this, tool));
        trailView = findViewById(R.id.trail_view);

        setupControlBar();

        drawerButton = findViewById(R.id.btn_filter_drawer);
        eraserButton = findViewById(R.id.btn_filter_eraser);
        ViewHelper.attachHintToast(drawerButton, getString(R.string.painter), this);
        ViewHelper.attachHintToast(eraserButton, getString(R.string.eraser), this);

        doneButton = findViewById(R.id.footer_ib_done);
        cancelButton = findViewById(R.id.footer_ib_cancel);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ViewHelper.attachHintToast(doneButton, getString(R.string.done), this);
        ViewHelper.attachHintToast(cancelButton, getString(R.string.cancel), this);

        bottomBar = findViewById(R.id.cl_bottom_bar);
        bottomBar.setAlpha(0);

        glSurfaceView = findViewById(R.id.filtered_user_photo);

        arrowLeft = findViewById(R.id.iv_arrow_left_filters);
        arrowRight = findViewById(R.id.iv_arrow_right_filters);

        effectsMenu = findViewById(R.id.imageEffectsMenu);

        // Matches the 0.9 intensity set in onCreate.
        controlBarController.getIntensityBar().setProgress(90);

        TextView tvPrimaryText, tvSecondaryText;
        TextView premiumTv = findViewById(R.id.footer_tv_caption);
        TextView freeTrialLink = findViewById(R.id.tv_free_trial);
        tvPrimaryText = findViewById(R.id.tv_primary_text);
        tvSecondaryText = findViewById(R.id.tv_secondary_text);

        ToastMessages.bindPremiumLink(this, freeTrialLink, tvPrimaryText, tvSecondaryText, this::onPremiumBannerClick);
        View bannerBase = findViewById(R.id.banner_unlock_premium_filters);
        ViewHelper.alignBelow(bannerBase, drawerButton);

        controlBarController.showRestoreButton();
        controlBarController.showIntensityBar();
        premiumTv.setText(getString(R.string.filters));

        showDrawButtons();

        int currentFilterIndex;
        HorizontalRecyclerView categoriesMenu = findViewById(R.id.hrv_categories_container);
        categoriesMenu.setVisibility(View.VISIBLE);

        // Category data comes from a bundled JSON asset that Gson parses into FilterGroup objects.
        JSONArray filters = AssetJsonLoader.readJsonAsset(this, "filters_categories.json");
        Type filterGroupsType = new com.google.gson.reflect.TypeToken<ArrayList<FilterGroup>>() {}.getType();
        ArrayList<FilterGroup> filterGroups = new Gson().fromJson(filters.toString(), filterGroupsType);

        // Groups without a filter list are dropped, iOS-only filters are removed, and groups left
        // empty after that are dropped too.
        filterGroups = filterGroups.stream()
            .filter(i -> i.getFilters() != null)
            .map(FilterGroup::removeIosOnlyFilters)
            .filter(FilterGroup::hasFilters)
            .collect(Collectors.toCollection(ArrayList::new));

        ArrayList<Integer> categoryPositions = new ArrayList<>();
        ArrayList<com.velvoro.fix.filters.model.FilterItem> filterItems = new ArrayList<>();

        int pos = 0;
        currentFilterIndex = 0;

        // Flattens the groups into one filter list: categoryPositions records where each category
        // starts, e.g. groups of 5, 8 and 3 filters give positions 0, 5 and 13 in a 16-item list;
        // the group's running index goes to setGroupIndexForAll and setSelectedIndex.
        for (FilterGroup group : (ArrayList<FilterGroup>) filterGroups) {
            categoryPositions.add(pos);
            pos += group.getFilterCount();
            filterItems.addAll(group.getFilters());
            group.setGroupIndexForAll(currentFilterIndex);
            group.setSelectedIndex(currentFilterIndex);
            currentFilterIndex++;
        }

        Timber.d("filterGroups \n%s", filterGroups);

        // Built from the same filtered list, so categoryNames and categoryPositions line up index
        // by index for GroupAdapter.
        final ArrayList<String> categoryNames = filterGroups.stream()
                                        .map(FilterGroup::getCategory)
                                        .collect(Collectors.toCollection(ArrayList::new));

        categoriesMenu.setAdapter(new GroupAdapter(this, categoryNames, categoryPositions, effectsMenu));

        FilterBarController.loadFilters(this, filterItems);

        // FilterBarController returns its own FilterItem type, distinct from the JSON model type.
        // The entry at index 1 becomes the initial selection; with fewer than two entries
        // filterType stays null and refreshFilter does nothing until the user picks a filter.
        ArrayList<FilterItem> filters1 = FilterBarController.getFilters();

        if (filters1 != null && filters1.size() > 1) {
            FilterItem filtersFirst = filters1.get(1);
            filterType = filtersFirst.getFilterType();
            filterName = filtersFirst.getName();
            showPremiumBanner = filtersFirst.isPremium();
        }

        // Deferred to the effects menu's message queue, so effectsController stays null until that
        // runnable runs after onCreate.
        effectsMenu.post(() -> initTouchController(categoriesMenu, filterItems));
        // With the mode still MODE_NONE this selects the eraser; because setPaintMode toggles, a
        // repeated call with the same mode would clear it.
        setPaintMode(PaintMode.MODE_ERASER);
    }

    private void openTutorial(View view) {
        Timber.d("initHelp_: %s", getString(toolObject.getToolNameRes()));
        Intent helpIntent = new Intent(this, TutorialsFeedActivity.class);
        // Uses the same extra key that readToolFromIntent reads the ToolObject from.
        helpIntent.putExtra("TOOL_OBJECT_EXTRA", toolObject);
        startActivity(helpIntent);
    }

    private void onPremiumBannerClick() {
        showPremiumDialog(null);
    }

    /**
     * The categories menu arrives as thumbnailsEffectList; once built, the controller gets the
     * current processedBitmap and the demo flag.
     */
    private void initTouchController(HorizontalRecyclerView thumbnailsEffectList, ArrayList<com.velvoro.fix.filters.model.FilterItem> filters) {
        effectsController = new FilterBarController(
                this,
                gpuImage,
                effectsMenu,
                thumbnailsEffectList,
                (TouchImageView) touchImageView,
                glSurfaceView,
                canvasLabel,
                this,
                filters,
                arrowLeft,
                arrowRight
        );
        effectsController.setBitmap(processedBitmap, isDemoPic);
    }


    /**
     * overridePendingTransition(0, 0) right after finish suppresses the exit animation.
     */
    private void finishWithoutTransition() {
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs on an RxJava io thread from refreshFilter. The previous filteredBitmap is recycled
     * first; a fresh GPUImage renders originalBitmap through the filter from FilterFactory, while
     * I_NEUTRAL takes a plain mutable copy. On RuntimeException or OutOfMemoryError the field
     * stays null and composeResult skips its work. synchronized keeps composeResult from reading
     * the field mid-swap.
     */
    private synchronized void applyFilter() throws Exception {
        try {
            //old filter must be replaced, leftover Bitmaps will grow
            if (filteredBitmap != null && !filteredBitmap.isRecycled())
                filteredBitmap.recycle();

            filteredBitmap = null;

            if (filterType != FilterType.I_NEUTRAL) {
                GPUImage img = new GPUImage(this);
                img.setImage(originalBitmap);
                img.setFilter(FilterFactory.createFilter(this, filterType));
                filteredBitmap = img.getBitmapWithFilterApplied();
            }
            else {
                filteredBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            }

        } catch (RuntimeException | OutOfMemoryError e) {
            Timber.e(e);
        }
    }


    /**
     * Runs on the main thread after applyFilter. With premultiplied alpha, DST_OUT leaves the
     * original at alpha 1 − m, where m is the mask alpha, and DST_ATOP then yields original × (1 −
     * m) + filtered × m at the filtered image's opacity. At intensity 0.9 a pixel is about 90%
     * filtered; a pixel erased to m = 0 stays fully original.
     */
    private synchronized void composeResult() throws Exception {
        // the final bitmap is rebuilt from scratch each time
        try {
            // Returning here also skips the restore button and image update below, so a failed
            // render leaves the display unchanged.
            if (filteredBitmap == null)
                return;
            Canvas tmpC = new Canvas(processedBitmap);
            //1. Original bitmap as the base
            tmpC.drawBitmap(originalBitmap, 0, 0, null);

            //2. Cut out the area covered by the compare mask
            Paint maskP = new Paint();
            maskP.setFilterBitmap(true);
            maskP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (compareMask != null)
                tmpC.drawBitmap(compareMask, 0, 0, maskP);

            //3. Fill the cut-out area with the filtered bitmap
            maskP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            tmpC.drawBitmap(filteredBitmap, 0, 0, maskP);

        } catch (RuntimeException | OutOfMemoryError e) {
            Timber.e(e);
        }
        // Reached after an exception in the blend as well, so the view shows whatever
        // processedBitmap holds.
        controlBarController.showRestoreButton();
        touchImageView.setImageBitmap(processedBitmap);
    }

    /**
     * Resets the mask to a uniform alpha of 255 × intensity, e.g. 0.9 gives 229, discarding any
     * brush strokes painted into it. In ALPHA_8 only the alpha is stored, so the white colour has
     * no effect beyond setAlpha. Does nothing once originalBitmap is gone.
     */
    public void updateCompareMask() {
        if (originalBitmap == null || originalBitmap.isRecycled())
            return;

        Canvas c = new Canvas(compareMask);
        compareMask.eraseColor(Color.TRANSPARENT);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAlpha((int) (255 * intensity));
        Timber.d("m_bmpCompare.isRecycled() %s", originalBitmap.isRecycled());
        c.drawRect(new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), p);
    }


    /**
     * Leaves without setting a result: usage is recorded as not saved, the buttons are disabled so
     * further taps do nothing, and hideControlBar finishes the activity after its slide-out.
     */
    public void onCancel2() {
        Timber.d("onCancelClicked!");
        Timber.d("toolRecord: %s", UsageHistory.getInstance().recordUsage(tool.getSerializedName(), false));
        setButtonsEnabled(false);
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        hideControlBar();
        overridePendingTransition(0,0);
    }

    /**
     * Re-enters onDone 100 ms after a purchase; onDone then repeats its premium check.
     */
    private void delayedDone() {
        new Handler().postDelayed(this::onDone, 100);
    }

    public void onDone() {
        Timber.d("onDoneClicked - footer_ib_done");

        // Non-premium users on a real photo go to the purchase dialog when the selected filter is
        // premium or the tool object is highlighted; delayedDone retries the save once the dialog
        // reports a purchase.
        if (! AppPrefs.isUserPremium(this) && ! isDemoPic && (showPremiumBanner || toolObject.isHighlighted())) {
            showPremiumDialog(this::delayedDone);
            return;
        }

        EventTracker.trackSaveTool(this, tool.getSerializedName());

        Timber.d("toolRecord: %s", UsageHistory.getInstance().recordUsage(tool.getSerializedName(), true));

        setButtonsEnabled(false);
        Intent returnIntent = getIntent();
        // The start intent is returned as the result data.
        setResult(RESULT_OK, returnIntent);

        try {
            Timber.d("m_bmpProcess.isRecycled()? %s", processedBitmap.isRecycled());
            // Publishes the composite to FaceState as the shared source bitmap; a failure here is
            // logged and the save continues.
            FaceState.getInstance().setSourceBitmap(processedBitmap);
        } catch (Exception e) {
            Timber.e(e);
        }

        returnIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        hideControlBar();
        overridePendingTransition(0,0);

        // report filter usage
        if (filterName != null && !filterName.isEmpty()) {
            // Reports the raw 0–100 slider value, not the 0–1 intensity field, which this local
            // shadows.
            int intensity = controlBarController.getIntensityBar().getProgress();
            EventTracker.trackFilterSelected(this, filterName, intensity);
        }
    }

    /**
     * Renders off the main thread and composites on it. Each call starts a new chain whose
     * Disposable is only logged; the synchronized applyFilter and composeResult make overlapping
     * calls take turns.
     */
    public void refreshFilter() {
        if (filterType == null)
            return;

        Timber.d("disposable? %s", io.reactivex.Completable.fromAction(this::applyFilter)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                ).subscribe(this::composeResult));
    }

    /**
     * Each copy is checked for null and recycled state before recycling, so this also copes with
     * an onCreate that finished early.
     */
    public void recycleBitmaps() {
        Timber.d("recycleBmp");
        Bitmap sourceBitmap = FaceState.getInstance().getSourceBitmap();

        // processedBitmap is recycled only when it is not the object FaceState returns as its
        // source bitmap, so a composite published by onDone stays usable.
        if (processedBitmap != null && processedBitmap != sourceBitmap && ! processedBitmap.isRecycled()) {
            processedBitmap.recycle();
            processedBitmap = null;
        }

        if (originalBitmap != null && ! originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (filteredBitmap != null && ! filteredBitmap.isRecycled()){
            filteredBitmap.recycle();
            filteredBitmap = null;
        }

        System.gc();

    }

    /**
     * Ignores null or recycled input and replaces any previous copy with a new mutable copy of
     * bmp, so the caller's bitmap is not drawn into. On OutOfMemoryError the field is left null
     * and the activity starts its exit.
     */
    public void setOriginalBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled())
            return;

        if (originalBitmap != null && ! originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        try {
            originalBitmap = bmp.copy(bmp.getConfig(), true);
        } catch (OutOfMemoryError e) {
            Timber.e(e);
            getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            hideControlBar();
            overridePendingTransition(0,0);
        }
    }

    /**
     * Works like setOriginalBitmap; the copy must be mutable because composeResult draws into it
     * through a Canvas.
     */
    public void setProcessedBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled())
            return;

        if (processedBitmap != null && ! processedBitmap.isRecycled()) {
            processedBitmap.recycle();
            processedBitmap = null;
        }

        try {
            processedBitmap = bmp.copy(bmp.getConfig(), true);
        } catch (OutOfMemoryError e) {
            Timber.e(e);
            getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            hideControlBar();
            overridePendingTransition(0,0);
        }
    }

    /**
     * Toggles: choosing the mode already active returns to MODE_NONE, so tapping the eraser while
     * it is active turns painting off and tapping the drawer then selects MODE_DRAWER. Each branch
     * tints the active button, and either painting mode locks the image view's movement.
     */
    void setPaintMode(PaintMode newMode) {
        if (paintMode == newMode) {
            paintMode = PaintMode.MODE_NONE;
        }
        else {
            this.paintMode = newMode;
        }

        switch (paintMode) {
            case MODE_NONE:
                ViewHelper.tintImageView(this, drawerButton, false);
                ViewHelper.tintImageView(this, eraserButton, false);
                touchImageView.setLockMovement(false);
                break;
            case MODE_DRAWER:
                ViewHelper.tintImageView(this, drawerButton, true);
                ViewHelper.tintImageView(this, eraserButton, false);
                touchImageView.setLockMovement(true);
                break;
            case MODE_ERASER:
                ViewHelper.tintImageView(this, drawerButton, false);
                ViewHelper.tintImageView(this, eraserButton, true);
                touchImageView.setLockMovement(true);
                break;
        }
    }

    public void setShowPremiumBanner(boolean showPremiumBanner) {
        this.showPremiumBanner = showPremiumBanner;
    }

    /**
     * The tool is always FILTERS; the intent supplies only the ToolObject, and the help button is
     * wired only when the intent carries extras.
     */
    protected void readToolFromIntent() {
        tool = ToolType.FILTERS;
        Intent startIntent;
        startIntent = getIntent();
        Bundle extras = startIntent.getExtras();
        if (extras != null) {
            toolObject = (ToolObject) extras.getSerializable("TOOL_OBJECT_EXTRA");
            Timber.d("toolObject_in_tools: %s", toolObject);
            setupHelpButton();
        }
    }

    /**
     * Shown only to non-premium users editing a real photo while the selected filter is premium.
     */
    public void showPremiumBannerView() {
        if (!AppPrefs.isUserPremium(this) && !isDemoPic && showPremiumBanner)
            findViewById(R.id.banner_unlock_premium_filters).setVisibility(View.VISIBLE);
    }

    /**
     * Registers a DialogHost with the purchase flow. When a purchase is reported through
     * onMessage, the banner is hidden, the premium flag is cleared, the bitmap is re-sent to the
     * filter bar and the optional action runs, e.g. delayedDone when called from onDone.
     */
    public void showPremiumDialog(final ActionCallback action) {
        final PurchaseDialog pd = new PurchaseDialog(this, true);

        setPurchaseCallback(new DialogHost() {

            @Override
            public void onMessage(String msg) {
                Timber.d("onUserIsPremium! purchase from Filters Banner");
                hidePremiumBanner();
                setShowPremiumBanner(false);
                effectsController.setBitmap(processedBitmap, isDemoPic);
                if (action != null)
                    action.onAction();
            }

            @Override
            public Dialog getDialog() {
                return pd;
            }

            @Override
            public String getTitle() {
                return "tool_" + tool.getSerializedName();
            }
        });

        pd.show();
    }

    /**
     * Common exit path for done, cancel and failed copies: the bottom bar fades, the control bar
     * slides down by half its height over 150 ms (100 px for a 200 px bar), and the activity
     * finishes 250 ms later, after the slide has ended.
     */
    public void hideControlBar() {
        AnimUtils.hideWithAnimation(bottomBar);
        TranslateAnimation tam = createSlideAnimation(controlBar, 0.5f, 150);
        controlBar.setAnimation(tam);
        controlBar.animate();
        new Handler().postDelayed(this::finishOnUiThread, 250);
    }

    /**
     * Slides the control bar up by half its height over 200 ms; clearing the animation at the end
     * drops the fill-after offset, so the bar settles back at its laid-out position.
     */
    public void showControlBar() {
        AnimUtils.showWithAnimation(bottomBar);
        bottomBar.animate();
        controlBar.setAlpha(1.0f);

        TranslateAnimation tam = createSlideAnimation(controlBar, -0.5f, 200);
        controlBar.setAnimation(tam);

        tam.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                controlBar.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });

        controlBar.animate();
    }

    void setButtonsEnabled(boolean value) {
        if (doneButton != null)
            doneButton.setEnabled(value);

        if (cancelButton != null)
            cancelButton.setEnabled(value);
    }

    /**
     * Moves vertically from the view's place by height × yFromTo, with a negative factor moving
     * up; setFillAfter holds the end position until the animation is cleared. A view not yet laid
     * out has height 0 and does not move.
     */
    public TranslateAnimation createSlideAnimation(View view, float yFromTo, int duration) {
        int height = view.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height * yFromTo);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public void hidePremiumBanner() {
        findViewById(R.id.banner_unlock_premium_filters).setVisibility(View.INVISIBLE);
    }

    /**
     * Called when the filter bar selects an item. Updates the selection, banner and draw controls,
     * then rebuilds the mask from the reset strength, which discards brush strokes, before
     * refiltering.
     */
    @Override
    public void bindItem(FilterItem item, int position) {
        filterType = item.getFilterType();
        filterName = item.getName();
        showPremiumBanner = item.isPremium();

        if (showPremiumBanner)
            showPremiumBannerView();
        else
            hidePremiumBanner();

        // show draw buttons only for not "none" filter
        if (filterType == FilterType.I_NEUTRAL) {
            controlBarController.postHideRootView();
            hideDrawButtons();
        }
        else {
            controlBarController.postShowRootView();
            showDrawButtons();
        }

        // reset intensity bar to 90%
        controlBarController.getIntensityBar().setProgress(90);
        intensity = controlBarController.getIntensityBar().getProgress() / 100f;
        updateCompareMask();
        refreshFilter();
    }

    public void fadeOutTrail() {
        ViewAnimations.fadeOut(trailView, 300);
    }

    /**
     * After the default back handling, onCancel2 still records the usage and disables the buttons.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCancel2();
    }

    @Override
    public void onClick(View v) {
        // Routes the four buttons registered with this listener: done, cancel and the two
        // paint-mode buttons.
        int id = v.getId();
        switch (id) {
            case R.id.footer_ib_done: {
                onDone();
                break;
            }

            case R.id.footer_ib_cancel: {
                onCancel2();
                break;
            }

            case R.id.btn_filter_drawer: {
                setPaintMode(PaintMode.MODE_DRAWER);
                break;
            }

            case R.id.btn_filter_eraser: {
                setPaintMode(PaintMode.MODE_ERASER);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isNullBitmap;

        setContentView(R.layout.activity_filters);
        helpButton = findViewById(R.id.footer_iv_help);

        Intent startIntent = getIntent();
        // The image to edit is shared through the FaceState singleton rather than the intent;
        // without a usable bitmap the activity closes at once without animation.
        Bitmap sourceBitmap = FaceState.getInstance().getSourceBitmap();
        isNullBitmap = null == sourceBitmap || sourceBitmap.isRecycled();

        if (isNullBitmap) {
            Timber.d("startBitmap == null? %s, startBitmap.isRecycled()", sourceBitmap == null ? true : false);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            finish();
        } else {
            try {
                // Both fields hold separate mutable copies of the same source, and compareMask is
                // sized to match, so mask and image pixels line up.
                setProcessedBitmap(sourceBitmap);
                setOriginalBitmap(sourceBitmap);
                awaitingFocus = true;
                animateOnFocus = true;
                // Initial strength of 0.9; updateCompareMask below fills the new mask with alpha
                // 229.
                intensity = 0.9f;
                compareMask = Bitmap.createBitmap(
                        processedBitmap.getWidth(),
                        processedBitmap.getHeight(),
                        Bitmap.Config.ALPHA_8
                );
                // to set up compare brush
                updateCompareMask();
            } catch (NullPointerException | OutOfMemoryError e) {
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                finish();
                Timber.e(e);
                return;
            }

            showPremiumBanner = false;

            // Demo pictures bypass the premium gates in onDone and showPremiumBannerView.
            isDemoPic = startIntent.getBooleanExtra("DEMO_PIC_RES", false);

            // Order matters: the tool and ToolObject come first, initViews binds the views that
            // setupSeekBar wires, and the first refreshFilter runs after initViews may have set
            // filterType.
            readToolFromIntent();
            initViews();
            setupSeekBar();

            touchImageView.setImageBitmap(processedBitmap);
            touchImageView.resetImage();
            refreshFilter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image copies and clears FaceState's source name when the screen goes away.
        recycleBitmaps();
        FaceState.getInstance().setSourceName("");
    }

    @Override
    protected void onResume() {
        super.onResume();

        setButtonsEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, on the first focus gain after a successful onCreate; if onCreate finished
        // early the flags stay false and the unbound bars are never touched.
        if (awaitingFocus && hasFocus) {
            if (animateOnFocus) {
                bottomBar.setAlpha(1.0f);
                showControlBar();
                animateOnFocus = false;
            }

            awaitingFocus = false;
        }
    }

    @Override
    public void onTouch2(final EditToolbarController controller, final MotionEvent event) {
        // Handles press and release on the restore control; the banner is hidden during the hold
        // and, on release, reappears only if showPremiumBannerView's conditions still hold.
        TouchFeedbackHelper.handleTouch(event, controller, new TouchFeedbackHelper.TouchListener() {
            @Override
            public void onRelease(EditToolbarController toolbarController) {
                showPremiumBannerView();
                toolbarController.resetRestoreAlpha();
                // show the processed bitmap again
                touchImageView.setImageBitmap(processedBitmap);
                touchImageView.resetImage();
            }

            @Override
            public void onPress(EditToolbarController toolbarController) {
                toolbarController.dimRestore();
                // show the original bitmap for comparison
                touchImageView.setImageBitmap(originalBitmap);
                touchImageView.resetImage();
                hidePremiumBanner();
            }
        });

    }

    /**
     * Paints into compareMask. Samples are collected while the finger moves and stamped in one
     * pass on a worker thread when it lifts, after which the filter is recomposited; the trail
     * view gives feedback meanwhile. onTouch and drawPendingPoints share this instance's lock, so
     * new touches wait while a finished stroke is stamped.
     */
    private class DrawTouchListener implements View.OnTouchListener {

        Canvas compareCanvas;
        private Rect dirtyRect = new Rect();

        private float lastX;
        private float lastY;

        private void expandDirtyRect(float toX, float toY, float toR) {
            dirtyRect.union(
                    (int) (toX - toR),
                    (int) (toY - toR),
                    (int) (toX + toR),
                    (int) (toY + toR)
            );
        }

        /**
         * Stamps dots every half radius along the segment from the last stamped point. With r =
         * 100 the step is 50, so a move of 180 px gives (int)(180 / 50) = 3 stamps, at one third,
         * two thirds and the end. Moves of 50 px or less stamp nothing and keep lastX/lastY, so
         * short moves add up until the distance passes the step.
         */
        private void drawStrokeTo(float toX, float toY, float r) {

            float stepSize = r / 2f;

            float dx = toX - lastX;
            float dy = toY - lastY;
            float distance = (float) Math.hypot(dx, dy);

            if (distance > stepSize) {

                int numberOfStamps = (int) (distance / stepSize);

                for (int i=1; i<=numberOfStamps; i++) {
                    float interpX = lastX + dx * i / numberOfStamps;
                    float interpY = lastY + dy * i / numberOfStamps;
                    drawBrushDot(interpX, interpY, r);
                }

                lastX = toX;
                lastY = toY;
            }
        }

        private void drawBrushDot(float toX, float toY, float r) {

            Timber.i("r=%s", r);

            Paint brush = new Paint();

            // MODE_NONE keeps the drawer gradient with normal blending.
            int[] gradientColors = drawerGradientColors;

            if (paintMode == PaintMode.MODE_DRAWER)
                gradientColors = drawerGradientColors;
            else if (paintMode == PaintMode.MODE_ERASER) {
                // DST_OUT scales the mask alpha by one minus the stamp alpha, so the 0x80 centre
                // roughly halves it, e.g. 229 to about 114; the drawer's normal blend instead
                // raises it, e.g. 229 to about 233 at the centre.
                gradientColors = eraserGradientColors;
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }

            // With null positions the three colours are spread evenly from the centre to radius r,
            // so strength falls off toward the rim of each dot.
            Shader shader = new RadialGradient(toX, toY, r,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP
            );

            brush.setShader(shader);

            compareCanvas.drawCircle(toX, toY, r, brush);
            dirtyRect.union(
                    (int) (toX - r),
                    (int) (toY - r),
                    (int) (toX + r),
                    (int) (toY + r)
            );
        }

        /**
         * Runs on the worker thread started by ACTION_UP; refreshFilter is posted to the UI
         * thread, and the points are cleared while the lock is still held so the next stroke
         * starts empty.
         */
        private synchronized void drawPendingPoints() {
            for (int i = 0; i < touchPoints.size(); i++) {
                drawStrokeTo(touchPoints.get(i).x, touchPoints.get(i).y, brushSize);
            }

            runOnUiThread(FiltersActivity.this::refreshFilter);

            touchPoints.clear();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public synchronized boolean onTouch(View v, MotionEvent e) {
            if (compareMask == null) {
                return false;
            }

            compareCanvas = new Canvas(compareMask);
            dirtyRect.setEmpty();

            // ACTION_MASK strips the pointer index; each branch acts only with a single pointer,
            // so moves with more than one pointer add no points.
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    if (e.getPointerCount() == 1) {
                        lastX = e.getX();
                        // The stroke starts here; this point itself is not stamped, only the path
                        // away from it.
                        lastY = e.getY();

                        trailView.setVisibility(View.VISIBLE);
                        trailView.clearTrail();
                        trailView.setTrailWidth((int) (brushSize * ((TouchImageView) touchImageView).getCurrentZoom()));
                        // The trail follows FaceState's touchPoint rather than the event
                        // coordinates, and its width is brushSize scaled by the current zoom.
                        trailView.startTrail(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (e.getPointerCount() == 1) {
                        // Historical samples batched into this event are added before the current
                        // one, keeping the path in order.
                        int historySize = e.getHistorySize();

                        for (int i = 0; i < historySize; i++) {
                            touchPoints.add(new PointF(e.getHistoricalX(i), e.getHistoricalY(i)));
                        }

                        touchPoints.add(new PointF(e.getX(), e.getY()));
                        trailView.extendTrail(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (e.getPointerCount() == 1) {
                        fadeOutTrail();
                        // Stamping runs off the UI thread; its synchronized method waits for this
                        // onTouch call to return before it starts.
                        Thread workerThread = new Thread(this::drawPendingPoints);
                        workerThread.start();
                    }
                    break;
                }
            }

            // Marks a square of side 2 × brushSize around the pointer, 200 px at the default size,
            // before the trail view is redrawn.
            expandDirtyRect(e.getX(), e.getY(), brushSize);

            if (dirtyRect.isEmpty())
                return false;
            else {
                trailView.invalidate();
            }

            return true;
        }
    }
}
