/*
 * Holds a magic filter item's label, icon resource id and active flag, plus its bound view holder.
 * All fields are public, so callers may read or write them directly as well as through the
 * getters.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.gui.holder.MagicFilterHolder;

public class MagicFilterModel {

    public String label;
    public int icon;
    public MagicFilterHolder holder;
    /**
     * Set to false in the constructor; nothing in this class changes it afterwards, so any
     * toggling happens through direct field access.
     */
    public boolean active;

    public MagicFilterModel(String label, int icon) {
        this.icon = icon;
        this.label = label;
        active = false;
    }

    public MagicFilterHolder getHolder() {
        return holder;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setHolder(MagicFilterHolder holder) {
        this.holder = holder;
    }
}
