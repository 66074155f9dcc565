/*
 * Drives MainActivity through the native-language prompt on first start, the rate prompt, word
 * lookup (suggestions, translation, paste and language switch), the saved-words list and its
 * order, new word pairs, and audio played from the cache. Each test resets singletons and uses the
 * default shared preferences. "nativeLangId" decides whether the first-start dialog appears, and
 * "rate" with "interval" decides the rate prompt. Lists are read by laying out a RecyclerView and
 * collecting the text of each row.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.cache.AudioCache;
import app.model.AudioItem;
import app.player.*;
import database.DatabaseHelper;
import dordelin.alldict.iden.R;
import java.util.*;
import model.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        testsupport.TestSupport.resetSingletons();
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // a started activity with the native language already chosen
    private MainActivity started() {
        prefs.edit().putString("nativeLangId", "0").commit();
        return start();
    }

    /**
     * Idles the looper and lays the list out at 1000 by 5000 px so every row here is bound. Then
     * it returns the text of the given view in each row, in adapter order.
     */
    private static List<String> rows(RecyclerView rv, int viewId) {
        ShadowLooper.idleMainLooper();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId)).getText().toString());
        }
        return out;
    }

    @Test
    public void firstStartAsksNativeLanguageOnce() {
        start();
        // With no native language stored, a dialog opens at start. Pressing OK without changing
        // the choice stores language 1.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppSettings.getInstance(ctx).getNativeLangId());

        // A second start opens no new dialog, so the count of shown dialogs stays at 1.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratePromptShowsWhenDueAndButtonsAct() {
        started();
        // With the language set and no rate preferences, no dialog opens at start.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // The interval is compared in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000L;
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int b : buttons) {
            // Before each start, rate is cleared and the interval is set one second in the past,
            // so the prompt is due. Positive opens the store page and sets rate. Negative sets
            // rate without opening anything. Neutral leaves rate false.
            prefs.edit().putBoolean("rate", false).putLong("interval", now - 1).commit();
            MainActivity a = start();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(b).performClick();
            ShadowLooper.idleMainLooper();
            Intent market = shadowOf(a).getNextStartedActivity();
            if (b == AlertDialog.BUTTON_POSITIVE) {
                assertEquals("market://details?id=dordelin.alldict.iden", market.getDataString());
            } else {
                assertNull(market);
            }
            assertEquals(b != AlertDialog.BUTTON_NEUTRAL, prefs.getBoolean("rate", false));
        }
        // After the last press, the neutral one, the interval is about one day (86400 s) ahead,
        // within 5 seconds.
        assertEquals(now + 86400, prefs.getLong("interval", 0), 5);
    }

    @Test
    public void rateOnDeviceWithoutStoreAppDoesNotCrash() {
        // checkActivities(true) makes startActivity throw when no activity handles the intent, as
        // on a device without a store app. The positive button must still set rate without
        // crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An interval of 1 lies long in the past, so the prompt is due at start.
        prefs.edit().putBoolean("rate", false).putLong("interval", 1).commit();
        started();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("rate", false));
    }

    @Test
    public void lookUpSuggestsTranslatesPastesAndSwitchesLanguage() {
        MainActivity a = started();
        AutoCompleteTextView field = a.findViewById(R.id.etSearch);
        field.setText("ba");
        ListAdapter suggestions = field.getAdapter();
        // Typing "ba" gives suggestions in the order bagus, baik, baju.
        assertEquals("bagus baik baju", suggestions.getItem(0) + " " + suggestions.getItem(1) + " " + suggestions.getItem(2));

        // a tap on the second row, as the drop-down makes it: the word is written back first
        field.showDropDown();
        ShadowLooper.idleMainLooper();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicking list item 1 writes "baik" into the field and looks it up. The result shows the
        // word, then each translation, one per line.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("baik", field.getText().toString());
        assertEquals("baik\ngood\nwell\nkind", ((TextView) a.findViewById(R.id.tvTranslations)).getText().toString());
        a.findViewById(R.id.btnAddFav).performClick();
        Intent fav = shadowOf(a).getNextStartedActivity();
        assertEquals(AddFavActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals("baik", fav.getStringExtra("name"));
        // The add-favourite intent carries the looked-up word and its entry id, 7.
        assertEquals(7, fav.getIntExtra("id", 0));
        a.findViewById(R.id.btnExamples).performClick();
        assertEquals(PhraseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "kucing"));
        // Paste copies the clipboard text into the search field.
        a.findViewById(R.id.btnPaste).performClick();
        assertEquals("kucing", field.getText().toString());

        Button lang = a.findViewById(R.id.btnLanguage);
        // The language button switches to English. "do" then gets two suggestions, and a search
        // with no match shows the word followed by the nothing_found string.
        lang.performClick();
        assertTrue(lang.getText().toString().startsWith("English"));
        field.setText("do");
        assertEquals(2, suggestions.getCount());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("do\n" + a.getString(R.string.nothing_found), ((TextView) a.findViewById(R.id.tvTranslations)).getText().toString());
    }

    @Test
    public void searchKeyChoosesDictionaryEntryAndIgnoresBlank() {
        MainActivity a = started();
        AutoCompleteTextView field = a.findViewById(R.id.etSearch);
        // A blank search leaves the result empty, and the add-favourite button then starts
        // nothing.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("", ((TextView) a.findViewById(R.id.tvTranslations)).getText().toString());
        a.findViewById(R.id.btnAddFav).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        field.setText("Jalan");
        // "Jalan" is lowercased before lookup, and the add-favourite intent gets its id, 21, and
        // its transcription.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("jalan\nroad\nstreet\nwalk", ((TextView) a.findViewById(R.id.tvTranslations)).getText().toString());
        a.findViewById(R.id.btnAddFav).performClick();
        Intent fav = shadowOf(a).getNextStartedActivity();
        assertEquals(21, fav.getIntExtra("id", 0));
        assertEquals("dʒa.lan", fav.getStringExtra("transcription"));
    }

    @Test
    public void savedWordsFollowChosenOrder() {
        DatabaseHelper db = DatabaseHelper.getInstance(ctx);
        int list = db.getWordMap().getId();
        // Three words are saved without translations, in the order kucing, anjing, burung.
        for (String w : new String[]{"kucing", "anjing", "burung"}) {
            db.insertItem(new QueueItem(w, 0), 0, list);
        }
        MainActivity a = started();
        RecyclerView rv = a.findViewById(R.id.rvWords);
        // Without a stored choice, words are listed by name.
        assertEquals(Arrays.asList("anjing", "burung", "kucing"), rows(rv, android.R.id.text1));

        ((Spinner) a.findViewById(R.id.spWordsOrder)).setSelection(1);
        // Spinner position 1 lists the newest word first and is stored as the last words order.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("burung", "anjing", "kucing"), rows(rv, android.R.id.text1));
        assertEquals(1, AppSettings.getInstance(ctx).getLastSpinnerWords());

        // A new start restores the stored order.
        a = start();
        rv = a.findViewById(R.id.rvWords);
        assertEquals(Arrays.asList("burung", "anjing", "kucing"), rows(rv, android.R.id.text1));
        // Tapping a row opens EditWordActivity with the word's id and the list's colour.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditWordActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("burung", db.getQueueItem(edit.getIntExtra("wordId", 0)).getText());
        assertEquals("#1976D2", edit.getStringExtra("color"));
    }

    @Test
    public void filledPairsAreSavedEmptyOnesNot() {
        MainActivity a = started();
        RecyclerView rv = a.findViewById(R.id.rvPairs);
        a.findViewById(R.id.btnAddPairs).performClick();
        // The add button shows six empty pair rows.
        assertEquals(6, rows(rv, R.id.etWord1).size());
        ((EditText) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etWord1)).setText("rumah");
        ((EditText) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etWord2)).setText("house");
        ((EditText) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.etWord1)).setText("meja");
        // Only pairs with both sides filled are saved: "rumah"/"house" is kept, while "meja",
        // which has no translation, and the empty rows are not. The pair list then holds three
        // empty rows.
        a.findViewById(R.id.btnSavePairs).performClick();

        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("rumah"), rows(a.findViewById(R.id.rvWords), android.R.id.text1));
        assertEquals(Arrays.asList("house"), rows(a.findViewById(R.id.rvWords), android.R.id.text2));
        assertEquals(Arrays.asList("", "", ""), rows(rv, R.id.etWord1));

        // Swap sets the new-word direction to 1, so the first field's hint becomes "English".
        a.findViewById(R.id.btnSwapPairs).performClick();
        assertEquals(1, AppSettings.getInstance(ctx).getNewWordDirection());
        rows(rv, R.id.etWord1);
        assertEquals("English", ((EditText) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etWord1)).getHint());
    }

    @Test
    public void hearPlaysCachedAudioAndToastsOnMiss() throws Exception {
        // "bagus" is cached in language "id", so hearing it needs no network. The media info
        // provider gives every data source a duration of 100 ms and no preparation delay.
        AudioItem cached = new AudioItem("bagus", "id");
        cached.setData(new byte[]{1, 2, 3});
        AudioCache.getInstance(ctx).store(cached);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity a = started();
        AutoCompleteTextView field = a.findViewById(R.id.etSearch);
        field.setText("bagus");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        a.findViewById(R.id.btnHear).performClick();
        assertTrue(TtsPlayer.getInstance(a).isPlaying());

        field.setText("anjing");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        a.findViewById(R.id.btnHear).performClick();
        // "anjing" is not cached. The fetch runs in the background, so the test waits up to 10 s
        // for the "No internet connection" toast, and nothing is then playing.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(TtsPlayer.getInstance(a).isPlaying());
    }

    @Test
    public void queuedWordPlaysAfterHeardOneAndReleasesIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each MediaPlayer as it is created, so the test can count the
        // players and check their states.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AudioItem word = new AudioItem("bagus", "id");
        word.setData(new byte[]{1, 2, 3});
        AudioCache.getInstance(ctx).store(word);
        MainActivity a = started();
        AutoCompleteTextView field = a.findViewById(R.id.etSearch);
        field.setText("bagus");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        a.findViewById(R.id.btnHear).performClick();
        // The same word is queued while the first clip plays. After 150 ms, past the 100 ms clip,
        // the first player has been released (END) and a second player is playing.
        TtsPlayer.getInstance(a).enqueue(word);
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(TtsPlayer.getInstance(a).isPlaying());
    }
}
