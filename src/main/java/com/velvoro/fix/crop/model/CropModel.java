/*
 * Immutable holder for one crop option: a display label, a ratio string, an icon resource id and
 * the CropTool it belongs to. CropMenuItem reads all four getters to build its menu entry.
 */
package com.velvoro.fix.crop.model;

import com.velvoro.fix.crop.tool.CropTool;

public class CropModel {
    private final String label;
    private final String ratio;
    private final int resourceId;
    private final CropTool cropTool;

    public CropModel(String label, String ratio, int resourceId, CropTool cropTool) {
        this.label = label;
        this.ratio = ratio;
        this.resourceId = resourceId;
        this.cropTool = cropTool;
    }

    public CropTool getCropTool() {
        return cropTool;
    }

    public String getLabel() {
        return label;
    }

    public String getRatio() {
        return ratio;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        // cropTool is left out, so two models that differ only in tool print the same text.
        return "CropModel{" +
                "label='" + label + '\'' +
                ", ratio='" + ratio + '\'' +
                ", resourceId=" + resourceId +
                '}';
    }
}
