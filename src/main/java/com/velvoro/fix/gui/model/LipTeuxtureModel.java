/*
 * Holds one lip texture choice: a bitmap icon, a texture name, a help URL and a tool type, plus
 * its bound view holder. Unlike the resource-based detail model, the icon is an in-memory Bitmap
 * supplied by the caller. The texture name and help URL can be replaced after construction, and
 * the holder is null until setHolder is called.
 */
package com.velvoro.fix.gui.model;

import android.graphics.Bitmap;

import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.holder.LipTexturelButtonHolder;

public class LipTeuxtureModel {

    /**
     * Bitmap held by reference as given; this class neither copies nor recycles it.
     */
    private Bitmap icon;
    private int icon_outline;
    private String helpUrl;

    /**
     * Public and set in the constructor; the tool this texture belongs to.
     */
    public Tools.TOOLS_TYPE toolType;

    private LipTexturelButtonHolder holder;

    /**
     * Name passed at construction; replaceable through setTextureName.
     */
    private String strTextureName;

    public LipTeuxtureModel(Bitmap icon, String strTextureName, String helpUrl, Tools.TOOLS_TYPE toolType){
        this.icon = icon;
        this.helpUrl = helpUrl;
        this.toolType = toolType;
        this.strTextureName = strTextureName;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public LipTexturelButtonHolder getHolder() {
        return holder;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getOutlineIcon() {
        return icon_outline;
    }

    public String getTextureName() { return strTextureName; }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setHolder(LipTexturelButtonHolder holder) {
        this.holder = holder;
    }

    public void setTextureName(String strTextureName) { this.strTextureName =strTextureName; }
}
