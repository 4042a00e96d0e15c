/*
 * Bar of three event buttons (add to calendar, RSVP, share) plus a separator, inflated from one
 * layout. The shareOnly attribute hides the calendar and RSVP buttons and showSeparator shows the
 * separator. The single-argument constructor skips these attributes, so the inflated visibilities
 * stay. One click listener is shared by all three buttons, and callers can also change each
 * group's visibility later.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.R;

public class RalmezoEventButtons extends LinearLayout
{
    RalmezoButton btnAddToCalendar;
    RalmezoButton btnRSVP;
    RalmezoButton btnShare;
    View vSeparator;

    public RalmezoEventButtons(Context context)
    {
        super(context);
        inflateLayout();
    }

    public RalmezoEventButtons(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
        // Visibility attributes are only read by the constructors that receive attrs.
        applyVisibility(attrs);
    }

    public RalmezoEventButtons(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateLayout();
        applyVisibility(attrs);
    }

    private void inflateLayout()
    {
        int layoutResource = R.layout.view_ralmezo_event_buttons;

        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);

        btnAddToCalendar = (RalmezoButton) findViewById(R.id.btnAddEventToCalendar);
        btnRSVP = (RalmezoButton) findViewById(R.id.btnEventRsvp);
        btnShare = (RalmezoButton) findViewById(R.id.btnEventShare);
        vSeparator = findViewById(R.id.vSeparator);
    }

    private void applyVisibility(AttributeSet attrs)
    {
        // In the layout editor the inflated visibilities are kept.
        if (!isInEditMode())
        {
			// Defaults when attributes are absent: separator hidden, calendar and RSVP shown.
			boolean isShareOnly = false;
			boolean isSeparatorVisible = false;
            if (null != attrs)
            {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RalmezoEventButtons);
				isShareOnly = a.getBoolean(R.styleable.RalmezoEventButtons_shareOnly, false);
				isSeparatorVisible = a.getBoolean(R.styleable.RalmezoEventButtons_showSeparator, false);
				a.recycle();
            }

			vSeparator.setVisibility(isSeparatorVisible ? VISIBLE : GONE);
			setPrimaryButtonsVisibility(isShareOnly ? GONE : VISIBLE);
        }
    }

    /**
     * One listener serves all three buttons, so it has to tell them apart by view, e.g. by id.
     */
    public void setButtonsOnClickListener(View.OnClickListener onClickListener)
    {
        btnAddToCalendar.setOnClickListener(onClickListener);
        btnRSVP.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
    }

	public void setBtnRSVPVisibility(int visibility)
	{
		btnRSVP.setVisibility(visibility);
    }

	/**
	 * Sets calendar and RSVP together; the share button keeps its own visibility.
	 */
	public void setPrimaryButtonsVisibility(int visibility)
	{
		btnAddToCalendar.setVisibility(visibility);
		btnRSVP.setVisibility(visibility);
    }

	public void setShareVisibility(int visibility)
	{
		btnShare.setVisibility(visibility);
    }

	/**
	 * Returns the calendar button's visibility; GONE matches the share-only setup.
	 */
	public int getAddToCalendarVisibility()
	{
		return btnAddToCalendar.getVisibility();
    }
}
