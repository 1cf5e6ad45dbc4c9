/*
 * Holds the template screen's default header mode id as one named constant.
 */
package app.photo.collage;

import com.velvoro.fix.R;

/**
 * The template screen's resources.
 */
public final class AppIntegers {
    public static final int defaultHeaderMode = R.integer.collage_default_header_mode;
}
