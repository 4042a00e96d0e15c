/*
 * List row for an event: the name and upper-cased time are set first, then the location line
 * depends on whether the item is a single event instance or a parent event, whose details type
 * picks a fixed message or the first instance's store location.
 */
package com.ralmezo.justbecause.views;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.EventInstanceResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;
import com.ralmezo.justbecause.base.views.BaseItemView;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.interfaces.IEventsHelper;
import com.ralmezo.justbecause.controls.RalmezoTextView;

import roboguice.RoboGuice;

public class EventListItemView extends BaseItemView<EventResponse> {

    @Inject
    IEventsHelper eventsHelper;
	RalmezoTextView tvEventName;
	RalmezoTextView tvEventDate;
	RalmezoTextView tvEventLocation;

	public EventListItemView(Context context) {
		super(context);
		// Inject members without views
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.tvEventDate = (RalmezoTextView) findViewById(R.id.tvEventDate);
		this.tvEventName = (RalmezoTextView) findViewById(R.id.tvEventName);
		this.tvEventLocation = (RalmezoTextView) findViewById(R.id.tvEventLocation);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.event_item_list;
	}

	@Override
	protected void bindItemToView(EventResponse item) {

		// A null item leaves the row as it was, including any text from a previous bind.
		if (item == null)
			return;

		setBasicEventDetails(item);

		// Checked because an EventInstanceResponse is also an EventResponse but needs its own
		// location text.
		if (item instanceof EventInstanceResponse) {
			setSubEventDetails((EventInstanceResponse) item);
		} else {
			setParentEventDetails(item);
		}
	}

	private void setBasicEventDetails(EventResponse item) {
		if(tvEventDate != null) {
			tvEventDate.setText(item.getEventTime().toUpperCase());
		}
		if(tvEventName != null) {
			tvEventName.setText(item.getName());
		}
	}
	
	private void setSubEventDetails(EventInstanceResponse item) {
		String location = item.getLocation();
		// An empty or null location falls back to the event_no_locations_dots string.
		tvEventLocation.setText(TextUtils.isEmpty(location) ? getContext().getString(R.string.event_no_locations_dots) : location);
	}
	
	private void setParentEventDetails(EventResponse item) {
		
		if(tvEventLocation != null) {
		
			Enums.EventDetailsType eventType = item.getEventDetailsType();
			// Any type not matched below, null included, shows event_all_locations.
			if(eventType == Enums.EventDetailsType.LOCAL_MULTIPLE_LOCATIONS) 
			{
				tvEventLocation.setText(getContext().getString(R.string.event_select_locations));
			} 
			else if (eventType == Enums.EventDetailsType.LOCAL_NORMAL)
			{
				tvEventLocation.setText(item.getEventInstances().get(0).getStoreLocation());
			}
			else if (eventType == Enums.EventDetailsType.LOCAL_MULTIPLE_TIMES)
			{
				if(item.getEventInstances().size() == 0) 
				{
					tvEventLocation.setText(getContext().getString(R.string.event_no_locations));
				} 
				else
				{
					// Overwrites the date set in setBasicEventDetails, appending the
					// event_multiple_times text to the upper-cased time.
					tvEventDate.setText(item.getEventTime().toUpperCase() + getContext().getString(R.string.event_multiple_times));
					tvEventLocation.setText(item.getEventInstances().get(0).getStoreLocation());
				}
			}
			else 
			{
				tvEventLocation.setText(getContext().getString(R.string.event_all_locations));
			}		
		}
	}

}
