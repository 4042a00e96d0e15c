package com.ralmezo.justbecause.launch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmezo.justbecause.R;

/**
 * One launch slide showing a small title, a title and a text, all given as string resource ids.
 */
public class LaunchPagerItemView extends LinearLayout
{
	/**
	 * Instantiates a new launch pager item view.
	 * 
	 * @param context
	 *            the context
	 */
	public LaunchPagerItemView(Context context, int slideSmallTitleResId, int slideTitleResId, int slideTextResId) 
	{
		super(context);

		init(slideSmallTitleResId, slideTitleResId, slideTextResId);
	}

	/**
	 * Inits the slide texts; the small title is hidden when its resource id is 0.
	 */
	private void init(int slideSmallTitleResId, int slideTitleResId, int slideTextResId) 
	{
		inflateLayout();
		
		TextView tvSlideTitleSmall = (TextView) findViewById(R.id.tvSlideTitleSmall);
		
		if (slideSmallTitleResId == 0) 
		{
			// GONE also removes the view's space, so the title moves up.
			tvSlideTitleSmall.setVisibility(View.GONE);
		}
		else
		{
			tvSlideTitleSmall.setText(slideSmallTitleResId);
		}		

		TextView tvSlideTitle = (TextView) findViewById(R.id.tvSlideTitle);

		// Only the small title accepts 0. The title and text ids go straight to setText, which
		// throws Resources.NotFoundException for 0 or an unknown id.
		tvSlideTitle.setText(slideTitleResId);

		TextView tvSlideText = (TextView) findViewById(R.id.tvSlideText);

		tvSlideText.setText(slideTextResId);
	}

	/**
	 * Inflate layout.
	 */
	private void inflateLayout() 
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_launch_slide, this, true);
	}
}
