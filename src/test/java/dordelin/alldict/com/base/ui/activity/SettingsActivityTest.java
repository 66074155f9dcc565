/*
 * Robolectric test of SettingsActivity's preference screen, taken from content_frame. It turns
 * "notif" on and checks that PollReceiver is enabled with one daily alarm at the "hours" time. It
 * turns "notif" off and checks that the receiver is disabled with no alarms left. It also checks
 * the summaries for hours and languages, and that "backup" opens BackupActivity. alarmHour asserts
 * there is exactly one future daily alarm and returns its local time as hour * 100 + minute.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import dordelin.alldict.com.base.notification.PollReceiver;
import dordelin.alldict.iden.R;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /**
     * Returns the time as a number: an alarm at 07:30 local time gives 7 * 100 + 30 = 730.
     */
    private static int alarmHour(ShadowAlarmManager shadow) {
        List<ScheduledAlarm> alarms = shadow.getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The trigger time has to be later than the current time.
        assertTrue(alarms.get(0).triggerAtTime > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarms.get(0).triggerAtTime);
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    @Test
    public void notificationsHourLanguageAndBackup() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The hour is stored before the first toggle, so the first alarm is expected at 07:00,
        // which alarmHour returns as 700.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("hours", "07:00").commit();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        PackageManager pm = activity.getPackageManager();
        ComponentName receiver = new ComponentName(activity, PollReceiver.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        f.findPreference("notif").performClick();
        // Turning notifications on enables PollReceiver in the package manager and schedules its
        // alarm.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        assertEquals(700, alarmHour(alarms));
        // The alarm's PendingIntent must target PollReceiver.
        assertEquals(PollReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        ListPreference hours = f.findPreference("hours");
        // Changing the hour updates the summary and moves the alarm to 08:00. alarmHour still sees
        // exactly one alarm, so no second one is added.
        hours.setValue("08:00");
        assertEquals("08:00", hours.getSummary().toString());
        assertEquals(800, alarmHour(alarms));

        // The second click turns notifications off, which disables the receiver and cancels the
        // alarm.
        f.findPreference("notif").performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertEquals(0, alarms.getScheduledAlarms().size());

        ListPreference languages = f.findPreference("languages");
        // The summary shows the chosen language: English before any change, then the new value.
        assertEquals("English", languages.getSummary().toString());
        languages.setValue("Indonesian");
        assertEquals("Indonesian", languages.getSummary().toString());

        f.findPreference("backup").performClick();
        assertEquals(BackupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
