/*
 * Runs the bottom menu of the adjust tool: one entry per AdjustType, a 100-step intensity bar, and
 * press-to-compare handling. Picking an entry restores that entry's saved slider value and asks
 * the image fragment to switch tools. Moving the slider stores the value on the entry, updates the
 * labels, and forwards the value either to the fragment's current AdjustFilter or to
 * applyProgressValue. Every call into the image side goes through applyFunctionToImage with a
 * function that returns a short string describing the call.
 */
package com.velvoro.fix.adjust.ui;

import timber.log.Timber;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.velvoro.fix.R;
import com.velvoro.fix.adjust.AdjustType;
import com.velvoro.fix.adjust.filter.AdjustFilter;
import com.velvoro.fix.artbot.history.ArtbotHistoryEntry;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.feature.util.TouchFeedbackHelper;
import com.velvoro.fix.gui.toolmenu.ToolMenuAdapter;
import com.velvoro.fix.gui.toolmenu.kind.Labeled;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.fragment.BaseMenuFragment;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.VibrationHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;

public class AdjustMenuFragment extends BaseMenuFragment<AdjustImageFragment> implements EditorListener {

    private HorizontalRecyclerView toolRecycler;
    private ToolMenuAdapter<ArtbotHistoryEntry> toolAdapter;

    private ArtbotHistoryEntry currentItem;

    @Override
    protected String getCaption() {
        return getString(R.string.adjust);
    }

    private void resetPanel() {
        toolPanel.showIntensityBar();
        toolPanel.showRestoreButton();
    }

    /**
     * Dragging onto 0 by hand vibrates for 70 as a cue. The value goes to the color-matrix filter
     * when one is active and otherwise through currentItem's function, so currentItem must already
     * be the selected entry.
     */
    private String applySeekProgress(int value, boolean fromUser, AdjustImageFragment imageFragment) {
        imageFragment.getLabelView().setText(String.valueOf(value));
        if (fromUser) {
            if (value == 0) {
                VibrationHelper.vibrate(context, 70);
            }
        }

        AdjustFilter tool = imageFragment.getCurrentFilter();

        if (tool != null) {
            tool.setProgress(value);
            return "adjustImageTool_ " + tool.getClass().getSimpleName();
        }

        imageFragment.applyProgressValue(value, currentItem);
        return String.format("adjustImageTool is null, progress: %s", value);
    }


    private String applyToolSelection(AdjustImageFragment imageFragment) {
        imageFragment.applyTool(currentItem);
        return "adjustImageTool";
    }

    private void onItemSelected(ArrayList<ArtbotHistoryEntry> items, Integer pos) {
        selectItem(items, pos);
    }

    private void bindAdapter() {
        toolRecycler.setAdapter(toolAdapter);
    }

    public static AdjustMenuFragment newInstance(int taskId, boolean isFirstLaunch, ToolObject toolObject) {
        Bundle args = new Bundle();
        return (AdjustMenuFragment) createWithTool(AdjustMenuFragment::new, taskId, isFirstLaunch, toolObject, args);
    }


    /**
     * currentItem is set before the seek bar moves and before applyToolSelection, because both
     * onSeeking and applyTool read it; the bar then shows the value last stored on this entry by
     * onSeeking.
     */
    private void selectItem(ArrayList<ArtbotHistoryEntry> items, Integer pos) {
        Timber.d("pos_ %s", pos);
        currentItem = items.get(pos);
        IndicatorSeekBar indicatorSeekBar = toolPanel.getIntensityBar();
        indicatorSeekBar.setProgress(currentItem.getIndex());

        applyFunctionToImage(this::applyToolSelection);
    }

    /**
     * Entries are built from AdjustType.values() with the loop index as their first argument, so
     * their order follows the enum. Position 0 is selected right away, and the adapter is attached
     * to the recycler in a posted runnable that runs after the current main-thread work.
     */
    private void setupToolMenu() {
        ArrayList<ArtbotHistoryEntry> items = new ArrayList<>();
        AdjustType[] adjustTypes = AdjustType.values();
        for (int i = 0; i < adjustTypes.length; i++) {
            AdjustType item = adjustTypes[i];
            ArtbotHistoryEntry adjustItem = new ArtbotHistoryEntry(i, getString(item.getNameRes()), item.getIconRes(), item);
            items.add(adjustItem);
        }

        // isPremium() is passed to the adapter, and the click callback selects the tapped entry
        // from this same list.
        toolAdapter = new ToolMenuAdapter<>(context, ArtbotHistoryEntry.class, items, isPremium(), pos -> onItemSelected(items, pos));
        toolAdapter.setLayoutRes(R.layout.item_tool_menu_adjust);

        int initPos = 0;
        selectItem(items, initPos);
        toolAdapter.setSelectedPosition(initPos);
        new Handler().post(this::bindAdapter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupGuidelineLayout(view);
        toolRecycler = initTemplatesView(view);

        setupSeekBar(getActivity());
        setupToolMenu();
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        int value = seekParams.progress;
        Timber.d("AdjustMenuFragment_ seekParams - %s", seekParams);
        // Storing the value on the entry is what lets selectItem restore it when the user comes
        // back to this adjustment.
        currentItem.setIndex(value);
        boolean fromUser = seekParams.fromUser;
        if (fromUser) {
            // Only user drags refresh the entry's label in the list, with the new value passed as
            // the change payload.
            Labeled dataChange = () -> String.valueOf(value);
            toolAdapter.notifyItemChanged(currentItem.getPosition(), dataChange);
        }
        applyFunctionToImage(imageFragment -> applySeekProgress(value, fromUser, imageFragment));
    }


    @Override
    public void onPress(EditToolbarController overlay) {
        super.onPress(overlay);
        // Holding the toolbar shows the untouched original; onRelease puts the adjusted result
        // back.
        applyFunctionToImage(imageFragment -> {
            imageFragment.showOriginal();
            return "onDown";
        });
    }

    @Override
    public void onRelease(EditToolbarController overlay) {
        super.onRelease(overlay);
        applyFunctionToImage(imageFragment -> {
            imageFragment.showResultBitmap();
            return "onUpDelayed";
        });
    }


    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        applyFunctionToImage(imageFragment -> {
            TextView labelView = imageFragment.getLabelView();
            labelView.clearAnimation();
            // The value label pops in with an overshoot when a drag starts and leaves with an
            // anticipate curve in onStopTrackingTouch.
            AnimUtils.animateWithInterpolator(labelView, 11, new OvershootInterpolator());
            return "onStartTrackingTouch";
        });
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        applyFunctionToImage(imageFragment -> {
            AnimUtils.animateWithInterpolator(imageFragment.getLabelView(), 12, new AnticipateInterpolator());
            return "onStopTrackingTouch";
        });
    }

    @Override
    protected void finishWithResult(View view) {
        super.finishWithResult(view);
        saveEditedImage();
    }

    @Override
    public void onTouch2(EditToolbarController overlay, MotionEvent ev) {
        TouchFeedbackHelper.handleTouch(ev, overlay, this);
    }

    protected void setupSeekBar(Activity activity) {
        View inflate = inflateControlBar(activity);
        // The panel is created here before setupToolMenu runs, because selectItem reads the
        // intensity bar from it; its reveal is delayed to 1.5 times the interface animation speed.
        toolPanel = new EditToolbarController(activity, inflate, this);
        toolPanel.setupIntensityRange(100);
        toolPanel.setSeekListener(this);
        new Handler().postDelayed(this::resetPanel, (long) (AnimUtils.INTERFACE_SHOW_SPEED * 1.5));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bottom_menu;
    }

    @Override
    public ToolType getToolType() {
        return ToolType.ADJUST;
    }
}
