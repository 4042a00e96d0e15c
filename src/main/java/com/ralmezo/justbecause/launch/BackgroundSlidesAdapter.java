/*
 * Pager adapter for background slides. Each Integer item is a drawable resource id, which a
 * BackgroundSlidesItemView displays.
 */
package com.ralmezo.justbecause.launch;

import android.content.Context;

import com.ralmezo.justbecause.base.adapters.SwarowskiPagerAdapter;
import com.ralmezo.justbecause.base.views.IPageItemView;

import java.util.List;

public class BackgroundSlidesAdapter extends SwarowskiPagerAdapter<Integer>
{

	public BackgroundSlidesAdapter(Context context,
			List<Integer> listResources) 
	{
		super(context, listResources);
	}

	@Override
	protected IPageItemView<Integer> createView(Context context) 
	{
		return new BackgroundSlidesItemView(context);
	}
	
	/**
	 * Returns false so the base adapter's scaling option is off for these slides.
	 */
	@Override
	protected boolean shouldUseScaling()
	{		
		return false;
	}

}
