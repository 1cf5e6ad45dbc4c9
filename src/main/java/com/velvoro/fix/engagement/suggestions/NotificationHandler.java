/*
 * WorkManager worker that shows one reminder notification. scheduleNotification enqueues a
 * one-time request for this class with a delay, a tag and input Data. When the request runs,
 * doWork reads the "title", "text" and "data" strings, and showNotification builds a notification
 * whose tap opens SplashActivity with the "data" string as an extra. cancelByTag cancels every
 * pending request that carries a given tag.
 */
package com.velvoro.fix.engagement.suggestions;

import timber.log.Timber;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.splash.SplashActivity;
import com.velvoro.fix.util.TextFormatter;

import java.util.concurrent.TimeUnit;

public class NotificationHandler extends Worker {

    public NotificationHandler(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void cancelByTag(Context context, String tag) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag);
    }

    private static String formatText(String text, String param) {
        // The param is substituted only when text contains "%s"; otherwise text is returned
        // unchanged.
        return text.contains("%s") ? String.format(text, param) : text;
    }

    public static void scheduleNotification(Context context, long delayTime, Data data, String notificationTag) {
        // The delay is in milliseconds, and the tag is what cancelByTag later matches to cancel
        // this request.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationHandler.class)
                .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                .addTag(notificationTag)
                .setInputData(data)
                .build();

        Timber.d("data__ %s", data);
        WorkManager.getInstance(context).enqueue(request);
    }

    private void showNotification(String title, String text, String data) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // Create the intent that'll fire when the user taps the notification
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("data", data);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced each time, so tapping an older notification delivers the
        // latest "data" value.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String notificationChannelName ="default";

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            Timber.d("notificationManager is null");
            return;
        }

        // Notification channels exist only from Android O; creating a channel that already exists
        // with the same id has no effect, so this runs on every call. Importance 3 is
        // NotificationManager.IMPORTANCE_DEFAULT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // creating notif channel
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelName, "Default", 3);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // After TextFormatter.capitalizeWords, any remaining underscores become spaces, so a tool
        // name like "face_reshape" shows with a space.
        String extraData = TextFormatter.capitalizeWords(data, new char[]{'_', ' '}).replaceAll("_", " ");
        title = formatText(title, extraData);
        String formattedText = formatText(text, extraData);
        // When text has no "%s", the tool name is appended instead; "Try it" with extraData "Blur"
        // gives "Try it: Blur".
        if (!text.contains("%s")) {
            formattedText += ": " + extraData;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelName)
                .setContentTitle(title)
                .setContentText(formattedText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_one_color_talmenia)
                .setAutoCancel(true);

        // Ids come from the clock to the second, so two notifications shown in the same second
        // share an id and the later replaces the earlier.
        int notificationId = IdGenerator.generateNotificationId();
        Timber.d("generated_ID %s", notificationId);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();

        String title = data.getString("title");
        String text = data.getString("text");
        String extraData = data.getString("data");
        Timber.d("EXTRA_TITLE: %s", title);
        Timber.d("EXTRA_TEXT: %s", text);
        Timber.d("EXTRA_DATA: %s", extraData);
        showNotification(title, text, extraData);

        // Success is returned once showNotification returns, including when the
        // NotificationManager is null and nothing is shown.
        return ListenableWorker.Result.success();
    }


}
