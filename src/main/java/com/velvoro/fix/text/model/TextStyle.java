package com.velvoro.fix.text.model;

import com.velvoro.fix.R;

/**
 * Lists the four text styles, each with a stable index and a toolbar icon. The indexes 0 to 3
 * follow the declaration order.
 */
public enum TextStyle {
    BOLD(0, R.drawable.icon_text_style_bold),
    ITALIC(1, R.drawable.icon_text_style_italic),
    UNDERLINE(2, R.drawable.icon_text_style_underline),
    STRIKETHROUGH(3, R.drawable.icon_text_style_strikethrough);

    private final int drawableRes;
    private final int index;

    /**
     * The index comes first here, then the resource, which is the reverse of the field order
     * above.
     */
    TextStyle(int index, int resId) {
        this.index = index;
        this.drawableRes = resId;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getIndex() {
        return index;
    }

}
