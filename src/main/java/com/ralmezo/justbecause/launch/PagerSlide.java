/*
 * Immutable holder of three string resource ids for one launch slide: the small title, the title
 * and the body text.
 */
package com.ralmezo.justbecause.launch;

public class PagerSlide 
{
	/**
	 * A 0 here is passed on unchanged; LaunchPagerItemView hides the small title in that case.
	 */
	private final int smallTitleResourceId;
	private final int titleResourceId;
	private final int textResourceId;
	
	public PagerSlide(int smallTitleResourceId, int titleResourceId, int textResourceId)
	{
		this.smallTitleResourceId = smallTitleResourceId;
		this.titleResourceId = titleResourceId;
		this.textResourceId = textResourceId;
	}
	
	

	public int getSmallTitleResourceId() {
		return smallTitleResourceId;
	}



	public int getTitleResourceId() 
	{
		return titleResourceId;
	}

	public int getTextResourceId() 
	{
		return textResourceId;
	}
	
	

}
