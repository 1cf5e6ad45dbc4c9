/*
 * Decides when to show a rate-us dialog and builds a feedback email from what the user types into
 * it. tryShowRateUs is the entry point: it checks the dialog's enabled flag and a 48-hour gap
 * stored in default SharedPreferences, then hands off to showRateUsDialog. showRateUsDialog wires
 * the dialog's listener, which records the chosen rating, turns the dialog off after cancel or
 * feedback, and forwards dismissal to the caller's callback. Feedback goes out through
 * sendFeedbackEmail, which appends Android version, device and rating lines to the body.
 * ratedCount is static, so it is shared by every call in the process.
 */
package com.velvoro.fix.rateus;

import timber.log.Timber;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velvoro.fix.util.AppPrefs;

import java.util.Calendar;

import app.rateus.core.listener.RateUsListener;
import tap.lib.rateus.dialog.RateUsDialog;

public class RateUsHelper {
    /**
     * Recipient list for the feedback email; it is passed whole as the EXTRA_EMAIL array.
     */
    private static final String[] supportEmails = {"support@feedback.example"};
    /**
     * Last rating picked in the dialog, stored 1-based; it stays 0 until a rating is selected in
     * this process and is reported in the feedback body.
     */
    private static int ratedCount = 0;

    /**
     * Returns "" for null or empty input, so callers never get null back; otherwise only the first
     * character is upper-cased, e.g. "abc x1" becomes "Abc x1".
     */
    @Nullable private static String capitalize(@Nullable final String string)
    {
        if (string == null || string.length() == 0)
            return "";

        char first = string.charAt(0);
        if (Character.isUpperCase(first))
        {
            return string;
        }
        else
        {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    /**
     * Adds a blank line, then the rating, Android version, device and app version lines to
     * non-null text; a null body becomes "" with no device info attached.
     */
    @Nullable private static String appendDeviceInfo(@Nullable String textBody)
    {
        try
        {
            textBody = textBody == null ? "" :
                    textBody + "\n\n" +
                    "Rated: " + ratedCount + "\n" +
                    getAndroidVersionInfo() + "\n" +
                    getDeviceInfo() + "\n" +
                    "Application version: 1.4.6";
        }
        catch (Exception e)
        {
        }
        return textBody;
    }

    private static String getAndroidVersionInfo() {
        try
        {
            String androidOS = Build.VERSION.RELEASE;
            // Produces e.g. "Android SDK: 33 (13)", with the API level first and the release
            // string in parentheses.
            return "Android SDK: " + Build.VERSION.SDK_INT + " (" + androidOS + ")";
        }
        catch (Exception e)
        {
        }
        return "";
    }

    private static String getAppName(Context appContext) {
        try {
            ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the label is not a resource, so the plain label is used; if
            // that is also null, toString throws, the error is logged and "" is returned.
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() :
                    appContext.getString(stringId);
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
        return "";
    }

    private static String getDeviceInfo() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // startsWith is case-sensitive. With manufacturer "abc", model "abc X1" gives "Device:
            // Abc X1" and model "X1" gives "Device: Abc X1"; only a model that already begins with
            // the manufacturer avoids naming it twice.
            return "Device: " + (model.startsWith(manufacturer) ?
                    capitalize(model) :
                    capitalize(manufacturer) + " " + model);
        }
        catch (Exception e)
        {
        }
        return "";
    }

    /**
     * Builds a mail intent with the support recipients, a subject of the app name plus "
     * Feedback", and the user's text with device info appended, then lets the user pick a mail
     * app.
     */
    private static void sendFeedbackEmail(Activity activity, @Nullable String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A bare "mailto:" URI with ACTION_SENDTO limits the handlers to email apps; the
        // recipients come from EXTRA_EMAIL instead of the URI.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, supportEmails);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName(activity) + " Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, appendDeviceInfo(body));

        try
        {
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (ActivityNotFoundException ex)
        {
            // When no app can take the chooser intent, a short toast is shown instead of letting
            // the exception escape.
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true once at least 48 hours, 172,800,000 ms, have passed since lastShowedTime. That
     * product still fits in an int. A stored default of -1 always passes, so the first check ever
     * returns true.
     */
    public static boolean shouldShowRateUsByTime(long lastShowedTime)
    {
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();

        boolean result = timeInMillis - lastShowedTime >= 1000 * 60 * 60 * 48;
        Timber.d("shouldShowRateUsByTime? %s", result);
        return result;
    }

    private static void showRateUsDialog(Activity activity, boolean incrementCount, final RateUsCallback callback)
    {
        RateUsDialog rateUsDialog = new RateUsDialog();
        rateUsDialog.setListener(new RateUsListener() {
            @Override public void onRatingSelected(final int ratingIndex) {
                // Converts the dialog's 0-based index to a 1-based rating, e.g. index 4 becomes 5,
                // and saves it both in the static field and through AppPrefs.
                ratedCount = ratingIndex + 1;
                if (activity != null)
                    AppPrefs.setLastRating(activity, ratedCount);
            }

            @Override public void onDismissed()
            {
                if (callback != null)
                    callback.onDismissed();
            }

            @Override public void onCancel() {
                // A cancel turns the dialog off for good; the non-forced path in tryShowRateUs
                // then returns false.
                RateUsDialog.setDialogEnabled(activity, false);
            }

            @Override public void onFeedbackSent(String feedbackText) {
                if (activity == null)
                    return;

                sendFeedbackEmail(activity, feedbackText);

                // Sending feedback also disables the dialog, so the user is not asked to rate
                // again.
                RateUsDialog.setDialogEnabled(activity, false);
            }
        });
        // Counted showings raise the stored counter. The dialog becomes dismissable only from the
        // fourth one: a stored 3 becomes 4, and 4 > 3. Forced showings never count and are never
        // dismissable.
        if (incrementCount)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            int counter = prefs.getInt("RATE_US_TIMES_SHOWED_COUNT", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("RATE_US_TIMES_SHOWED_COUNT", counter + 1);
            edit.apply();
            rateUsDialog.setDismissable(counter + 1 > 3);
        }
        else
        {
            rateUsDialog.setDismissable(false);
        }

        // The cast relies on tryShowRateUs having already rejected activities that are not a
        // FragmentActivity.
        rateUsDialog.showRateDialog(activity, ((FragmentActivity) activity).getSupportFragmentManager(), activity.getPackageName());
    }


    /**
     * Returns true when the dialog was handed off for display. A forced call ignores both the
     * enabled flag and the time gap, and it records neither the showing count nor the timestamp.
     * Non-FragmentActivity callers always get false.
     */
    public static boolean tryShowRateUs(Activity activity, boolean forcedShow, RateUsCallback callback)
    {
        if (!(activity instanceof FragmentActivity))
            return false;

        if (forcedShow)
        {
            // Saves the enabled flag, turns it on while showRateDialog runs, then restores it, so
            // a forced show leaves the user's earlier opt-out in place.
            boolean lastVal = RateUsDialog.isDialogEnabled(activity);
            RateUsDialog.setDialogEnabled(activity, true);
            showRateUsDialog(activity, false, callback);
            RateUsDialog.setDialogEnabled(activity, lastVal);
            return true;

        }
        else
        {
            // The non-forced path runs only when isDialogEnabled reports true.
            if (!RateUsDialog.isDialogEnabled(activity))
                return false;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // -1 is the default when no timestamp was ever stored, which makes the time check
            // pass.
            if (shouldShowRateUsByTime(prefs.getLong("LAST_SHOWED_RATE_US_KEY", -1)))
            {
                showRateUsDialog(activity, true, callback);
                SharedPreferences.Editor edit = prefs.edit();
                Calendar calendar = Calendar.getInstance();
                // The timestamp is written after the dialog is shown; the next non-forced attempt
                // is then blocked for 48 hours.
                edit.putLong("LAST_SHOWED_RATE_US_KEY", calendar.getTimeInMillis());
                edit.apply();

                return true;
            }
        }
        return false;
    }

    /**
     * Lets callers react when the dialog is dismissed; a null callback is allowed and simply
     * skipped.
     */
    public interface RateUsCallback
    {
        public void onDismissed();
    }
}
