package com.velvoro.fix.gui.element;

import com.velvoro.fix.gui.interfaces.IFooterMenu;

/**
 * Base management for menu or components creation/opening "through" {@link FooterToolbar} single click listener.
 */
public class FooterMenuManagement {

    private IFooterMenu displayedMenu;
    private FooterToolbar footerToolbar;

    public FooterMenuManagement(FooterToolbar footerToolbar) {
        this.footerToolbar = footerToolbar;
    }

    /**
     * Close current displaying menu (if exists)
     *
     * @return true if some menu was closed (in the "back" case)
     */
    public boolean onBackPressed() {
        if (null == displayedMenu) {
            return false;
        }
        // The reference is cleared after closing, so a repeated back press returns false until
        // another menu is registered.
        displayedMenu.close();
        displayedMenu = null;
        footerToolbar.selectDefault();
        return true;
    }

    /**
     * Register current displaying menu
     *
     * @param currentMenu the menu now on display
     */
    public void setDisplayedMenu(IFooterMenu currentMenu) {
        // Passing null means the next back press is not consumed here.
        this.displayedMenu = currentMenu;
    }
}
