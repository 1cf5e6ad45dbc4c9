/*
 * Checks the reminder flow from start to end. Destroying the editor enqueues a WorkManager job
 * whose tag is stored in AppPrefs; the test then runs that job at once, reads the notification it
 * posts, and replays the notification's intent. The reopened editor must start ToolActivity for
 * the tool named in the intent's "data" extra.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.ToolActivity;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {

    /** Closing the editor schedules a reminder; days later its notification opens the suggested tool. */
    @Test
    public void closingTheEditorRemindsOfAToolThatTheNotificationOpens() throws Exception {
        MainActivity editor = Editor.open();
        // Calling onDestroy through instrumentation is what schedules the reminder, and the settle
        // that follows lets it be enqueued.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(editor);
        Editor.settle();
        String tag = AppPrefs.getLastNotificationTag(editor);
        List<WorkInfo> reminders = WorkManager.getInstance(editor).getWorkInfosByTag(tag).get();
        // The reminder waits for its delay, so it must still be ENQUEUED and not running.
        assertEquals(WorkInfo.State.ENQUEUED, reminders.get(0).getState());

        // the system's job scheduler fires the reminder when its days have passed
        WorkManagerImpl.getInstance(editor).startWork(new StartStopToken(new WorkGenerationalId(reminders.get(0).getId().toString(), 0)));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("the reminder shows", Editor.until(() -> shadowOf(notifications).size() == 1));
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        // Robolectric's shadow exposes the intent saved in the notification's PendingIntent, which
        // is what a tap would send.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();

        MainActivity reopened = Editor.follow(tap, MainActivity.class);
        // The suggested tool only opens once faces are ready, so the test waits for FaceState
        // before taking the next activity.
        Editor.until(() -> FaceState.getInstance().isReady());
        Activity tool = Editor.next(reopened);
        assertEquals("the suggested tool opens", ToolActivity.class, tool.getClass());
        // The tool that opens must be the one the notification named: its serialized type name
        // equals the intent's "data" extra.
        assertEquals(tap.getStringExtra("data"), ((ToolObject) tool.getIntent().getSerializableExtra("TOOL_OBJECT_EXTRA")).getToolType().getSerializedName());
    }
}
