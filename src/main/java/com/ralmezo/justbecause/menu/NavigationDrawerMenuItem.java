/*
 * Mutable description of one navigation drawer row. It holds the destination the row stands for,
 * its icon and title resource ids, and whether it is drawn as a section header instead of a
 * tappable item.
 */
package com.ralmezo.justbecause.menu;

public class NavigationDrawerMenuItem
{	
	private WelcomeMenuItems id;
	/**
	 * Boxed Integer: WelcomeMenuAdapter unboxes it for non-header rows, so a null icon there
	 * throws NullPointerException; header rows never read it.
	 */
	private Integer iconResId;
	private Integer titleResId;
	private boolean isGroupHeader;
	
	public Integer getIconResId() {
		return iconResId;
	}

	public void setIconResId(Integer iconResId) {
		this.iconResId = iconResId;
	}

	public Integer getTitleResId() {
		return titleResId;
	}

	public void setTitleResId(Integer titleResId) {
		this.titleResId = titleResId;
	}

	public boolean isGroupHeader() {
		return isGroupHeader;
	}

	public void setIsGroupHeader(boolean isGroupHeader) {
		this.isGroupHeader = isGroupHeader;
	}

	public WelcomeMenuItems getId() {
		return id;
	}

	public void setId(WelcomeMenuItems id) {
		this.id = id;
	}

	public NavigationDrawerMenuItem(WelcomeMenuItems type, Integer iconResId, Integer titleResId, boolean isGroupHeader)
	{
		id = type;
		this.iconResId = iconResId;
		this.titleResId = titleResId;
		this.isGroupHeader = isGroupHeader;		
	}
	
	/**
	 * Menu items in NavigationDrawer.
	 */
	public enum WelcomeMenuItems
	{
		HOME,
		MY_REWARDS_CARD,
		EXPLORE_SPARKLISMS,
		FIND_STORE,
		ABOUT,		
		MY_ACCOUNT,				
		EVENTS,
		/**
		 * NONE has no case in NavigationDrawerListener, so selecting it only clears the list.
		 */
		NONE 		
	}
}
