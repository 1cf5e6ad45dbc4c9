// Stand-in for SuperToasts 2.x's Style (only 1.3.4, in another package, is served): the toast
// types, frames and animations that the callers pass by number.
package com.github.johnpersano.supertoasts.library;

public class Style {
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_BUTTON = 2;
    public static final int TYPE_PROGRESS_CIRCLE = 3;
    public static final int TYPE_PROGRESS_BAR = 4;

    public static final int FRAME_STANDARD = 1;
    public static final int FRAME_KITKAT = 2;

    public static final int ANIMATIONS_FADE = 1;
    public static final int ANIMATIONS_FLY = 2;
    public static final int ANIMATIONS_SCALE = 3;
    public static final int ANIMATIONS_POP = 4;

    public int type = TYPE_STANDARD;
    public int frame = FRAME_STANDARD;
    public int animations = ANIMATIONS_FADE;
    public int color;
    public int duration = 2000;
    public String message = "";
}
