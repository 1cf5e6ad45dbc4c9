package com.velvoro.fix.gui.interfaces;

import com.velvoro.fix.gui.model.ImageEffectModel;

/**
 * Interface for IMAGE EFFECTS, when an effect is selected
 */
public interface OnImageEffectSelected {

    /**
     * Passes the selected effect model together with its position.
     */
    void imageEffectSelected (ImageEffectModel model, int position);

}
