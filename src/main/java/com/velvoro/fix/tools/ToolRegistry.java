/*
 * Holds the static catalogue of tools, keyed by each ToolType's serialized name, plus a helper
 * that reorders a list so tools needing a face come last. ToolOrderLoader looks keys up in
 * toolsByKey and sets flags on the returned instances, so every map value is shared state that
 * keeps its flags for the life of the class. Each entry fixes the tool's resource ids and face
 * requirement. A 0 thumbnail or video id means that preview is absent.
 */
package com.velvoro.fix.tools;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolRegistry {
    /**
     * Boolean.compare puts false before true, and List.sort is stable, so the incoming order
     * survives within each group. For example, [MAGIC(face), RESHAPE, NOSE(face)] becomes
     * [RESHAPE, MAGIC, NOSE]. The list is sorted in place.
     */
    public static void sortByMustHaveFace(ArrayList<ToolObject> tools) {
        tools.sort((o1, o2) -> Boolean.compare(o1.isMustHaveFace(), o2.isMustHaveFace()));
    }

    /**
     * Filled by double-brace initialization, an anonymous HashMap subclass whose instance
     * initializer runs the puts below. If two ToolTypes shared a serialized name, the later put
     * would replace the earlier entry.
     */
    public static final HashMap<String, ToolObject> toolsByKey = new HashMap<String, ToolObject>() {{
        // Needs a face and has both a thumbnail and a video, so hasThumbnailAndVideo is true and
        // sorting puts it in the face group.
        put(
                ToolType.MAGIC.getSerializedName(),
                new ToolObject(ToolType.MAGIC, R.string.magic, R.string.desc_magic, R.drawable.icon_magic, R.drawable.thumbnail_feed_magic, R.raw.video_magic_720, true)
        );
        // Needs no face, so sortByMustHaveFace keeps it ahead of every face tool.
        put(
                ToolType.RESHAPE.getSerializedName(),
                new ToolObject(ToolType.RESHAPE, R.string.reshape, R.string.desc_reshape, R.drawable.icon_reshape, R.drawable.thumbnail_feed_reshape, R.raw.video_reshape_720, false)
        );
        put(
                ToolType.COLLAGE.getSerializedName(),
                new ToolObject(ToolType.COLLAGE, R.string.collage, R.string.desc_collage, R.drawable.icon_collage, R.drawable.thumbnail_feed_collage, R.raw.video_collage_720, false)
        );
        put(
                ToolType.TEXT.getSerializedName(),
                new ToolObject(ToolType.TEXT, R.string.text, R.string.desc_text, R.drawable.icon_text, R.drawable.thumbnail_feed_text, R.raw.video_text_720, false)
        );
        // The first of several entries with 0 for both thumbnail and video. hasThumbnailAndVideo
        // returns false for each of them.
        put(
                ToolType.LIGHT_FX.getSerializedName(),
                new ToolObject(ToolType.LIGHT_FX, R.string.lighting, R.string.desc_lighting, R.drawable.icon_lighting_effects, 0, 0, false)
        );
        put(
                ToolType.BG_FRAME.getSerializedName(),
                new ToolObject(ToolType.BG_FRAME, R.string.bg_frame, R.string.desc_bg_frame, R.drawable.icon_bg_frame, 0, 0, false)
        );
        put(
                ToolType.BACKGROUND_REMOVAL.getSerializedName(),
                new ToolObject(ToolType.BACKGROUND_REMOVAL, R.string.background_removal_str, R.string.desc_background_removal, R.drawable.icon_background_removal, 0, 0, false)
        );
        put(
                ToolType.HAIR_COLOR.getSerializedName(),
                new ToolObject(ToolType.HAIR_COLOR, R.string.hair_color, R.string.desc_hair_color, R.drawable.icon_hair_color, 0, 0, false)
        );
        // Stored under NOSE's serialized name but uses the face-reshape strings, icon and media.
        put(
                ToolType.NOSE.getSerializedName(),
                new ToolObject(ToolType.NOSE, R.string.face_reshape, R.string.desc_face_reshape, R.drawable.icon_face_reshape, R.drawable.thumbnail_feed_face_reshape, R.raw.video_face_reshape_720, true)
        );
        put(
                ToolType.FILTERS.getSerializedName(),
                new ToolObject(ToolType.FILTERS, R.string.filters, R.string.desc_filters, R.drawable.icon_filters, R.drawable.thumbnail_feed_filters, R.raw.video_filters_720, false)
        );
        // setAutoOrManualMode returns the same instance, so the flagged object is what gets
        // stored. SMOOTH is one of five entries chained this way.
        put(
                ToolType.SMOOTH.getSerializedName(),
                new ToolObject(ToolType.SMOOTH, R.string.smooth, R.string.desc_smooth, R.drawable.icon_smooth, R.drawable.thumbnail_feed_smooth, R.raw.video_smooth_720, false).setAutoOrManualMode()
        );
        put(
                ToolType.INPAINTING.getSerializedName(),
                new ToolObject(ToolType.INPAINTING, R.string.eraser_plus, R.string.desc_eraser_plus, R.drawable.icon_inpainting, R.drawable.thumbnail_feed_inpainting, R.raw.video_inpainting_720, false)
        );
        // Needs a face but has no thumbnail or video, which shows the two properties are set
        // independently.
        put(
                ToolType.RELIGHT.getSerializedName(),
                new ToolObject(ToolType.RELIGHT, R.string.relight, R.string.desc_relight, R.drawable.icon_relight, 0, 0, true)
        );
        put(
                ToolType.MOTION_3D.getSerializedName(),
                new ToolObject(ToolType.MOTION_3D, R.string.motion_3d, R.string.desc_3d_motion, R.drawable.icon_3d_motion, R.drawable.thumbnail_feed_3d, R.raw.video_3d_motion, false)
        );
        // Has no thumbnail or video and needs no face, so it lands in the first group when sorted.
        put(
                ToolType.CROP.getSerializedName(),
                new ToolObject(ToolType.CROP, R.string.tools, R.string.desc_tools_crop, R.drawable.icon_crop, 0, 0, false)
        );
        put(
                ToolType.BLEMISH.getSerializedName(),
                new ToolObject(ToolType.BLEMISH, R.string.patch, R.string.desc_patch, R.drawable.icon_blemish, R.drawable.thumbnail_feed_patch, R.raw.video_patch_720, false)
        );
        put(
                ToolType.TEETH_WHITENING_MANUAL.getSerializedName(),
                new ToolObject(ToolType.TEETH_WHITENING_MANUAL, R.string.whiten, R.string.desc_whiten, R.drawable.icon_teeth, R.drawable.thumbnail_feed_whiten, R.raw.video_whiten_720, false).setAutoOrManualMode()
        );
        // Another auto-or-manual entry. This flag is set here at registration, unlike the prefix
        // flags applied later by ToolOrderLoader.
        put(
                ToolType.DETAILS_FILTER.getSerializedName(),
                new ToolObject(ToolType.DETAILS_FILTER, R.string.sharpen, R.string.desc_sharpen, R.drawable.icon_sharpen, R.drawable.thumbnail_feed_sharpen, R.raw.video_sharpen_720, false).setAutoOrManualMode()
        );
        // Combines a face requirement with the auto-or-manual flag, as EYE_SCALE below does.
        put(
                ToolType.FACE_SKIN.getSerializedName(),
                new ToolObject(ToolType.FACE_SKIN, R.string.skin_tone, R.string.desc_skin_tone, R.drawable.icon_skin_tone, R.drawable.thumbnail_feed_skin_tone, R.raw.video_skin_tone_720, true).setAutoOrManualMode()
        );
        put(
                ToolType.ARTBOT.getSerializedName(),
                new ToolObject(ToolType.ARTBOT, R.string.artbot, R.string.desc_artbot, R.drawable.icon_artbot, R.drawable.thumbnail_feed_artbot, R.raw.video_artbot_720, false)
        );
        put(
                ToolType.ADJUST.getSerializedName(),
                new ToolObject(ToolType.ADJUST, R.string.adjust, R.string.desc_adjust, R.drawable.icon_image_tune, 0, 0, false)
        );
        put(
                ToolType.BLUR.getSerializedName(),
                new ToolObject(ToolType.BLUR, R.string.blur, R.string.desc_blur, R.drawable.icon_blur, R.drawable.thumbnail_feed_blur, R.raw.video_blur_720, false)
        );
        put(
                ToolType.DEPTH.getSerializedName(),
                new ToolObject(ToolType.DEPTH, R.string.depth, R.string.desc_depth, R.drawable.icon_depth, 0, 0, false)
        );
        put(
                ToolType.STICKER.getSerializedName(),
                new ToolObject(ToolType.STICKER, R.string.stickers, R.string.desc_sticker, R.drawable.icon_stickers, 0, 0, false)
        );
        // A face tool with both a thumbnail and a video, as are EYE_COLOR, EYE_SCALE and EYE_BAG.
        put(
                ToolType.LIP_COLOR.getSerializedName(),
                new ToolObject(ToolType.LIP_COLOR, R.string.lip_color, R.string.desc_lip_color, R.drawable.icon_lip_color, R.drawable.thumbnail_feed_lip_color, R.raw.video_lip_color_720, true)
        );
        put(
                ToolType.EYE_COLOR.getSerializedName(),
                new ToolObject(ToolType.EYE_COLOR, R.string.eye_color, R.string.desc_eye_color, R.drawable.icon_eye_color, R.drawable.thumbnail_feed_eye_color, R.raw.video_eye_color_720, true)
        );
        put(
                ToolType.EYE_SCALE.getSerializedName(),
                new ToolObject(ToolType.EYE_SCALE, R.string.eye_scale, R.string.desc_eye_scale, R.drawable.icon_eye_scale, R.drawable.thumbnail_feed_eye_scale, R.raw.video_eye_scale_720, true).setAutoOrManualMode()
        );
        put(
                ToolType.EYE_BAG.getSerializedName(),
                new ToolObject(ToolType.EYE_BAG, R.string.eye_bag, R.string.desc_eye_bag, R.drawable.icon_eye_bag, R.drawable.thumbnail_feed_eye_bag, R.raw.video_eye_bag_720, true)
        );
        // This entry and every eye entry through EYE_SHADOW need a face and have no thumbnail or
        // video.
        put(
                ToolType.EYE_BRIGHTEN.getSerializedName(),
                new ToolObject(ToolType.EYE_BRIGHTEN, R.string.eye_brighten, R.string.desc_eye_brighten, R.drawable.icon_eye_brighten, 0, 0, true)
        );
        put(
                ToolType.EYE_LASH.getSerializedName(),
                new ToolObject(ToolType.EYE_LASH, R.string.eyelash, R.string.desc_eye_lash, R.drawable.icon_eyelash, 0, 0, true)
        );
        put(
                ToolType.EYE_LINER.getSerializedName(),
                new ToolObject(ToolType.EYE_LINER, R.string.eyeliner, R.string.desc_eye_liner, R.drawable.icon_eyeliner, 0, 0, true)
        );
        put(
                ToolType.EYE_DOUBLE_LID.getSerializedName(),
                new ToolObject(ToolType.EYE_DOUBLE_LID, R.string.eye_lid, R.string.desc_eye_lid, R.drawable.icon_eyelid, 0, 0, true)
        );
        put(
                ToolType.EYE_BROW.getSerializedName(),
                new ToolObject(ToolType.EYE_BROW, R.string.eyebrow, R.string.desc_eye_brow, R.drawable.icon_eyebrow, 0, 0, true)
        );
        put(
                ToolType.EYE_SHADOW.getSerializedName(),
                new ToolObject(ToolType.EYE_SHADOW, R.string.eye_shadow, R.string.desc_eye_shadow, R.drawable.icon_eyeshadow, 0, 0, true)
        );
        // Passes 0 as its description id and reuses the eye-color icon. The constructor never sets
        // the category flag, so whether it counts as a category depends on a '^' prefix in the
        // loaded order.
        put(
                ToolType.EYE_CATEGORY.getSerializedName(),
                new ToolObject(ToolType.EYE_CATEGORY, R.string.eye, 0, R.drawable.icon_eye_color, 0, 0, true)
        );
        // Also has no description id (0) and needs no face.
        put(
                ToolType.LANDMARKS.getSerializedName(),
                new ToolObject(ToolType.LANDMARKS, R.string.landmarks, 0, R.drawable.icon_landmark_dots_menu, 0, 0, false)
        );

        // Built into a local variable first and then put. Like the inline entries, it is stored
        // under its serialized name, with no description, thumbnail or video, and it needs a face.
        ToolObject cartoon = new ToolObject(ToolType.CARTOON, R.string.tool_cartoon, 0, R.drawable.icon_tool_cartoon, 0, 0, true);
        put(ToolType.CARTOON.getSerializedName(), cartoon);
    }};
}
