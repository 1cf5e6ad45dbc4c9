/*
 * Applies one style change to a sticker's paint by calling its matching setter. Unlike
 * CustomTextSticker.applyStyleState, this changes both the flag and the rendering.
 */
package com.velvoro.fix.text.style;

import com.velvoro.fix.text.model.CustomTextSticker;
import com.velvoro.fix.text.model.TextStyle;

public class TextStyleApplier {

    public static void applyStyle(TextStyle style, CustomTextSticker sticker, boolean state) {
        // A style with no case, or a null style, is not handled here. A null style throws
        // NullPointerException in the switch.
        switch (style) {
            case BOLD:
                sticker.setBold(state);
                break;
            case ITALIC:
                sticker.setItalic(state);
                break;
            case UNDERLINE:
                sticker.setUnderline(state);
                break;
            case STRIKETHROUGH:
                sticker.setStrikethrough(state);
                break;
        }
    }
}
