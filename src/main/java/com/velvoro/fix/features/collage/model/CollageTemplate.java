/*
 * Value object that pairs a template path, cell count and index with its TemplateItem. equals and
 * hashCode cover all four fields, so instances compare correctly inside lists such as GroupItem's.
 */
package com.velvoro.fix.features.collage.model;

import com.zensalin.photocollage.model.TemplateItem;

import kotlin.jvm.internal.Intrinsics;

public final class CollageTemplate {

    private final String path;

    private final int cells;

    private final int index;

    private final TemplateItem templateItem;

    public CollageTemplate(String path, int cells, int index, TemplateItem templateItem) {
        // Both references are rejected when null, so path and templateItem stay non-null for the
        // object's whole life.
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(templateItem, "templateItem");
        this.path = path;
        this.cells = cells;
        this.index = index;
        this.templateItem = templateItem;
    }

    public final int getCells() {
        return this.cells;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getPath() {
        return this.path;
    }

    public final TemplateItem getTemplateItem() {
        return this.templateItem;
    }

    public boolean equals(Object obj) {
        // Identity is checked first; otherwise the other object must be a CollageTemplate with
        // equal path and templateItem (by equals) and identical cells and index.
        if (this != obj) {
            if (obj instanceof CollageTemplate) {
                CollageTemplate collageTemplate = (CollageTemplate) obj;
                if (Intrinsics.areEqual(this.path, collageTemplate.path) && this.cells == collageTemplate.cells && this.index == collageTemplate.index && Intrinsics.areEqual(this.templateItem, collageTemplate.templateItem)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String str = this.path;
        int templateHash = 0;
        // This is the usual 31-multiplier fold: with path hash p, cells 4, index 2 and template
        // hash t, the result is ((p*31+4)*31+2)*31+t, so a change to any field usually changes the
        // hash.
        int hashCode = (((((str != null ? str.hashCode() : 0) * 31) + Integer.hashCode(this.cells)) * 31) + Integer.hashCode(this.index)) * 31;
        TemplateItem templateItem = this.templateItem;
        if (templateItem != null) {
            templateHash = templateItem.hashCode();
        }
        return hashCode + templateHash;
    }

    public String toString() {
        return "CollageTemplate(path=" + this.path + ", cells=" + this.cells + ", index=" + this.index + ", templateItem=" + this.templateItem + ")";
    }
}
