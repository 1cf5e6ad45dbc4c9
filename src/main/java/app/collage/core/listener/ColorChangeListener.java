/*
 * A colour control reads a screen's current text colour from this contract and reports each new
 * one back through it.
 */
package app.collage.core.listener;

/**
 * A screen whose text colour a colour control reads and changes.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);

    int getTextColor();
}
