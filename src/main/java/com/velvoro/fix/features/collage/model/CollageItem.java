/*
 * Empty abstract base for the collage list items below; each subclass calls the public constructor
 * with null.
 */
package com.velvoro.fix.features.collage.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CollageItem {

    private CollageItem() {
    }

    public CollageItem(DefaultConstructorMarker marker) {
        this();
    }
}
