/*
 * Event helper: confirms an event and reports to a listener, adds it to a calendar under a request
 * code, formats date ranges.
 */
package com.ralmezo.justbecause.common.interfaces;

import android.app.Activity;

import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;

import java.util.Date;

public interface IEventsHelper
{

	void confirmEvent(EventResponse eventInstance, IEventConfirmedListener listener);

	void addEventToCalendar(Activity activity, int requestCode, EventResponse eventInstance);

	String getEventDateTimeString(Date fromDate, Date toDate, boolean asHtml);

}
