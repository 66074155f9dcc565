/*
 * Keeps one shared helper object holding the default SharedPreferences, the Resources and the most
 * recently supplied Context, alongside static helpers for language codes, the soft keyboard, theme
 * attributes and query escaping. The instance reads the language id from preferences once at
 * construction and keeps it in memory; toggleLanguage flips it between 0 and 1 and writes it back
 * under "lang_id". Clipboard reads go through readItemText, which prefers an item's text, then
 * text read from its content URI, then its intent in URI form. Every toast goes through showToast,
 * so a new message cancels the one still showing.
 */
package app.player;

import dordelin.alldict.iden.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

public class AppHelper {

	/**
	 * Created by the first getInstance call; later calls only replace the stored context.
	 */
	private static AppHelper instance = null;

	private SharedPreferences prefs;
	private Resources resources;
	private Context context;

	/**
	 * -1 means the id is not loaded yet; once it holds another value, loadLangId returns it
	 * without reading preferences.
	 */
	private int languageId = -1;
	
	/**
	 * The last toast shown, kept so the next showToast can cancel it.
	 */
	private Toast toast;

	private AppHelper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		resources = context.getResources();
		this.context = context;
		languageId = loadLangId();
	}

    /**
     * Tries the sources in order: plain text, then a content URI read as UTF-8 text, then an
     * intent written as an intent-scheme URI, and finally an empty string.
     */
    private CharSequence readItemText(ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) return text;

        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream in = null;
            AssetFileDescriptor asset;
            try {
                asset = context.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
                in = asset.createInputStream();
                Reader reader = new InputStreamReader(in, "UTF-8");

                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
            } catch (FileNotFoundException ignored) {
            } catch (IOException e) {
                // Any other read error returns the exception's text instead of clipboard content.
                return e.toString();
            } finally {
                // Closing in finally covers the success, error and fall-through paths; the reader
                // wraps this same stream.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return uri.toString();
        }
        Intent intent = item.getIntent();
        if (intent != null) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }
        return "";
    }

	/**
	 * Returns the raw data word of the resolved value, such as a color int; resolveRefs true
	 * follows references to the final value.
	 */
	public static int resolveThemeAttr(Context context, int attrId) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attrId, typedValue, true);
		return typedValue.data;
	}

	/**
	 * 0 becomes 1, and any other value, such as 1 or 5, becomes 0.
	 */
	public static int flip(int i) {
		return i == 0 ? 1 : 0;
	}

    public static String getAppName() {
        return "iden";
    }

	/**
	 * Each later call swaps in the given context, so toasts and clipboard access use the Context
	 * passed most recently.
	 */
	public static AppHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AppHelper(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Only index 0 gives "id"; every other index, negatives included, gives "en", the same mapping
	 * as getLangCode.
	 */
	public static String codeForIndex(int i) {
		switch(i) {
			case 0: return "id";
			default: return "en";
		}
	}

    public static String getLangName(Context context, int i) {
        switch(i) {
            case 0: return context.getString(R.string.lang1);
            default: return context.getString(R.string.lang2);
        }
    }

	/**
	 * Doubles every single and double quote, so the text can sit inside a quoted literal where a
	 * doubled quote stands for one, then lowercases with the default locale; e.g. O'Neil becomes
	 * o''neil.
	 */
	public static String normalizeQuery(String s) {
		return s.replace("'", "''").replace("\"", "\"\"").toLowerCase(Locale.getDefault());
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}

	public static boolean isSupported(int langId) {
		return true;
	}

	public static boolean isAvailable() {
		return true;
	}

	public static void showKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline; e.g. 10 dp at 480 dpi gives 10 × 3 = 30 px.
	 */
	public float dpToPx(float dp) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float ratio = metrics.densityDpi / 160.0f;
		return dp * ratio;
	}

	public void copyToClipboard(String text) {
		ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipboard = ClipData.newPlainText("copy", text);
        // The copy and its confirmation toast happen only when a clipboard service was obtained.
        if(cb != null) {
            cb.setPrimaryClip(clipboard);
            this.showToast(context.getString(R.string.copied));
        }
	}

	/**
	 * Returns the cached id once it is set; otherwise it returns the stored "lang_id", defaulting
	 * to 0.
	 */
	public int loadLangId() {
		if (languageId != -1) {
			return languageId;
		}
		return prefs.getInt("lang_id", 0);
	}

	public String getLangCode() {
		return loadLangId() == 0 ? "id" : "en";
	}
	
	/**
	 * Only the first clip item is read; with no clipboard service or no primary clip, the result
	 * is "".
	 */
	public String getClipboardText() {
		ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData pasteData = null;
		if (cb != null) {
            pasteData = cb.getPrimaryClip();
        }
	    if (pasteData != null) {
	    	ClipData.Item item = pasteData.getItemAt(0);
	    	return this.readItemText(item).toString();
	    }
	    return "";
	}

	/**
	 * Updates the cached id and the preference together, so getLangCode and a newly built instance
	 * agree; apply saves in the background.
	 */
	public void toggleLanguage() {
		languageId = flip(loadLangId());
		prefs.edit().putInt("lang_id", languageId).apply();
	}

	/**
	 * Cancelling the previous toast keeps rapid messages from queueing behind each other; each
	 * toast is centred on screen.
	 */
	public void showToast(String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
