/*
 * Names the collage screens' option menus; the add-text and select screens share the same done
 * menu, so editing that menu changes both.
 */
package app.resources;

import com.velvoro.fix.R;

/**
 * The collage screens' option menus.
 */
public final class AppMenus {
    public static final int addTextMenu = R.menu.collage_done;
    public static final int selectMenu = R.menu.collage_done;
    public static final int storeMenu = R.menu.collage_store;
    public static final int templateMenu = R.menu.collage_template;
}
