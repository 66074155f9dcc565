/*
 * Settings screen that shows a preference fragment from an XML resource under a toolbar whose
 * navigation button closes it. Turning the "notif" preference on enables the PollReceiver
 * component and calls PollReceiver.schedule; turning it off disables the component and calls
 * PollReceiver.cancel. The "backup" entry opens BackupActivity. While the fragment is resumed it
 * listens for saved preference changes, updating the summaries of "languages" and "hours" and
 * rescheduling polling when the hour changes.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.notification.PollReceiver;
import dordelin.alldict.iden.R;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        this.setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.ic_settings_white_36dp);

        // The toolbar's navigation button closes the screen instead of the usual up navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // replace puts the single fragment into the frame.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new SettingsFragment())
                .commit();
    }

    /**
     * Registration in onResume and removal in onPause must stay paired so the listener is not left attached.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.pref);

            Preference notification = getPreferenceScreen().findPreference("notif");
            if (notification != null) {
                notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        Context context = getContext();

                        // getContext is null while the fragment is detached, and then nothing
                        // changes.
                        if (context != null) {
                            if (newValue
                                    .toString()
                                    .equals("true")) {
                                ComponentName receiver = new ComponentName(context, PollReceiver.class);
                                PackageManager pm = getContext().getPackageManager();

                                // DONT_KILL_APP changes the component state without stopping the
                                // running app.
                                pm.setComponentEnabledSetting(receiver,
                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                        PackageManager.DONT_KILL_APP);
                                PollReceiver.schedule(getContext());
                            } else {
                                ComponentName receiver = new ComponentName(getContext(), PollReceiver.class);
                                PackageManager pm = context.getPackageManager();

                                pm.setComponentEnabledSetting(receiver,
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                        PackageManager.DONT_KILL_APP);

                                PollReceiver.cancel(getContext());
                            }
                        }
                        return true;
                    }

                });
            }

            Preference backup = getPreferenceScreen().findPreference("backup");
            if (backup != null) {
                backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Context context = getContext();
                        if (context != null) {
                            Intent intent = new Intent(getContext(), BackupActivity.class);
                            startActivity(intent);
                        }

                        return true;
                    }

                });
            }
        }

        /**
         * Summaries change here only on a change while the fragment is resumed; the defaults
         * "English" and "12:00" apply when the key has no saved value.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (key.equals("languages")) {
                ListPreference languagePref = getPreferenceScreen().findPreference("languages");
                if (languagePref != null) {
                    languagePref.setSummary(sharedPreferences.getString(key, "English"));
                }
            } else if (key.equals("hours")) {
                ListPreference hourPref = getPreferenceScreen().findPreference("hours");
                if (hourPref != null) {
                    hourPref.setSummary(sharedPreferences.getString(key, "12:00"));
                }

                // Changing the hour also calls PollReceiver.schedule again, as enabling notifications
                // does.
                PollReceiver.schedule(getContext());
            }
        }

    }
}
