/*
 * Relative layout that inflates a single text view and exposes its text through setText and
 * getText; the text may also come from the itemText XML attribute.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.R;

public class RalmezoListItem extends RelativeLayout
{
	private RalmezoTextView liText;
	private String text;

	public RalmezoListItem(Context context)
	{
		super(context);

		// inflateLayout has to come first, since applyAttributes writes into liText, which it
		// assigns.
		inflateLayout();
		applyAttributes(null);
	}

	public RalmezoListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		inflateLayout();
		applyAttributes(attrs);
	}

	public RalmezoListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		inflateLayout();
		applyAttributes(attrs);
	}

	private void inflateLayout()
	{
		int layoutResource = R.layout.list_item;

		LayoutInflater.from(getContext()).inflate(layoutResource, this, true);

		liText = (RalmezoTextView) findViewById(R.id.liText);
	}

	/**
	 * Index 0 of the RalmezoListItem styleable is the item text; with no attrs the text stays as
	 * inflated.
	 */
	private void applyAttributes(AttributeSet attrs)
	{
		if (null != attrs)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RalmezoListItem);

			// getString returns null when itemText is not set, and that null is passed straight to
			// setText.
			String str = a.getString(R.styleable.RalmezoListItem_itemText);

			liText.setText(str);

			a.recycle();
		}
	}

	public void setText(String input)
	{
		liText.setText(input);
	}

	/**
	 * Reads the current text from the view each time rather than keeping a copy.
	 */
	public String getText()
	{
		return liText.getText().toString();
	}
}
