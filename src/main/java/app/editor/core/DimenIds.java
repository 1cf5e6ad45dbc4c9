/*
 * Holds the column width dimension of the template grid as a single named constant.
 */
package app.editor.core;

import com.velvoro.fix.R;

/**
 * The sectioned template list's column width.
 */
public final class DimenIds {
    public static final int dimenResource = R.dimen.collage_grid_column_width;
}
