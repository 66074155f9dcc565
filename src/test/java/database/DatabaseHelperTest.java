/*
 * Exercises DatabaseHelper on the default word list: the order and filter of saved words, saving
 * favourites from a mixed list, and editing, adding and deleting translations. A word is inserted
 * with parent 0, and each of its translations is inserted with the word's returned id as parent.
 * Both kinds of row carry the list id. Singletons are reset before each test, so every test gets a
 * fresh helper and default list.
 */
package database;

import static org.junit.Assert.*;

import items.Item;
import model.QueueItem;
import model.SpinnerItem;
import model.SpinnerItem.Option;
import model.WordMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;
    private WordMap list;

    @Before
    public void setUp() {
        testsupport.TestSupport.resetSingletons();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        list = db.getWordMap();
    }

    /**
     * Inserts the word in language 0, then one translation in language 1 under the word's id.
     * Returns that id so a test can attach more translations.
     */
    private int add(String word, String translation) {
        int id = db.insertItem(new QueueItem(word, 0), 0, list.getId());
        db.insertItem(new QueueItem(translation, 1), id, list.getId());
        return id;
    }

    /**
     * Joins with spaces the texts of the words that getQueueItems returns. The first SpinnerItem
     * carries the order option and the second carries the type filter.
     */
    private String texts(Option order, String text, Option type) {
        StringBuilder sb = new StringBuilder();
        for (Object o : db.getQueueItems(list, text, new SpinnerItem("", order, false, true), new SpinnerItem("", type, false, false)))
            sb.append(((QueueItem) o).getText()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void ordersAndFilters() {
        // The default list is created with the colour "#1976D2".
        assertEquals("#1976D2", list.getColor());
        add("beta", "satu");
        add("alpha", "alphabet");
        add("Gamma", "tiga");
        // Name order ignores case: "Gamma" sorts after "beta", although an uppercase letter comes
        // before lowercase ones by code point. Date order follows insertion: beta, alpha, Gamma.
        assertEquals("alpha beta Gamma", texts(Option.NAME_UP, "", Option.ALL));
        assertEquals("Gamma beta alpha", texts(Option.NAME_DOWN, "", Option.ALL));
        assertEquals("beta alpha Gamma", texts(Option.DATE_UP, "", Option.ALL));
        assertEquals("Gamma alpha beta", texts(Option.DATE_DOWN, "", Option.ALL));
        // RANDOM fixes no order, so the test checks only the count and that all three words are
        // present.
        List<String> random = Arrays.asList(texts(Option.RANDOM, "", Option.ALL).split(" "));
        assertTrue(random.size() == 3 && random.containsAll(Arrays.asList("alpha", "beta", "Gamma")));
        // WORD matches "BET" against word text regardless of case, giving "beta". TRANSLATION
        // finds "bet" inside "alphabet", giving "alpha". ALL matches either side, giving both.
        assertEquals("beta", texts(Option.NAME_UP, "BET", Option.WORD));
        assertEquals("alpha", texts(Option.NAME_UP, "bet", Option.TRANSLATION));
        assertEquals("alpha beta", texts(Option.NAME_UP, "bet", Option.ALL));
    }

    @Test
    public void saveFavoritesKeepsOnlyChecked() {
        // A raw list as the favourites screen builds it: an Item header for the word, then
        // translation QueueItems. Only "house" is checked.
        List items = new ArrayList();
        items.add(new Item(new QueueItem("rumah", 0), list));
        QueueItem house = new QueueItem("house", 1);
        house.setChecked(true);
        items.add(house);
        items.add(new QueueItem("home", 1));
        // Only the checked translation is saved with the word, so "home" is dropped.
        db.saveFavorites(items);
        List words = db.getQueueItems(list, "", new SpinnerItem("", Option.NAME_UP, false, true), new SpinnerItem("", Option.ALL, false, false));
        assertEquals(1, words.size());
        assertEquals("rumah", ((QueueItem) words.get(0)).getText());
        assertEquals("house", ((QueueItem) words.get(0)).getTranslation());
    }

    @Test
    public void updatesAddsAndRemoves() {
        int id = add("kuda", "hors");
        db.insertItem(new QueueItem("pony", 1), id, list.getId());
        // The word comes back with its translations as entries in insertion order: "hors" at index
        // 0 and "pony" at index 1.
        QueueItem word = db.getQueueItem(id);
        QueueItem first = (QueueItem) word.getEntries().get(0);
        first.setText("horse");
        db.updateQueueItem(first);
        word.setTranscription("ku.da");
        db.updateQueueItem(word);
        db.insertItem(new QueueItem("steed", 1), id, list.getId());
        // The entries were loaded before "steed" was added, so index 1 is still "pony", and "pony"
        // is the one deleted.
        db.deleteItem((QueueItem) word.getEntries().get(1));
        // Closing and reopening the helper shows the edits survive a reopen.
        db.close();
        db.open();
        word = db.getQueueItem(id);
        assertEquals("ku.da", word.getTranscription());
        // Translations are joined with ", " in insertion order: "horse" (the edited "hors"), then
        // "steed".
        assertEquals("horse, steed", word.getTranslation());
        // Deleting the word also removes its translations: the entry at index 1, "steed", can no
        // longer be read by its id.
        db.deleteItem(word);
        assertNull(db.getQueueItem(id));
        assertNull(db.getQueueItem(((QueueItem) word.getEntries().get(1)).getId()));
    }
}
