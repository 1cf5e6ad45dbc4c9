/*
 * Decides when to show a library rate-us dialog and turns written feedback into an email.
 * showRateUs is the entry point: unless forced, it checks the dialog's enabled flag and a two-day
 * gap stored in default shared preferences, then calls showDialog and records the time. showDialog
 * wires the listener, which keeps the chosen stars in a static field, disables the dialog after a
 * store rating or feedback, and forwards cancellation. It also bumps a persistent show counter
 * that decides whether the dialog can be dismissed without rating.
 */
package com.velvoro.fix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import java.util.Calendar;

import tap.lib.rateus.dialog.RateUsDialog;
import tap.lib.rateus.listeners.DialogListener;

public class RateUsManagement {

    /**
     * The check is showCount > 3, so the first three counted shows stay freely cancellable and
     * from the fourth on the dialog closes only after rating.
     */
    private static final int COUNTING_FORCE_RATE = 3; // Times the dialog is shown before it can only be cancelled after rating

    private static final String LAST_SHOWED_RATE_US_KEY = "LAST_SHOWED_RATE_US_KEY";
    private static final String RATE_US_TIMES_SHOWED_COUNT = "RATE_US_TIMES_SHOWED_COUNT";
    /**
     * 1000*60*60*24*2 = 172,800,000 ms, which still fits in int before widening to long.
     */
    private static final long SHOW_TIMEOUT = 1000 * 60 * 60 * 24 * 2;
    private static final String  RECIPIENT_EMAIL = "developer@company.example";
    private static final String[]  EMAIL_RECIPIENTS = {RECIPIENT_EMAIL, "app-support@company.example"};

    /**
     * Static, so it is shared across dialogs: set by the listener and read when building feedback.
     * It stays 0 if feedback is sent before any star is tapped.
     */
    private  static int starsRated = 0;

    /**
     * Null or empty input gives an empty string, and input already starting with a capital is
     * returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Null text gives an empty string. Otherwise the star count, OS line, device line and app
     * version are appended after a blank line, e.g. "Slow" gains "Rated: 4" and the rest. If an
     * exception is thrown, whatever was built so far is returned.
     */
    private static  String getAdjustedFeedback(String text){
        String res ="";
        try {
            if (text != null) {
                res = text;
                res += "\n\n" + "Rated: " + starsRated;
                res += "\n" + getAndroidVersion();
                res += "\n" + getDeviceName();
                res += "\nApplication version: 1.0.195";
            }
        } catch (Exception e) {
        }

        return res;
    }

    private static String getAndroidVersion() {
        try {
            String release = Build.VERSION.RELEASE;
            int sdkVersion = Build.VERSION.SDK_INT;
            return  "Android SDK: " + sdkVersion + " (" + release +")";
        }catch (Exception e) {
            return "";
        }
    }

    /**
     * With labelRes 0 it falls back to nonLocalizedLabel. If that is null, the exception yields
     * "", so the subject becomes just " Feedback".
     */
    private static String getApplicationName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        }catch (Exception e){
            return "";
        }
    }

    private static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The test is case-sensitive. Maker "abc" with model "abc 5" gives "Device: Abc 5",
            // but model "ABC 5" gives "Device: Abc ABC 5".
            if (model.startsWith(manufacturer)) {
                return  "Device: " + capitalize(model);
            } else {
                return "Device: " + capitalize(manufacturer) + " " + model;
            }
        }catch (Exception e){
            return "";
        }
    }

    private static void sendMail(Activity activity, String text) {


        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("message/rfc822");
        final Uri uri = Uri.parse("mailto:");
        email.setData(uri);
        email.putExtra(Intent.EXTRA_EMAIL, EMAIL_RECIPIENTS);

        email.putExtra(Intent.EXTRA_SUBJECT, getApplicationName(activity) + " Feedback");
        email.putExtra(Intent.EXTRA_TEXT, getAdjustedFeedback(text));
        // If no app can take the chooser intent, a short toast is shown instead of letting the
        // exception escape.
        try {
            activity.startActivity(Intent.createChooser(email, "Send mail..."));
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * A missing timestamp arrives as -1, so the difference exceeds the timeout and the first timed
     * call shows.
     */
    private static boolean shouldShowRateUsByTime(final long lastShowedTimestamp) {
        Calendar c = Calendar.getInstance();
        long currentTimestamp = c.getTimeInMillis();

        //check if 2 days have already passed
        return ((currentTimestamp - lastShowedTimestamp) >= SHOW_TIMEOUT);
    }

    private static void showDialog(final Activity activity, boolean shouldCountTimesShowed, final onDialogCancelled cancelListener) {
        RateUsDialog rateUsDialog = new RateUsDialog()
                .setDialogListener(new DialogListener() {
                    @Override
                    public void onRatingClicked(int rating) {
                        // Stored one higher than the reported value, so a reported 4 becomes 5.
                        starsRated = rating + 1;
                    }

                    @Override
                    public void onGooglePlayClicked() {
                        // Disabling here makes later non-forced showRateUs calls return false at
                        // the enabled check.
                        RateUsDialog.setEnabled(activity, false);
                    }

                    @Override
                    public void onFeedback(String text) {
                        if (activity == null) return;

                        sendMail(activity, text);
                        RateUsDialog.setEnabled(activity, false);
                    }

                    @Override
                    public void onCancelled() {
                        if (cancelListener != null)
                            cancelListener.onCancel();
                    }
                });
        // The counter is saved before showing: a stored 3 becomes 4, and 4 > 3 locks cancellation
        // for this show.
        if (shouldCountTimesShowed) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int showCount = preferences.getInt(RATE_US_TIMES_SHOWED_COUNT, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(RATE_US_TIMES_SHOWED_COUNT, ++showCount);
            editor.apply();
            rateUsDialog.setCancelOnlyAfterRating(showCount > COUNTING_FORCE_RATE); //Suppose to be after 3 times
        } else {
            rateUsDialog.setCancelOnlyAfterRating(false);  //Forced show
        }
        // The cast relies on showRateUs having rejected activities that are not FragmentActivity.
        rateUsDialog.show(activity, ((FragmentActivity)activity).getSupportFragmentManager(), activity.getPackageName());
    }

    /**
     * Shows the Rate us dialog, at most once every two days unless forced
     *
     * @param activity called activity.
     * @return   is showing
     */
    public static boolean showRateUs(final Activity activity, boolean force, final onDialogCancelled cancelListener) {
        if (activity == null || !(activity instanceof FragmentActivity)) {
            return false;
        }
        // A forced show skips the enabled flag and the time gap, leaves the counter and timestamp
        // alone, and restores the enabled flag's prior value right after the show call.
        if (force) {
            //Overriding the disabled state, for forcing it show.
            boolean backup = RateUsDialog.getEnabled(activity);
            RateUsDialog.setEnabled(activity, true);
            showDialog(activity, false, cancelListener);
            RateUsDialog.setEnabled(activity, backup);
            return true;
        }

        if (!RateUsDialog.getEnabled(activity)) {
            return false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);


        long lastShowedTimestamp = preferences.getLong(LAST_SHOWED_RATE_US_KEY, -1);

        if(!shouldShowRateUsByTime(lastShowedTimestamp)) {
            return false;
        }

        showDialog(activity, true, cancelListener);

        // The time is stored only after a timed show, so the next timed show comes at least two
        // days later.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_SHOWED_RATE_US_KEY, Calendar.getInstance().getTimeInMillis());
        editor.apply();

        return true;
    }
    public interface  onDialogCancelled  {
        public void onCancel();
    }
}
