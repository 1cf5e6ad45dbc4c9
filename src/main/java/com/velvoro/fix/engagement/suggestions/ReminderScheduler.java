/*
 * Schedules tool-reminder notifications through NotificationHandler and picks which tool to
 * suggest next. Each scheduling path first cancels pending work under a caller-given tag.
 * scheduleWork then turns an amount and a TimeUnit into a millisecond delay, stores title and text
 * templates containing "%s" plus the tool name as input Data, and enqueues the request under a new
 * random UUID tag that it saves in AppPrefs. pickNextSuggestedTool walks ToolNames in order from
 * the last stored suggestion, skipping tools that UsageHistory reports as already suggested.
 */
package com.velvoro.fix.engagement.suggestions;

import timber.log.Timber;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Data;

import com.velvoro.fix.R;
import com.velvoro.fix.usage.UsageHistory;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;


public class ReminderScheduler {

    public static void cancelReminder(Context context, String notificationTag) {
        if (notificationTag != null && !notificationTag.isEmpty()) {
            NotificationHandler.cancelByTag(context, notificationTag);
        }
    }

    public static void scheduleReminder(Context context, String toolName, String tag, int delaySeconds, TimeUnit timeUnit) {
        // -1 is passed as toolIndex, a value scheduleWork only logs.
        scheduleReminderWithUnit(context, toolName, tag, delaySeconds, timeUnit, -1);
    }

    /**
     * delaySeconds counts units of timeUnit; 3 with TimeUnit.HOURS waits about three hours.
     */
    public static void scheduleReminderWithUnit(Context context, String toolName, final String notificationTag, int delaySeconds, final TimeUnit timeUnit, int toolIndex) {
        Timber.d("%s %s - timeUnit", delaySeconds, timeUnit);
        // Cancelling uses the tag passed in, while scheduleWork files the new request under a
        // fresh UUID, so replacing a pending reminder needs the tag saved by the previous
        // scheduleWork.
        cancelReminder(context, notificationTag);
         scheduleAfter(context, timeUnit, delaySeconds, toolName, toolIndex);
    }

    public static void scheduleFromInput(final Context context, String toolName, final String tag, EditText alertTimeInput, TimeUnit timeUnit, int suggestedIndex) {
        cancelReminder(context, tag);

        String input = alertTimeInput.getText().toString();
        // Input that is not a whole number makes Integer.parseInt in scheduleWork throw
        // NumberFormatException; empty input is caught earlier and shows a toast.
        scheduleWork(context, timeUnit, input, toolName, suggestedIndex);
    }

    private static Data buildWorkData(String title, String text, String date) {
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString("title", title);
        dataBuilder.putString("text", text);
        dataBuilder.putString("data", date);

        return dataBuilder.build();
    }

    private static String newUniqueTag() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns an absolute epoch time, not a length: the amount is added to the current time in the
     * matching Calendar field. 2 MINUTES gives now + 120000 ms. MILLISECONDS, MICROSECONDS and
     * NANOSECONDS all fall to Calendar.MILLISECOND, so 5 NANOSECONDS adds 5 ms.
     */
    private static long delayInMillis(int amount, TimeUnit timeUnit) {
        Calendar calendar = Calendar.getInstance();
        Timber.d("Calendar_1 %s", calendar.getTimeInMillis());

        int field;
        if (timeUnit == TimeUnit.SECONDS) {
            field = Calendar.SECOND;
        } else if (timeUnit == TimeUnit.MINUTES) {
            field = Calendar.MINUTE;
        } else if (timeUnit == TimeUnit.HOURS) {
            field = Calendar.HOUR;
        } else if (timeUnit == TimeUnit.DAYS) {
            field = Calendar.DAY_OF_MONTH;
        } else {
            field = Calendar.MILLISECOND;
        }

        calendar.add(field, amount);
        Timber.d("Calendar_2 %s", calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    public static String pickNextSuggestedTool(Context context) {
        String lastSuggestedTool = AppPrefs.getLastSuggestedTool(context);
        final List<String> toolNames = Arrays.asList(ToolNames.TOOL_NAMES);
        // A stored "" is not in the list, so the start index becomes 0 and gives "reshape". A
        // stored "smooth" (index 1) gives "face_reshape". A stored "eye_scale" (index 16) gives
        // 17, past the end, so the stored value resets to "", "" is returned, and the next call
        // starts again at "reshape". A non-empty name not in the list returns "" without touching
        // prefs.
        final int index = toolNames.indexOf(lastSuggestedTool);
        int receivedToolIndex = -1;
        if (lastSuggestedTool.isEmpty()) {
            receivedToolIndex = 0;
        }
        if (index != -1) {
            receivedToolIndex = index + 1;
        }

        String receivedTool = "";
        if (receivedToolIndex >= 0) {
            if (receivedToolIndex < ToolNames.TOOL_NAMES.length) {
                receivedTool = ToolNames.TOOL_NAMES[receivedToolIndex];
                // The pick is stored before the usage check, so the recursive call continues from
                // it. Each level moves one name forward, so the recursion ends within the 17 names
                // and returns "" with a reset when all remaining tools were already suggested.
                AppPrefs.setLastSuggestedTool(context, receivedTool);
                boolean toolIsUsed = UsageHistory.getInstance().isSuggested(receivedTool);
                Timber.d("%s - toolWasSuggested? %s", receivedTool, toolIsUsed);
                if (toolIsUsed) {
                    receivedTool = pickNextSuggestedTool(context);
                }
            } else {
                AppPrefs.setLastSuggestedTool(context, "");
            }
        }
        return receivedTool;
    }

    public static void scheduleAfter(Context context, TimeUnit timeUnit, int inputAlertTime, String toollName, int toolIndex) {
        scheduleWork(context, timeUnit, String.valueOf(inputAlertTime), toollName, toolIndex);
    }

    public static void scheduleWork(final Context context, final TimeUnit timeUnit, String inputAlertTime, String toollName, int toolIndex) {
        // A null or empty amount or tool name stops here with a toast, before any tag is generated
        // or saved.
        if (
                inputAlertTime == null ||
                toollName  == null ||
                inputAlertTime.equals("") ||
                toollName.equals("")) {
            Timber.e("Input value must not be empty");
            Toast.makeText(context,"Input value must not be empty",Toast.LENGTH_SHORT).show();
            return;
        }

        String reminderTag = newUniqueTag();
        Timber.d("generateKey tag: %s", reminderTag);

        // The tag is saved before scheduling so that AppPrefs.getLastNotificationTag returns it,
        // which showDebugDialog reads for its cancel.
        AppPrefs.setLastNotificationTag(context, reminderTag);
        int inputTime = Integer.parseInt(inputAlertTime);

        String title = "Capture & Edit Remarkable Moments with " + "%s";
        String text = "Try " + "%s" + " - and turn your photos into posters";

        // delayInMillis returns an absolute time, so subtracting now gives the wait; 30 SECONDS
        // gives about 30000 ms, slightly less because the clock is read twice.
        long triggerTime = delayInMillis(inputTime, timeUnit) - System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        // The tool name travels under the "data" key, and NotificationHandler fills it into each
        // "%s".
        Data data = buildWorkData(title, text, toollName);
        Timber.d("toolIndex_: %s", toolIndex);

        NotificationHandler.scheduleNotification(context, triggerTime, data, reminderTag);
        Timber.d("Alert time - " + triggerTime + " Current time -" + currentTime);
        Timber.d("show notification in more " + inputTime + " "
                + timeUnit.name());
    }

    public static void showDebugDialog(Context context, String usageHistoryString) {
        // Opening the dialog already advances the stored rotation, even if the dialog is then
        // cancelled.
        String suggestedTool = ReminderScheduler.pickNextSuggestedTool(context);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_usage_history);
        dialog.show();

        // Show the last notification tag - to track removed notifications
        final String lastNotificationTag = AppPrefs.getLastNotificationTag(context);
        TextView lastNotificationTagTextView = dialog.findViewById(R.id.last_notification_tag);

        String notificationTagText = "lastNotificationTag:" + "\n" + lastNotificationTag;
        lastNotificationTagTextView.setText(notificationTagText);

        TextView usageHistoryTextView = dialog.findViewById(R.id.usage_history_text);
        usageHistoryTextView.setText(usageHistoryString);

        EditText alertTimeInput = dialog.findViewById(R.id.alert_time);
        Button buttonOk = dialog.findViewById(R.id.dialog_button_ok);
        final TimeUnit timeUnit = TimeUnit.SECONDS;
        buttonOk.setOnClickListener(v -> {

            if (!suggestedTool.isEmpty()) {
                final String message = "Scheduling notification... -> " + suggestedTool;
                Timber.d(message);
                Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
                EventTracker.trackNotificationScheduled(context, suggestedTool);
                final int suggestedIndex = 1;
                // The input is read as seconds, and suggestedIndex only reaches a log line.
                ReminderScheduler.scheduleFromInput(context, suggestedTool, lastNotificationTag, alertTimeInput, timeUnit, suggestedIndex);
            } else {
                Toast.makeText(context,"no notification", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss(); // Dismiss the dialog
        });
        Button buttonReset = dialog.findViewById(R.id.dialog_button_reset);
        buttonReset.setOnClickListener(v -> {
            Toast.makeText(context,"Resetting system...", Toast.LENGTH_SHORT).show();
            // Clearing the stored tool makes the next pickNextSuggestedTool start again from the
            // first name.
            AppPrefs.setLastSuggestedTool(context, "");
            dialog.dismiss(); // Dismiss the dialog
        });
        Button buttonCancel = dialog.findViewById(R.id.dialog_button_cancel);
        buttonCancel.setOnClickListener(v -> dialog.dismiss()); // Dismiss the dialog
    }
}
