/*
 * Runnable that asks a group view holder to smooth-scroll the horizontal menu toward a captured
 * adapter position; the group holder posts it with a delay after an expand.
 */
package com.velvoro.fix.ui.collage.templatemenu;

public final class GroupScrollRunnable implements Runnable {
    public final int position;
    public final TemplateGroupViewHolder owner;

    public GroupScrollRunnable(TemplateGroupViewHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.scrollTo(this.position);
    }
}
