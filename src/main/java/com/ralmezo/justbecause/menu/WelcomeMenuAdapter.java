/*
 * Array adapter for the navigation drawer. It builds a fresh view for every position and uses the
 * item's isGroupHeader flag to choose between a header layout and an icon-and-title layout. Each
 * returned row starts an appearance animation whose delay grows with its position, so rows appear
 * one after another when the list is filled.
 */
package com.ralmezo.justbecause.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.common.Const;

import java.util.ArrayList;

public class WelcomeMenuAdapter extends ArrayAdapter<NavigationDrawerMenuItem>
{
	private final Context context;
	/**
	 * getView reads items from this list directly by position.
	 */
	private final ArrayList<NavigationDrawerMenuItem> menuItemsArrayList;

	public WelcomeMenuAdapter(Context context, ArrayList<NavigationDrawerMenuItem> menuItemsArrayList) {		

		super(context, R.layout.view_welcome_menu_item, menuItemsArrayList);

		this.context = context;
		this.menuItemsArrayList = menuItemsArrayList;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// 1. Create inflater 
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView from inflater

		View rowView;

		// convertView is never reused, so each call inflates a new row and replays the animation,
		// including while scrolling.
		if(!menuItemsArrayList.get(position).isGroupHeader())
		{
			rowView = inflater.inflate(R.layout.view_welcome_menu_item, parent, false);

			// 3. Get icon, title views from the rowView
			ImageView imgView = (ImageView) rowView.findViewById(R.id.ivItemIcon);
			TextView titleView = (TextView) rowView.findViewById(R.id.tvItemTitle);
			// 4. Set the text for textView 
			imgView.setImageResource(menuItemsArrayList.get(position).getIconResId());
			// The title id is unboxed, so a null title throws here and in the header branch.
			titleView.setText(menuItemsArrayList.get(position).getTitleResId());			
		}
		else
		{
			rowView = inflater.inflate(R.layout.view_welcome_menu_header, parent, false);

			// 3. Get title view from the rowView
			TextView titleView = (TextView) rowView.findViewById(R.id.tvHeader);
			// 4. Set the text for textView 			
			titleView.setText(menuItemsArrayList.get(position).getTitleResId());
		}	  	
	  	
	  	Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.appearence_menu_item);
	  	// The start offset is in milliseconds and grows linearly: with a constant offset d, row 0
	  	// starts at once and row 3 after 3·d.
	  	animation.setStartOffset(Const.DrawerMenuItemAnimationOffset * (position));
	  	rowView.startAnimation(animation);		
		
		// 5. return rowView
		return rowView;
	}
}
