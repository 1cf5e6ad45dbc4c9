/*
 * Holds one tab detail button's bitmap icon, help URL and tool type, plus the view holder bound to
 * it. The holder is attached after construction through setHolder and is null before that; the
 * help URL can also be replaced later.
 */
package com.velvoro.fix.gui.model;

import android.graphics.Bitmap;

import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.holder.TabDetailButtonHolder;

public class TabDetailModel {

    /**
     * Caller-supplied bitmap kept by reference; it has no setter.
     */
    private Bitmap icon;
    private int icon_outline;
    private String helpUrl;

    /**
     * Public and set in the constructor; the tool this tab item stands for.
     */
    public Tools.TOOLS_TYPE toolType;

    private TabDetailButtonHolder holder;

    public TabDetailModel(Bitmap icon, String helpUrl, Tools.TOOLS_TYPE toolType){
        this.icon = icon;
        this.helpUrl = helpUrl;
        this.toolType = toolType;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public TabDetailButtonHolder getHolder() {
        return holder;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getOutlineIcon() {
        return icon_outline;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setHolder(TabDetailButtonHolder holder) {
        this.holder = holder;
    }

}
