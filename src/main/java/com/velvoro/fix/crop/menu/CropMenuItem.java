/*
 * Adapts a CropModel into a tool-menu entry. The label and icon go through the MenuItemBase
 * setters, while the ratio and tool are copied into final fields once, at construction. Only an
 * entry built for the crop tool reports itself active; rotate and mirror entries always report
 * inactive.
 */
package com.velvoro.fix.crop.menu;

import com.velvoro.fix.crop.model.CropModel;
import com.velvoro.fix.crop.tool.CropTool;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.gui.toolmenu.kind.Activatable;

public class CropMenuItem extends MenuItemBase implements Activatable {

    private final String ratio;
    private final CropTool cropTool;

    public CropMenuItem(CropModel cropModel) {
        setDisplayName(cropModel.getLabel());
        setIconRes(cropModel.getResourceId());
        this.ratio = cropModel.getRatio();
        this.cropTool = cropModel.getCropTool();
    }

    @Override
    public boolean isActive() {
        // Enum constants are singletons, so == matches exactly CROP; ROTATE and MIRROR give false.
        return cropTool == CropTool.CROP;
    }

    public CropTool getCropTool() {
        return cropTool;
    }

    public String getRatio() {
        return ratio;
    }

    @Override
    public String toString() {
        return "CropMenuItem{" +
                "ratio='" + ratio + '\'' +
                ", displayName='" + displayName + '\'' +
                ", iconRes=" + iconRes +
                ", cropTool=" + cropTool +
                '}';
    }

    @Override
    public boolean hasLabel() {
        // Every entry shows its label, whatever its tool.
        return true;
    }
}
