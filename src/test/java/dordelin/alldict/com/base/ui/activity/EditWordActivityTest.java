/*
 * Drives EditWordActivity, which edits a saved word, its transcription and its translations; each
 * translation is an editable row in a RecyclerView. A row can be edited, removed with its button,
 * or added with the fab, and the save menu item writes everything back and finishes. The intent
 * carries the list's fields and the word id; the second test passes only the id, colour and word
 * id. Rows are reached through AddFavActivityTest.row, which lays the list out first.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import database.DatabaseHelper;
import dordelin.alldict.iden.R;
import java.util.*;
import model.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class EditWordActivityTest {

    @Before
    public void setUp() {
        testsupport.TestSupport.resetSingletons();
    }

    @Test
    public void editChangesAddsAndRemovesTranslations() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        WordMap list = db.getWordMap();
        // The word gets three translations, in the order house, home, dwelling.
        int wordId = db.insertItem(new QueueItem("rumah", 0), 0, list.getId());
        for (String t : new String[]{"house", "home", "dwelling"}) {
            db.insertItem(new QueueItem(t, 1), wordId, list.getId());
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditWordActivity.class)
                .putExtra("id", list.getId()).putExtra("name", list.getName()).putExtra("color", list.getColor())
                .putExtra("image", list.getImage()).putExtra("wordId", wordId);
        EditWordActivity a = Robolectric.buildActivity(EditWordActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.lvEditWords);

        ((EditText) a.findViewById(R.id.etWord)).setText("Rumah");
        ((EditText) a.findViewById(R.id.etTranscription)).setText("ru.mah");
        ((EditText) AddFavActivityTest.row(rv, 0).findViewById(R.id.etEntry)).setText("household");
        // Removing row 1 ("home") moves "dwelling" up to row 1. The fab then adds an empty row at
        // position 2, which is filled with "abode".
        AddFavActivityTest.row(rv, 1).findViewById(R.id.btnRemoveEntry).performClick();
        a.findViewById(R.id.fab).performClick();
        ((EditText) AddFavActivityTest.row(rv, 2).findViewById(R.id.etEntry)).setText("abode");
        List<String> shown = new ArrayList<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            shown.add(((EditText) AddFavActivityTest.row(rv, p).findViewById(R.id.etEntry)).getText().toString());
        }
        // The rows show the edited first entry, the surviving one and the new one, in that order.
        assertEquals(Arrays.asList("household", "dwelling", "abode"), shown);

        shadowOf(a).clickMenuItem(R.id.action_save_word);

        // Saving finishes the screen.
        assertTrue(a.isFinishing());
        QueueItem saved = db.getQueueItem(wordId);
        // The word keeps its typed case, "Rumah", the transcription is stored, and the
        // translations are joined by ", " in row order.
        assertEquals("Rumah ru.mah household, dwelling, abode",
                saved.getText() + " " + saved.getTranscription() + " " + saved.getTranslation());
    }

    @Test
    public void clearedTranslationIsDeleted() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        WordMap list = db.getWordMap();
        int wordId = db.insertItem(new QueueItem("rumah", 0), 0, list.getId());
        db.insertItem(new QueueItem("house", 1), wordId, list.getId());
        db.insertItem(new QueueItem("home", 1), wordId, list.getId());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditWordActivity.class)
                .putExtra("id", list.getId()).putExtra("color", list.getColor()).putExtra("wordId", wordId);
        EditWordActivity a = Robolectric.buildActivity(EditWordActivity.class, i).setup().get();
        RecyclerView rv = a.findViewById(R.id.lvEditWords);

        ((EditText) AddFavActivityTest.row(rv, 0).findViewById(R.id.etEntry)).setText("");
        shadowOf(a).clickMenuItem(R.id.action_save_word);

        assertEquals("home", db.getQueueItem(wordId).getTranslation());
    }
}
