/*
 * Auto-complete text field that applies a CustomFonts typeface chosen by the Input typeface
 * attribute and adds two drawable states, one while the text is empty and one while an error is
 * set. State-aware backgrounds can then react to both. The states are independent and can be
 * present together.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.util.CustomFonts;

public class RalmezoAutoCompleteTextView extends AutoCompleteTextView
{
	public RalmezoAutoCompleteTextView(Context context)
	{
		super(context);
		ApplyTypeface(null);
	}

	public RalmezoAutoCompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ApplyTypeface(attrs);
	}

	public RalmezoAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ApplyTypeface(attrs);
	}

	private void ApplyTypeface(AttributeSet attrs)
	{
		// Skipped when rendered in the layout editor, so the font is only applied at runtime.
		if (!this.isInEditMode())
		{
			// Typeface code 0 is used when no attrs are given or the attribute is absent.
			int typeFace = 0;
			if (null != attrs)
			{
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Input);
				typeFace = a.getInt(R.styleable.Input_typeface, 0);
				a.recycle();
			}

			CustomFonts.ApplyTypeface(this, typeFace);
		}
	}

    @Override
    public void setError(CharSequence error)
    {
        super.setError(error);
        // Rebuilds the drawable state so the error state below follows each setError call.
        refreshDrawableState();
    }

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// add 2 extra values to the array for the additional View states we will add
		int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

		if (TextUtils.isEmpty(getText()))
		{
			mergeDrawableStates(drawableState, States.STATE_EMPTY);
		}

        // An error that is null or empty counts as no error, so setError(null) removes the error
        // state.
        if (! TextUtils.isEmpty(getError()))
        {
            mergeDrawableStates(drawableState, States.STATE_ERROR);
        }

		return drawableState;
	}
}
