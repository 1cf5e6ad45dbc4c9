/*
 * A single shared registry of ItemPackageListener objects. Screens add and remove themselves
 * through the list from getListeners, and the notify methods call each listener in turn.
 */
package lib.core.utils;

import dauroi.photoeditor.model.ItemPackageInfo;
import lib.core.listener.ItemPackageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens listening for package changes; they add and remove themselves, and are called on
 * the main thread.
 */
public class AppEvents {
    private static final AppEvents instance = new AppEvents();
    private final List<ItemPackageListener> listeners = new ArrayList<>();

    public static AppEvents getInstance() {
        return instance;
    }

    /**
     * The list itself is returned, not a copy, so changes made through it take effect at once.
     */
    public List<ItemPackageListener> getListeners() {
        return listeners;
    }

    public void notifyItemPackageUpdated(ItemPackageInfo packageInfo, boolean succeeded) {
        // Iterating a copy lets a listener remove itself during its callback without a
        // ConcurrentModificationException.
        for (ItemPackageListener listener : new ArrayList<>(listeners)) {
            listener.onItemPackageUpdated(packageInfo, succeeded);
        }
    }

    public void notifyItemPackageRemoved(ItemPackageInfo packageInfo) {
        for (ItemPackageListener listener : new ArrayList<>(listeners)) {
            listener.onItemPackageRemoved(packageInfo);
        }
    }
}
