package com.ralmezo.justbecause.launch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerSlidesAdapter extends PagerAdapter
{
	private Context context;

	/** The slides. */
	private List<PagerSlide> slides;

	/**
	 * Instantiates a new pager slides adapter.
	 * 
	 * @param context
	 *            the context
	 * @param slides
	 *            the slides
	 */
	public PagerSlidesAdapter(Context context, List<PagerSlide> slides) 
	{
		this.context = context;
		this.slides = slides;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() 
	{
		// A null list counts as an empty pager instead of failing.
		return slides != null ? slides.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
	 * java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// The page key is the view itself, exactly as instantiateItem returns it.
		return view == object;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup,
	 * int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		container.removeView((View) object);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup
	 * , int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		// Never reached with a null list, because getCount then reports 0. The position is always
		// within 0 to size - 1.
		PagerSlide slide = slides.get(position);

		// A new view is built every time. destroyItem removes it from the pager, and nothing is
		// reused.
		LaunchPagerItemView view = getItemView(slide);

		container.addView(view);

		return view;
	}

	/**
	 * Gets the item view.
	 * 
	 * @param slide
	 *            the slide
	 * @return the item view
	 */
	protected LaunchPagerItemView getItemView(PagerSlide slide) 
	{
		// Subclasses can override getItemView to supply a different view per slide.
		return new LaunchPagerItemView(getContext(), slide.getSmallTitleResourceId() ,slide.getTitleResourceId(), slide.getTextResourceId());
	}

	/**
	 * Gets the context.
	 * 
	 * @return the context
	 */
	protected Context getContext() 
	{
		return context;
	}

}
