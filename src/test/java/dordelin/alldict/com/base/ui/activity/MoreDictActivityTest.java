/*
 * Robolectric tests for MoreDictActivity. setUp builds the activity on freshly reset singletons.
 * Each test then reads the RecyclerView of dictionaries in one of two ways: by binding every
 * adapter position into a new row, or by laying the list out and clicking a real child. One test
 * checks sort order and filtering through the toolbar SearchView. Two more check that tapping a
 * row asks for a store page, and that the tap does not crash when no app can take it.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import dordelin.alldict.iden.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MoreDictActivityTest {
    private MoreDictActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Singletons are cleared before the activity is built, so it cannot pick up a context or
        // data left by an earlier test.
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MoreDictActivity.class).setup().get();
        // Runs queued and delayed UI tasks so the list is filled before any test reads it.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        list = activity.findViewById(R.id.lvDicList);
    }

    /** The names the list shows, each bound into a row of its own. */
    private List<String> names() {
        RecyclerView.Adapter a = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each position gets a new holder of view type 0, bound directly, so the row text can
            // be read without any layout pass.
            RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
            a.bindViewHolder(h, i);
            names.add(((TextView) h.itemView.findViewById(R.id.tvDictName)).getText().toString());
        }
        return names;
    }

    @Test
    public void listIsSortedAndSearchFilters() {
        List<String> all = names();
        assertEquals(395, all.size());
        // Index 1 is checked, not 0, because position 0 holds an entry that sorts before this one.
        assertEquals("Albanian - English", all.get(1));
        for (int i = 1; i < all.size(); i++) {
            // Strict less-than rejects duplicate names as well as wrong order; the later name is
            // the failure message.
            assertTrue(all.get(i), all.get(i - 1).compareTo(all.get(i)) < 0);
        }
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_search_dict).getActionView();
        // The lowercase query has to match case-insensitively, because the expected rows contain
        // "Russian" with a capital R.
        search.setQuery("russian", true);
        List<String> russian = names();
        assertEquals(33, russian.size());
        assertTrue(russian.contains("Arabic - Russian") && russian.contains("Russian - English"));
        // Clearing the query without submitting must bring back the full list in the same order.
        search.setQuery("", false);
        assertEquals(all, names());
    }

    private void tapSecondRow() {
        // An exact 1000x3000 measure and layout makes the RecyclerView create its child views, so
        // getChildAt(1) is the second visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(1).performClick();
    }

    @Test
    public void tapOpensStorePage() {
        tapSecondRow();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=dordelin.alldict.sqen", started.getDataString());
    }

    @Test
    public void tapWithoutStoreAppDoesNotCrash() {
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so no
        // activity is recorded as started and the test passes only if the activity catches that
        // failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapSecondRow();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
