/*
 * Linear layout that inflates a bullet row and, when XML attributes are given, sets its text and
 * chooses a bold or an alternate CustomFonts typeface from the bulletText and bulletTextBold
 * attributes. Without attributes the inflated row is left as it is.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.util.CustomFonts;

public class BulletedListItem extends LinearLayout
{
	String str;
	boolean isBold = true;

	public BulletedListItem(Context context)
	{
		super(context);
		initLayout(context);
		applyAttributes(null);
	}

	public BulletedListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context);
		applyAttributes(attrs);
	}

	public BulletedListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initLayout(context);
		applyAttributes(attrs);
	}

	/**
	 * Has to run before applyAttributes, which writes into tv, the view assigned here.
	 */
	private void initLayout(Context context)
	{
		LayoutInflater.from(getContext()).inflate(R.layout.bulleted_list_item, this, true);
		tv = (TextView) findViewById(R.id.t_v2);
	}

	private TextView tv;

	private void applyAttributes(AttributeSet attrs)
	{
		// With no attrs, as from the one-argument constructor, text and typeface stay as inflated
		// and str and isBold keep their defaults.
		if (null != attrs)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BulletedListItem);
			str = a.getString(R.styleable.BulletedListItem_bulletText);
			// A missing bulletTextBold counts as true, so items are bold unless the attribute says
			// otherwise.
			isBold = a.getBoolean(R.styleable.BulletedListItem_bulletTextBold, true);

			tv.setText(str);
			Typeface typeface = isBold ? CustomFonts.getTypeface(CustomFonts.BOLD) : CustomFonts.getTypeface(1);
			tv.setTypeface(typeface);
            a.recycle();
		}
	}
}
