/*
 * Robolectric tests for PhraseActivity against a local StubServer, started before each test and
 * stopped after it. open() stores the site in the examplesUrl preference and launches the activity
 * for the word "rumah" with langId 0. It then polls, sleeping and running UI tasks, until the
 * progress view is gone. The tests check the rows and the highlight of the searched word, search
 * filtering, copy on tap and the details dialog. A last test checks the no-internet toast when
 * nothing listens at the address.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import dordelin.alldict.iden.R;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhraseActivityTest {
    private StubServer server;
    private PhraseActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String site) throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("examplesUrl", site).commit();
        Intent intent = new Intent(app, PhraseActivity.class).putExtra("name", "rumah").putExtra("langId", 0);
        activity = Robolectric.buildActivity(PhraseActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.progressPhrase);
        // Runs up to 200 rounds of 50 ms each, about 10 s of sleeping and running UI tasks. If the
        // progress view never hides, the loop simply ends and the assertions that follow fail.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        list = activity.findViewById(R.id.rvListPhrases);
    }

    private View row(int i) {
        // Measuring and laying out at 1000x3000 makes the RecyclerView create its rows, so
        // getChildAt(i) returns the i-th visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(i);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pageBecomesRowsWithHighlightAndFilters() throws Exception {
        open(server.getUrl());
        assertEquals(3, list.getAdapter().getItemCount());
        TextView name = row(0).findViewById(R.id.tvPhraseName);
        assertEquals("Saya pulang ke rumah.", name.getText().toString());
        assertEquals("I am going home.", text(row(0), R.id.tvPhraseTrans));
        // Spans are read over characters 0 to 21, the full length of "Saya pulang ke rumah.". The
        // single background span must start at 15, which is where "rumah" begins: 4 + 1 + 6 + 1 +
        // 2 + 1 = 15.
        BackgroundColorSpan[] spans = ((Spanned) name.getText()).getSpans(0, 21, BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(15, ((Spanned) name.getText()).getSpanStart(spans[0]));

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbarPhrase))
                .getMenu().findItem(R.id.action_search_phrase).getActionView();
        // The filter runs on the Indonesian text, so "besar" leaves only the row whose translation
        // is the big-house sentence.
        search.setQuery("besar", true);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("That house is very big.", text(row(0), R.id.tvPhraseTrans));
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void tapCopiesAndButtonOpensDetails() throws Exception {
        open(server.getUrl());
        // Clicking the row itself, not its button, copies the Indonesian sentence to the clipboard
        // and shows a "Copied" toast.
        row(1).performClick();
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().equals("Rumah itu besar sekali."));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        row(1).findViewById(R.id.btnAddPhraseToFav).performClick();
        // Idles the main looper so any posted work that shows the dialog has run before the dialog
        // is read.
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("Rumah itu besar sekali.") && shown.contains("That house is very big."));
    }

    @Test
    public void unreachableSiteShowsNoInternet() throws Exception {
        // Binding port 0 gets a free port from the system. Closing it at once leaves an address
        // where nothing listens, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        open("http://127.0.0.1:" + socket.getLocalPort());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.no_internet_connection)));
    }
}
