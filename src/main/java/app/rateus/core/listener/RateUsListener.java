/*
 * Callbacks from the rate-us dialog; onStoreOpened has an empty default, so implementers only need
 * to override the other four.
 */
package app.rateus.core.listener;

/**
 * Events of the rate-us dialog.
 */
public interface RateUsListener {
    void onRatingSelected(int ratingIndex);

    void onDismissed();

    void onCancel();

    void onFeedbackSent(String feedbackText);

    default void onStoreOpened() {
    }
}
