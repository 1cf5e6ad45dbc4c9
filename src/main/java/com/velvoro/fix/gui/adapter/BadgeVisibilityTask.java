/*
 * Wraps one badge update as a Runnable that BadgeAdapter posts to a row's icon; run applies the
 * flag captured at bind time through setNewBadgeVisible.
 */
package com.velvoro.fix.gui.adapter;

import com.velvoro.fix.gui.holder.MenuItemViewHolder;

public final class BadgeVisibilityTask implements Runnable {
    public final MenuItemViewHolder holder;
    public final boolean visible;

    public BadgeVisibilityTask(MenuItemViewHolder menuItemViewHolder, boolean z) {
        this.holder = menuItemViewHolder;
        this.visible = z;
    }

    @Override
    public final void run() {
        BadgeAdapter.setNewBadgeVisible(this.holder, this.visible);
    }
}
