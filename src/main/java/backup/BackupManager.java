/*
 * Backs up, restores and exports the user's word database on background threads while the calling
 * BackupActivity shows progress. Backup closes the database, zips the "user_data" file into the
 * cache directory, posts it to the server's setData.php, then reopens the database. Restore
 * downloads the archive from the server's backups path, extracts the database entry over the
 * current file, and reopens it. Export writes every word map's items to a text file and opens a
 * share chooser. The running flag and status are shared between the UI thread and the workers, and
 * workers report back through showError or finishOperation, which clear running and post the
 * result to the UI thread.
 */
package backup;

import dordelin.alldict.com.base.ui.activity.BackupActivity;
import dordelin.alldict.iden.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import app.player.AppSettings;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import database.DatabaseHelper;

import model.QueueItem;
import model.SpinnerItem;
import model.WordMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;

import net.lingala.zip4j.exception.ZipException;

public class BackupManager {

    /**
     * Single shared instance. The context it holds must be a BackupActivity, because results are
     * cast to one.
     */
    private static BackupManager instance;

    /**
     * Set only by the start methods to "backup", "restore" or "please_wait", and kept after the
     * operation ends.
     */
    private String status;
    private boolean running = false;
    private Context context;

    private BackupManager(Context context){
        this.context = context;
    }

    /**
     * Writes into an app-named folder under the external files directory, replacing any file of
     * the same name. Returns null when external storage is unavailable or writing fails.
     */
    private File saveTextFile(String filename, String text) {
        try {
            File root = context.getExternalFilesDir(null);
            if (root != null) {
                File directory = new File(root.getAbsolutePath(), context.getString(R.string.app_name));
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File textFile = new File(directory, filename);
                FileWriter writer = new FileWriter(textFile);
                writer.append(text);
                writer.flush();
                writer.close();
                return textFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * On failure this reports the error itself and returns null, which uploadBackup turns into
     * false without a second error.
     */
    private File createDatabaseZip(){

        String backupDBPath = context.getDatabasePath("user_data").getAbsolutePath();

        File currentDB = new File(backupDBPath);

        try {
            return zipFile(currentDB);
        } catch (Exception e) {
            showError();
            return null;
        }

    }
    /**
     * Reuses the one instance but rebinds it to the newest context on every call, so a running
     * operation's results go to whichever activity called last.
     */
    public static BackupManager getInstance(Context context){
        if (instance == null)
            instance = new BackupManager(context);

        instance.context = context;

        return instance;
    }

    /**
     * The database is closed while its file is zipped and reopened whatever the upload outcome.
     * Only success is reported here, because failures were already reported inside
     * createDatabaseZip or uploadBackup.
     */
    private void runBackup(){
        try {

            DatabaseHelper.getInstance(context).close();
            boolean uploaded = uploadBackup(createDatabaseZip());
            DatabaseHelper.getInstance(context).open();
            if (uploaded)
                finishOperation(true);

        } catch (Exception e) {

            e.printStackTrace();
            showError();

        }
    }

    private void runRestore(){
        try {
            OkHttpClient client = new OkHttpClient();
            Response response;

            // The archive path is keyed by package name and account email: server S, package P and
            // email E give S/backups/P/E.zip.
            String fileUrl = AppSettings.getInstance(context).getServerUrl() + "/backups/" +
                    context.getApplicationContext().getPackageName() + "/" +
                    AppSettings.getInstance(context).getEmail() + ".zip";

            Request request = new Request.Builder()
                    .url(fileUrl)
                    .addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.0; .NET CLR 1.1.4322; .NET CLR 2.0.50215;)")
                    .build();

            response = client.newCall(request).execute();

            // Any status other than 200 closes the response and reports an error without touching
            // the database.
            if (response.code() == 200){

                ResponseBody body = response.body();


                if (body != null) {

                    InputStream input = body.byteStream();

                    // The download goes to a temporary file in the cache directory before the live
                    // database is touched, so a failed transfer leaves it intact.
                    File outputFile = File.createTempFile("backup", "zip", context.getCacheDir());

                    int ch;

                    try (BufferedInputStream bin = new BufferedInputStream(input);
                         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                        // Copies one byte at a time; the buffered streams keep this from hitting
                        // the network or disk per byte.
                        while ((ch = bin.read()) != -1) {
                            bos.write(ch);
                        }
                    }

                    // extract backup
                    DatabaseHelper.getInstance(context).close();

                    String backupDBPath = context.getDatabasePath("user_data").getAbsolutePath();
                    File currentDB = new File(backupDBPath);



                    // Becomes true only after extraction returns, and it decides whether success
                    // or nothing further is reported.
                    boolean restored = false;
                    try {
                        ZipFile zipFile = new ZipFile(outputFile);
                        if (currentDB.getParentFile() != null) {
                            // only the database's own entry, so the archive writes nothing else there
                            zipFile.extractFile(currentDB.getName(), currentDB.getParentFile().toString());
                            restored = true;
                        } else
                            showError();
                    } catch (ZipException ex) {
                        showError();
                    }

                    // Reopened on both the success and failure paths so the app can keep using the
                    // database.
                    DatabaseHelper.getInstance(context).open();
                    if (restored) {
                        finishOperation(true);
                        // report the restore to the calling activity
                        ((Activity)context).setResult(102, new Intent());
                    }

                    body.close();

                } else {
                    showError();
                }

            } else {
                response.close();
                showError();
            }

        } catch (IOException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * The true argument tells the activity that the result is an error.
     */
    private void showErrorResult(){
        ((BackupActivity)context).showResult(true);
    }

    /**
     * Backup and restore pass true to show a success result; export passes false and only
     * dismisses the progress dialog.
     */
    private void onOperationFinished(boolean showResult){
        if (showResult)
            ((BackupActivity)context).showResult(false);
        else
            ((BackupActivity)context).dismissProgressDialog();

    }

    /**
     * Each map becomes a header line plus one "text | translation" line per item, with a blank
     * line between maps; the counter i skips the separator before the first. A map "Verbs" holding
     * go/ir yields "***Verbs***", then "go | ir".
     */
    private void exportToText(){
        try {
            int i = 0;

            // creating export text
            StringBuilder exportText = new StringBuilder();
            for(WordMap wordMap : (List<WordMap>) DatabaseHelper.getInstance(context).getWordMaps()){
                if (i != 0)
                    exportText.append("\n\n");

                exportText.append("***").append(wordMap.getName()).append("***\n");
                for (QueueItem item : (List<QueueItem>) DatabaseHelper.getInstance(context).getQueueItems(wordMap, "", new SpinnerItem("",
                        SpinnerItem.Option.NAME_UP, false, true),
                        new SpinnerItem("", SpinnerItem.Option.ALL, false, false))){
                    exportText.append(item.getText()).append(" | ").append(item.getTranslation()).append("\n");
                }
                i++;
            }

            // Minute precision means two exports in the same minute write to the same file name
            // and the second overwrites the first.
            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date curDate = new Date();
            String strDate = sdf.format(curDate);

            File file = saveTextFile(context.getString(R.string.app_name) + " " + strDate + ".txt", exportText.toString());

            if (file != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    // allow sharing a file:// uri
                    try {
                        // The method is looked up by name through reflection; if the lookup fails
                        // it is only logged, and a later share failure falls to the outer catch.
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
                context.startActivity(Intent.createChooser(intent, "share file with"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs on every path, including failures, so the progress dialog is always dismissed.
        finishOperation(false);
    }

    /**
     * Sends the account email as "mail", the package name as "lang" and the zip as "backup_zip".
     * Any 2xx response counts as uploaded; a null file returns false without reporting.
     */
    private boolean uploadBackup(File file){
        if (file == null)
            return false;

        String serverUrl = AppSettings.getInstance(context).getServerUrl() + "/api/" +
                "setData.php";

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mail", AppSettings.getInstance(context).getEmail())
                .addFormDataPart("lang", context.getApplicationContext().getPackageName())
                .addFormDataPart("backup_zip", file.getName(), RequestBody.create(file, MediaType.parse("application/zip")))
                .build();

        Request req = new Request.Builder()
                .url(serverUrl)
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient();

        boolean uploaded = false;
        try (Response response = client.newCall(req).execute()) {
            uploaded = response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The local zip is removed whether or not the upload succeeded.
        file.delete();
        if (!uploaded)
            showError();
        return uploaded;

    }

    /**
     * Clears running on the calling worker thread at once, while the dialog update is queued for
     * the UI thread.
     */
    private void showError(){
        running = false;
        ((BackupActivity)context).runOnUiThread(()->
            showErrorResult()
        );
    }

    private void finishOperation(boolean showResult){
        running = false;
        ((BackupActivity)context).runOnUiThread(()->
            onOperationFinished(showResult)
        );
    }

    /**
     * Builds an email-named archive in the cache directory holding one entry named after the
     * source file, the same name runRestore later extracts. Data is copied in 2048-byte chunks.
     */
    private File zipFile(File f) throws IOException {

        File resultZipFile = new File(context.getCacheDir(), AppSettings.getInstance(context).getEmail() + ".zip");

        resultZipFile.delete(); // delete file if exist

        try(ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(resultZipFile)))) {


            byte[] data = new byte[2048];
            int count;
            FileInputStream fi = new FileInputStream(f);
            BufferedInputStream origin = new BufferedInputStream(fi, 2048);
            ZipEntry entry = new ZipEntry(f.getName());

            try {
                outputStream.putNextEntry(entry);

                while ((count = origin.read(data, 0, 2048)) != -1) {

                    outputStream.write(data, 0, count);
                }

            } finally {
                origin.close();
            }

        }

        return resultZipFile;

    }

    /**
     * Ignored while another backup or restore is running.
     */
    public void startBackup(){
        if (!running) {
            status = "backup";
            running = true;
            ((BackupActivity)context).showProgressDialog();
            new Thread(this::runBackup).start();
        }
    }

    /**
     * Returns null until an operation has been started.
     */
    public String getStatus(){
        return status;
    }

    public boolean isRunning(){
        return running;
    }

    /**
     * Ignored while another backup or restore is running.
     */
    public void startRestore(){
        if (!running) {
            status = "restore";
            running = true;
            ((BackupActivity)context).showProgressDialog();
            new Thread(this::runRestore).start();
        }
    }

    /**
     * Does not check running, so it can start while a backup or restore is in progress.
     */
    public void startExport(){
        running = true;
        status = "please_wait";
        ((BackupActivity)context).showProgressDialog();
        new Thread(this::exportToText).start();

    }
}
