/*
 * Defines the three text alignments offered in the editor. Each one pairs a toolbar icon with the
 * Layout.Alignment it applies.
 */
package com.velvoro.fix.text.model;

import android.text.Layout.Alignment;

import com.velvoro.fix.R;

public enum TextAlignment {

    /**
     * ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction. In right-to-left text, LEFT therefore
     * aligns right and RIGHT aligns left.
     */
    LEFT(R.drawable.icon_text_alignment_left, Alignment.ALIGN_NORMAL),
    CENTER(R.drawable.icon_text_alignment_center, Alignment.ALIGN_CENTER),
    RIGHT(R.drawable.icon_text_alignment_right, Alignment.ALIGN_OPPOSITE);

    private final int drawableRes;
    private final Alignment alignment;

    TextAlignment(int drawableRes, Alignment alignment){
        this.drawableRes = drawableRes;
        this.alignment = alignment;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
