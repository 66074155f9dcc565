/*
 * Checks ItemStore against its bundled word data. fill appends the translations of a known word
 * after its header, and getSuggestions lists words that begin with the typed letters.
 */
package database;

import static org.junit.Assert.*;

import items.Item;
import model.DropdownItem;
import model.QueueItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemStoreTest {
    private ItemStore store;

    @Before
    public void setUp() {
        testsupport.TestSupport.resetSingletons();
        store = ItemStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Puts the word in an Item header with no list, lets fill append to the same list, and returns
     * that list.
     */
    private List fill(String word, int langId) {
        List items = new ArrayList();
        items.add(new Item(new QueueItem(word, langId), null));
        store.fill(items);
        return items;
    }

    @Test
    public void fillAppendsTranslationsOfKnownWordOnly() {
        // "Rumah" in language 0 matches "rumah" regardless of case, and two language-1
        // translations are appended, the first being "house". The same word in language 1, or an
        // unknown word, appends nothing.
        List items = fill("Rumah", 0);
        assertEquals(3, items.size());
        assertEquals("house", ((QueueItem) items.get(1)).getText());
        assertEquals(1, ((QueueItem) items.get(2)).getLangId());
        assertEquals(1, fill("rumah", 1).size());
        assertEquals(1, fill("qwerty", 0).size());
    }

    @Test
    public void suggestsWordsByFirstLetters() {
        // The prefix "Ma" matches lowercase words, and the two results come in the order makan,
        // malam.
        List items = store.getSuggestions("Ma", 0);
        assertEquals(2, items.size());
        assertEquals("makan", ((DropdownItem) items.get(0)).getName());
        assertEquals("malam", ((DropdownItem) items.get(1)).getName());
    }
}
