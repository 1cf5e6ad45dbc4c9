/*
 * Names the store's tab icons. Each tab points both of its states at one drawable, so giving a
 * state its own icon means changing only that constant here.
 */
package app.resources;

import com.velvoro.fix.R;

/**
 * The store's tab icons: the editor's own, the same whether selected or not (the tab's label
 * colour tells which is selected).
 */
public final class AppDrawables {
    public static final int backgroundTab = R.drawable.icon_bg_frame;
    public static final int backgroundTabSelected = R.drawable.icon_bg_frame;
    public static final int stickerTab = R.drawable.icon_stickers;
    public static final int stickerTabSelected = R.drawable.icon_stickers;
}
