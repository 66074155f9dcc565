/*
 * Plays one saved word in a foreground service and reports back by broadcasts. Intents with the
 * actions "action.play", "action.stream", "action.next", "action.prev" or "action.stopforeground"
 * drive it. play reads the queue, position and order from the PlayerController singleton and hands
 * the chosen items to an ItemPlayer. When that player's queue finishes, the main-thread handler
 * posts playNext after the configured interval. stop cancels that pending post and empties the
 * player, and every play calls it first.
 */
package dordelin.alldict.com.base.service;

import dordelin.alldict.iden.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.player.AppSettings;
import app.player.QueuedPlayer;
import helper.PlayerController;
import model.QueueItem;
import model.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the item at PlayerController's position (its word, its translations or both) in the
 * foreground. When an item is done it waits the player interval and sends PLAY_ACTION with
 * "methode" action.play, so that PlayerActivity turns to the next page and asks for it.
 */
public class PlayerService extends Service {

    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    private ItemPlayer player;
    private Handler handler;
    /**
     * True from the moment play starts audio until stop; "action.stream" toggles on it.
     */
    private boolean playing = false;

    /**
     * Only broadcasts; the service never moves PlayerController's position itself.
     */
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            sendAction("action.play");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ItemPlayer(this);
        // The handler is tied to the main looper, so the posts in onQueueFinished and the removals
        // in stop act on the same message queue.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it matches no branch and the service just returns.
        String action = intent != null ? intent.getAction() : null;
        if ("action.play".equals(action)) {
            play();
        } else if ("action.stream".equals(action)) {
            // Stream works as a toggle: while playing it stops, drops the notification and tells
            // listeners "action.stop"; otherwise it plays the current item.
            if (playing) {
                stop();
                stopForeground(true);
                sendAction("action.stop");
            } else {
                play();
            }
        } else if ("action.next".equals(action) || "action.prev".equals(action)) {
            // Next and previous only stop the audio and relay the same action string; the service
            // waits for a later "action.play" before it plays anything again.
            stop();
            sendAction(action);
        } else if ("action.stopforeground".equals(action)) {
            stop();
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Queues what setOrder chose of the current item and plays the first of it.
     */
    private void play() {
        // Stopping first clears any pending playNext and the previous item's queue, so two items
        // never play over each other.
        stop();
        List<QueueItem> queue = PlayerController.getInstance().getQueue();
        int position = PlayerController.getInstance().getPosition();
        // An out-of-range position, including an empty queue, returns after the stop without
        // entering the foreground.
        if (position < 0 || position >= queue.size()) {
            return;
        }

        QueueItem item = queue.get(position);
        SpinnerItem.Option order = PlayerController.getInstance().getOrder();
        List items = new ArrayList();
        // TRANSLATION skips the word, WORD skips the translations, and any other option plays
        // both. For example, a word with two translations under ALL gives three items: the word,
        // then each translation.
        if (order != SpinnerItem.Option.TRANSLATION) {
            items.add(item);
        }
        if (order != SpinnerItem.Option.WORD) {
            items.addAll(item.getEntries());
        }
        if (items.isEmpty()) {
            return;
        }

        // Starts at index 1 because item 0 is handed to playItem below.
        for (int i = 1; i < items.size(); i++) {
            player.enqueue((QueueItem) items.get(i));
        }
        playing = true;
        // The notification shows the current word as its title and its translation as its text.
        startForeground(NOTIFICATION_ID, buildNotification(item));
        player.playItem((QueueItem) items.get(0));
    }

    private void stop() {
        // Cancelling the delayed playNext means a stop during the interval never triggers
        // "action.play".
        handler.removeCallbacks(playNext);
        player.clearQueue();
        player.stopPlayer();
        playing = false;
    }

    private void sendAction(String methode) {
        Intent intent = new Intent("PLAY_ACTION");
        // setPackage limits delivery of the broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("methode", methode);
        sendBroadcast(intent);
    }

    private Notification buildNotification(QueueItem item) {
        // Notification channels exist from API 26; creating one again with the same id is allowed,
        // so this runs on every play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.play), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_circle_outline_white_48dp)
                .setContentTitle(item.getText())
                .setContentText(item.getTranslation())
                .setOngoing(true)
                .build();
    }

    /**
     * Plays one item's queue; when it is done the next item follows after the player interval.
     */
    private class ItemPlayer extends QueuedPlayer {

        ItemPlayer(Context context) {
            super(context, false);
        }

        @Override
        public void onQueueFinished() {
            // The interval is read from AppSettings each time, so a changed setting applies from
            // the next item.
            handler.postDelayed(playNext, AppSettings.getInstance(PlayerService.this).getPlayerInterval());
        }

        @Override
        public void onQueueRepeat() {
        }
    }
}
