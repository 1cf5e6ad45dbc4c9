/*
 * Editing modes that the background removal tools switch between.
 */
package com.velvoro.fix.backgroundremoval.mode;

public enum RemovalMode {
    MODE_ORIGINAL,
    MODE_RESTORE_SCRATCH,
    MODE_PAINTER,
    MODE_ERASER,
    MODE_ZOOM_PAN
}
