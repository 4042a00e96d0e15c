/*
 * Page view that inflates a slide layout into itself. It paints the Integer entity, a drawable
 * resource id, as the background of that layout's backgroundSlide container.
 */
package com.ralmezo.justbecause.launch;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.base.views.IPageItemView;

public class BackgroundSlidesItemView extends LinearLayout implements IPageItemView<Integer>
{
	/**
	 * Kept so that getEntity returns the last id set; it stays 0 until setEntity is called.
	 */
	private int backgroundResource;
	
	public BackgroundSlidesItemView(Context context) 
	{
		super(context);
		
		init();
	}
	
	private void init()
	{		
		inflateLayout();
	}
	
	/**
	 * Inflate layout.
	 */
	private void inflateLayout() 
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_background_slide, this, true);	
	}
	
	@Override
	public void setEntity(Integer entity)
	{
		backgroundResource = entity;
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.backgroundSlide);
		
		// If the layout lacks backgroundSlide, the id is still stored but nothing is painted.
		if(ll != null)
		{
			ll.setBackgroundResource(backgroundResource);
		}		
	}
	
	@Override
	public Integer getEntity()
	{
		return backgroundResource;
	}
}
