package model;

import android.graphics.Color;

import dordelin.alldict.iden.R;

/**
 * Colours and theme of a word list, made from the list's colour ("#RRGGBB"). A colour without a
 * theme style of its own gets the app's default theme.
 */
public class ColorProvider {

    private static final String[] COLORS = {"#1976D2", "#388E3C", "#D32F2F"};
    private static final int[] THEMES = {R.style.AppTheme_Blue, R.style.AppTheme_Green, R.style.AppTheme_Red};

    private final int primaryColor;
    private final int themeRes;

    private ColorProvider(int primaryColor, int themeRes) {
        this.primaryColor = primaryColor;
        this.themeRes = themeRes;
    }

    public static ColorProvider of(String color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equalsIgnoreCase(color)) {
                return new ColorProvider(Color.parseColor(COLORS[i]), THEMES[i]);
            }
        }
        return new ColorProvider(Color.parseColor(COLORS[0]), R.style.AppTheme);
    }

    public int getThemeRes() {
        return themeRes;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getIconColor() {
        return primaryColor;
    }
}
