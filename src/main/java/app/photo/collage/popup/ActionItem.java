/*
 * An immutable pairing of an action id and a title: QuickActionPopup shows the title and reports
 * the id when the row is tapped.
 */
package app.photo.collage.popup;

/**
 * One entry of a QuickActionPopup.
 */
public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
