/*
 * A text sticker that tracks bold, italic, underline and strikethrough flags and stores font,
 * color and alignment indexes. The set* style methods update both a flag and the inherited
 * textPaint. applyStyleState and resetStyles only change the flags. To keep the drawn text
 * matching the flags, the paint must be updated through the setters.
 */
package com.velvoro.fix.text.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.xiaopo.flying.sticker.TextSticker;

public class CustomTextSticker extends TextSticker {

    private boolean styleBold = false;
    private boolean styleItalic = false;
    private boolean styleUnderline = false;
    private boolean styleStrikethrough = false;
    /**
     * The index fields are stored as given, without any range check.
     */
    private int fontIndex;
    private int colorIndex;
    private int alignmentIndex;

    public CustomTextSticker(Context context) {
        super(context);
    }

    public int getAlignmentIndex() {
        return alignmentIndex;
    }

    /**
     * Color and typeface are read live from textPaint rather than from stored fields.
     */
    public int getColor() {
        return textPaint.getColor();
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public boolean isStyleBold() {
        return styleBold;
    }

    public boolean isStyleItalic() {
        return styleItalic;
    }

    public boolean isStyleStrikethrough() {
        return styleStrikethrough;
    }

    public boolean isStyleUnderline() {
        return styleUnderline;
    }

    /**
     * Clears only the flags. The paint keeps whatever typeface and flags it had.
     */
    public void resetStyles() {
        styleBold = false;
        styleItalic = false;
        styleUnderline = false;
        styleStrikethrough = false;
    }

    public void setAlignmentIndex(int alignmentIndex) {
        this.alignmentIndex = alignmentIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    /**
     * Records the state from a TextStyleState without touching textPaint. Use TextStyleApplier or
     * the setters to change the rendering.
     */
    public void applyStyleState(TextStyleState item) {
        boolean state = item.getStyleState().getState();
        switch (item.getTextStyle()) {
            case BOLD:
                styleBold = state;
                break;
            case ITALIC:
                styleItalic = state;
                break;
            case UNDERLINE:
                styleUnderline = state;
                break;
            case STRIKETHROUGH:
                styleStrikethrough = state;
                break;
        }
    }

    /**
     * Recomputes the style from both flags, so turning bold on while italic is on gives
     * BOLD_ITALIC rather than dropping italic. The new typeface is derived from the paint's
     * current one.
     */
    public void setBold(boolean isChecked) {
        styleBold = isChecked;
        Typeface typeface = textPaint.getTypeface();
        int styleMask = getStyleMask(styleBold, styleItalic);
        textPaint.setTypeface(Typeface.create(typeface,styleMask));
    }

    public void setItalic(boolean isChecked) {
        styleItalic = isChecked;
        Typeface typeface = textPaint.getTypeface();
        int styleMask = getStyleMask(styleBold, styleItalic);
        textPaint.setTypeface(Typeface.create(typeface,styleMask));
    }

    public void setStrikethrough(boolean isChecked) {
        styleStrikethrough = isChecked;
        int flags = textPaint.getFlags();
        if (!isChecked) {
            // Clears only the strikethrough bit with & ~flag and leaves the other paint flags as
            // they were.
            textPaint.setFlags(flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textPaint.setFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public void setUnderline(boolean isChecked) {
        styleUnderline = isChecked;
        int flags = textPaint.getFlags();
        if (!isChecked) {
            textPaint.setFlags(flags & ~Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textPaint.setFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public String toString() {
        return "CustomTextSticker{" +
                "styleBold=" + styleBold +
                ", styleItalic=" + styleItalic +
                ", styleUnderline=" + styleUnderline +
                ", styleStrikethrough=" + styleStrikethrough +
                ", fontIndex=" + fontIndex +
                ", colorIndex=" + colorIndex +
                ", alignmentIndex=" + alignmentIndex +
                ", textPaint=" + textPaint +
                '}';
    }

    /**
     * Combines the two flags. Both give BOLD_ITALIC, bold alone gives BOLD, italic alone gives
     * ITALIC, and neither gives NORMAL.
     */
    public int getStyleMask(boolean styleBold, boolean styleItalic){
        return  styleBold && styleItalic
                ? Typeface.BOLD_ITALIC
                : styleBold
                ? Typeface.BOLD
                : styleItalic
                ? Typeface.ITALIC
                : Typeface.NORMAL;
    }
}
