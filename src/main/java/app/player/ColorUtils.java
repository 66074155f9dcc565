package app.player;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads a colour resource with the context's theme.
 */
public class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
