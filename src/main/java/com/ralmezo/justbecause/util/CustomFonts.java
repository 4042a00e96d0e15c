package com.ralmezo.justbecause.util;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.widget.TextView;

import com.ralmezo.justbecause.JustBecauseApp;

import java.util.HashMap;

/**
 * Typefaces of the app, loaded from the assets once and kept. A typeface code is the value of the
 * Input styleable's first attribute: BOLD is the bold face of the app font, every other code its
 * regular face.
 */
public class CustomFonts {

    public static final int BOLD = 3;

    private static final String APP_FONT = "fonts/futura_dem.otf";

    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
    private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

    public static void ApplyTypeface(TextView view, int code) {
        view.setTypeface(getTypeface(code));
    }

    public static Typeface getTypeface(int code) {
        Typeface typeface = typefaces.get(code);
        if (typeface == null) {
            Typeface font = getFontByName(APP_FONT);
            typeface = code == BOLD ? Typeface.create(font, Typeface.BOLD) : font;
            typefaces.put(code, typeface);
        }
        return typeface;
    }

    /**
     * @param assetPath path of the font file inside the assets, e.g. "fonts/futura_dem.otf"
     */
    public static Typeface getFontByName(String assetPath) {
        Typeface font = fonts.get(assetPath);
        if (font == null) {
            font = Typeface.createFromAsset(JustBecauseApp.getAppContext().getAssets(), assetPath);
            fonts.put(assetPath, font);
        }
        return font;
    }
}
