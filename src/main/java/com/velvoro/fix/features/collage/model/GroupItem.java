/*
 * Collage item for a group of templates that share one cell count, identified by a resource id.
 * Its equality relies on List.equals over the CollageTemplate entries, which compares them
 * pairwise and in order.
 */
package com.velvoro.fix.features.collage.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GroupItem extends CollageItem {

    private final int cells;

    /**
     * The list reference is stored as given, so later edits made through the caller's reference
     * show up here and change the equals and hashCode results.
     */
    private final List<CollageTemplate> collageTemplates;

    private final int resId;

    public GroupItem(int resId, int cells, List<CollageTemplate> collageTemplates) {
        super(null);
        Intrinsics.checkNotNullParameter(collageTemplates, "collageTemplates");
        this.resId = resId;
        this.cells = cells;
        this.collageTemplates = collageTemplates;
    }

    public final int getCells() {
        return this.cells;
    }

    public final List<CollageTemplate> getCollageTemplates() {
        return this.collageTemplates;
    }

    public final int getResId() {
        return this.resId;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GroupItem) {
                GroupItem groupItem = (GroupItem) other;
                if (this.resId == groupItem.resId && this.cells == groupItem.cells && Intrinsics.areEqual(this.collageTemplates, groupItem.collageTemplates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // With resId r, cells 3 and list hash L, the hash is (r*31+3)*31+L.
        int hashCode = (((Integer.hashCode(this.resId) * 31) + Integer.hashCode(this.cells)) * 31);
        List<CollageTemplate> list = this.collageTemplates;
        return hashCode + (list != null ? list.hashCode() : 0);
    }

    public String toString() {
        return "GroupItem(resId=" + this.resId + ", cells=" + this.cells + ", collageTemplates=" + this.collageTemplates + ")";
    }
}
