/*
 * Ordered list of 17 tool names. ReminderScheduler.pickNextSuggestedTool suggests them in this
 * order, so reordering the list changes which tool follows a stored name.
 */
package com.velvoro.fix.engagement.suggestions;

public class ToolNames {
    static String[] TOOL_NAMES = {
            "reshape",
            "smooth",
            "face_reshape",
            "filters",
            "whiten",
            "artbot",
            "lip_color",
            "patch",
            "eye_color",
            "blur",
            "collage",
            "text",
            "skin_tone",
            "eye_bag",
            "sharpen",
            "3d_motion",
            "eye_scale",
    };
}
