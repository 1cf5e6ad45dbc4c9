/*
 * Shows a tool-tutorial suggestion at most once per calendar date, using the date string stored in
 * AppPrefs. The tool comes from ReminderScheduler.pickNextSuggestedTool, which also advances the
 * stored rotation.
 */
package com.velvoro.fix.engagement.suggestions;

import timber.log.Timber;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.engagement.suggestions.listener.SuggestionListener;
import com.velvoro.fix.gui.tutorials.ToolTutorialDialogs;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.DateUtils;

public class RecommendedToolHelper {

    public static void showSuggestion(FragmentActivity fragmentActivity, SuggestionListener suggestionListener) {
        String recommendedTool = ReminderScheduler.pickNextSuggestedTool(fragmentActivity);
        ToolTutorialDialogs.showToolTutorialByName(fragmentActivity, recommendedTool, suggestionListener);
    }

    public static boolean showRecommendedToolIfNeeded(FragmentActivity fragmentActivity, SuggestionListener suggestionListener) {
        // When AppPrefs.isFirstEditImage is true, nothing is shown and false is returned, so no
        // date is recorded either.
        boolean needsShow = AppPrefs.isFirstEditImage(fragmentActivity);
        if (needsShow) {
            Timber.d("showRecommendedTool? no need");
            return false;
        }

        String lastShownDate = AppPrefs.getLastShownRecommendationDaily(fragmentActivity);
        String currentDate = DateUtils.getCurrentDate();

        // show only if not already shown on the current date
        needsShow = !currentDate.equals(lastShownDate);
        Timber.d("lastShown? %s", lastShownDate);
        Timber.d("currentDate? %s", currentDate);
        Timber.d("showRecommendedTool? %s", needsShow);
        if (needsShow) {
            showSuggestion(fragmentActivity, suggestionListener);
            // The date is saved only after showSuggestion runs, so a true result means it ran and
            // today's date is now stored.
            AppPrefs.setLastShownRecommendationDaily(fragmentActivity, currentDate);
            return true;
        }
        return false;
    }

}
