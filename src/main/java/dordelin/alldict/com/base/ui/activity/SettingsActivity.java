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
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        this.setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.ic_settings_white_36dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        getSupportFragmentManager()
                .l()
                .p(R.id.content_frame, new SettingsFragment())
                .h();
    }

    /**
     * Registration in b1 and removal in W0 must stay paired so the listener is not left attached.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void W0() {
            super.W0();
            j2().y().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void b1() {
            super.b1();
            j2().y().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String str) {
            // Load the preferences from an XML resource
            e2(R.xml.pref);

            // Turning this on enables the PollReceiver component and turning it off disables it.
            // DONT_KILL_APP keeps the app process alive during the change.
            Preference notification = (CheckBoxPreference) i2().a("notif");
            if (notification != null) {
                notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        Context context = B();

                        if (context != null) {
                            // newValue is compared by its text, so only the string "true" counts
                            // as enabled.
                            if (newValue
                                    .toString()
                                    .equals("true")) {
                                ComponentName receiver = new ComponentName(context, PollReceiver.class);
                                PackageManager pm = B().getPackageManager();

                                pm.setComponentEnabledSetting(receiver,
                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                        PackageManager.DONT_KILL_APP);
                                PollReceiver.b(B());
                            } else {
                                ComponentName receiver = new ComponentName(B(), PollReceiver.class);
                                PackageManager pm = context.getPackageManager();

                                pm.setComponentEnabledSetting(receiver,
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                        PackageManager.DONT_KILL_APP);

                                PollReceiver.a(B());
                            }
                        }
                        return true;
                    }

                });
            }

            Preference backup = i2().a("backup");
            if (backup != null) {
                backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Context context = B();
                        // The fragment may have no context, and then the click is still consumed.
                        if (context != null) {
                            Intent intent = new Intent(B(), BackupActivity.class);
                            startActivity(intent);
                        }

                        return true;
                    }

                });
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (key.equals("languages")) {
                ListPreference languagePref = (ListPreference) i2().a("languages");
                if (languagePref != null) {
                    // The defaults are used when the key has no stored value.
                    languagePref.t0(sharedPreferences.getString(key, "English"));
                }
            } else if (key.equals("hours")) {
                ListPreference hourPref = (ListPreference) i2().a("hours");
                if (hourPref != null) {
                    hourPref.t0(sharedPreferences.getString(key, "12:00"));
                }

                // Changing the hour also calls PollReceiver.b again, as enabling notifications
                // does.
                PollReceiver.b(B());
            }
        }

    }
}
