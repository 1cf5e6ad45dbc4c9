/*
 * Lets a menu item show a progress bar while it is loading.
 */
package com.velvoro.fix.gui.toolmenu.kind;

public interface Loadable {

    boolean isLoading();

}
