/*
 * Robolectric tests for PlayerActivity driving PlayerService. setUp resets singletons, sets the
 * order preference to 0 and makes every ShadowMediaPlayer source last 1000 ms. It then stores two
 * word pairs in the database's word map, caches three bytes of audio for each word and opens the
 * activity on that list. Clicks in the activity only record service intents. runStartedService
 * delivers the next recorded intent to one PlayerService built on first use, so a test must call
 * it once per expected intent, in order. pages() reads the pager titles plus the current index.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.cache.AudioCache;
import app.model.AudioItem;
import database.DatabaseHelper;
import dordelin.alldict.com.base.service.PlayerService;
import dordelin.alldict.iden.R;
import helper.PlayerController;
import model.QueueItem;
import model.SpinnerItem;
import model.WordMap;
import testsupport.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private Application app;
    private PlayerActivity activity;
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Order 0 gives the page sequence the first test expects, with anjing before kucing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("spinnerPlayerOrder", 0).commit();
        // Every data source reports a 1000 ms duration, and the playback timing test depends on
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        WordMap list = db.getWordMap();
        String[] pairs = {"kucing", "cat", "anjing", "dog"};
        for (int i = 0; i < pairs.length; i += 2) {
            // The word is inserted with 0 and its translation with the id returned for the word,
            // which links each pair.
            int id = db.insertItem(new QueueItem(pairs[i], 0), 0, list.getId());
            db.insertItem(new QueueItem(pairs[i + 1], 1), id, list.getId());
            cache(pairs[i], "id");
            cache(pairs[i + 1], "en");
        }
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("id", list.getId())
                .putExtra("name", list.getName()).putExtra("color", list.getColor());
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private void cache(String text, String lang) {
        AudioItem item = new AudioItem(text, lang);
        item.setData(new byte[]{1, 2, 3});
        AudioCache.getInstance(app).store(item);
    }

    private String pages() {
        ViewPager pager = activity.findViewById(R.id.pager);
        String s = "";
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Joins the titles with spaces and appends the current index, for example "anjing
            // kucing 0".
            s += pager.getAdapter().getPageTitle(i) + " ";
        }
        return s + pager.getCurrentItem();
    }

    // runs the intent the activity last gave to startService
    private String runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // The first intent creates the service; later intents reuse it through withIntent, so its
        // state carries across commands.
        service = service == null ? Robolectric.buildService(PlayerService.class, intent).create()
                : service.withIntent(intent);
        service.startCommand(0, 1);
        return intent.getAction();
    }

    private int prefs(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, -1);
    }

    @Test
    public void showsOnePagePerWordAndReloadsOnNewOrderOrType() {
        assertEquals("anjing kucing 0", pages());
        assertEquals("dog", ((TextView) activity.findViewById(R.id.tvPlayerTranslation)).getText().toString());

        ((Spinner) activity.findViewById(R.id.spPlayerOrder)).setSelection(2);
        // Spinner selections are delivered through the main looper, so it is idled before the
        // pages and preferences are read.
        ShadowLooper.idleMainLooper();
        // Order 2 reverses the sequence to kucing, anjing, and its index is saved.
        assertEquals("kucing anjing 0", pages());
        assertEquals(2, prefs("spinnerPlayerOrder"));

        ((Spinner) activity.findViewById(R.id.spPlayerType)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, prefs("spinnerPlayerType"));
        // Type 1 saves its index, the controller's order is WORD, and the page order stays as
        // order 2 left it.
        assertEquals(SpinnerItem.Option.WORD, PlayerController.getInstance().getOrder());
        assertEquals("kucing anjing 0", pages());
    }

    @Test
    public void cachedItemPlaysToItsEndThenTheNextPageIsPlayed() {
        activity.findViewById(R.id.btnNext).performClick();
        // Next only sends "action.next". The pager moves once the service has handled it and the
        // main looper has been idled.
        assertEquals("action.next", runStartedService());
        ShadowLooper.idleMainLooper();
        assertEquals("anjing kucing 1", pages());
        assertEquals("action.play", runStartedService());

        // word and translation play a second each, then the 0.5 s interval passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("anjing kucing 1", pages());
        // 1900 + 700 = 2600 ms, which is past the 2500 ms that two 1000 ms clips and the 500 ms
        // interval take. So playback has gone from the last page back to page 0 and sent a new
        // "action.play".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("anjing kucing 0", pages());
        assertEquals("action.play", runStartedService());
        // The foreground notification is titled with the word now playing.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("anjing", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void intervalStepsByHalfSecondAndWrapsAfterFour() {
        // from the default 0.5 s: 1.0, 1.5, ... 4.0, then 0.0
        for (int i = 1; i <= 8; i++) {
            activity.findViewById(R.id.btnInterval).performClick();
            // Click i sets (i + 1) % 9 half-seconds: i = 1 gives 1.0, i = 7 gives 4.0, and i = 8
            // gives 9 % 9 = 0, so "0.0".
            assertEquals("Pause interval: " + (i + 1) % 9 * 0.5, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void playPauseStopsAndShowsThePlayIcon() {
        ImageButton button = activity.findViewById(R.id.btnPlayPause);
        button.performClick();
        // The first press sends "action.stream" and switches the button to the pause icon.
        assertEquals("action.stream", runStartedService());
        assertEquals(R.drawable.ic_pause_circle_outline_white_48dp, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        // The second press's intent is run without checking its action. The service must then
        // leave the foreground, and the button must return to the play icon.
        runStartedService();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(R.drawable.ic_play_circle_outline_white_48dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
