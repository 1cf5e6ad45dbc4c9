/*
 * Keeps a position within config.availableTags, starting from startFromTagPosition. The position
 * steps up after fills and down after failures when those moves are enabled, and currentTag
 * returns the tag there. Access is synchronized because DoubleDuckAd reads it on a background
 * thread and moves it from ad callbacks.
 */
package com.rennetec.network.doubleduck;

public class TagRotator {

    private DfpConfig config;
    private String fallbackTag;
    private int tagCount;
    private int position;

    public TagRotator(DfpConfig config, String fallbackTag) {
        this.config = config;
        this.fallbackTag = fallbackTag;
        this.tagCount = config.availableTags.length;
        this.position = config.startFromTagPosition;
        clampPosition();
    }

    /**
     * An empty tag list is replaced by the fallback alone at position 0, which changes the shared
     * config. An out-of-range start goes to the middle; for example, 5 tags and start 7 give 5/2 =
     * 2.
     */
    private void clampPosition() {
        if (tagCount < 1) {
            config.availableTags = new String[]{fallbackTag};
            position = 0;
        }
        if (position <= -1 || position >= config.availableTags.length) {
            position = tagCount / 2;
        }
    }


    public synchronized String currentTag() {
        try {
            return config.availableTags[position];
        } catch (Exception e) {
            return fallbackTag;
        }
    }

    /**
     * Move 1 up
     */
    public synchronized void upgrade() {
        if (!config.upgradeEnabled) {
            return;
        }
        // Stops at the last tag: with 3 tags, position 2 stays 2. If the original list was empty,
        // tagCount stays 0, so the fallback never moves.
        if (position + 1 >= tagCount) {
            return;
        }
        position++;
    }

    /**
     * Move 1 down
     */
    public synchronized void downgrade() {
        if (!config.downgradeEnabled) {
            return;
        }
        if (position - 1 <= -1) {
            return;
        }
        position--;
    }
}
