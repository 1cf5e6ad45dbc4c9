/*
 * Wraps Play's ReviewManager: requestReview first asks for review info and, only once that task
 * succeeds, launches the review flow on the given activity; failures are only logged.
 */
package com.velvoro.fix.rateus;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import timber.log.Timber;

/**
 * Asks Google Play for its in-app review; when Play cannot give one, nothing is shown.
 */
public class ReviewsManager {
    private final ReviewManager reviewManager;

    public ReviewsManager(Context context) {
        reviewManager = ReviewManagerFactory.create(context);
    }

    public void requestReview(Activity activity) {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Play decides whether the dialog actually appears, and the flow can finish
                // without showing anything.
                reviewManager.launchReviewFlow(activity, task.getResult());
            } else {
                Timber.e(task.getException());
            }
        });
    }
}
