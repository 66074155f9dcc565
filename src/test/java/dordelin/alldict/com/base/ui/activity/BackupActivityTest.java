/*
 * Runs BackupActivity against a StubServer. It covers validating and showing the e-mail, backing
 * up and then restoring the words, the error dialog when there is no backup, when the stored
 * backup is not a zip and when the server is down, and sharing the words as a text file once
 * storage permission is granted. setUp seeds the default list with "kucing", translated as "cat"
 * and "kitty". The server URL and e-mail are written to the default preferences before the
 * activity is built. Backup work runs off the main thread, so clicks wait for completion and then
 * idle the looper before the latest dialog is read.
 */
package dordelin.alldict.com.base.ui.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backup.BackupManager;
import database.DatabaseHelper;
import dordelin.alldict.iden.R;
import model.QueueItem;
import model.SpinnerItem;
import stubserver.StubServer;
import testsupport.TestSupport;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private StubServer server;
    private DatabaseHelper db;
    private BackupActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = StubServer.start();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        int listId = db.getWordMap().getId();
        int id = db.insertItem(new QueueItem("kucing", 0), 0, listId);
        db.insertItem(new QueueItem("cat", 1), id, listId);
        db.insertItem(new QueueItem("kitty", 1), id, listId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the server URL and e-mail first, because they must be in place before the activity is
     * built.
     */
    private void start(String email) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverUrl", server.getUrl()).putString("email", email).commit();
        activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
    }

    /**
     * Clicks the view and waits up to 200 × 50 ms, 10 s in all, for done. Then it idles the main
     * looper so posted results, such as the finishing dialog, are shown.
     */
    private void click(int id, BooleanSupplier done) throws InterruptedException {
        activity.findViewById(id).performClick();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Work counts as finished once BackupManager reports no running job.
     */
    private boolean idle() {
        return !BackupManager.getInstance(activity).isRunning();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the latest dialog's title, which reports the outcome, such as "Completed" or "Backup
     * error".
     */
    private String title() {
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Types into the first child of the dialog's custom view and presses the positive button.
     */
    private void enterEmail(String email) {
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0)).setText(email);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Snapshot of the default list as "word=translations;" in name order, used to compare the
     * words before and after a restore.
     */
    private String words() {
        StringBuilder sb = new StringBuilder();
        for (Object o : db.getQueueItems(db.getWordMap(), "", new SpinnerItem("", SpinnerItem.Option.NAME_UP, false, true),
                new SpinnerItem("", SpinnerItem.Option.ALL, false, false)))
            sb.append(((QueueItem) o).getText()).append('=').append(((QueueItem) o).getTranslation()).append(';');
        return sb.toString();
    }

    @Test
    public void onlyValidEmailIsStoredAndShown() throws Exception {
        start("");
        // "no-mail" is rejected, so nothing is stored.
        enterEmail("no-mail");
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("email", ""));
        // Clicking the e-mail label reopens the dialog; there is nothing to wait for, so the
        // condition is true at once.
        click(R.id.tvBackupEmail, () -> true);
        enterEmail(" Me@Mail.com");
        assertEquals("me@mail.com", ((TextView) activity.findViewById(R.id.tvBackupEmail)).getText().toString());
    }

    @Test
    public void restoreBringsBackTheBackedUpWords() throws Exception {
        // The snapshot is taken before the backup, so the restore must bring back exactly this
        // state.
        String before = words();
        start("me@mail.com");
        click(R.id.btnBackup, this::idle);
        assertEquals("Completed", title());
        db.insertItem(new QueueItem("anjing", 0), 0, db.getWordMap().getId());
        assertNotEquals(before, words());
        // The end of the restore is detected by the activity's result code becoming 102, not by
        // BackupManager going idle.
        click(R.id.btnRestore, () -> shadowOf(activity).getResultCode() == 102);
        assertEquals("Completed", title());
        // The restore replaces the words, so the "anjing" added after the backup is gone.
        assertEquals(before, words());
    }

    @Test
    public void restoreWithoutBackupShowsError() throws Exception {
        start("nobody@mail.com");
        click(R.id.btnRestore, this::idle);
        // No backup exists for this address, so the restore ends in the error dialog.
        assertEquals("Backup error", title());
    }

    @Test
    public void failedRestoreOrUploadShowsErrorNotSuccess() throws Exception {
        start("me@mail.com");
        // Posts a non-zip file as this address's backup straight to the stub's setData.php
        // endpoint, with the package name as lang. The restore then downloads a corrupt archive.
        new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + "/api/setData.php").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("mail", "me@mail.com").addFormDataPart("lang", activity.getPackageName())
                .addFormDataPart("backup_zip", "me@mail.com.zip", RequestBody.create("not a zip", null)).build()).build()).execute().close();
        click(R.id.btnRestore, this::idle);
        assertEquals("Backup error", title());
        // A failed restore must not set the result code that signals success.
        assertNotEquals(102, shadowOf(activity).getResultCode());
        // With the server stopped, the backup upload fails and must show the error, not
        // "Completed".
        server.stop();
        click(R.id.btnBackup, this::idle);
        assertEquals("Backup error", title());
    }

    @Test
    public void shareExportsWordsOnceAllowed() throws Exception {
        start("me@mail.com");
        // Without permission, sharing only requests WRITE_EXTERNAL_STORAGE and starts no chooser.
        click(R.id.btnShareFavorites, () -> true);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(R.id.btnShareFavorites, this::idle);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is a file. The file is read from disk and
        // must hold the list name between "***" and the line "kucing | cat, kitty".
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String text = new String(Files.readAllBytes(Paths.get(uri.getPath())), "UTF-8");
        assertTrue(text, text.contains("***" + db.getWordMap().getName() + "***\nkucing | cat, kitty\n"));
    }
}
