/*
 * Turns one ShowcaseItem into a ShowcaseActivity launch: it measures the anchor on screen, widens
 * that rect by the item's margin, packs it with the text, side and flags as extras, and starts the
 * screen for result under the given request code.
 */
package com.velvoro.fix.gui.showcase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.braunster.tutorialview.object.Tutorial;

import java.util.List;

/**
 * Starts the showcase screen for result, so the request code comes back to the calling activity.
 */
public class ShowcaseUtils {

    public static void showShowcase(Activity activity, int requestCode, int index, List<ShowcaseItem> items,
                                    Tutorial.InfoPosition position) {
        // Plain showcases cannot be skipped.
        showShowcaseSkippable(activity, requestCode, index, items, position, false);
    }

    public static void showShowcaseSkippable(Activity activity, int requestCode, int index, List<ShowcaseItem> items,
                                             Tutorial.InfoPosition position, boolean skippable) {
        // index must be a valid position in items, or get throws.
        ShowcaseItem item = items.get(index);
        Rect bounds = new Rect();
        item.anchor.getGlobalVisibleRect(bounds);
        // A negative inset grows the rect: margin 8 turns (100, 200, 300, 260) into (92, 192, 308,
        // 268).
        bounds.inset(-item.margin, -item.margin);
        Intent intent = new Intent(activity, ShowcaseActivity.class)
                .putExtra(ShowcaseActivity.EXTRA_TITLE, item.title)
                .putExtra(ShowcaseActivity.EXTRA_TEXT, item.text)
                .putExtra(ShowcaseActivity.EXTRA_BOUNDS, bounds)
                .putExtra(ShowcaseActivity.EXTRA_POSITION, position.name())
                .putExtra(ShowcaseActivity.EXTRA_DISMISS_ON_TOUCH, item.dismissOnTouch)
                .putExtra(ShowcaseActivity.EXTRA_SKIPPABLE, skippable);
        activity.startActivityForResult(intent, requestCode);
        // Called right after starting, so the overlay appears without a transition.
        activity.overridePendingTransition(0, 0);
    }
}
