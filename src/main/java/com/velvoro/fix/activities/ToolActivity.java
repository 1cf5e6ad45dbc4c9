/*
 * onCreate checks the intent's tool and FaceState's photo, edits a mutable copy, builds the tool
 * for the chosen type and then attaches the controls, landmarks and touch handling. Every change
 * path (the tool's rect callback, the intensity bar, colour or pattern clicks, filter flags, erase
 * presses) ends in applyCropRectFor, which renders through tool.processBitmap into previewBitmap
 * and shows it. previewBitmap, tool, patterns and reshapeHistory are shared across these paths.
 * The tool must be created, loaded and initialised before any control or render touches it. Only
 * onApply writes the result back to FaceState, and onDestroy resets the tool on every exit.
 */
package com.velvoro.fix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.beauty.CloneStampView;
import com.velvoro.fix.beauty.DepthBlurView;
import com.velvoro.fix.beauty.DetailsFilterView;
import com.velvoro.fix.beauty.EyeBagFilter;
import com.velvoro.fix.beauty.EyeBrightenFilter;
import com.velvoro.fix.beauty.EyeBrowFilter;
import com.velvoro.fix.beauty.EyeColorFilter;
import com.velvoro.fix.beauty.EyeDoubleLidFilter;
import com.velvoro.fix.beauty.EyeLashEffect;
import com.velvoro.fix.beauty.EyeLinerEffect;
import com.velvoro.fix.beauty.EyeScaleEffect;
import com.velvoro.fix.beauty.EyeShadowEffect;
import com.velvoro.fix.beauty.EyeTool;
import com.velvoro.fix.beauty.EyebrowTool;
import com.velvoro.fix.beauty.FocusBlurView;
import com.velvoro.fix.beauty.LipColorTool;
import com.velvoro.fix.beauty.LipsTool;
import com.velvoro.fix.beauty.MagicFilterTool;
import com.velvoro.fix.beauty.NoseTool;
import com.velvoro.fix.beauty.NullEffect;
import com.velvoro.fix.beauty.RelightTool;
import com.velvoro.fix.beauty.ReshapeTool;
import com.velvoro.fix.beauty.SkinTool;
import com.velvoro.fix.beauty.SlimTool;
import com.velvoro.fix.beauty.SmoothTool;
import com.velvoro.fix.beauty.TeethWhiteningTool;
import com.velvoro.fix.brush.HistoryManager;
import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.effects.ui.FloatChangeListener;
import com.velvoro.fix.effects.ui.IntChangeListener;
import com.velvoro.fix.effects.ui.LandmarkView;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.effects.ui.ReshapeControl;
import com.velvoro.fix.feature.util.SeekBarProgressListener;
import com.velvoro.fix.feature.util.ToolParsing;
import com.velvoro.fix.feature.util.ToolRestorer;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.ToolMenuController;
import com.velvoro.fix.gui.element.ToolPanel;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.element.c1.FilterListController;
import com.velvoro.fix.gui.element.c1.SpecialReshapePanel;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.gui.listener.PanelListener;
import com.velvoro.fix.gui.listener.ToolListener;
import com.velvoro.fix.gui.tutorials.TutorialsFeedActivity;
import com.velvoro.fix.pattern.MaskInfo;
import com.velvoro.fix.pattern.PatternInfo;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.util.AssetReader;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Hosts one beauty tool on a copy of the editor's photo. The tool reports changed regions through
 * its rect listener and they are rendered into the preview; the intensity bar, the colour or
 * pattern strip, the magic filter list and the reshape modes drive the tool. Applying stores the
 * preview as the editor's photo and returns RESULT_OK; back returns RESULT_CANCELED and leaves the
 * photo as it was.
 */
public class ToolActivity extends PurchaseBaseActivity implements EditorListener, ToolListener,
        SpecialReshapePanel.ModePicker, ToolMenuController.ToolMenuCallback {

    private TouchImageView imageView;
    private TrailView trailView;
    private EditToolbarController controlBar;
    private CircleOverlay circleOverlay;
    private TextView valueLabel;
    private ToolObject toolObject;
    private ToolType toolType;
    private ImageTool tool;
    /**
     * The working copy that the tool renders into; replaced when processBitmap returns a different
     * bitmap, and handed to FaceState on apply.
     */
    private Bitmap previewBitmap;
    /**
     * One history shared by the reshape panel, the intensity bar's setValue calls and the restore
     * step on apply.
     */
    private final FaceReshapeHistory reshapeHistory = new FaceReshapeHistory();
    /**
     * Non-null only for ReshapeControl tools; onApply uses it to decide whether to restore the
     * reshape history.
     */
    private SeekBarProgressListener reshapeListener;
    /**
     * Stays empty unless the tool has patterns; its indices match the strip's item indices.
     */
    private ArrayList<PatternInfo> patterns = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        // Without a tool object or a source photo there is nothing to edit, so the activity closes
        // as cancelled.
        toolObject = (ToolObject) getIntent().getSerializableExtra("TOOL_OBJECT_EXTRA");
        Bitmap source = FaceState.getInstance().getSourceBitmap();
        if (toolObject == null || source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // FACE_RESHAPE opens the nose tool, and every later step (tool creation, pattern key,
        // reshape panel) sees NOSE.
        toolType = toolObject.getToolType() == ToolType.FACE_RESHAPE ? ToolType.NOSE : toolObject.getToolType();
        // The shared photo is never edited in place: a cancel leaves FaceState's bitmap untouched.
        previewBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

        imageView = findViewById(R.id.tool_photo_canvas);
        trailView = findViewById(R.id.trail_view);
        valueLabel = findViewById(R.id.tool_value_label);
        imageView.setImageBitmap(previewBitmap);
        // A fresh HistoryManager is passed, and its undo and redo buttons are hidden straight
        // away.
        controlBar = new EditToolbarController(this, this, new HistoryManager(), findViewById(R.id.control_bar), new IntensityListener());
        controlBar.hideHistoryButtons();
        controlBar.hideRestoreButton();
        controlBar.showIntensityBar();
        controlBar.showApplyButton();
        circleOverlay = new CircleOverlay(this, (ViewGroup) findViewById(R.id.filter_tools),
                (TransparentCanvas) findViewById(R.id.tools_ui), controlBar);
        // Falls back to a 40-pixel brush radius when the caller sends no finger size.
        circleOverlay.setRadius(getIntent().getFloatExtra("FINGER_SIZE_KEY", 40f));
        imageView.setFilterToolsBar(circleOverlay);
        ((TextView) findViewById(R.id.tool_title)).setText(toolObject.getToolNameRes());
        findViewById(R.id.tool_cancel).setOnClickListener(v -> onBackPressed());

        // Any runtime failure or missing native library while building the tool ends the screen
        // with a toast and RESULT_CANCELED.
        try {
            tool = createTool(toolType, previewBitmap);
            circleOverlay.bind(tool);
            // The tool loads the same bitmap the image view shows, so its renders land in the
            // preview.
            tool.loadBitmap(previewBitmap);
            tool.init();
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Timber.e(e);
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The tool's region reports are moved to the UI thread through ToolRectRunnable before
        // they touch any view.
        tool.setCallback(rect -> runOnUiThread(new ToolRectRunnable(this, rect)));
        // The optional capabilities are detected by type, so tools without them need no stubs.
        if (tool instanceof MagnifierHelper) {
            ((MagnifierHelper) tool).setMagnifier(findViewById(R.id.iv_magnifier));
        }
        if (tool instanceof PanelListener) {
            circleOverlay.setListener((PanelListener) tool);
        }
        // controls first: a pattern tool gets its first pattern before anything renders
        setupToolControls();
        if (tool instanceof LandmarkView && FaceState.getInstance().getSelectedFaceResult() != null) {
            // the 68 face points, then the two pupil centres
            FaceDetectionResult.DetectionInfo face = FaceState.getInstance().getSelectedFaceResult().m_FaceInfo;
            // Length 70 keeps the face points at 0..67 and leaves slots 68 and 69 for the pupils;
            // with exactly 68 points, both slots start out null until the loop fills them.
            PointF[] landmarks = Arrays.copyOf(face.lands, 70);
            for (int i = 0; i < 2; i++) {
                landmarks[68 + i] = new PointF(face.pupils[i].centerX, face.pupils[i].centerY);
            }
            ((LandmarkView) tool).setLandmarks(landmarks);
        }
        // The tool is attached last, after its controls and landmarks are set, and onToolActivated
        // then picks touch versus pan handling.
        imageView.setTool(tool);
        onToolActivated();
    }

    /**
     * Some tools take the photo at construction (magic, teeth whitening), while the others receive
     * it later through loadBitmap.
     */
    private ImageTool createTool(ToolType type, Bitmap bitmap) {
        switch (type) {
            case MAGIC:
                return new MagicFilterTool(this, bitmap, circleOverlay);
            case RESHAPE:
                return new ReshapeTool(this, circleOverlay);
            case NOSE:
                return new NoseTool();
            case EYE:
                return new EyeTool();
            case EYEBROW_RESHAPE:
                return new EyebrowTool();
            case LIPS:
                return new LipsTool();
            case SLIM:
                return new SlimTool();
            case SMOOTH:
                return new SmoothTool(this, circleOverlay, valueLabel, trailView);
            case DETAILS_FILTER:
                return new DetailsFilterView(this, circleOverlay, valueLabel, trailView);
            case TEETH_WHITENING_MANUAL:
                return new TeethWhiteningTool(this, bitmap, circleOverlay, valueLabel, imageView, trailView);
            case BLEMISH:
                return new CloneStampView(this, type, circleOverlay, imageView);
            case FACE_SKIN:
                return new SkinTool(this, circleOverlay, imageView, trailView);
            case BLUR:
                return new FocusBlurView(this, circleOverlay);
            case DEPTH:
                return new DepthBlurView(this);
            case RELIGHT:
                return new RelightTool(this);
            case LIP_COLOR:
                return new LipColorTool(this, circleOverlay);
            case EYE_COLOR:
                return new EyeColorFilter(this, circleOverlay);
            case EYE_SCALE:
                return new EyeScaleEffect(this, circleOverlay, valueLabel, imageView, trailView);
            case EYE_BAG:
                return new EyeBagFilter(this, circleOverlay);
            case EYE_BRIGHTEN:
                return new EyeBrightenFilter(this, circleOverlay);
            case EYE_LASH:
                return new EyeLashEffect(this, circleOverlay);
            case EYE_LINER:
                return new EyeLinerEffect(this, circleOverlay);
            case EYE_DOUBLE_LID:
                return new EyeDoubleLidFilter(this, circleOverlay);
            case EYE_BROW:
                return new EyeBrowFilter(this, circleOverlay);
            case EYE_SHADOW:
                return new EyeShadowEffect(this, circleOverlay);
            // Any type not listed gets a NullEffect, so an unknown type still opens the screen.
            default:
                return new NullEffect(this, type);
        }
    }

    /**
     * The strip under the photo: reshape modes for the face reshape tools, the filter list for
     * magic, the patterns of the eye makeup tools (the first one loaded), colours for the other
     * tools that take a colour index.
     */
    private void setupToolControls() {
        View reshapeRow = findViewById(R.id.special_reshape_panel);
        HorizontalRecyclerView strip = findViewById(R.id.tool_items);
        ImageView arrowLeft = findViewById(R.id.tool_items_arrow_left);
        ImageView arrowRight = findViewById(R.id.tool_items_arrow_right);
        // The tool menu is bound for every tool, whatever the strip below shows.
        new ToolMenuController(this, findViewById(R.id.tool_menu), toolObject, this).bindViews();
        if (tool instanceof ReshapeControl) {
            reshapeRow.setVisibility(View.VISIBLE);
            // Binds the reshape listener to the intensity bar, so moving the bar reaches the
            // reshape tool.
            reshapeListener = new SeekBarProgressListener(tool, controlBar.getIntensityBar());
            new SpecialReshapePanel(this, reshapeRow, toolType, this, reshapeListener, reshapeHistory).selectTool(toolType);
        } else {
            reshapeRow.setVisibility(View.GONE);
        }
        // Magic filter flags return on the UI thread through ToolFlagsTask; patterns stay empty
        // for this tool.
        if (tool instanceof MagicFilterTool) {
            new FilterListController(this, getWindowManager(), strip,
                    flags -> runOnUiThread(new ToolFlagsTask(this, flags)), arrowLeft, arrowRight, false).setup();
        } else if (!(patterns = loadPatterns()).isEmpty()) {
            ArrayList<Bitmap> thumbnails = new ArrayList<>();
            for (PatternInfo pattern : patterns) {
                // Thumbnails are read from assets under talmenia/; a failed read is logged and
                // that thumbnail is skipped.
                try (InputStream in = getAssets().open("talmenia/" + pattern.getThumbnail())) {
                    thumbnails.add(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
            ToolPanel panel = new ToolPanel(this, getWindowManager(), toolType, this, strip, arrowLeft, arrowRight, false);
            panel.setSelectedIndex(0);
            panel.setBitmaps(thumbnails, 1);
            // The first pattern is applied at once, matching the strip's preselected index 0.
            loadPattern(patterns.get(0));
        } else if (tool instanceof IntChangeListener) {
            new ToolPanel(this, getWindowManager(), toolType, this, strip, arrowLeft, arrowRight, false).setupColors();
        } else {
            strip.setVisibility(View.GONE);
        }
    }

    /** The tool's patterns in talmenia/patterns.json, under its ToolParsing key; corners and handles are "x,y". */
    private ArrayList<PatternInfo> loadPatterns() {
        ArrayList<PatternInfo> list = new ArrayList<>();
        try {
            // A tool with no key in the file gets null from optJSONArray, and the loop then adds
            // nothing.
            JSONArray items = new JSONObject(AssetReader.readAsset(this, "talmenia/patterns.json")).optJSONArray(ToolParsing.toolKey(toolType));
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                ArrayList<MaskInfo> masks = new ArrayList<>();
                // A missing "masks" array or "thumbnail" throws JSONException, which ends the
                // loop; the patterns read so far are still returned.
                JSONArray maskItems = item.getJSONArray("masks");
                for (int m = 0; m < maskItems.length(); m++) {
                    JSONObject maskItem = maskItems.getJSONObject(m);
                    MaskInfo mask = new MaskInfo();
                    mask.setPreviewUrl(maskItem.optString("previewUrl"));
                    mask.setIconUrl(maskItem.optString("iconUrl"));
                    mask.setLabel(maskItem.optString("label"));
                    mask.setTopLeft(ToolParsing.parsePoint(maskItem.optString("topLeft")));
                    mask.setTopRight(ToolParsing.parsePoint(maskItem.optString("topRight")));
                    mask.setBottomRight(ToolParsing.parsePoint(maskItem.optString("bottomRight")));
                    mask.setBottomLeft(ToolParsing.parsePoint(maskItem.optString("bottomLeft")));
                    mask.setHandle1(ToolParsing.parsePoint(maskItem.optString("handle1")));
                    mask.setHandle2(ToolParsing.parsePoint(maskItem.optString("handle2")));
                    mask.setHandle3(ToolParsing.parsePoint(maskItem.optString("handle3")));
                    masks.add(mask);
                }
                PatternInfo pattern = new PatternInfo();
                pattern.setThumbnail(item.getString("thumbnail"));
                // A pattern without a default colour gets 0.
                pattern.setDefaultColor(item.optInt("defaultColor"));
                pattern.setMaskInfoList(masks);
                list.add(pattern);
            }
        } catch (IOException | JSONException e) {
            Timber.e(e);
        }
        return list;
    }

    /**
     * Hands the tool a pattern in the pattern's colour: the colour first, so that the render the
     * tool asks for on loading the pattern (through its rect listener) already shows it.
     */
    private void loadPattern(PatternInfo pattern) {
        // EyeColorFilter is checked first, so it gets setIndex without an extra render and never
        // reaches the generic onIntChanged.
        if (tool instanceof EyeColorFilter) {
            ((EyeColorFilter) tool).setIndex(pattern.getDefaultColor(), false);
        } else if (tool instanceof IntChangeListener) {
            ((IntChangeListener) tool).onIntChanged(pattern.getDefaultColor());
        }
        // Only the eye makeup types load templates or faces; other tools take just the colour.
        if (tool instanceof EyeShadowEffect) {
            ((EyeShadowEffect) tool).loadTemplates(pattern);
        } else if (tool instanceof EyeLinerEffect) {
            ((EyeLinerEffect) tool).loadTemplates(pattern);
        } else if (tool instanceof EyeLashEffect) {
            ((EyeLashEffect) tool).loadTemplates(pattern);
        } else if (tool instanceof EyeDoubleLidFilter) {
            ((EyeDoubleLidFilter) tool).loadFace(pattern);
        } else if (tool instanceof EyeBrowFilter) {
            ((EyeBrowFilter) tool).loadFace(pattern);
        } else if (tool instanceof EyeColorFilter) {
            ((EyeColorFilter) tool).loadFace(pattern);
        }
    }

    public TouchImageView getTouchImageView() {
        return imageView;
    }

    public EditToolbarController getControlBarView() {
        return controlBar;
    }

    /** A region the tool changed, or the whole photo for null: rendered into the preview. */
    public void onCropRect(Rect rect) {
        applyCropRectFor(rect);
    }

    /**
     * Does nothing before the tool and preview exist, or after tool creation has failed.
     */
    public void applyCropRectFor(Rect rect) {
        if (tool == null || previewBitmap == null) {
            return;
        }
        // Null means the whole photo: for a 1200 × 900 preview that is Rect(0, 0, 1200, 900).
        Rect region = rect != null ? rect : new Rect(0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());
        try {
            // The tool can draw into the given bitmap or return a new one; both cases end with the
            // result in previewBitmap.
            Bitmap rendered = tool.processBitmap(previewBitmap, region);
            if (rendered != previewBitmap) {
                previewBitmap = rendered;
            }
            imageView.setImageBitmap(previewBitmap);
        } catch (RuntimeException e) {
            // A failed render is logged, and the last good preview stays on screen.
            Timber.e(e);
        }
    }

    /**
     * The cast holds because only the magic tool's filter list sends flags; a full re-render
     * follows.
     */
    public void onMagicFilters(boolean[] flags) {
        ((MagicFilterTool) tool).setFilterFlags(flags);
        applyCropRectFor(null);
    }

    /**
     * The mode picker is shown on the UI thread via ToolSelectRunnable, whatever thread asks.
     */
    @Override
    public void showModes(SpecialReshapePanel.ModeCallback callback) {
        runOnUiThread(new ToolSelectRunnable(this, callback));
    }

    /**
     * Logs the chosen mode and lets the selection apply itself.
     */
    public void onSubToolChosen(SpecialReshapePanel.ModeCallback selection) {
        Timber.d("sub tool mode %s", selection.currentMode());
        selection.apply();
    }

    private void applyIntensity(int progress, boolean fromUser) {
        // The checks run in a fixed order: a reshape tool gets an intensity mapped from the bar
        // and recorded in the history, even if it also takes floats.
        if (tool instanceof ReshapeControl) {
            ((ReshapeControl) tool).setValue(SeekBarProgressListener.progressToIntensity(progress), reshapeHistory);
        } else if (tool instanceof FloatChangeListener) {
            ((FloatChangeListener) tool).onFloatChanged(progress / 100f);
        } else if (tool instanceof PanelListener) {
            ((PanelListener) tool).onPanelChanged(progress, fromUser);
        } else {
            // The fallback for tools with no listener interface: the raw progress becomes the
            // strength.
            tool.setStrength(progress);
        }
        // Every bar change re-renders the whole photo.
        applyCropRectFor(null);
    }

    /**
     * Only onSeeking reacts, so the preview follows each step of the bar as it moves.
     */
    private final class IntensityListener implements OnSeekChangeListener {
        @Override
        public void onSeeking(SeekParams seekParams) {
            applyIntensity(seekParams.progress, seekParams.fromUser);
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
    }

    // colour and pattern strip

    @Override
    public void onToolClick(View view, int index) {
        ((IntChangeListener) tool).onIntChanged(index);
    }

    /**
     * When patterns exist, the index picks a pattern; otherwise the click acts as a colour click.
     */
    @Override
    public void onRemoveClick(View view, int index) {
        if (!patterns.isEmpty()) {
            loadPattern(patterns.get(index));
            return;
        }
        onToolClick(view, index);
    }

    // tool menu

    @Override
    public void onToolActivated() {
        // Tools that take strokes lock panning; the others leave the photo free to move.
        imageView.setLockMovement(tool.getTouchListener() != null);
        imageView.setToolTouchListener(tool.getTouchListener());
    }

    /**
     * Transform mode lets the photo pan freely, and the tool receives no touches.
     */
    @Override
    public void onTransformSelected() {
        imageView.setLockMovement(false);
        imageView.setToolTouchListener(null);
    }

    /**
     * Leaving erase mode brings back the tool's own touch handling.
     */
    @Override
    public void onEraseSelected() {
        onToolActivated();
    }

    /**
     * While pressed, preview mode is off, so the full photo is redrawn without the preview.
     */
    @Override
    public void onEraseTouchChanged(boolean pressed) {
        tool.setPreviewMode(!pressed);
        applyCropRectFor(null);
    }

    @Override
    public void onHelpClick() {
        startActivity(new Intent(this, TutorialsFeedActivity.class));
    }

    @Override
    public void onHelpLongClick() {
        onHelpClick();
    }

    // apply and cancel

    @Override
    public void onApply(View view) {
        // The stamp's patch only becomes part of the photo once applyEdits commits it, and the
        // re-render then writes it into previewBitmap before the photo is stored.
        if (tool instanceof CloneStampView) {
            // the patch shown is only a preview until the clone stamp commits it
            ((CloneStampView) tool).applyEdits();
            applyCropRectFor(null);
        }
        // From here on, FaceState holds this bitmap as the editor's photo.
        FaceState.getInstance().setSourceBitmap(previewBitmap);
        // Tools with an overlay also have their effect recorded through ToolRestorer.
        if (tool.overlay != null) {
            ToolRestorer.applyToolEffect(this, tool, false);
        }
        // Only reshape tools created a listener, so only they restore their history.
        if (reshapeListener != null) {
            ToolRestorer.restoreState(this, reshapeHistory);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The result is set before super finishes the activity, so the caller always sees
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (tool != null) {
            // Runs on every exit, apply included; tool is null when onCreate stopped before
            // creating it.
            tool.reset();
        }
        super.onDestroy();
    }
}
