/*
 * Holds the template screen's category array id as one named constant.
 */
package app.photo.collage;

import com.velvoro.fix.R;

/**
 * The template screen's resources.
 */
public final class AppArrays {
    public static final int templateCategories = R.array.collage_template_categories;
}
