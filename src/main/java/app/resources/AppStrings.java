/*
 * Names the collage screens' text resources. Note that frameTitle points at collage_frames rather
 * than at an entry ending in _title, as templateTitle does.
 */
package app.resources;

import com.velvoro.fix.R;

/**
 * The collage screens' texts.
 */
public final class AppStrings {
    public static final int actionBarText = R.string.collage_action_bar_text;
    public static final int selectCountFormat = R.string.collage_select_count_format;
    public static final int selectImages = R.string.collage_select_images;
    public static final int maxCountFormat = R.string.collage_max_count_format;
    public static final int deleteTitle = R.string.collage_delete_title;
    public static final int deleteMessage = R.string.collage_delete_message;
    public static final int templateTitle = R.string.collage_template_title;
    public static final int frameTitle = R.string.collage_frames;
}
