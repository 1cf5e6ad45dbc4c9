/*
 * Gathers the collage screens' layout ids as named constants. They cover list rows (font, image,
 * template, path, package, and the section header and item), whole screens (add text, downloaded
 * packages, template, template detail), two fragments (gallery and store) and the frame chooser.
 * Screens refer to these names instead of to R directly.
 */
package app.resources;

import com.velvoro.fix.R;

/**
 * The collage screens' layouts.
 */
public final class AppLayouts {
    public static final int fontItem = R.layout.collage_font_item;
    public static final int imageItem = R.layout.collage_image_item;
    public static final int templateItem = R.layout.collage_template_item;
    public static final int pathItem = R.layout.collage_path_item;
    public static final int packageItem = R.layout.collage_package_item;
    public static final int activityAddTextItem = R.layout.collage_activity_add_text_item;
    public static final int activityDownloadedPackage = R.layout.collage_activity_downloaded_package;
    public static final int fragmentGallery = R.layout.collage_fragment_gallery;
    public static final int storeFragment = R.layout.collage_store_fragment;
    public static final int activityTemplate = R.layout.collage_activity_template;
    public static final int sectionHeader = R.layout.collage_section_header;
    public static final int sectionItem = R.layout.collage_section_item;
    public static final int activityTemplateDetail = R.layout.collage_activity_template_detail;
    public static final int frameChooserLayout = R.layout.collage_frame_chooser;
}
