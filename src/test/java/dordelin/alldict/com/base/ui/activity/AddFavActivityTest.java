/*
 * Drives AddFavActivity, which saves a looked-up word with chosen translations into a word list.
 * Adapter row 0 is a header holding the list spinner, fields and a button to edit the word and add
 * an entry, and a check-all box. The rows after it are translation checkboxes. The save menu item
 * stores the word with only the checked translations in the chosen list, shows "Added" and
 * finishes; with nothing checked the screen stays open. A known word gets its translations
 * locally, and an unknown word gets them from the server.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import app.player.AppSettings;
import database.DatabaseHelper;
import dordelin.alldict.iden.R;
import java.util.*;
import model.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AddFavActivityTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        testsupport.TestSupport.resetSingletons();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the activity with the extras it reads: an entry id, the word, language 0 and an empty
     * transcription.
     */
    private AddFavActivity start(String word) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddFavActivity.class)
                .putExtra("id", 1).putExtra("name", word).putExtra("langId", 0).putExtra("transcription", "");
        return Robolectric.buildActivity(AddFavActivity.class, i).setup().get();
    }

    /**
     * Idles the looper and lays the RecyclerView out at 1000 by 5000 px so the row at pos has a
     * bound view holder. Without a layout, findViewHolderForAdapterPosition returns null.
     * EditWordActivityTest uses this helper too.
     */
    static View row(RecyclerView rv, int pos) {
        ShadowLooper.idleMainLooper();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Lists "word:translations" for every word in the list. The same ALL item serves as both the
     * order and the filter.
     */
    private List<String> saved(WordMap list) {
        List<String> out = new ArrayList<>();
        SpinnerItem s = new SpinnerItem("", SpinnerItem.Option.ALL, false, false);
        for (Object w : db.getQueueItems(list, "", s, s)) {
            out.add(((QueueItem) w).getText() + ":" + ((QueueItem) w).getTranslation());
        }
        return out;
    }

    @Test
    public void knownWordSavesOnlyCheckedInChosenList() {
        // Adds a second list directly in SQL, so the header spinner offers two lists.
        db.getWritableDatabase().execSQL("INSERT INTO lists (name, color, image) VALUES ('Work', '#388E3C', '')");
        AddFavActivity a = start("bagus");
        RecyclerView rv = a.findViewById(R.id.lvAddFav);
        // For "bagus" the adapter holds the header plus three translation rows.
        assertEquals(4, rv.getAdapter().getItemCount());
        ((CheckBox) row(rv, 2)).performClick();
        ((Spinner) row(rv, 0).findViewById(R.id.spFavList)).setSelection(1);
        // Lets the spinner's selection callback run before saving.
        ShadowLooper.idleMainLooper();

        shadowOf(a).clickMenuItem(R.id.action_add_fav);

        assertTrue(a.isFinishing());
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        // Only the checked row's translation, "nice", is saved, and it goes into the list at
        // spinner position 1. The default list stays empty.
        assertEquals(Arrays.asList("bagus:nice"), saved((WordMap) db.getWordMaps().get(1)));
        assertEquals(0, saved(db.getWordMap()).size());
    }

    @Test
    public void unknownWordGetsServerTranslations() throws Exception {
        stubserver.StubServer server = stubserver.StubServer.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("serverUrl", server.getUrl()).commit();
            // The settings singleton is created after serverUrl is written, so it starts with the
            // stub server's address in the preferences.
            AppSettings.getInstance(RuntimeEnvironment.getApplication());
            AddFavActivity a = start("kapal");
            RecyclerView rv = a.findViewById(R.id.lvAddFav);
            // The server lookup runs in the background. The test polls up to 100 times, 50 ms
            // apart, and idles the looper until the adapter is set.
            for (int i = 0; i < 100 && rv.getAdapter() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            List<String> rows = new ArrayList<>();
            for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
                rows.add(((CheckBox) row(rv, i)).getText().toString());
            }
            // Translation rows appear as the server sends them; the duplicate "ship" is kept.
            assertEquals(Arrays.asList("ship", "boat", "vessel", "ship"), rows);

            // The header is used to rename the word to "Kapal" and add "craft". The saved string
            // shows the new entry placed before the server ones, and the check-all box checks
            // every row.
            View header = row(rv, 0);
            ((EditText) header.findViewById(R.id.etFavWord)).setText("Kapal");
            ((EditText) header.findViewById(R.id.etFavEntry)).setText("craft");
            header.findViewById(R.id.btnFavAdd).performClick();
            ((CheckBox) row(rv, 0).findViewById(R.id.cbFavAll)).performClick();
            shadowOf(a).clickMenuItem(R.id.action_add_fav);

            // The edited word is saved with all five translations joined by ", ".
            assertEquals(Arrays.asList("Kapal:craft, ship, boat, vessel, ship"), saved(db.getWordMap()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void nothingCheckedKeepsScreenAndSavesNothing() {
        AddFavActivity a = start("bagus");
        // With no translation checked, the save item neither finishes the screen nor writes
        // anything.
        shadowOf(a).clickMenuItem(R.id.action_add_fav);

        assertFalse(a.isFinishing());
        assertEquals(0, saved(db.getWordMap()).size());
    }
}
