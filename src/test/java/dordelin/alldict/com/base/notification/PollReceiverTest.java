/*
 * Checks that the alarm registered by PollReceiver posts nothing while no word is saved, and posts
 * a notification for a saved word. Each firing is followed by idling the main looper, so the
 * receiver's work finishes before notifications are read. The notification's title is the word,
 * its text is the translation, and its content intent opens MainActivity.
 */
package dordelin.alldict.com.base.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import database.DatabaseHelper;
import dordelin.alldict.com.base.ui.activity.MainActivity;
import model.QueueItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PollReceiverTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void alarmPostsSavedWordThatOpensMain() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE));
        // schedule must register an alarm, because the next line fires whatever is queued.
        PollReceiver.schedule(context);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // With an empty database the firing posts no notification.
        assertEquals(0, notifications.size());

        DatabaseHelper db = DatabaseHelper.getInstance(context);
        int listId = db.getWordMap().getId();
        int wordId = db.insertItem(new QueueItem("rumah", 0), 0, listId);
        db.insertItem(new QueueItem("house", 1), wordId, listId);
        // The test peeks for a scheduled alarm again, so an alarm must still be scheduled after
        // the first firing.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("rumah", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("house", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent targets MainActivity, so tapping the notification opens the main
        // screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
