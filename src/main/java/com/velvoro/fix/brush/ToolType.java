/*
 * Defines the catalogue of editing tools, where each constant carries an optional string name and
 * a set of EditMode flags that callers test with hasMode. The four constructors fill these two
 * fields in different combinations, so a constant built without a name returns null from
 * getSerializedName, and one built without modes answers false to every hasMode query. The flags
 * are fixed when the enum loads, and nothing shown changes them afterwards.
 */
package com.velvoro.fix.brush;

import java.util.ArrayList;
import java.util.Collections;

public enum ToolType {
    /**
     * Constants that list many flags, such as this one, answer true to hasMode for each flag given
     * here and false for all others; the order in which the flags are listed does not matter to
     * hasMode.
     */
    TEETH_WHITENING_MANUAL("whiten", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.AUTO_OR_MANUAL_MODE,
            EditMode.SHOW_LOADING, EditMode.TAB_MODE, EditMode.SEEKBAR_LOWER_BOUND, EditMode.ERASE_MODE, EditMode.TUTORIAL_FEED),
    SMOOTH("smooth", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.AUTO_OR_MANUAL_MODE, EditMode.SHOW_LOADING, EditMode.TAB_MODE, EditMode.SEEKBAR_LOWER_BOUND, EditMode.ERASE_MODE, EditMode.TUTORIAL_FEED),
    /**
     * Only two flags are set here, so checks such as hasMode(EditMode.ERASE_MODE) or
     * hasMode(EditMode.AUTO_FACE_ZOOM_IN) return false for this tool.
     */
    RESHAPE("reshape", EditMode.SEEKBAR_LOWER_BOUND, EditMode.TUTORIAL_FEED),
    DETAILS_FILTER("sharpen", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.AUTO_OR_MANUAL_MODE, EditMode.SHOW_LOADING, EditMode.TAB_MODE, EditMode.SEEKBAR_LOWER_BOUND, EditMode.ERASE_MODE, EditMode.TUTORIAL_FEED),
    BLEMISH("patch", EditMode.TAB_MODE, EditMode.SEEKBAR_LOWER_BOUND, EditMode.TUTORIAL_FEED),
    /**
     * Built by the no-argument constructor, so getSerializedName returns null and hasMode is false
     * for every mode; code that uses the name as a key must handle null here.
     */
    TRANSFORM  ,
    BLUR("blur", EditMode.TAB_MODE, EditMode.SEEKBAR_LOWER_BOUND, EditMode.TUTORIAL_FEED),
    /**
     * Name only: this constant goes through the single-String constructor, so its mode list stays
     * empty.
     */
    CROP("crop_tools")        ,
    LIP_COLOR("lip_color", EditMode.SPARK_ANIMATION, EditMode.FACE_TUNE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    EYE_COLOR("eye_color", EditMode.SPARK_ANIMATION, EditMode.FACE_TUNE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    EYE_CATEGORY("eye"),
    EYE_RED("eye_red", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN),
    EYE_SCALE("eye_scale", EditMode.SPARK_ANIMATION, EditMode.AUTO_OR_MANUAL_MODE, EditMode.TAB_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    EYE_BAG("eye_bag", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    EYE_BRIGHTEN("eye_brighten", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.MUST_HAVE_FACE),
    EYE_LASH("eye_lashes", EditMode.SPARK_ANIMATION, EditMode.FACE_TUNE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.MUST_HAVE_FACE),
    EYE_LINER("eye_liner", EditMode.SPARK_ANIMATION, EditMode.FACE_TUNE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.MUST_HAVE_FACE),
    EYE_DOUBLE_LID("eye_lid", EditMode.SPARK_ANIMATION, EditMode.FACE_TUNE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.MUST_HAVE_FACE),
    EYE_BROW("eye_brows", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.MUST_HAVE_FACE),
    EYE_SHADOW("eye_shadow", EditMode.SPARK_ANIMATION, EditMode.FACE_TUNE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.MUST_HAVE_FACE),
    MAGIC("magic", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.SHOW_LOADING, EditMode.MUST_HAVE_FACE, EditMode.TUTORIAL_FEED),
    FACE_SKIN("skin_tone", EditMode.SPARK_ANIMATION, EditMode.AUTO_FACE_ZOOM_IN, EditMode.AUTO_OR_MANUAL_MODE, EditMode.TAB_MODE, EditMode.SEEKBAR_LOWER_BOUND, EditMode.ERASE_MODE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    /**
     * Six constants, from here through SLIM, share the serialized name "face_reshape", so a lookup
     * from that name back to a constant cannot pick out one tool; the flag sets tell them apart,
     * for example PREMIUM_BADGE on EYE but not on NOSE.
     */
    FACE_RESHAPE("face_reshape", EditMode.TAB_MODE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    NOSE("face_reshape", EditMode.FACE_RESHAPE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    EYE("face_reshape", EditMode.FACE_RESHAPE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.PREMIUM_BADGE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    EYEBROW_RESHAPE("face_reshape", EditMode.FACE_RESHAPE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.PREMIUM_BADGE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    LIPS("face_reshape", EditMode.FACE_RESHAPE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.PREMIUM_BADGE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),
    SLIM("face_reshape", EditMode.FACE_RESHAPE_MODE, EditMode.AUTO_FACE_ZOOM_IN, EditMode.TAB_MODE, EditMode.PREMIUM_BADGE, EditMode.TUTORIAL_FEED, EditMode.MUST_HAVE_FACE),

    /**
     * From here on most constants carry a name and at most one flag.
     */
    STICKER("stickers"),
    /**
     * ADJUST itself carries no flags; the individual adjustment tools below are the ones that
     * answer true to hasMode(EditMode.ADJUST).
     */
    ADJUST("adjust"),
    BRIGHTNESS("brightness", EditMode.ADJUST),
    CONTRAST("contrast", EditMode.ADJUST),
    SATURATION("saturation", EditMode.ADJUST),
    TEMPERATURE("temperature", EditMode.ADJUST),
    VIGNETTE("vignette", EditMode.ADJUST),
    GRAIN("grain", EditMode.ADJUST),
    SHADOW("shadow", EditMode.ADJUST),
    HIGHLIGHTS("highlights", EditMode.ADJUST),
    FILTERS("filters", EditMode.TUTORIAL_FEED)   ,
    ARTBOT("artbot", EditMode.TUTORIAL_FEED) ,
    INPAINTING("inpainting", EditMode.TUTORIAL_FEED) ,
    MOTION_3D("3d_motion", EditMode.TUTORIAL_FEED),
    RELIGHT("relight"),
    DEPTH("depth"),
    COLLAGE("collage", EditMode.TUTORIAL_FEED),
    TEXT("text", EditMode.TUTORIAL_FEED),
    HAIR_COLOR("hair_color"),
    LIGHT_FX("light_fx"),
    BACKGROUND_REMOVAL("background_removal"),
    BG_FRAME("bg_frame"),
    LANDMARKS("landmarks"),
    CARTOON("cartoon")
    ;
    /**
     * Each constant gets its own list, because this initializer runs once per constant before the
     * constructor body. Since it is a list and not a set, a repeated flag would be stored twice,
     * but hasMode would still just return true.
     */
    private ArrayList<EditMode> toolModes = new ArrayList<>();
    /**
     * Left null by the constructors that take no String.
     */
    private String serializedName;

    ToolType() {
    }

    /**
     * Returns the name given at construction, or null for constants that were built without one.
     */
    public String getSerializedName() {
        return serializedName;
    }

    /**
     * Performs a linear scan with equals over the flags given at construction; any mode not passed
     * to the constructor yields false.
     */
    public boolean hasMode(EditMode mode) {
        return toolModes.contains(mode);
    }

    ToolType(String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * Sets flags but leaves serializedName null.
     */
    ToolType(EditMode... modes) {
        Collections.addAll(toolModes, modes);
    }

    /**
     * Name and flags are both stored; with an empty varargs array this behaves like the
     * single-String constructor.
     */
    ToolType(String serializedName, EditMode... modes) {
        this.serializedName = serializedName;
        Collections.addAll(toolModes, modes);
    }
}
