/*
 * Defers BadgeAdapter.setNewBadgeVisible as a Runnable: the holder and the flag are fixed at
 * construction and applied to the new badge when run.
 */
package com.velvoro.fix.gui.adapter;

import com.velvoro.fix.gui.holder.MenuItemViewHolder;

public final class ViewVisibilityTask implements Runnable {
    public final MenuItemViewHolder holder;
    public final boolean visible;

    public ViewVisibilityTask(MenuItemViewHolder menuItemViewHolder, boolean z) {
        this.holder = menuItemViewHolder;
        this.visible = z;
    }

    @Override
    public final void run() {
        BadgeAdapter.setNewBadgeVisible(this.holder, this.visible);
    }
}
