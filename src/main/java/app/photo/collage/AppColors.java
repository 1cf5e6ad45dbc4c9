/*
 * Holds the template screen's popup background colour id as one named constant.
 */
package app.photo.collage;

import com.velvoro.fix.R;

/**
 * The template screen's resources.
 */
public final class AppColors {
    public static final int popupBackground = R.color.collage_popup_background;
}
