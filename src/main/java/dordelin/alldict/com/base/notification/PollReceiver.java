/*
 * Schedules, cancels and handles a daily alarm that posts one randomly chosen saved word as a
 * notification. schedule and cancel both build their PendingIntent through alarmIntent, so cancel
 * matches the alarm that schedule set. On each alarm, onReceive takes one random word from the
 * list with the lowest id and posts it under a fixed id, so each day's notification replaces the
 * one before.
 */
package dordelin.alldict.com.base.notification;

import dordelin.alldict.com.base.ui.activity.MainActivity;
import dordelin.alldict.iden.R;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import database.DatabaseHelper;
import model.QueueItem;
import model.SpinnerItem;

import java.util.Calendar;
import java.util.List;

/**
 * The daily notification: an alarm at the hour stored under "hours" ("HH:mm") wakes this receiver,
 * which posts one saved word with its translation. A tap on it opens MainActivity.
 */
public class PollReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_word";
    private static final int NOTIFICATION_ID = 2;

    public static void schedule(Context context) {
        String hours = PreferenceManager.getDefaultSharedPreferences(context).getString("hours", "12:00");
        // A value such as "07:30" gives fields {"07", "30"}, so hour 7 and minute 30.
        String[] fields = hours.split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fields[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(fields[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // An hour already past today rings first tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // The test uses <=, so a time equal to now also moves to tomorrow; at 14:30 with
            // "12:00" stored, the first alarm is tomorrow at 12:00.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is inexact, so the system may shift each ring; RTC_WAKEUP wakes the device at
        // that wall-clock time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, PollReceiver.class);
        // The same component and request code 0 are used on every call, so each call yields a
        // matching PendingIntent, and FLAG_UPDATE_CURRENT keeps one rather than several.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // An empty text skips all filtering, so the ALL type does not narrow the query. RANDOM
        // order makes item 0 a random word.
        List items = databaseHelper.getQueueItems(databaseHelper.getWordMap(), "",
                new SpinnerItem("", SpinnerItem.Option.RANDOM, false, false),
                new SpinnerItem("", SpinnerItem.Option.ALL, false, false));
        // With no saved words nothing is posted; the repeating alarm still rings the next day.
        if (items.isEmpty()) {
            return;
        }
        QueueItem word = (QueueItem) items.get(0);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel before it can be posted.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notif_channel), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        Intent open = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP returns to
        // an existing MainActivity instead of stacking another one.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_history_gray_24dp)
                .setContentTitle(word.getText())
                .setContentText(word.getTranslation())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
