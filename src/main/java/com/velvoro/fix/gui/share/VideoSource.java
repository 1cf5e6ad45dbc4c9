/*
 * Supplies the video path to share and learns when a save is confirmed.
 */
package com.velvoro.fix.gui.share;

public interface VideoSource {
    String getVideoPath();
    void onVideoSaved();
}
