/*
 * Backs up and restores data under a stored email address and exports favorites. Backup and
 * restore buttons go through hasEmail, which opens the email dialog instead when no address is
 * saved, and then start BackupManager jobs. showProgressDialog, dismissProgressDialog and
 * showResult are public hooks for reporting a job's progress and outcome. onCreate reopens the
 * progress dialog if a job is already running. For unpaid users an interstitial ad is loaded once
 * and shown after the result dialog is confirmed.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import backup.BackupManager;
import permissions.PermissionUtils;
import app.player.AppSettings;
import app.player.ColorUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackupActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView emailView;
    private ProgressDialog progressDialog;
    /**
     * Null until an ad loads, and reset to null after it is dismissed or fails to show, so each
     * loaded ad is shown at most once.
     */
    private InterstitialAd interstitialAd;

    /**
     * An empty stored email opens the email dialog, so a visit without an address prompts right
     * away; otherwise the address is displayed.
     */
    private void refreshEmail(){

        AppSettings s = AppSettings.getInstance(this);
        String email = s.getEmail();

        if(email.length() > 0){
            emailView.setText(email);
        }else{
            showEmailDialog();
        }
    }


    /**
     * The callback stores the loaded ad and clears the field after dismissal or a failed show, so
     * the same ad object is never shown twice.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        BackupActivity.this.interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                BackupActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                BackupActivity.this.interstitialAd = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Prefilled with the saved address; OK goes to saveEmail and Cancel does nothing beyond
     * closing.
     */
    private void showEmailDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setText(AppSettings.getInstance(this).getEmail());

        builder.setTitle(getString(R.string.your_email));
        builder.setView(editText);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> saveEmail(editText, dialog,which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> doNothing(dialog,which));

        AlertDialog dialog = builder.create();
        // Buttons are tinted in the show listener because AlertDialog creates them only when
        // shown; getButton returns null before that.
        dialog.setOnShowListener(dialogInterface -> tintEmailButtons(dialog, dialogInterface));
        dialog.show();

    }



    /**
     * Shows the ad only if one finished loading; otherwise it just logs. Any exception from show
     * is printed and swallowed, and the result dialog is already dismissed by then.
     */
    private void showInterstitialAd(){
        try  {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                Log.d("AdmobTag", "The interstitial ad wasn't ready yet.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns false and opens the email dialog when no address is stored; the caller then skips
     * the job, so the user must tap the button again after saving.
     */
    private boolean hasEmail(){

        AppSettings s = AppSettings.getInstance(this);
        String email = s.getEmail();

        if(email.length() > 0){
            return true;
        }else{
            showEmailDialog();
        }
        return false;
    }

    private boolean isValidEmail(String s){
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern emailPattern = Pattern.compile(regex);
        Matcher matcher = emailPattern.matcher(s);
        return matcher.matches();
    }
    /**
     * OK handler of the result dialog: closes it first, then shows the interstitial if one is
     * loaded.
     */
    private void dismissAndShowAd(DialogInterface d, int w){
        d.dismiss();
        showInterstitialAd();
    }

    private void tintResultButton(AlertDialog dialog, DialogInterface d){

        int color = ColorUtils.getColor(this, R.color.theme_blue);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);

    }

    private void saveEmail(EditText editText, DialogInterface d, int which){
        // Stored trimmed and lower-cased; an address failing the pattern is dropped without a
        // message while the dialog still closes.
        String email = editText.getText().toString().trim().toLowerCase();
        if(isValidEmail(email)){
            AppSettings s = AppSettings.getInstance(this);
            s.setEmail(email);
            // Redisplays the saved address; because it is non-empty, no further dialog opens.
            refreshEmail();
        }
    }

    /**
     * Cancel handler; the dialog's default button behaviour already closes it.
     */
    private static void doNothing(DialogInterface d, int which){

    }
    private void tintEmailButtons(AlertDialog dialog, DialogInterface d){

        int color = ColorUtils.getColor(this, R.color.theme_blue);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);

    }

    public void showProgressDialog(){
        String s = BackupManager.getInstance(this).getStatus();
        // BackupManager's status is a string resource name resolved with getIdentifier, so it must
        // match a string defined in the app's resources.
        int res = getResources().getIdentifier(s, "string", getPackageName());

        progressDialog = ProgressDialog.show(this, "", getString(res), true);
        // Not cancelable: only dismissProgressDialog or showResult closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btnBackup:
                if(hasEmail())
                    BackupManager.getInstance(this).startBackup();
                break;
            case R.id.btnRestore:
                if(hasEmail())
                    BackupManager.getInstance(this).startRestore();
                break;
            case R.id.tvBackupEmail:
                showEmailDialog();
                break;
            case R.id.btnShareFavorites:
                // Export starts only if write storage permission is already granted; otherwise the
                // tap does nothing here.
                if(PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    BackupManager.getInstance(this).startExport();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        Toolbar toolbar = findViewById(R.id.toolbarBackup);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emailView = findViewById(R.id.tvBackupEmail);
        emailView.setOnClickListener(this);

        View b = findViewById(R.id.btnBackup);
        b.setOnClickListener(this);

        b = findViewById(R.id.btnRestore);
        b.setOnClickListener(this);

        b = findViewById(R.id.btnShareFavorites);
        b.setOnClickListener(this);

        // Runs after emailView is bound, since refreshEmail writes to it or opens the dialog.
        refreshEmail();

        // Paid users never load an ad, so interstitialAd stays null and showInterstitialAd only
        // logs.
        if (!AppSettings.getInstance(this).isPaid()) {
            loadInterstitialAd();
        }

        // Reopens the progress dialog when a job is already running as this screen is created.
        if(BackupManager.getInstance(this).isRunning()){
            showProgressDialog();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    public void dismissProgressDialog(){

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any progress dialog, then titles a new dialog completed or backup_error; confirming
     * it also triggers the interstitial.
     */
    public void showResult(boolean error){

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String s = getString(R.string.completed);
        if(error)
            s = getString(R.string.backup_error);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(s);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dismissAndShowAd(dialog,which));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> tintResultButton(dialog, dialogInterface));
        dialog.show();
    }
}
