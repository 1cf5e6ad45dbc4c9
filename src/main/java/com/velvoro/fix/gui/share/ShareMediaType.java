/*
 * Chooses whether a share-row tap sends the temp image or the video.
 */
package com.velvoro.fix.gui.share;

public enum ShareMediaType {
    IMAGE,
    VIDEO
}
