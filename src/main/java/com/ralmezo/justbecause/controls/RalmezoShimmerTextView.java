/*
 * A shimmer-animated text view that picks a custom typeface from its XML attributes when it is
 * created. Each constructor passes its attributes, or null, to applyTypeface, which reads an
 * integer typeface code and hands it with the view to CustomFonts.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.romainpiel.shimmer.ShimmerTextView;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.util.CustomFonts;

public class RalmezoShimmerTextView extends ShimmerTextView {

    public RalmezoShimmerTextView(Context context) {

        super(context);
        applyTypeface(null);
    }

    public RalmezoShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public RalmezoShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(attrs);
    }

    private void applyTypeface(AttributeSet attrs) {
        // The typeface is skipped in the layout editor's preview; with no attributes, or no
        // typeface attribute set, code 0 is passed on.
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
