/*
 * Two callbacks for a package row, removal and selection, each receiving the row position and that
 * row's package.
 */
package app.editor.core.listeners;

import dauroi.photoeditor.model.ItemPackageInfo;

public interface PackageActionListener {
    void onPackageRemove(int position, ItemPackageInfo packageInfo);

    void onPackageSelect(int position, ItemPackageInfo packageInfo);
}
