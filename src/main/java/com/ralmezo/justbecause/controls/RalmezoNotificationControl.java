/*
 * Notification badge whose count container is shown only for a positive count.
 * setNotificationCount writes the number into the badge text only while the container is visible.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.R;

public class RalmezoNotificationControl extends RelativeLayout
{
    RelativeLayout rlNotificationCountContainer;
    RalmezoTextView tvNotificationCount;

	public RalmezoNotificationControl(Context context)
	{
		super(context);
        inflateLayout();
	}

	public RalmezoNotificationControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
    }

    public RalmezoNotificationControl(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout()
    {
        int layoutResource = R.layout.view_notification;

        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);

        rlNotificationCountContainer = (RelativeLayout) findViewById(R.id.rlNotificationCountContainer);
        tvNotificationCount = (RalmezoTextView) findViewById(R.id.tvNotificationCount);
    }

    public void setNotificationCount(int count)
    {
        // Example: 3 shows the container with text "3"; 0 or a negative count hides it and leaves
        // the previous text in the hidden view.
        if (showHideNotificationCountContainer(count))
        {
            tvNotificationCount.setText(String.valueOf(count));
        }
    }

    /**
     * Sets visibility from the count and returns whether the container ended up visible, i.e.
     * whether count is above zero.
     */
    private boolean showHideNotificationCountContainer(int count)
    {
        rlNotificationCountContainer.setVisibility(count > 0 ? VISIBLE : GONE);
        return (rlNotificationCountContainer.getVisibility() == VISIBLE);
    }
}
