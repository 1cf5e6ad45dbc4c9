/*
 * Menu entry for a collage pattern whose icon is loaded from the URL held in the model's pattern
 * field. The model is logged on construction, and only the icon URL appears in its string form.
 */
package com.velvoro.fix.collage.menu;

import timber.log.Timber;
import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class CollageFrameMenuItem extends MenuItemBase {

    @Override
    public String toString() {
        return "CollageFrameMenuItem{" +
                "iconUrl='" + iconUrl + '\'' +
                '}';
    }

    public CollageFrameMenuItem(PatternModel patternModel) {
        setIconUrl(patternModel.getPattern());
        Timber.d("patternModel__ %s", patternModel);
    }


}
