/*
 * Backs an expandable list of event instances. Each group row shows one instance's time and
 * location, and its single child row holds the add-to-calendar, RSVP and share buttons. Child
 * views read their instance through getGroup, because getChild returns null. Each button click
 * reports that instance and an action enum to the listener passed in. Share is shown only when the
 * multiple-location flag is set and the instance allows sharing.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.google.inject.Inject;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.EventInstanceResponse;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.interfaces.IEventDetailsListener;
import com.ralmezo.justbecause.common.interfaces.IEventsHelper;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoTextView;

import java.util.List;

import roboguice.RoboGuice;

/**
 * Expandable list adapter for event instances;
 * each group has a single child holding the event action buttons
 */
public class EventChildsAdapter extends BaseExpandableListAdapter {

	/**
	 * Filled by the injectMembersWithoutViews call at the end of the constructor.
	 */
	@Inject  IEventsHelper eventsHelper;


	// ITEMS LIST FOR EACH GROUP AND CHILDS
	List<EventInstanceResponse> _items;
	IEventDetailsListener _eventDetailsListener;
	/**
	 * When false, the share button is hidden for every instance.
	 */
	boolean _isMultipleLocation;
	Context _context = null;

    
    public EventChildsAdapter(
    		Context context,
    		List<EventInstanceResponse> items,
    		boolean isMultipleLocation,
            IEventDetailsListener eventDetailsListener)
	{
        _context = context;
    	_items = items;
    	_eventDetailsListener = eventDetailsListener; // RSVP, share, add to calendar callback
    	_isMultipleLocation = isMultipleLocation; 
    	// Needed because the adapter is created with new rather than by the injector, so @Inject
    	// fields would otherwise stay unset.
    	RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }
	
	@Override
	public int getGroupCount() {
        // One group per instance; a null list throws here.
        return _items.size();
    }
	
	@Override
	public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the button row.
        return 1;
    }

	@Override
	public Object getGroup(int groupPosition) {
        return _items.get(groupPosition);
    }
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
        // There is no child object; getChildView reads the group's instance instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false: when the list changes, an id
        // follows the slot, not the event.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns an inflated event location date and time
     */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView keeps its old content, so every field below is rewritten. The
        // separator colour is set for both the expanded and the collapsed case for this reason.
        final EventInstanceResponse childEvent = (EventInstanceResponse) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params of the XML root are not applied
            // to the row.
            convertView = infalInflater.inflate(R.layout.event_details_item_list, null);
        }
     
        if (convertView != null) {
        	// Event line date
        	RalmezoTextView tvEventDate = (RalmezoTextView) convertView.findViewById(R.id.tvEventDate);
        	if (tvEventDate != null) {
        		tvEventDate.setText(childEvent.getEventTime());
            }
        	// Event line location
        	RalmezoTextView tvEventLocation = (RalmezoTextView) convertView.findViewById(R.id.tvEventLocation);
        	if (tvEventLocation != null)
        	{
        		String location = childEvent.getLocation();
        		// A null or empty location falls back to the no-locations string, so the row never
        		// shows a blank location.
        		if (TextUtils.isEmpty(location))
        			location = _context.getString(R.string.event_no_locations_dots);
        		tvEventLocation.setText(location);
            }
        	
        	// Line under the group title: black when collapsed, transparent when expanded
        	View vSeparator = convertView.findViewById(R.id.vSeparator);
        	if (vSeparator != null)
        	{
        		if (isExpanded)
        			vSeparator.setBackgroundColor(_context.getResources().getColor(R.color.transperent));
        		else
        			vSeparator.setBackgroundColor(_context.getResources().getColor(R.color.black));
            }
        }
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        // The child's data is the group's instance, held final so the click handlers below can
        // capture it.
        final EventInstanceResponse childEvent= (EventInstanceResponse) getGroup(groupPosition);
        
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.view_ralmezo_event_buttons, null);
        }
     
        if (convertView != null) {
        	
        	// Horizontal padding is applied in code on every bind, and vertical padding is forced
        	// to zero.
        	int padding = (int) _context.getResources().getDimension(R.dimen.activity_horizontal_margin_small);
        	convertView.setPadding(padding,0,padding,0);
        	
        	// Separator line under the buttons
        	View vSeparator = convertView.findViewById(R.id.vSeparator);
        	if (vSeparator != null)
        	{
        		vSeparator.setVisibility(View.VISIBLE);
        	}
        	
        	// ADD EVENT TO CALENDAR
        	RalmezoButton btnAddEventToCalendar = (RalmezoButton) convertView.findViewById(R.id.btnAddEventToCalendar);
        	if (btnAddEventToCalendar != null)
        	{
        		// Listeners are replaced on every bind, so a recycled row reports the instance it
        		// currently shows. With a null listener, the buttons do nothing.
        		btnAddEventToCalendar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (_eventDetailsListener != null)
							_eventDetailsListener.EventDetailsActionCallback(childEvent, Enums.EventDetailsAction.ADD_TO_CALENDAR);
						
					}
				});
        	}
        	
        	// RSVP
        	RalmezoButton btnEventRsvp = (RalmezoButton) convertView.findViewById(R.id.btnEventRsvp);
        	if (btnEventRsvp != null)
        	{
        		// The RSVP button is visible only for instances whose isRsvp is true.
        		btnEventRsvp.setVisibility(childEvent.isRsvp() ? View.VISIBLE : View.GONE);
        		btnEventRsvp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		
						if (_eventDetailsListener != null)
							_eventDetailsListener.EventDetailsActionCallback(childEvent, Enums.EventDetailsAction.RSVP);
					}
				});
        	}
        	
        	// SHARE
        	RalmezoButton btnEventShare = (RalmezoButton) convertView.findViewById(R.id.btnEventShare);
        	if (btnEventShare != null)
        	{
        		// Share needs both the multiple-location flag and the instance's canShareEvent.
        		// With the flag off, the button is hidden and no listener is set.
        		if (!_isMultipleLocation)
        			btnEventShare.setVisibility(View.GONE);
        		else
        		{
        			btnEventShare.setVisibility(childEvent.canShareEvent() ? View.VISIBLE : View.GONE);
        			btnEventShare.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        		
        					if (_eventDetailsListener != null)
        						_eventDetailsListener.EventDetailsActionCallback(childEvent, Enums.EventDetailsAction.SHARE);
        				}
        			});
        		}
        	}
        }
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; the buttons inside them handle taps.
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always reports the adapter as non-empty, whatever the item count.
		return false;
	}

}
