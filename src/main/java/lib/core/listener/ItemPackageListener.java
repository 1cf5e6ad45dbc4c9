/*
 * Callbacks that AppEvents passes to every registered screen: a download's result with its success
 * flag, and a removal.
 */
package lib.core.listener;

import dauroi.photoeditor.model.ItemPackageInfo;

/**
 * Told when a store package has been downloaded (or failed to) and when one is removed.
 */
public interface ItemPackageListener {
    void onItemPackageUpdated(ItemPackageInfo packageInfo, boolean succeeded);

    void onItemPackageRemoved(ItemPackageInfo packageInfo);
}
