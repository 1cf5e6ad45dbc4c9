/*
 * Wraps a native filter-engine handle. initialize creates the handle once, and then setSource and
 * applyPatch pass image bytes to the engine against that handle. Each call reports success when
 * the native result is nonzero.
 */
package com.velvoro.fix.engine.FilterEngine;

import com.talmenia.FilterEngine;

public class FilterSession {

    private long nativeHandle;

    public FilterSession() {
        this.nativeHandle = 0;
    }

    public void initialize() {
        // This guard makes repeated initialize calls reuse the same handle. Calling setSource or
        // applyPatch before initialize passes handle 0 to the engine.
        if (this.nativeHandle == 0) {
            this.nativeHandle = FilterEngine.create();
        }
    }

    public boolean applyPatch(byte[] imageBytes, int patchId, int patchX, int patchY, int patchHeight, int patchWidth, boolean applyToPrevPatch) {
        return FilterEngine.getPatchImage(this.nativeHandle, imageBytes, patchId, patchX, patchY,  patchHeight, patchWidth, applyToPrevPatch) != 0;
    }

    public boolean setSource(byte[] imageBytes, int width, int height) {
        return FilterEngine.setSourceImage(this.nativeHandle, imageBytes, width, height) != 0;
    }
}
