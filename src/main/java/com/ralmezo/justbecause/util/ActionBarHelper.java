/*
 * Sets an action bar's title to text drawn in the bold app typeface from CustomFonts, by wrapping
 * the text in a span that swaps the paint's typeface.
 */
package com.ralmezo.justbecause.util;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets action bar titles in the app font.
 */
public class ActionBarHelper {

    /**
     * Does nothing when the window has no action bar.
     */
    public static void setActionBarTitleWithFont(ActionBar actionBar, Context context, String title) {
        if (actionBar == null)
            return;

        SpannableString text = new SpannableString(title);
        // The span covers the whole title, from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either end unstyled.
        text.setSpan(new FontSpan(CustomFonts.getTypeface(CustomFonts.BOLD)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(text);
    }

    /**
     * The typeface is set in both the measure and the draw pass, so the title's measured width
     * matches the glyphs drawn.
     */
    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
