/*
 * Holds one tool button's localized label, icon, help video resource and tool type, plus the view
 * holder bound to it. The static factory turns a tool type into its label, drawable and raw video
 * resource, so a menu can be built from a list of types alone. Only some types carry a help video,
 * and the rest keep -1 as the video id. The holder is attached later through setHolder.
 */
package com.velvoro.fix.gui.model;

import android.content.Context;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.holder.FilterButtonHolder;

/**
 * Model class for FooterMenu item
 */
public class FilterModel {

    /**
     * Localized display name; "ERROR" when the factory has no case for the type.
     */
    private String label;
    private int icon;
    /**
     * View holder attached via setHolder; null before that.
     */
    private FilterButtonHolder holder;
    /**
     * Public and set by the constructor; the tool this button stands for.
     */
    public Tools.TOOLS_TYPE toolType;
    /**
     * Raw resource id of the help video, or -1 when the type has none.
     */
    private int helpVideoId;

    /**
     * The id argument is the raw video resource id, or -1 for none; nothing here checks it.
     */
    public FilterModel(String label, int icon, int id, Tools.TOOLS_TYPE type) {
        this.label = label;
        this.icon = icon;

        this.helpVideoId = id;
        this.toolType = type;
    }

    /**
     * Resolves label, icon and video for each type. Eight types, BLEMISH through CROP in case
     * order, get a video id. FILTERS through FACE_SKIN get only a label and an icon, so their id
     * stays -1. For example, getFilterModel(ctx, SLIM) returns the slim label, icon_slim and id
     * -1. A type with no case returns "ERROR", icon_blur and -1, and a null type throws
     * NullPointerException at the switch.
     */
    public final static FilterModel getFilterModel( Context context, Tools.TOOLS_TYPE type){

        // Defaults returned unchanged for any type without a case; -1 marks no help video.
        String label = "ERROR";
        int icon = R.drawable.icon_blur;
        int id = -1;

        switch (type){
            case BLEMISH:
                label = context.getString(R.string.blemish);
                icon = R.drawable.icon_blemish;
                id = R.raw.blemish_video;
                break;
            case TEETH_WHITENING_MANUAL:
                label = context.getString(R.string.whiten);
                icon = R.drawable.icon_teeth;
                id = R.raw.white_teeth_video;
                break;
            case SMOOTH:
                label = context.getString(R.string.pbt_smooth_name);
                icon = R.drawable.icon_smooth;
                id = R.raw.smooth_video;
                break;
            case RESHAPE:
                label = context.getString(R.string.reshape);
                icon = R.drawable.icon_reshape;
                id = R.raw.reshape_video;
                break;
            case EYE_SCALE:
                label = context.getString(R.string.eye_scale);
                icon = R.drawable.icon_eye_scale;
                id = R.raw.eyescale_video;
                break;
            case DETAILS_FILTER:
                label = context.getString(R.string.pbt_details_filter_name);
                icon = R.drawable.icon_details;
                id = R.raw.details_video;
                break;
            // No icon is assigned here, so BLUR keeps the icon_blur default set above.
            case BLUR:
                label = context.getString(R.string.blur);
                id = R.raw.blur_video;
                break;
            case CROP:
                label = context.getString(R.string.crop);
                icon = R.drawable.icon_crop;
                id = R.raw.crop_video;
                break;
            // From this case on, no case sets id, so these tools keep -1 and have no help video.
            case FILTERS:
                label = context.getString(R.string.image_filters);
                icon = R.drawable.icon_image_filter;
                break;
            case LIP_COLOR:
                label = context.getString(R.string.lip_color);
                icon = R.drawable.icon_lipcolor;
                break;
            case EYE_LASH:
                label = context.getString(R.string.eyelash);
                icon = R.drawable.icon_eyelash;
                break;
            case EYE_LINER:
                label = context.getString(R.string.eyeliner);
                icon = R.drawable.icon_eyeliner;
                break;
            case EYE_SHADOW:
                label = context.getString(R.string.eyeshadow);
                icon = R.drawable.icon_eyeshadow;
                break;
            case EYE_DOUBLE_LID:
                label = context.getString(R.string.doubleeyelid);
                icon = R.drawable.icon_eyelid;
                break;
            case EYE_BAG:
                label = context.getString(R.string.eyebag);
                icon = R.drawable.icon_eyebag;
                break;
            case EYE_BRIGHTEN:
                label = context.getString(R.string.eyebrighten);
                icon = R.drawable.icon_eyebrighten;
                break;
            case EYE_COLOR:
                label = context.getString(R.string.eyecolor);
                icon = R.drawable.icon_eyecolor;
                break;
            case EYE_BROW:
                label = context.getString(R.string.eyebrow);
                icon = R.drawable.icon_eyebrow;
                break;
            case SLIM:
                label = context.getString(R.string.slim);
                icon = R.drawable.icon_slim;
                break;
            case MAGIC:
                label = context.getString(R.string.magic);
                icon = R.drawable.icon_magic;
                break;
            case STICKER:
                label = context.getString(R.string.category_sticker);
                icon = R.drawable.icon_stickers;
                break;
            case FACE_SKIN:
                label = context.getString(R.string.faceskin);
                icon = R.drawable.icon_face_skin;
                break;
        }

        return new FilterModel(label, icon, id, type);
    }

    /**
     * Returns -1 when the tool has no video; setHelpVideoId can replace the value.
     */
    public int getHelpVideoId() {
        return helpVideoId;
    }

    public FilterButtonHolder getHolder() {
        return holder;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setHelpVideoId(int helpVideoId) {
        this.helpVideoId = helpVideoId;
    }

    public void setHolder(FilterButtonHolder holder) {
        this.holder = holder;
    }
}
