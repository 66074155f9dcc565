/*
 * Plays text-to-speech audio for AudioItems through one shared MediaPlayer. Bytes come from
 * AudioCache or, on a miss, from fetchAudio on a background thread, which tries OkHttp first and
 * then the Apache HttpClient; downloaded audio is stored in the cache. Audio is written to a temp
 * file in the cache dir, and on API 23 and later it plays at the speed set in AppSettings. play
 * and playWithProgress record the requested item, so a download that has been superseded is cached
 * but not played; playWithProgress also swaps a button for a progress bar while downloading.
 * Download threads report back through runOnUiThread, which needs the current context to be an
 * Activity.
 */
package app.player;

import dordelin.alldict.iden.R;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.cache.AudioCache;
import app.model.AudioItem;

import okhttp3.Request;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TtsPlayer implements MediaPlayer.OnCompletionListener {

	private static TtsPlayer instance = null;

	/**
	 * Replaced on each getInstance call; the fetch threads cast it to Activity when they finish.
	 */
	private Context context;
    private ProgressBar progressBar;

    private MediaPlayer mPlayer;
    /**
     * Raw list of AudioItems that onCompletion plays in order.
     */
    private ArrayList queue;
    // the item last asked for: its download plays only while this is still it
    private AudioItem requested;

    /**
     * The button of the latest cache-miss playWithProgress call, restored along with its progress
     * bar when another such call starts.
     */
    private ImageButton playButton;

	private TtsPlayer(Context context) {

        // ADJUST_SAME with FLAG_SHOW_UI leaves the music volume unchanged and only shows the
        // volume controls.
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mgr != null) {
            mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }

		this.context = context;
        this.queue = new ArrayList();
	}

	public static TtsPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new TtsPlayer(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Makes a blocking network call; both callers shown run it on a background thread. Any
	 * exception falls through to fetchAudioFallback. The OkHttp path returns the body whatever the
	 * HTTP status, while the fallback accepts only status 200.
	 */
	public static byte[] fetchAudio(String text, String lang) {
		try {
            // The template bytes go through ByteDecoder.decode, and String.format then fills the
            // result with the URL-encoded text and the language code.
            String urlFormat = ByteDecoder.decode(getUrlTemplate());
			String url = String.format(urlFormat, URLEncoder.encode(text, "utf-8"), lang);

            Response response = HttpClients.getClient().newCall(new Request.Builder().url(url).header("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko").build()).execute();
            byte[] bytes = readAll(response.body().byteStream());
            response.body().close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return fetchAudioFallback(text, lang);
	}

    /**
     * Repeats the request with the Apache client; any other status or an exception returns null,
     * which callers show as a no-connection toast.
     */
    private static byte[] fetchAudioFallback(String text, String lang) {
        try {
            String urlFormat = ByteDecoder.decode(getUrlTemplate());
            String url = String.format(urlFormat, URLEncoder.encode(text, "utf-8"), lang);

            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toByteArray(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * Plays the audio data of the item with MediaPlayer
     */
    private void playAudio(AudioItem audioItem) {
        if (audioItem != null) {
            try {
                File mp3 = File.createTempFile("kurchina", "mp3", context.getCacheDir());
                mp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(mp3);
                fos.write(audioItem.getData());
                fos.close();

                // Releasing the old player before creating a new one keeps only one MediaPlayer
                // alive; unlike stopPlayer, this keeps the queue.
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();

                // The speed comes from AppSettings.getPlaySpeed once the player reports it is
                // prepared; PlaybackParams exists only from API 23 (M), so older devices play at
                // normal speed.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PlaybackParams params = new PlaybackParams();
                            AppSettings settings = AppSettings.getInstance(context);
                            params.setSpeed(settings.getPlaySpeed());
                            mediaPlayer.setPlaybackParams(params);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(this);

                FileInputStream fis = new FileInputStream(mp3);
                mPlayer.setDataSource(fis.getFD());
                fis.close();
                mp3.delete();
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppHelper.getInstance(context).showToast(context.getString(R.string.no_internet_connection));
        }
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1; the stream is left open, and
     * fetchAudio closes the response body itself.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    private static byte[] getUrlTemplate() {
        return "aHR0cHM6Ly90cmFuc2xhdGUuZ29vZ2xlLmNvbS90cmFuc2xhdGVfdHRzP3E9JXMmdGw9JXMmdG90YWw9MSZpZHg9MCZ0ZXh0bGVuPTEzJnRrPTI4MzgwMCZjbGllbnQ9dHctb2I=".getBytes();
    }

    public void clearQueue() {
        queue.clear();
    }

    /**
     * False when no player exists, for example after stopPlayer.
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Stopping first also empties the queue if a player existed; the rest follows the same
     * cache-or-download flow as playWithProgress, without any progress UI.
     */
    public void play(final AudioItem audioItem) {
		try {
			this.stopPlayer();
			requested = audioItem;
            AudioCache cache = AudioCache.getInstance(context);
            AudioItem foundAudio = cache.find(audioItem);
            if (foundAudio != null && foundAudio.getData() != null) {
                playAudio(foundAudio);
            } else {
				new Thread() {
					@Override
					public void run() {
						byte[] bytes = fetchAudio(audioItem.getText(), audioItem.getLang());
						if (bytes != null) {
							audioItem.setData(bytes);
                            AudioCache cache = AudioCache.getInstance(context);
                            cache.store(audioItem);
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Identity check: a newer play or playWithProgress call has
									// replaced requested, so this download is kept in the cache
									// but not played.
									if (audioItem == requested) {
										playAudio(audioItem);
									}
								}
							});
						} else {
							((Activity)context).runOnUiThread(new Runnable() {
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
    
    /**
     * On a cache miss, the given button is hidden and its progress bar shown. A pair from an
     * earlier pending fetch is restored first, and each fetch thread resets its own pair when it
     * ends.
     */
    public void playWithProgress(final AudioItem audioItem, final ImageButton playButton, final ProgressBar progressBar) {
		try {
			this.stopPlayer();
			requested = audioItem;

            AudioCache cache = AudioCache.getInstance(context);
            AudioItem foundAudio = cache.find(audioItem);
            if (foundAudio != null && foundAudio.getData() != null) {
                playAudio(foundAudio);
            } else {

                if (this.playButton != null) {
                    this.playButton.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.GONE);
                }

				playButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);

				// These fields keep the pair after its fetch ends; only the next cache-miss call
				// replaces them.
				this.playButton = playButton;
				this.progressBar = progressBar;

				new Thread() {
					@Override
					public void run() {
						byte[] bytes = fetchAudio(audioItem.getText(), audioItem.getLang());
						if (bytes != null) {
							audioItem.setData(bytes);
                            AudioCache cache = AudioCache.getInstance(context);
                            cache.store(audioItem);
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (audioItem == requested) {
										playAudio(audioItem);
									}
                                    // This resets this fetch's own pair, not a newer one.
                                    playButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
								}
							});
						} else {
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    playButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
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

    /**
     * Plays raw bytes directly, with no cache and no requested check; a null array only shows the
     * no-connection toast.
     */
    public void playBytes(byte[] data) {
        if (data != null) {
            try {
                File mp3 = File.createTempFile("kurchina", "mp3", context.getCacheDir());
                mp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(mp3);
                fos.write(data);
                fos.close();

                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PlaybackParams params = new PlaybackParams();
                            AppSettings settings = AppSettings.getInstance(context);
                            params.setSpeed(settings.getPlaySpeed());
                            mediaPlayer.setPlaybackParams(params);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(this);

                FileInputStream fis = new FileInputStream(mp3);
                mPlayer.setDataSource(fis.getFD());
                fis.close();
                mp3.delete();
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppHelper.getInstance(context).showToast(context.getString(R.string.no_internet_connection));
        }
    }

	public void enqueue(AudioItem audioItem) {
        queue.add(audioItem);
	}

    /**
     * The next item goes straight to playAudio without a cache lookup or download, so queued items
     * need their data already set; otherwise the write fails and the error is only printed.
     * Nothing is called when the queue runs out.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("ForegroundService", "onCompletion size" + queue.size());
        if (queue.size() > 0) {
            AudioItem nextItem = (AudioItem) queue.get(0);
            this.playAudio(nextItem);
            queue.remove(0);
        }
    }

	/**
	 * The queue is emptied only when a player existed; requested is left as it is, so a pending
	 * download for it can still play.
	 */
	public void stopPlayer() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;

            this.clearQueue();
		}
	}

}
