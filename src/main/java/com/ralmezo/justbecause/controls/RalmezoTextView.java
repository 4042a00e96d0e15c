/*
 * A plain TextView that applies a custom typeface chosen by an integer attribute when it is
 * constructed. Every constructor calls ApplyTypeface, which reads the code from the Input
 * styleable when attributes exist and passes it, defaulting to 0, to CustomFonts.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.util.CustomFonts;

public class RalmezoTextView extends TextView {

    public RalmezoTextView(Context context) {

        super(context);
        ApplyTypeface(null);
    }

    public RalmezoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ApplyTypeface(attrs);
    }

    public RalmezoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ApplyTypeface(attrs);
    }

    private void ApplyTypeface(AttributeSet attrs) {
        // Layout editor previews skip the font lookup entirely; the TypedArray is recycled as soon
        // as the code has been read.
        if(!this.isInEditMode()) {
            int typeface = 0;
            if(attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Input);
                typeface = a.getInt(R.styleable.Input_typeface, 0);
                a.recycle();
            }
            CustomFonts.ApplyTypeface(this, typeface);
        }
    }
}
