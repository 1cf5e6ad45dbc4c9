package com.velvoro.fix.collage.menu;

import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class CollagePatternPreviewItem extends MenuItemBase {

    @Override
    public String toString() {
        return "CollagePatternMenuItem{" +
                "iconUrl='" + iconUrl + '\'' +
                '}';
    }

    /**
     * Same setup as CollageFrameMenuItem: the pattern string becomes the icon URL, so patternModel
     * must be non-null.
     */
    public CollagePatternPreviewItem(PatternModel patternModel) {
        setIconUrl(patternModel.getPattern());
        l.a.a.a("patternModel__ %s", patternModel);
    }


}
