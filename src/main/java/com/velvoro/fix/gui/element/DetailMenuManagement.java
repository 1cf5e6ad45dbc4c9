/*
 * Tracks at most one open footer menu. onBackPressed closes and forgets it, resets the
 * DetailToolbar to its default selection, and returns true only when a menu was actually closed.
 */
package com.velvoro.fix.gui.element;

import com.velvoro.fix.gui.interfaces.IFooterMenu;

public class DetailMenuManagement {
    private IFooterMenu displayedMenu;
    private DetailToolbar DetailToolbar;

    public DetailMenuManagement(DetailToolbar DetailToolbar) {
        this.DetailToolbar = DetailToolbar;
    }

    public boolean onBackPressed() {
        if (this.displayedMenu == null) {
            return false;
        }
        this.displayedMenu.close();
        this.displayedMenu = null;
        this.DetailToolbar.selectDefault();
        return true;
    }

    public void setDisplayedMenu(IFooterMenu footerMenu) {
        this.displayedMenu = footerMenu;
    }
}
