/*
 * Stores and reads the app's settings in the default SharedPreferences under fixed string keys,
 * through one shared instance, with each getter supplying its own default. The native language id
 * and the play speed are stored as strings and parsed on every read, so they must hold numeric
 * text. The two timestamps, "interval" and "intervalWola", are Unix seconds and are seeded and
 * saved the first time they are read. Lesson flags come in pairs (0 and 1) per language string:
 * toggleLesson maintains a pair and findLessonLang reports which one of the pair is set.
 */
package app.player;

import dordelin.alldict.iden.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

public class AppSettings {
	
	/**
	 * Built by the first getInstance call; the static serverUrl depends on it already existing.
	 */
	private static AppSettings instance = null;
	private SharedPreferences prefs;
	private Context context;
	
	private AppSettings(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
	}
	
	public static AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	public void setIntervalWola(Long interval) {
		prefs.edit().putLong("intervalWola", interval).apply();
	}

	/**
	 * Keys look like "lesson_en0", and flags default to true. Clearing a set flag also sets its
	 * partner (flip maps 0 and 1 to each other) if the partner was clear, so after a call with key
	 * 0 or 1 at least one flag of the pair is true; e.g. both true and key 0 leaves 0 false and 1
	 * true.
	 */
	public void toggleLesson(int key, String lang) {
		if (isLessonDone(key, lang)) {
			prefs.edit().putBoolean("lesson_" + lang + key, false).apply();
			int otherKey = AppHelper.flip(key);
			if (!isLessonDone(otherKey, lang)) {
				prefs.edit().putBoolean("lesson_" + lang + otherKey, true).apply();
			}
		} else {
			prefs.edit().putBoolean("lesson_" + lang + key, true).apply();
		}
	}

    public void setLastSpinnerHistory(int position) {
		prefs.edit().putInt("lastSpinnerHistory", position).apply();
    }

    public void setLastSpinnerLearnWords(int position) {
		prefs.edit().putInt("lastSpinnerLearnWords", position).apply();
    }

	public void setLastSpinnerWords(int position) {
		prefs.edit().putInt("lastSpinnerWords", position).apply();
	}

	public void setNewWordDirection(int position) {
		prefs.edit().putInt("newWordDirection", position).apply();
	}

	public void setPaid(boolean paid) {
		prefs.edit().putBoolean("isPaid", paid).apply();
	}

	/**
	 * Advances the stored value by 500 and wraps past 4000; e.g. from the default 500 it goes
	 * 1000, 1500 … 4000, then 4500 exceeds 4000 and becomes 0, and 0 goes back to 500.
	 */
	public int nextPlayerInterval() {
		int interval = getPlayerInterval();
		interval += 500;
		if (interval > 4000) {
			interval = 0;
		}
		prefs.edit().putInt("playerInterval", interval).apply();
		return interval;
	}

	public void setRated(boolean rated) {
		prefs.edit().putBoolean("rate", rated).apply();
	}

	public void setSpinnerPlayerOrder(int position) {
		prefs.edit().putInt("spinnerPlayerOrder", position).apply();
	}

	public void setSpinnerPlayerType(int position) {
		prefs.edit().putInt("spinnerPlayerType", position).apply();
	}
	
	/**
	 * Does nothing once a native language is stored. The dialog cannot be cancelled, so one of the
	 * two buttons must be pressed: negative stores 0 and positive stores 1. color goes to
	 * Color.parseColor, which throws on text it cannot parse, such as a missing "#".
	 */
	public void showNativeLangDialog(final String color) {
		if (this.getNativeLangId() == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.what_is_your_native_lang);
			builder.setCancelable(false);
			builder.setNegativeButton(R.string.lang1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					setNativeLangId(0);
				}
			});
			builder.setPositiveButton(R.string.lang2, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					setNativeLangId(1);
				}
			});
			AlertDialog dialog = builder.create();
			// The buttons are recoloured in onShow because AlertDialog.getButton returns them only
			// once the dialog is showing.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(color));
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(color));
				}
			});
			dialog.show();
		}
	}

	/**
	 * The app's server (backup and dictionary look-up); a setting, so that runs here can point it
	 * at a local server.
	 */
	public String getServerUrl() {
		return prefs.getString("serverUrl", "http://203.0.113.10");
	}

	/**
	 * getServerUrl for callers without a Context (DictionaryClient); uses the instance that
	 * getInstance made.
	 */
	public static String serverUrl() {
		// Requires that getInstance has already run, because until then instance is null.
		return instance.getServerUrl();
	}

	/**
	 * The examples site that PhraseActivity reads.
	 */
	public String getExamplesUrl() {
		return prefs.getString("examplesUrl", "https://glosbe.com");
	}

    public String getEmail() {
        return prefs.getString("email", "");
    }

	/**
	 * The rating reminder time in Unix seconds; the first read stores now + 864000 s (ten days),
	 * so RateDialog first considers prompting ten days after that read.
	 */
	public long getInterval() {
		long interval = prefs.getLong("interval", -1);
		if (interval == -1) {
			interval = System.currentTimeMillis() / 1000L;
			interval += (60 * 60 * 24 * 10); // 10 days
			this.setInterval(interval);
		}
		return interval;
	}

	/**
	 * Same seeding as getInterval, but only 2880 s ahead.
	 */
	public long getIntervalWola() {
		long interval = prefs.getLong("intervalWola", -1);
		if (interval == -1) {
			interval = System.currentTimeMillis() / 1000L;
			interval += (60 * 48); // 48 minutes
			this.setIntervalWola(interval);
		}
		return interval;
	}
	
	/**
	 * Returns 0 or 1 when exactly one of the pair is done, and -1 when both or neither are; with
	 * the default true flags, a lesson never toggled gives -1.
	 */
	public int findLessonLang(String lang) {

        boolean isLessonAlreadyDone0 = this.isLessonDone(0, lang);
        boolean isLessonAlreadyDone1 = this.isLessonDone(1, lang);

		if ((isLessonAlreadyDone0 && isLessonAlreadyDone1) || (!isLessonAlreadyDone0 && !isLessonAlreadyDone1)) {
			return -1;
		} else if (isLessonAlreadyDone0) {
			return 0;
		} else {
			return 1;
		}
	}

    public int getLastSpinnerHistory() {
		return prefs.getInt("lastSpinnerHistory", 2);
    }

    public int getLastSpinnerLearnWords() {
		return prefs.getInt("lastSpinnerLearnWords", 0);
    }

	public int getLastSpinnerWords() {
		return prefs.getInt("lastSpinnerWords", 0);
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the stored text is not an integer; -1 means
	 * unset, which showNativeLangDialog checks for.
	 */
	public int getNativeLangId() {
		String nativeLangId = prefs.getString("nativeLangId", "-1");
		return Integer.parseInt(nativeLangId);
	}

	public int getNewWordDirection() {
		return prefs.getInt("newWordDirection", 0);
	}

	/**
	 * E.g. "1.5" becomes 1.5f; TtsPlayer applies this value as the playback speed.
	 */
	public float getPlaySpeed() {
		String s = prefs.getString("playSpeed", "1");
		return Float.parseFloat(s);
	}

	public int getPlayerInterval() {
		return prefs.getInt("playerInterval", 500);
	}

	public int getSpinnerPlayerOrder() {
		return prefs.getInt("spinnerPlayerOrder", 4);
	}

	public int getSpinnerPlayerType() {
		return prefs.getInt("spinnerPlayerType", 0);
	}

	public boolean isAutoPlay() {
		return prefs.getBoolean("autoPlay", true);
	}

	public boolean isPaid() {
		return prefs.getBoolean("isPaid", false);
	}

    public boolean isRated() {
		return prefs.getBoolean("rate", false);
    }

    public boolean isSearchButtonOn() {
		return prefs.getBoolean("searchBtn", false);
    }

	public boolean isShowKeyboard() {
		return prefs.getBoolean("showKeyboard", false);
	}

	/**
	 * An unwritten flag counts as done.
	 */
	public boolean isLessonDone(int i, String lang) {
		return prefs.getBoolean("lesson_" + lang + i, true);
	}
	
	/**
	 * Written as a string to match the getString in getNativeLangId; an int stored under this key
	 * would make that getString throw ClassCastException.
	 */
	public void setNativeLangId(int nativeLangId) {
		prefs.edit().putString("nativeLangId", Integer.toString(nativeLangId)).apply();
	}

	public void setAutoPlay(boolean autoPlay) {
		prefs.edit().putBoolean("autoPlay", autoPlay).apply();
	}

    public void setDbVersion(int dbVersion) {
        prefs.edit().putInt("dbVersion", dbVersion).apply();
    }

    public void setEmail(String email) {
		prefs.edit().putString("email", email).apply();
    }
	
	public void setInterval(Long interval) {
		prefs.edit().putLong("interval", interval).apply();
	}

}
