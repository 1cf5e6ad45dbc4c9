/*
 * Extends ColorPickerView with only the XML inflation constructor, so it can be placed in a layout
 * while every behaviour comes from the parent.
 */
package com.jaredrummler.android.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour picker view of the app's colour dialog.
 */
public class MyColorPicker extends ColorPickerView {
    public MyColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
