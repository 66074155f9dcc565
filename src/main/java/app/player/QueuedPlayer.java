/*
 * Plays QueueItems one after another through a single MediaPlayer, taking audio from AudioCache
 * or, on a miss, downloading it with TtsPlayer.fetchAudio on a background thread. playItem starts
 * one item at once; enqueue adds items, and each completed playback removes the head of the queue
 * and plays it. When the queue is empty, the subclass receives onQueueRepeat if loop is set,
 * otherwise onQueueFinished. Download results are posted to the main Looper before they touch the
 * player or the requested field.
 */
package app.player;

import dordelin.alldict.iden.R;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.cache.AudioCache;
import app.model.AudioItem;
import model.QueueItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public abstract class QueuedPlayer implements MediaPlayer.OnCompletionListener {

    private Context context;

    abstract public void onQueueFinished();
    abstract public void onQueueRepeat();

    /**
     * Raw list holding QueueItem objects; onCompletion casts them back.
     */
    private ArrayList queue;
    private MediaPlayer mPlayer;
    // the item last asked for: its download plays only while this is still it; stopPlayer clears it
    private QueueItem requested;

    /**
     * Decides which subclass callback runs when the queue is empty.
     */
    private boolean loop;

    protected QueuedPlayer(Context context, boolean loop) {
        this.context = context;
        this.queue = new ArrayList();
        this.loop = loop;
    }

    /**
     * A null item only shows the no-connection toast; the old player is stopped after the temp
     * file is written.
     */
    private void playAudio(AudioItem audioItem) {
        if (audioItem != null) {
            try {
                // MediaPlayer reads from a temp file in the cache dir. The file is deleted once
                // the player holds its descriptor.
                File mp3 = File.createTempFile("kurchina", "mp3", context.getCacheDir());
                mp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(mp3);
                fos.write(audioItem.getData());
                fos.close();

                // stopPlayer also sets requested to null, so once this sound starts, a download
                // still pending for an earlier request will not play.
                this.stopPlayer();

                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);

                FileInputStream fis = new FileInputStream(mp3);

                mPlayer.setDataSource(fis.getFD());
                fis.close();
                mp3.delete();
                // prepare blocks until the player is ready; any failure here or above is only
                // printed.
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppHelper.getInstance(context).showToast(context.getString(R.string.no_internet_connection));
        }
    }

    public void clearQueue() {
        queue.clear();
    }

    public void playItem(final QueueItem item) {
        try {
            // Stopping first also clears requested, and only then is the new item recorded, so the
            // new item is the only one whose download may play.
            this.stopPlayer();
            requested = item;
            AudioCache cache = AudioCache.getInstance(context);
            AudioItem audioItem = cache.find(item.getAudioItem());
            if (audioItem != null && audioItem.getData() != null) {
                playAudio(audioItem);
            } else {
                // On a cache miss, audio is downloaded off the UI thread and stored, then played on
                // the main thread unless another item was asked for or the player stopped
                // meanwhile. The failure toast is posted to the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        AudioItem audioItem = item.getAudioItem();
                        byte[] bytes = TtsPlayer.fetchAudio(audioItem.getText(), audioItem.getLang());
                        if (bytes != null) {
                            audioItem.setData(bytes);
                            AudioCache cache = AudioCache.getInstance(context);
                            cache.store(audioItem);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Identity check: a later playItem or stopPlayer replaces
                                    // requested, so a stale download is cached but not played.
                                    if (item == requested) {
                                        playAudio(audioItem);
                                    }
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                 public void run() {
                                     AppHelper.getInstance(context).showToast(context.getString(R.string.no_internet_connection));
                                 }
                            });

                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enqueue(QueueItem item) {
        queue.add(item);
    }

    public void stopPlayer() {
        requested = null;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The head is played and then removed; e.g. with [a, b] in the queue, a plays and b
        // remains for the next completion.
        if (queue.size() > 0) {
            QueueItem nextItem = (QueueItem) queue.get(0);
            this.playItem(nextItem);
            queue.remove(0);
        } else {
            if (loop) {
                // The queue is already empty here, so any refill is left to onQueueRepeat.
                onQueueRepeat();
            } else {
                onQueueFinished();
            }
        }
    }
}
