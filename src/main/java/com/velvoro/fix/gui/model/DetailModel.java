/*
 * Holds one detail tool button's icon resource, help URL and tool type, plus the view holder bound
 * to it. The static factory maps a tool type to its drawable and its help URL string resource, so
 * callers build items by type rather than by resource ids. Icon, URL and type are set when the
 * object is built. The holder is attached afterwards through setHolder and stays null until then.
 */
package com.velvoro.fix.gui.model;

import android.content.Context;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.holder.DetailButtonHolder;

public class DetailModel {

    /**
     * Drawable resource id shown on the button; icon_blur for types the factory does not list.
     */
    private int icon;
    private int icon_outline;
    /**
     * Help page address resolved from a string resource; null for tool types the factory does not
     * list, and replaceable through setHelpUrl.
     */
    private String helpUrl;

    /**
     * Public and set in the constructor; identifies the tool this item stands for.
     */
    public Tools.TOOLS_TYPE toolType;

    /**
     * View holder bound to this item; null until setHolder is called.
     */
    private DetailButtonHolder holder;

    public DetailModel (int icon, String helpUrl, Tools.TOOLS_TYPE toolType){
        this.icon = icon;
        this.helpUrl = helpUrl;
        this.toolType = toolType;
    }

    /**
     * Maps a tool type to its icon and help URL. Types outside the seven listed cases keep the
     * defaults: icon_blur and a null help URL. For example, getDetailModel(ctx, BLUR) yields
     * icon_blur with no help link, while EYE_SCALE yields icon_eye_scale and the eye_scale_url
     * string. A null type makes the switch throw NullPointerException.
     */
    public final static DetailModel getDetailModel (Context context, Tools.TOOLS_TYPE type){

        // Fallback values, returned unchanged for any type not matched below.
        int icon = R.drawable.icon_blur;
        String helpUrl = null;
        String label = null;

        switch (type){
            case EYE_SCALE:
                label = context.getString(R.string.eye_scale);
                icon = R.drawable.icon_eye_scale;
                helpUrl = context.getString(R.string.eye_scale_url);
                break;
            case RESHAPE:
                label = context.getString(R.string.reshape);
                icon = R.drawable.icon_reshape;
                helpUrl = context.getString(R.string.reshape_url);
                break;
            case SMOOTH:
                label = context.getString(R.string.pbt_smooth_name);
                icon = R.drawable.icon_smooth;
                helpUrl = context.getString(R.string.smooth_url);
                break;
            case DETAILS_FILTER:
                label = context.getString(R.string.pbt_details_filter_name);
                icon = R.drawable.icon_details;
                helpUrl = context.getString(R.string.details_url);
                break;
            case TEETH_WHITENING_MANUAL:
                label = context.getString(R.string.pbt_teeth_whitening_name);
                icon = R.drawable.icon_teeth;
                helpUrl= context.getString(R.string.whiten_url);
                break;
            case LIP_COLOR:
                label = context.getString(R.string.lip_color);
                icon = R.drawable.icon_lipcolor;
                helpUrl= context.getString(R.string.lip_color_url);
                break;
            case FACE_SKIN:
                label = context.getString(R.string.faceskin);
                icon = R.drawable.icon_face_skin;
                helpUrl= context.getString(R.string.faceskin_url);
                break;
        }

        return new DetailModel(icon, helpUrl, type);
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public DetailButtonHolder getHolder() {
        return holder;
    }

    public int getIcon() {
        return icon;
    }

    public int getOutlineIcon() {
        return icon_outline;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setHolder(DetailButtonHolder holder) {
        this.holder = holder;
    }
}
