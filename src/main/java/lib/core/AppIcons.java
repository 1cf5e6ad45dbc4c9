/*
 * Maps the store's crop, frame and filter tools to the editor's drawable IDs.
 */
package lib.core;

import com.velvoro.fix.R;

/**
 * The store's tool icons: the editor's own, the same whether selected or not (the tab's label
 * colour tells which is selected).
 */
public final class AppIcons {
    public static final int cropTool = R.drawable.icon_crop;
    /**
     * Each selected ID equals its plain one, so swapping icons on selection leaves the picture
     * unchanged.
     */
    public static final int cropToolSelected = R.drawable.icon_crop;
    public static final int frameTool = R.drawable.icon_collage;
    public static final int frameToolSelected = R.drawable.icon_collage;
    public static final int filterTool = R.drawable.icon_filters;
    public static final int filterToolSelected = R.drawable.icon_filters;
}
