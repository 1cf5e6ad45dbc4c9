/*
 * Wraps a LinearLayout in a PopupWindow and adds one TextView row for each ActionItem. A tap
 * reports the popup, the row's position and the item's id to whichever click listener is set when
 * the tap happens, so the listener can be set before or after items are added. Items are kept in a
 * list that getActionItem indexes by the same positions that clicks report.
 */
package app.photo.collage.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of actions shown under an anchor view, one row each, laid out horizontally (0) or
 * vertically (1).
 */
public class QuickActionPopup {
    public interface OnActionItemClickListener {
        void onItemClick(QuickActionPopup popupWindow, int position, int id);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final List<ActionItem> items = new ArrayList<>();
    private final LinearLayout list;
    private final PopupWindow window;
    private OnActionItemClickListener clickListener;

    public QuickActionPopup(Context context, int orientation) {
        list = new LinearLayout(context);
        // Every value except 1 gives a horizontal layout, not only 0.
        list.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // The popup is sized to its content, and the last argument makes the window focusable.
        window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    }

    public void setColor(int color) {
        list.setBackgroundColor(color);
    }

    public void addActionItem(ActionItem item) {
        // The position is read before the add, so the first item gets 0, which matches the index
        // getActionItem expects.
        final int position = items.size();
        items.add(item);
        TextView row = new TextView(list.getContext());
        row.setText(item.getTitle());
        // Rows are always white text on whatever background setColor sets, and that background is
        // unset until setColor is called.
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(v -> {
            // With no listener a tap does nothing, and even with one the popup stays open, because
            // no code in this class dismisses it on a tap.
            if (clickListener != null) {
                clickListener.onItemClick(this, position, item.getActionId());
            }
        });
        list.addView(row);
    }

    public ActionItem getActionItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to count minus 1.
        return items.get(position);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // The window keeps only one dismiss listener, so a later call replaces an earlier one; a
        // null listener throws NullPointerException here, because the method reference is
        // evaluated immediately.
        window.setOnDismissListener(listener::onDismiss);
    }

    public void show(View anchor) {
        // The popup is placed below the anchor, aligned to its bottom-left corner.
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
