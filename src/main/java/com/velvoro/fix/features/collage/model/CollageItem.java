package com.velvoro.fix.features.collage.model;

import kotlin.d0.c.g_2;

public abstract class CollageItem {

    private CollageItem() {
    }

    /**
     * The argument is never read, and every subclass here passes null.
     */
    public CollageItem(g_2 marker) {
        this();
    }
}
