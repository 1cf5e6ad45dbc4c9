/*
 * Keeps an IndicatorSeekBar in step with the active face-reshape tool. When the reshape panel
 * switches a sub-mode, the matching apply method sets that mode on the tool and then moves the bar
 * to the value stored in the history for it. The static progressToIntensity performs the reverse
 * mapping, from bar progress back to an intensity.
 */
package com.velvoro.fix.feature.util;

import timber.log.Timber;
import com.velvoro.fix.beauty.EyeTool;
import com.velvoro.fix.beauty.EyebrowTool;
import com.velvoro.fix.beauty.LipsTool;
import com.velvoro.fix.beauty.NoseTool;
import com.velvoro.fix.beauty.SlimTool;
import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.effects.ui.ReshapeControl;
import com.velvoro.fix.gui.element.c1.SpecialReshapePanel;
import com.warkiz.widget.IndicatorSeekBar;

public class SeekBarProgressListener implements SpecialReshapePanel.ModeListener {
    /**
     * Progress units per 1.0 of intensity.
     */
    private static float PROGRESS_SCALE = 100f;
    /**
     * It is private and never assigned here, so it keeps its default of 0 and both conversions
     * reduce to a plain scale by 100.
     */
    private static float intensityOffset;
    private ImageTool tool;
    private IndicatorSeekBar seekBar;

    public SeekBarProgressListener(ImageTool tool, IndicatorSeekBar seekBar) {
        this.tool = tool;
        this.seekBar = seekBar;
    }

    /**
     * The conversion divides by the scale and subtracts the offset. For example, progress 65 gives
     * 65 / 100 - 0 = 0.65.
     */
    public static float progressToIntensity(int progress) {
        return progress / PROGRESS_SCALE - intensityOffset;
    }

    /**
     * Reads the tool's value for the given history and converts it to progress by adding the
     * offset and multiplying by 100. The cast truncates, so 0.425 gives 42. The bar is written
     * only when that differs from its current progress.
     */
    private void syncProgress(ReshapeControl control, FaceReshapeHistory history) {
        float currentModeIntensity = control.getValue(history);
        Timber.e(
                "tool: %s - currentModeIntensity: %s",
                control.getClass().getSimpleName(),
                currentModeIntensity
        );

        int pendingProgress = (int) ((currentModeIntensity + intensityOffset) * PROGRESS_SCALE);
        int currentProgress = seekBar.getProgress();
        Timber.e("currentProgress %s, pendingProgress %s,", currentProgress, pendingProgress);

        if (pendingProgress != currentProgress) {
            seekBar.setProgress(pendingProgress);
        }
    }

    @Override
    public void applyNose(NoseTool.NoseMode mode, FaceReshapeHistory history) {
        if (tool instanceof NoseTool) {
            NoseTool noseTool = ((NoseTool) tool);
            noseTool.setMode(mode);
            syncProgress(noseTool, history);
        }
    }

    @Override
    public void applyEyebrow(EyebrowTool.EyebrowMode mode, FaceReshapeHistory history) {
        if (tool instanceof EyebrowTool) {
            EyebrowTool eyebrowTool = ((EyebrowTool) tool);
            eyebrowTool.setMode(mode);
            syncProgress(eyebrowTool, history);
        }
    }

    @Override
    public void applyLips(LipsTool.LipsMode mode, FaceReshapeHistory history) {
        if (tool instanceof LipsTool) {
            LipsTool lipsTool = ((LipsTool) tool);
            lipsTool.setMode(mode);
            syncProgress(lipsTool, history);
        }
    }

    @Override
    public void applyChinJaw(SlimTool.SlimTarget target, FaceReshapeHistory history) {
        if (tool instanceof SlimTool) {
            SlimTool slimTool = ((SlimTool) tool);
            slimTool.setSlimTarget(target);
            syncProgress(slimTool, history);
        }
    }

    @Override
    public void applyEye(EyeTool.EyeMode mode, FaceReshapeHistory history) {
        if (tool instanceof EyeTool) {
            EyeTool eyeTool = ((EyeTool) tool);
            eyeTool.setMode(mode);
            syncProgress(eyeTool, history);
        }
    }
}
