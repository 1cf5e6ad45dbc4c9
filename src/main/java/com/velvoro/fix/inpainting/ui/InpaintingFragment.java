/*
 * Bottom-menu fragment for the eraser tool; it drives an InpaintingImageFragment through
 * applyFunctionToImage. On view creation it shows the brush seek bar, disables the done button and
 * builds the toolbar with a fresh HistoryManager. setupTools then wires the brush listener,
 * overlay canvas and suppliers into the image fragment. Apply shows the shared progress dialog and
 * runs the local or a remote model. Each saved result is copied into history and enables the done
 * button. onCancel and onRedo step through history, restoring both the bitmap and the server image
 * id.
 */
package com.velvoro.fix.inpainting.ui;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.johnpersano.supertoasts.library.Style;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.HistoryManager;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.inpainting.InpaintingHelper;
import com.velvoro.fix.inpainting.model.InpaintingModelType;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.util.ViewHelper;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.function.Consumer;


public class InpaintingFragment extends BaseMenuFragment<InpaintingImageFragment> implements EditorListener {
    private IndicatorSeekBar seekBar;

    /**
     * Bound to the done button while it is inactive. The hint switches from marking objects to
     * waiting once the apply button is visible.
     */
    private void showHint(View view) {
        String message = "Mark the unwanted object(s)";
        if (toolPanel.getApplyButton().getVisibility() == View.VISIBLE) {
            message = "Click on apply and wait";
        }
        com.github.johnpersano.supertoasts.library.SuperToast supertoast = com.github.johnpersano.supertoasts.library.SuperActivityToast.create(context,
                new Style(), 1);
        supertoast.setText(message);
        supertoast.setDuration(3500);
        supertoast.setFrame(2);
        supertoast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
        supertoast.setAnimations(1);
        supertoast.show();
    }

    /**
     * Image-id listener for the image fragment. It adds a history entry but, unlike
     * onInpaintingSaved, leaves the done and restore buttons unchanged.
     */
    private void logSavedInHistory(String imageId) {
        boolean savedInHistory = addToHistory(imageId);
        Timber.d("first_savedInHistory: %s", savedInHistory);
    }

    /**
     * Completion callback for every model. It enables the done button so the result can be
     * finished, shows restore, and stores the result with its server id in history.
     */
    private void onInpaintingSaved(final String imageId) {
        setButtonActive(true);
        toolPanel.showRestoreButton();
        boolean savedInHistory = addToHistory(imageId);

        Timber.d("inpainting_ serverImageId %s, savedInHistory: %s", imageId, savedInHistory);
    }

    /**
     * LOCAL_MODEL runs on the device. HI_FILL and PEPSI both go through requestRemoteInpainting
     * with the remote model of that type, and both paths report back through onInpaintingSaved.
     */
    private String selectModelAndRun(InpaintingImageFragment imageFragment) {
        Consumer<String> callback = this::onInpaintingSaved;
        InpaintingModelType selectedModel = InpaintingHelper.getSelectedModel();
        switch (selectedModel) {
            case LOCAL_MODEL:
                imageFragment.applyInpainting(callback);
                break;
            case HI_FILL:
            case PEPSI:
                imageFragment.requestRemoteInpainting(selectedModel.getRemoteModel(), callback);
                break;
        }
        return "selectedModel: " + selectedModel.getName();
    }

    /**
     * Writes its outcome into savedInHistory[0] because it runs inside a lambda whose return value
     * is the label string.
     */
    private String saveHistory(boolean[] savedInHistory,
                               int angle,
                               int curFace,
                               int rotation,
                               boolean flipped,
                               String first,
                               InpaintingImageFragment imageFragment) {
        Bitmap resultImage = imageFragment.getSourceBitmap();
        Bitmap originalImage = imageFragment.getOriginalBitmap();

        // Stores mutable copies so later changes to the fragment's bitmaps do not alter the
        // history entry.
        resultImage = resultImage.copy(resultImage.getConfig(), true);
        originalImage = originalImage.copy(originalImage.getConfig(), true);

        savedInHistory[0] = toolSettings.addElement(resultImage, originalImage, FaceState.getInstance().getFaceResults(), angle, curFace, rotation, flipped, null, getToolType(), first);
        return "save_history";
    }

    private void updateButtonStates() {
        toolPanel.showHistoryButtons();
        toolPanel.showRestoreButton();
        toolPanel.postRefreshState();
    }

    /**
     * Reads the overlay canvas from bitmapReceiver, schedules the brush preview animation, and
     * installs the lazy brush listener, since the mask view is only reachable through the image
     * fragment's supplier.
     */
    private String setupInpaintingUi(final EditToolbarController editBar, InpaintingImageFragment imageFragment) {
        int circleColor = ContextCompat.getColor(context, R.color.inpainting_circle);
        final TransparentCanvas overlay = bitmapReceiver.getCanvas();

        runDelayed(new PaintAction(imageFragment, overlay, circleColor));

        seekBar.setOnSeekChangeListener(InpaintingHelper.createLazyBrushSizeListener(overlay, circleColor, imageFragment.getMaskViewSupplier()));

        imageFragment.setApplyButtonSupplier(new ToolSupplier(editBar));
        imageFragment.setToolsCanvasSupplier(new CanvasSupplier(overlay));
        imageFragment.setImageIdListener(this::logSavedInHistory);
        return "setupInpaintingUI";
    }

    public static InpaintingFragment newInstance(final int bitmapID,
                                                 @Nullable final Bitmap maskImage,
                                                 final boolean loaded,
                                                 final ToolObject toolSettings) {
        Bundle arguments = new Bundle();
        // The mask bitmap, which may be null, is stored under the "originalImage" argument key.
        arguments.putParcelable("originalImage", maskImage);
        return (InpaintingFragment) createWithTool(InpaintingFragment::new, bitmapID, loaded, toolSettings, arguments);
    }

    private void setupTools(final EditToolbarController editBar) {
        if (bitmapReceiver != null) {
            applyFunctionToImage(imageFragment -> setupInpaintingUi(editBar, imageFragment));
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startToolSetup();
        setupGuidelineLayout(view);

        final View templatesView = view.findViewById(R.id.collage_templates_container);
        templatesView.setVisibility(View.GONE);

        this.seekBar = view.findViewById(R.id.action_seekbar);

        seekBar.setVisibility(View.VISIBLE);
        // The listener is attached later in setupTools. Once it maps progress 50, the brush size
        // is (int)(1.5*50)+5 = 80.
        seekBar.setProgress(50);

        // Done stays inactive and only shows the hint until a result has been saved.
        setButtonActive(false);
        initTool(getActivity());
    }

    protected void initTool(final Activity activity) {
        final View controlBar = inflateControlBar(activity);

        // Each initTool call starts an empty history, so entries do not survive recreating the
        // view.
        this.toolSettings = new HistoryManager();
        this.toolPanel = new EditToolbarController(activity, this, toolSettings, controlBar, this);

        final FloatingActionButton deleteButton = toolPanel.getDeleteButton();

        toolPanel.showButtonsAsync(deleteButton);
        ViewHelper.attachHintToast(deleteButton, getString(R.string.clear), context);
        InpaintingHelper.pulseView(toolPanel.getApplyButton());

        setupTools(toolPanel);
    }

    @Override
    public void onRelease(final EditToolbarController editBar) {
        super.onRelease(editBar);
        applyFunctionToImage(imageFragment -> {
            imageFragment.showResultWithMask();
            return "onUpDelayed";
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.eraser_plus);
    }

    /**
     * Reads the face count, selected face, rotation and flip flag from FaceState. It then stores
     * copies of both bitmaps as a new history entry and returns whether that entry was added.
     * OutOfMemoryError or IllegalStateException requests a GC and returns false.
     */
    public boolean addToHistory(String first) {
        boolean[] savedInHistory = new boolean[1];

        try {
            int angle = FaceState.getInstance().getFaceCount();
            int curFace = FaceState.getInstance().getSelectedFaceIndex();
            int rotation = FaceState.getInstance().rotateAngle;
            boolean flipped = FaceState.getInstance().flipped;

            applyFunctionToImage(imageFragment -> saveHistory(savedInHistory, angle, curFace, rotation, flipped, first, imageFragment));
        } catch (OutOfMemoryError | IllegalStateException e) {
            System.gc();
            savedInHistory[0] = false;
            Timber.e(e, "mHistory.addElement");
        }

        // Buttons are refreshed only once history holds at least two entries. runOnUiThread keeps
        // that update on the UI thread whichever thread called.
        if (toolPanel != null && toolSettings.getCount() > 1) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::updateButtonStates);
            }
        }
        return savedInHistory[0];
    }

    /**
     * Puts the entry's bitmap back as the result and shows it unless it is null. An
     * OutOfMemoryError shows a low-memory toast and cancels the tool.
     */
    protected void restoreFromHistory(final HistoryManager.HistoryElement element) {
        try {
            applyFunctionToImage(imageFragment -> {
                final Bitmap bitmap = element.bitmap;
                imageFragment.setResultBitmap(bitmap);
                if (bitmap != null) {
                    imageFragment.setResultBitmap(bitmap);
                    imageFragment.showResultImage();
                }
                return "onBackwardButtonClicked";
            });
        } catch (OutOfMemoryError error) {
            Toast.makeText(context, getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
            Timber.e(error);
            onCancelClick(null);
        }

        // Resets the source name that InpaintingHelper turns into the image id, so remote requests
        // then target the image this entry belongs to.
        FaceState.getInstance().setSourceName(element.getServerImageId());
    }

    @Override
    public void onUndo() {
        applyFunctionToImage(imageFragment -> {
            imageFragment.hideApplyControls();
            return "onActionDelete";
        });
    }

    @Override
    public void onCancel() {
        // Steps back one entry; nothing happens when there is no previous entry.
        final HistoryManager.HistoryElement element = toolSettings.getPrevElement();

        if (element != null) {
            restoreFromHistory(element);
        }
    }

    @Override
    protected void finishWithResult(final View view) {
        super.finishWithResult(view);
        saveEditedImage();
    }

    @Override
    protected void hideAndSave(View view, boolean isNeedToSave) {
        super.hideAndSave(view, isNeedToSave);
        // After the base hide, the mask view is reset so old strokes do not carry over.
        applyFunctionToImage(imageFragment -> {
            imageFragment.resetMaskView();
            return "recycleInpaintingTool";
        });
    }

    /**
     * Pressing shows the original image and onRelease returns to the result with the mask, letting
     * the user compare the two.
     */
    @Override
    public void onPress(final EditToolbarController editBar) {
        super.onPress(editBar);
        applyFunctionToImage(imageFragment -> {
            imageFragment.showOriginalImage();
            return "onDown";
        });
    }

    @Override
    public ToolType getToolType() {
        return ToolType.INPAINTING;
    }

    @Override
    public void onApply(final View view) {
        // The apply button is hidden and the shared progress dialog shown before the selected
        // model starts.
        view.setVisibility(View.INVISIBLE);

        InpaintingHelper.showProgress(context);

        applyFunctionToImage(imageFragment -> selectModelAndRun(imageFragment));

    }

    @Override
    public void onRedo() {
        final HistoryManager.HistoryElement element = toolSettings.getNextElement();
        if (element != null) {
            restoreFromHistory(element);

            // The toolbar state is refreshed once no further entry remains to step forward to.
            if (toolSettings.peekNext() == null) {
                toolPanel.postRefreshState();
            }
        }
    }

    @Override
    public void onTouch2(final EditToolbarController editBar, final MotionEvent event) {
        TouchFeedbackHelper.handleTouch(event, editBar, this);
    }

    /**
     * Inactive uses the alpha accent tint and makes the button show the hint. Active uses the full
     * accent and finishes with the result, which saves the edited image.
     */
    public void setButtonActive(boolean isActive) {
        int filterColor = R.color.colorAccentWithAlpha;
        if (isActive) {
            filterColor = R.color.colorAccent;
        }

        final int tintColor = ContextCompat.getColor(context, filterColor);
        getDoneButton().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        if (isActive) {
            getDoneButton().setOnClickListener(this::finishWithResult);
        } else {
            getDoneButton().setOnClickListener(this::showHint);
        }
    }
}
