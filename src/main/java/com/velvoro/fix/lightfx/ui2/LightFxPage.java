/*
 * Wraps one light-effect model as a tool-menu entry, taking both its display name and its icon
 * address from the model's name field.
 */
package com.velvoro.fix.lightfx.ui2;

import timber.log.Timber;
import com.velvoro.fix.features.lightfx.model.LightFxModel;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class LightFxPage extends MenuItemBase {

    public LightFxPage(LightFxModel lightFxModel) {
        setDisplayName(lightFxModel.getLightFxName());
        // the light_fx entry is the effect image's address
        setIconUrl(lightFxModel.getLightFxName());
        Timber.d("lightFxModel__ %s", lightFxModel);
    }
}
