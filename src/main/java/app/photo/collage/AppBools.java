/*
 * Holds the template screen's default-margins flag id as one named constant.
 */
package app.photo.collage;

import com.velvoro.fix.R;

/**
 * The template screen's resources.
 */
public final class AppBools {
    public static final int defaultMarginsFixed = R.bool.collage_default_margins_fixed;
}
