/*
 * Colour resource IDs for the store's selected and unselected tab labels.
 */
package lib.core;

import com.velvoro.fix.R;

/**
 * The store's colours.
 */
public final class AppColors {
    public static final int tabSelected = R.color.collage_tab_selected;
    public static final int tabUnselected = R.color.collage_tab_unselected;
}
