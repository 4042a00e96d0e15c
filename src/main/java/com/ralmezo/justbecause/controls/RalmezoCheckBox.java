/*
 * CheckBox whose label font comes from CustomFonts, picked by the Input typeface attribute with 0
 * as default; the layout editor preview skips the font.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.util.CustomFonts;

public class RalmezoCheckBox extends CheckBox
{
	public RalmezoCheckBox(Context context)
	{
		super(context);
		ApplyTypeface(null);
	}

	public RalmezoCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ApplyTypeface(attrs);
	}

	public RalmezoCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ApplyTypeface(attrs);
	}

	private void ApplyTypeface(AttributeSet attrs)
	{
		if (!this.isInEditMode())
		{
			int typeFace = 0;
			if (null != attrs)
			{
				TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Input);
				typeFace = a.getInt(R.styleable.Input_typeface, 0);
				// Recycled once the typeface code is read, returning the TypedArray to the
				// platform.
				a.recycle();
			}

			CustomFonts.ApplyTypeface(this, typeFace);
		}
	}
}
