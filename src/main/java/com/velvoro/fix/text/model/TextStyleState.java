package com.velvoro.fix.text.model;

/**
 * Pairs a TextStyle with an on/off state. CustomTextSticker.applyStyleState reads it back to set
 * the matching flag.
 */
public class TextStyleState {

    private TextStyle textStyle;
    private ToggleState styleState;


    public TextStyleState(TextStyle style, boolean state) {
        textStyle = style;
        // The boolean is stored as a ToggleState.
        styleState = state ? ToggleState.ON : ToggleState.OFF;
    }

    public ToggleState getStyleState() {
        return styleState;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    @Override
    public String toString() {
        return "TextStyleState{" +
                "textStyle=" + textStyle +
                ", styleState=" + styleState +
                '}';
    }
}
