/*
 * Shows a tool's tutorial dialog, but only when the tool registered under its serialized name has
 * a non-zero video resource. Each static method builds an instance that looks the tool up in
 * ToolRegistry.toolsByKey, checks hasTutorial, and then gives the instance to a new
 * TutorialDialogFragment as its feature provider before showing it. Any exception, including one
 * caused by a failed lookup, is logged, and no dialog appears.
 */
package com.velvoro.fix.gui.tutorials;

import timber.log.Timber;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.engagement.suggestions.listener.SuggestionListener;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.tools.ToolRegistry;

public class ToolTutorialDialogs {
    private ToolObject toolObject;

    private ToolTutorialDialogs(String toolSerializedName) {
        // The lookup yields null for an unknown key; hasTutorial would then throw, and the
        // callers' catch blocks absorb it.
        toolObject = ToolRegistry.toolsByKey.get(toolSerializedName);
    }

    ToolObject getToolObject() {
        return toolObject;
    }

    private boolean hasTutorial() {
        // A video resource id of 0 means the tool has no tutorial clip.
        return toolObject.getToolVideoRes() != 0;
    }

    /** Shows the tutorial dialog of the given tool. */
    public static void showToolTutorial(FragmentActivity fragmentManager, ToolObject toolObject) {
        Timber.d("showToolTutorial_toolObject: %s", toolObject);

        try {
            // The tool is fetched again by its serialized name, so the dialog works with whatever
            // the registry holds for that name.
            ToolTutorialDialogs toolTutorialDialogs = new ToolTutorialDialogs(toolObject.getToolType().getSerializedName());

            if (toolTutorialDialogs.hasTutorial()) {
                TutorialDialogFragment dialog = TutorialDialogFragment.newInstance(true);
                dialog.setFeatureProvider(toolTutorialDialogs);
                dialog.show(fragmentManager.getSupportFragmentManager());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /** Shows the tutorial dialog of the given tool with a dismiss listener. */
    public static void showToolTutorialWithDismiss(FragmentActivity fragmentManager, ToolObject toolObject, TutorialDialogFragment.DismissListener onDismissListener) {
        Timber.d("showToolTutorial_toolObject with onDismissListener: %s", toolObject);

        try {
            ToolTutorialDialogs toolTutorialDialogs = new ToolTutorialDialogs(toolObject.getToolType().getSerializedName());

            if (toolTutorialDialogs.hasTutorial()) {
                TutorialDialogFragment dialog = TutorialDialogFragment.newInstance(true);
                dialog.setFeatureProvider(toolTutorialDialogs);
                // Unlike showToolTutorial, this variant also forwards the caller's dismiss
                // listener.
                dialog.setDismissListener(onDismissListener);
                dialog.show(fragmentManager.getSupportFragmentManager());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /** Shows the tutorial dialog of the tool with the given key.
     * @param callback - notified with the tool through the dialog's close listener.
     */
    public static void showToolTutorialByName(FragmentActivity fragmentManager, String toolKey, SuggestionListener callback) {
        Timber.d("showToolTutorial_toolName: %s", toolKey);
        try {
            ToolTutorialDialogs toolTutorialDialogs = new ToolTutorialDialogs(toolKey);
            // A second lookup with the same key; returning on null here keeps hasTutorial from
            // being called on a missing tool.
            ToolObject toolObject = ToolRegistry.toolsByKey.get(toolKey);
            if (toolObject == null) {
                return;
            }
            if (toolTutorialDialogs.hasTutorial()) {
                // This variant passes false to newInstance where the other two pass true, and sets
                // a close listener so the callback receives the tool.
                TutorialDialogFragment dialog = TutorialDialogFragment.newInstance(false);
                dialog.setFeatureProvider(toolTutorialDialogs);
                dialog.setCloseListener(new ToolTutorialCallback(callback, toolObject));
                dialog.show(fragmentManager.getSupportFragmentManager());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
