/*
 * Reports a change to the magic items as an array of use-mask flags.
 */
package com.velvoro.fix.gui.interfaces;

public interface MagicItemChangedListener {

    void onMagicItemChanged (boolean[] bUseMask);
}
