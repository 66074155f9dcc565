/*
 * Checks that AudioCache returns a stored clip only when a lookup matches both its text and its
 * language code. The singletons are reset before each test, so the cache starts empty.
 */
package app.cache;

import static org.junit.Assert.*;

import app.model.AudioItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {

    @Before
    public void setUp() {
        testsupport.TestSupport.resetSingletons();
    }

    @Test
    public void findsWhatItStored() {
        AudioCache cache = AudioCache.getInstance(RuntimeEnvironment.getApplication());
        AudioItem item = new AudioItem("a/b?", "en");
        item.setData(new byte[]{1, 2, 3});
        cache.store(item);
        // The lookup uses a new AudioItem with equal text and language, so a match is found by
        // those values and not by the stored object. A different language or a different text
        // finds nothing.
        assertArrayEquals(new byte[]{1, 2, 3}, cache.find(new AudioItem("a/b?", "en")).getData());
        assertNull(cache.find(new AudioItem("a/b?", "id")));
        assertNull(cache.find(new AudioItem("other", "en")));
    }
}
